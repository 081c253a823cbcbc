/*
 * Shows the check-in screen: an AMap view centred on the device's continuously updated location,
 * the current date and time, a reverse-geocoded address, and today's check-in count fetched from
 * the server. onCreateView binds views, reads the stored auth token and runs initData, which
 * starts the location client and the count request; it then wires the map and the
 * reverse-geocoding task and schedules a periodic refresh. Each location fix moves the pin, saves
 * the coordinates and asks RegeocodeTask for an address, and that callback fills name and address.
 * Those fields, together with the time and the remark, are what the check-in and adjustment
 * screens receive. Any String posted on EventBus reloads the count.
 */
package com.jaldevo.pingyumanagementsystem.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.jaldevo.pingyumanagementsystem.R;
import com.jaldevo.pingyumanagementsystem.activity.LocationAdjustmentActivity;
import com.jaldevo.pingyumanagementsystem.activity.SignActivity;
import com.jaldevo.pingyumanagementsystem.activity.SignRecordActivity;
import com.jaldevo.pingyumanagementsystem.map.OnLocationGetListener;
import com.jaldevo.pingyumanagementsystem.map.PositionEntity;
import com.jaldevo.pingyumanagementsystem.map.RegeocodeTask;
import com.jaldevo.pingyumanagementsystem.model.SignNumBean;
import com.jaldevo.pingyumanagementsystem.permission.PermissionsManager;
import com.jaldevo.pingyumanagementsystem.utils.SettingUtil;
import com.jaldevo.pingyumanagementsystem.utils.SharedPreferencesUtils;
import com.jaldevo.pingyumanagementsystem.utils.ViewUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

/**
 * 签到
 */

