/*
 * Shows the user's sign-in records from the server in a list, with a map of the device's current
 * position on the same screen. onCreate reads the saved auth token, binds the views, starts the
 * location client and requests the first page of records, and only then wires the MapView and its
 * AMap. Each successful fix goes from the AMapLocationClient to onLocationChanged. There it is
 * passed to the map's blue-dot listener, the camera is recentred on a single marker, and the
 * coordinates are stored. Tapping a record opens SignDetailsActivity with that row's fields. The
 * lifecycle callbacks at the end must keep forwarding to both mapView and mLocationClient.
 */
package com.jaldevo.pingyumanagementsystem.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.jaldevo.pingyumanagementsystem.R;
import com.jaldevo.pingyumanagementsystem.adapter.SignRecordListAdapter;
import com.jaldevo.pingyumanagementsystem.map.RegeocodeTask;
import com.jaldevo.pingyumanagementsystem.model.SignRecordBean;
import com.jaldevo.pingyumanagementsystem.utils.SharedPreferencesUtils;
import com.jaldevo.pingyumanagementsystem.utils.ToastUtils;
import com.jaldevo.pingyumanagementsystem.utils.ViewUtils;
import com.jaldevo.pingyumanagementsystem.view.MyListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * The activity is registered on both sides: as the map's LocationSource, the map calls activate
 * and deactivate on it, and as the client's AMapLocationListener, it receives every fix in
 * onLocationChanged.
 */
public class SignRecordActivity extends AppCompatActivity implements LocationSource, AMapLocationListener {

    @BindView(R.id.header_title)
    TextView headerTitle;
    @BindView(R.id.myListView)
    MyListView myListView;
    @BindView(R.id.mapView)
    MapView mapView;
    @BindView(R.id.rl_no_data)
    RelativeLayout rlNoData;
    @BindView(R.id.null_data)
    TextView nullData;

    /**
     * Holds this activity, so the cast to Activity in getData always succeeds.
     */
    private Context mContext = this;
    private SignRecordBean signRecordBean;
    /**
     * Replaced wholesale by the server data on success; the item click listener reads rows from
     * this field by position, so it must stay the same list the adapter shows.
     */
    private List<SignRecordBean.SignRecord> list = new ArrayList<>();
    private SignRecordListAdapter adapter;
    /**
     * Sent as the page query parameter; no shown code changes it, so every request asks for page
     * 1.
     */
    private int page = 1;
    /**
     * Filled from the shared preference key "auth" in onCreate, before any request reads it.
     */
    private String auth = "";

    //声明AMapLocationClient类对象
    public AMapLocationClient mLocationClient = null;
    //声明AMapLocationClientOption对象
    public AMapLocationClientOption mLocationOption = null;
    private AMap aMap;

    /**
     * Set by activate; while it is null, fixes still move the marker but the blue dot is not
     * updated.
     */
    LocationSource.OnLocationChangedListener mListener;

    private RegeocodeTask regeocodeTask;

