/*
 * Centers a map on the coordinates passed in, marks them, and reverse-geocodes them to fill the
 * place and address labels. Tapping the search row opens LocationSearchActivity with the
 * coordinates and the city. When it returns result code 122, the chosen place is repackaged,
 * handed to this activity's caller with result code 102, and this screen closes. The MapView's
 * lifecycle calls are forwarded from the activity's own callbacks.
 */
package com.jaldevo.pingyumanagementsystem.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.jaldevo.pingyumanagementsystem.R;
import com.jaldevo.pingyumanagementsystem.map.OnLocationGetListener;
import com.jaldevo.pingyumanagementsystem.map.PositionEntity;
import com.jaldevo.pingyumanagementsystem.map.RegeocodeTask;

//地点微调
public class LocationAdjustmentActivity extends AppCompatActivity {
    @BindView(R.id.header_title)
    TextView headerTitle;
    @BindView(R.id.mapView)
    MapView mapView;
    @BindView(R.id.tv_location)
    TextView tvLocation;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    private Context mContext = this;
    private AMap aMap;
    private RegeocodeTask regeocodeTask;
    private double latitude;
    private double longitude;
    /**
     * Set by the reverse-geocode callback. It is still empty if search is opened before that reply
     * arrives.
     */
    private String city = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_adjustment);
        ButterKnife.bind(this);
        // The MapView must receive onCreate with the saved state before getMap is called.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        aMap.getUiSettings().setZoomControlsEnabled(false);
        initData();
    }

    private void initData() {
        headerTitle.setText("地点微调");
        // Missing extras default to 0, which centers the map at latitude 0, longitude 0.
        latitude = getIntent().getDoubleExtra("latitude", 0);
        longitude = getIntent().getDoubleExtra("longitude", 0);
        LatLng latLng = new LatLng(latitude, longitude);
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17));
        aMap.addMarker(new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_location))
                .position(latLng));
        //逆地理编码：所在城市和地点
        regeocodeTask = new RegeocodeTask(mContext);
        regeocodeTask.setOnLocationGetListener(new OnLocationGetListener() {
            @Override
            public void onLocationGet(PositionEntity entity) {

            }

            @Override
            public void onRegecodeGet(PositionEntity entity) {
                // Only the reverse-geocode callback does any work here: it stores the city for
                // later searches and shows the details and the address.
                city = entity.city;
                tvLocation.setText(entity.getDetails());
                tvAddress.setText(entity.getAddress());
            }
        });
        regeocodeTask.search(latitude, longitude);
    }

    public void onBack(View view) {
        finish();
    }

    @OnClick(R.id.ll_search)
    public void onViewClicked(View view) {
        Intent intent = new Intent(mContext, LocationSearchActivity.class);
        intent.putExtra("lat", latitude);
        intent.putExtra("long", longitude);
        intent.putExtra("city", city);
        // Request code 121 is sent, but onActivityResult checks only result code 122 and non-null
        // data.
        startActivityForResult(intent, 121);
        overridePendingTransition(R.anim.translatein, R.anim.translateout);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null && resultCode == 122) {
            Intent intent = new Intent();
            intent.putExtra("lat", data.getDoubleExtra("lat", 0));
            intent.putExtra("long", data.getDoubleExtra("long", 0));
            intent.putExtra("name", data.getStringExtra("name"));
            // The search result's "location" extra is passed on under the key "address", next to
            // lat, long and name.
            intent.putExtra("address", data.getStringExtra("location"));
            setResult(102, intent);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }
}