public class SignFragment extends Fragment implements LocationSource,
        AMapLocationListener, AMap.OnCameraChangeListener {
    /**
     * Released in onDestroyView; the bound views below are only usable between onCreateView and
     * that call.
     */
    Unbinder unbinder;
    @BindView(R.id.header_title)
    TextView headerTitle;
    @BindView(R.id.tv_today_sign)
    TextView tvTodaySign;
    @BindView(R.id.tv_sign_record)
    TextView tvSignRecord;
    @BindView(R.id.mapView)
    MapView mapView;
    @BindView(R.id.tv_location_adjustment)
    TextView tvLocationAdjustment;
    @BindView(R.id.tv_location)
    TextView tvLocation;
    @BindView(R.id.tv_current_company)
    TextView tvCurrentCompany;
    @BindView(R.id.et_beizhu)
    EditText etBeizhu;
    @BindView(R.id.ll_sign)
    LinearLayout llSign;
    @BindView(R.id.rl_no_data)
    RelativeLayout rlNoData;
    @BindView(R.id.null_data)
    TextView nullData;
    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.tv_time)
    TextView tvTime;
    OnLocationChangedListener mListener;
    /**
     * Created in initLocation and replaced on every refresh; onPause, onResume, activate and
     * onDetach all call into it, so it must exist before the fragment resumes.
     */
    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;
    private AMap aMap;
    /**
     * Clock time as HH:mm, cut from currentDateTime in initData and sent to the check-in screen.
     */
    private String time = "";
    private String currentDateTime = "";
    private String beizhu = "";
    /**
     * name holds the detailed place text and address the plain address; they are set by the
     * reverse-geocode callback or by an adjustment result and stay empty until one of those
     * arrives.
     */
    private String name = "";
    private String address = "";
    /**
     * Coordinates from the last successful fix or adjustment, 0.0 before either, passed as extras
     * to both the adjustment and check-in screens.
     */
    private double latitude;
    private double longitude;
    private RegeocodeTask regeocodeTask;
    /**
     * Token read from SharedPreferences on creation and sent with the count request; empty when
     * none is stored.
     */
    private String auth = "";
    private SignNumBean signNumBean;
    private Timer mTimer;
    private Handler mHandler;
    private TimerTask mTimerTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sign, container, false);
        // Views must be bound before initData, which writes to the header, date and time views.
        unbinder = ButterKnife.bind(this, view);
        // Registers onEvent(String); the matching unregister is in onDestroyView.
        EventBus.getDefault().register(this);
        auth = SharedPreferencesUtils.getString(getActivity(), "auth", "");
        initData();
        // MapView needs its lifecycle forwarded: this call comes before getMap, and onResume,
        // onPause, onSaveInstanceState and onDestroyView forward the rest.
        mapView.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        UiSettings settings = aMap.getUiSettings();
        //隐藏缩放按钮
        settings.setZoomControlsEnabled(false);
        //设置地图显示模式
        aMap.setMapType(AMap.MAP_TYPE_NORMAL);

        // 是否显示定位按钮
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        // Makes this fragment the map's LocationSource, so the map calls activate, which restarts
        // the location client and keeps the listener it is given.
        aMap.setLocationSource(this);// 设置定位监听
        aMap.setOnCameraChangeListener(this);
        // Creates the reverse-geocoding task that onLocationChanged later calls search on.
        regeocode();
        update();
        return view;
    }

    //定时刷新
    private void update() {
        // The Handler is created on the main thread here, so posting to it moves the Timer's
        // background callback onto the UI thread, where sync touches the map and views.
        mHandler = new Handler();
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // 定时执行的方法体
                mHandler.post(new Runnable() {

                    public void run() {
                        sync();
                    }
                });
            }
        };
        // First refresh after 60 000 ms, then every 120 000 ms, until the timer is cancelled in
        // onDestroyView.
        mTimer.schedule(mTimerTask, 60 * 1000, 120 * 1000);

    }

    /**
     * Shows a prompt whose settings button opens this app's system details page so location
     * permission can be granted; touching outside does not close it.
     */
    private void settingDialog() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_dialog, null);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView content = (TextView) view.findViewById(R.id.content);
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        TextView sure = (TextView) view.findViewById(R.id.sure);
        title.setText(R.string.prompt);
        content.setText(R.string.location_perssimion);
        cancel.setVisibility(View.GONE);
        sure.setText(R.string.setting);
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).setView(view).show();
        dialog.setCanceledOnTouchOutside(false);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingUtil.showInstalledAppDetails(getActivity(), getActivity().getPackageName());
                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    //逆地理编码
    private void regeocode() {
        // Only onRegecodeGet acts: it shows the detailed place, reveals the adjustment link and
        // stores name and address for the check-in extras.
        regeocodeTask = new RegeocodeTask(getActivity());
        regeocodeTask.setOnLocationGetListener(new OnLocationGetListener() {
            @Override
            public void onLocationGet(PositionEntity entity) {

            }
            @Override
            public void onRegecodeGet(PositionEntity entity) {
                tvLocation.setText(entity.getDetails());
                tvLocationAdjustment.setVisibility(View.VISIBLE);
                name = entity.getDetails();
                address = entity.getAddress();
            }
        });
    }

    private void initData() {
        headerTitle.setText("签到");
        //获取系统的日期
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日HH:mm:ss ");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        currentDateTime = formatter.format(curDate);
        String date = currentDateTime.substring(0, currentDateTime.indexOf("日") + 1);
        tvDate.setText(date);
        time = currentDateTime.substring(currentDateTime.indexOf("日") + 1, currentDateTime.lastIndexOf(":"));
        tvTime.setText(time);
        // Runs on first creation and on every timed refresh, so the clock, the location client and
        // the count are renewed together.
        initLocation();
        getData();
    }

    private void getData() {
        // Every callback branch that handles a result closes this dialog; callbacks that arrive
        // after the fragment is detached return before touching any view.
        ViewUtils.createLoadingDialog(getActivity());
        OkHttpUtils.get()
                .url("https://oa.example/app.php?m=member&c=index_app&a=qiandao_before")
                .addParams("auth", auth)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ViewUtils.cancelLoadingDialog();
                        if (!isAdded()) {
                            return;
                        }
                        rlNoData.setVisibility(View.VISIBLE);
                        nullData.setText(getResources().getString(R.string.no_net));
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        if (!isAdded()) {
                            ViewUtils.cancelLoadingDialog();
                            return;
                        }
                        if (response != null) {
                            signNumBean = JSON.parseObject(response, SignNumBean.class);
                            // Status "0" means success; any other status shows the no-network
                            // panel instead of the count.
                            if (signNumBean.getStatus().equals("0")) {
                                ViewUtils.cancelLoadingDialog();
                                rlNoData.setVisibility(View.GONE);

                                // qdnum arrives as a string and is parsed to choose between the
                                // count text and the not-checked-in text.
                                int num = Integer.parseInt(signNumBean.getData().getQdnum());
                                if (num > 0) {
                                    tvTodaySign.setText("  今日签到" + num + "次");
                                    Drawable drawable = getResources().getDrawable(R.mipmap.icon_sign_flag);
                                    /// 这一步必须要做,否则不会显示.
                                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                    tvTodaySign.setCompoundDrawables(drawable, null, null, null);

                                    String text = tvTodaySign.getText().toString();
                                    SpannableString span = new SpannableString(text);
                                    // Colours only the one character right after 到, the first
                                    // digit of the count; for "  今日签到3次" that is the 3.
                                    span.setSpan(new ForegroundColorSpan(Color.parseColor("#f99040")), text.indexOf("到") + 1, text.indexOf("到") + 2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                                    tvTodaySign.setText(span);
                                } else {
                                    tvTodaySign.setText("今日未签到");
                                }
                            } else {
                                ViewUtils.cancelLoadingDialog();
                                //显示无网络页面
                                rlNoData.setVisibility(View.VISIBLE);
                                nullData.setText(getResources().getString(R.string.no_net));
                            }
                        }
                    }
                });
    }

    /**
     * Each call tears down the previous client, so only one client keeps delivering fixes to this
     * fragment, then starts a new one with the default options.
     */
    private void initLocation() {
        //销毁上次刷新的client
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
        //初始化client
        mLocationClient = new AMapLocationClient(getActivity());
        mLocationOption = getDefaultOption();
        // 设置定位监听
        mLocationClient.setLocationListener(this);
        //设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();
    }

    /**
     * 默认的定位参数
     */
    private AMapLocationClientOption getDefaultOption() {
        // High-accuracy mode with a 30 000 ms network timeout, a fix every 10 000 ms, address data
        // requested and continuous rather than single-shot location, so onLocationChanged fires
        // repeatedly.
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式为高精度模式
        mOption.setHttpTimeOut(30000);// 设置网络请求超时时间
        mOption.setInterval(10000);
        mOption.setNeedAddress(true);// 设置返回逆地理地址信息
        mOption.setOnceLocation(false);
        //设置定位请求的协议
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);

        mOption.setWifiScan(true); //开启wifi扫描
        return mOption;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // Stops the periodic refresh so sync no longer runs once the views are unbound.
        mTimer.cancel();
        mapView.onDestroy();
        unbinder.unbind();

    }

    /**
     * Adjustment opens with request code 101 and the current coordinates; the record screen gets
     * empty time and location; the check-in button sends the time, a fixed unit name, the trimmed
     * remark, name, address and coordinates with request code 100.
     */
    @OnClick({R.id.tv_location_adjustment, R.id.ll_sign, R.id.tv_sign_record})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_location_adjustment:
                Intent adjustment = new Intent(getActivity(), LocationAdjustmentActivity.class);
                adjustment.putExtra("latitude", latitude);
                adjustment.putExtra("longitude", longitude);
                startActivityForResult(adjustment, 101);
                getActivity().overridePendingTransition(R.anim.translatein, R.anim.translateout);
                break;
            case R.id.tv_sign_record:
                Intent signrecord = new Intent(getActivity(), SignRecordActivity.class);
                signrecord.putExtra("time", "");
                signrecord.putExtra("location", "");
                startActivity(signrecord);
                getActivity().overridePendingTransition(R.anim.translatein, R.anim.translateout);
                break;
            case R.id.ll_sign:
                beizhu = etBeizhu.getText().toString().trim();
                Intent sign = new Intent(getActivity(), SignActivity.class);
                sign.putExtra("time", time);
                sign.putExtra("company", "示例单位");
                sign.putExtra("beizhu", beizhu);
                sign.putExtra("name", name);
                sign.putExtra("address", address);
                sign.putExtra("lat", latitude);
                sign.putExtra("lng", longitude);

                startActivityForResult(sign, 100);
                getActivity().overridePendingTransition(R.anim.translatein, R.anim.translateout);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
    }

    /**
     * Moves the camera to the point at zoom level 17, clears earlier overlays, then drops a
     * draggable pin there; used for every fix and for an adjustment result.
     */
    private void addMarkersToMap(double lat, double lng) {
        //在地图中添加marker
        LatLng latLng = new LatLng(lat, lng);
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng//新的中心点坐标
                , 17));
        aMap.clear(true);//移除上次的图钉

        MarkerOptions markerOption1 = new MarkerOptions()
                .icon(BitmapDescriptorFactory
                        .fromResource(R.mipmap.icon_location))
                .position(latLng)
                .draggable(true);
        aMap.addMarker(markerOption1);
    }

    //定位回调
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {

        // An error code of 0 is a successful fix; any other code logs the error info and shows a
        // failure message, leaving the stored coordinates unchanged.
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                //添加markers
                addMarkersToMap(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                latitude = aMapLocation.getLatitude();
                longitude = aMapLocation.getLongitude();

                // 将获取的经纬度值查询成文字地址
                regeocodeTask.search(aMapLocation.getLatitude(), aMapLocation.getLongitude());

                // The coordinates are also persisted as strings under latitude and longitude, so
                // they outlast this fragment.
                SharedPreferencesUtils.saveString(getActivity(), "latitude", String.valueOf(latitude));
                SharedPreferencesUtils.saveString(getActivity(), "longitude", String.valueOf(longitude));

            } else {
                Log.e("QQQQQ", aMapLocation.getErrorInfo());
                tvLocation.setText("位置获取失败...");
            }
        }
    }

    /**
     * Called by the map after setLocationSource; it restarts the client and keeps the map's
     * listener in mListener.
     */
    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        mLocationClient.startLocation();
        mListener = onLocationChangedListener;
    }

    @Override
    public void deactivate() {

    }

    @Override
    public void onSaveInstanceState(Bundle outstate) {
        super.onSaveInstanceState(outstate);
        mapView.onSaveInstanceState(outstate);
    }

    /**
     * Location stops while paused and restarts in onResume; the client itself is destroyed only in
     * onDetach.
     */
    @Override
    public void onPause() {
        //停止定位
        mLocationClient.stopLocation();
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onDetach() {
        //销毁定位
        mLocationClient.onDestroy();
        super.onDetach();
    }

    @Override
    public void onResume() {
        mapView.onResume();
        //重新开始定位
        mLocationClient.startLocation();

        // From Android 6.0 on, location is a runtime permission; while fine location is missing
        // the settings prompt appears on every resume.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!PermissionsManager.getInstance().hasPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                    //手动开启权限
                    settingDialog();
                }
        }
        super.onResume();
    }

    /**
     * Timer refresh on the UI thread: clears the map overlays, then reruns initData, which
     * re-reads the clock, rebuilds the location client and refetches the count.
     */
    private void sync() {
        Log.i("TTTT", "2");
        aMap.clear();//清理地图点
        initData();
    }

    /**
     * Any result with data and result code 102 is treated as a location adjustment: its lat, long,
     * name and address replace the current values and the pin is redrawn; other results are
     * ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            if (resultCode == 102) {
                Bundle bundle = data.getExtras();
                latitude = bundle.getDouble("lat");
                longitude = bundle.getDouble("long");
                name = bundle.getString("name");
                address = bundle.getString("address");
                tvLocation.setText(name);
                aMap.clear();
                addMarkersToMap(latitude, longitude);
            }
        }
    }

    /**
     * EventBus delivers every posted String here whatever its content, and the handler only
     * refetches today's count.
     */
    public void onEvent(String str) {
        getData();
    }
}