    /**
     * Last successful fix, written in onLocationChanged; both stay 0.0 until the first fix
     * arrives.
     */
    private double latitude;
    private double longitude;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_record);
        // Must run before initData, because getData sends this token with the request.
        auth = SharedPreferencesUtils.getString(mContext,"auth","");
        // Binding has to come before initData and initMap, which use headerTitle, myListView and
        // mapView; called earlier, those fields would still be null.
        ButterKnife.bind(this);
        initLocation();
        initData();
        // The MapView must get onCreate with the saved state before initMap asks it for its AMap.
        mapView.onCreate(savedInstanceState);
        //获取AMap地图对象
        initMap();
    }

    private void initMap() {
        // Reuses an AMap already obtained, so a repeated call does not fetch it again.
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.setMapType(AMap.MAP_TYPE_NORMAL);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        //设置定位监听
        aMap.setLocationSource(this);
        //设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false。
        aMap.setMyLocationEnabled(true);
    }

    /**
     * Builds a continuous location client that reports to this activity, and starts it right away,
     * so fixes can arrive before the map is set up.
     */
    private void initLocation(){
        //初始化定位
        mLocationClient = new AMapLocationClient(this);
        //初始化AMapLocationClientOption对象
        mLocationOption = getDefaultOption();
        //设置定位监听
        mLocationClient.setLocationListener( this);
        //设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        // 此方法为每隔固定时间会发起一次定位请求，为了减少电量消耗或网络流量消耗，
        // 注意设置合适的定位时间的间隔（最小间隔支持为1000ms），并且在合适时间调用stopLocation()方法来取消定位请求
        // 在定位结束后，在合适的生命周期调用onDestroy()方法
        // 在单次定位情况下，定位无论成功与否，都无需调用stopLocation()方法移除请求，定位sdk内部会移除
        //启动定位
        mLocationClient.startLocation();
    }
    //默认的定位参数
    private AMapLocationClientOption getDefaultOption(){
        // With these settings the client locates in high-accuracy mode, gives up a network request
        // after 30000 ms, and reports a fix about every 10000 ms until stopped.
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);// 可选 设置定位模式，可选的模式有高精度、仅设备、仅网络。默认为高精度模式
        mOption.setHttpTimeOut(30000);//可选，设置网络请求超时时间。默认为30秒。在仅设备模式下无效
        mOption.setInterval(10000);//可选，设置定位间隔。默认为2秒
        mOption.setNeedAddress(true);//可选，设置是否返回逆地理地址信息。默认是true
        mOption.setOnceLocation(false);//可选，设置是否单次定位。默认是false
        // This is a static call on the option class, so it sets the protocol for the location SDK
        // as a whole, not just for mOption.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//可选， 设置网络请求的协议。可选HTTP或者HTTPS。默认为HTTP
        mOption.setWifiScan(true); //可选，设置是否开启wifi扫描。默认为true，如果设置为false会同时停止主动刷新，停止以后完全依赖于系统刷新，定位位置可能存在误差
        return mOption;
    }

    private void initData() {
        headerTitle.setText("签到记录");
        myListView.setFocusable(false);

        getData();
    }

    private void getData() {
        // The dialog is shown before the request; both the error path and the non-null response
        // path close it.
        ViewUtils.createLoadingDialog((Activity) mContext);
        // GET request carrying the page number and the auth token; the callbacks below update the
        // list or the empty view.
        OkHttpUtils
                .get()
                .url("https://oa.company.example/app.php?m=member&c=index_app&a=list_qiandao")
                .addParams("page",String.valueOf(page))
                .addParams("auth",auth)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a network failure the dialog is closed and the no_net string is
                        // shown; the list keeps whatever it showed before.
                        ViewUtils.cancelLoadingDialog();
                        ToastUtils.showToast(mContext,getResources().getString(R.string.no_net));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if(response!=null){
                            // The dialog is closed before parsing, so it is cleared even if
                            // parsing throws below.
                            ViewUtils.cancelLoadingDialog();
                            try{
                                signRecordBean = JSON.parseObject(response,SignRecordBean.class);
                                String status = signRecordBean.getStatus();
                                String msg = signRecordBean.getMsg();

                                // "0" is the only status treated as success; any other value shows
                                // rlNoData. A null status throws here and is caught below.
                                if(status.equals("0")){
                                    rlNoData.setVisibility(View.GONE);
                                    // The field is reassigned before the adapter is built, so the
                                    // click handler and the adapter read the same rows.
                                    list = signRecordBean.getData();
                                    adapter = new SignRecordListAdapter(mContext,list);
                                    myListView.setAdapter(adapter);
                                    myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            // SignDetailsActivity receives the row's fields under
                                            // these exact key strings; note that the longitude
                                            // goes under "lag".
                                            Intent intent = new Intent(mContext,SignDetailsActivity.class);
                                            intent.putExtra("time",list.get(position).getInputtime());
                                            intent.putExtra("address",list.get(position).getDizhi());
                                            intent.putExtra("zutu",list.get(position).getQdzutu());
                                            intent.putExtra("location",list.get(position).getAddress());
                                            intent.putExtra("lat",list.get(position).getLat());
                                            intent.putExtra("lag",list.get(position).getLng());
                                            startActivity(intent);
                                            overridePendingTransition(R.anim.translatein,R.anim.translateout);
                                        }
                                    });
                                }else{
                                    rlNoData.setVisibility(View.VISIBLE);
                                }

                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Public, with a single View parameter: the signature Android needs for a click handler named
     * in a layout.
     */
    public void onBack(View view) {
        finish();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            // Error code 0 is success. Any other code only logs getErrorInfo under the tag "QQQQQ"
            // and leaves the marker and the stored coordinates unchanged.
            if (aMapLocation.getErrorCode() == 0) {
                if (mListener != null) {
                    mListener.onLocationChanged(aMapLocation);//显示定位蓝点
                }
                // The marker is placed before the fields are updated; both use the same fix.
                addMarkersToMap(aMapLocation.getLatitude(),aMapLocation.getLongitude());//添加图钉
                latitude = aMapLocation.getLatitude();
                longitude = aMapLocation.getLongitude();
            } else {
                Log.e("QQQQQ",aMapLocation.getErrorInfo());
            }
        }
    }

    /**
     * 往地图上添加 marker
     */
    private void addMarkersToMap(double latitude, double longitude) {
        LatLng latlng = new LatLng(latitude, longitude);
        // Animates to zoom level 16 centred on the fix, then clear(true) drops the earlier markers
        // but keeps the my-location layer.
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latlng, 16));
        aMap.clear(true);//移除上次的图钉
        MarkerOptions markerOption = new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_location))
                .position(latlng)
                .draggable(true);
        aMap.addMarker(markerOption);
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        // The map calls this once its location layer is enabled; the client is started again and
        // the map's listener is stored for onLocationChanged.
        mLocationClient.startLocation();
        mListener = onLocationChangedListener;
    }

    @Override
    public void deactivate() {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //在activity执行onSaveInstanceState时执行mMapView.onSaveInstanceState (outState)，保存地图当前的状态
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The map resumes first; then location restarts, after having been stopped in onPause.
        mapView.onResume();
        //重新开始定位
        mLocationClient.startLocation();
    }

    @Override
    public void onPause() {
        //停止定位
        mLocationClient.stopLocation();
        // Location is stopped before the map pauses, so no fix arrives while the screen is in the
        // background.
        mapView.onPause();
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        //销毁定位客户端
        mLocationClient.onDestroy();
        // The client is destroyed before the map, and cannot be started again after this.
        mapView.onDestroy();
        super.onDestroy();
    }
}
