/*
 * Shows one sign-in record. The intent extras supply its time, two address texts, an optional
 * comma-separated list of image URLs and a latitude/longitude pair. initData puts these into the
 * bound views and onto an embedded map with a marker. onCreate must bind the views and set aMap
 * before initData runs, because initData uses both. The MapView then follows the activity through
 * onResume and onDestroy.
 */
package com.jaldevo.pingyumanagementsystem.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.jaldevo.pingyumanagementsystem.R;
import com.jaldevo.pingyumanagementsystem.adapter.ImageListAdapter;
import com.jaldevo.pingyumanagementsystem.utils.StringUtils;
import com.jaldevo.pingyumanagementsystem.view.MyGridView;

import java.util.Arrays;

//签到详情
public class SignDetailsActivity extends AppCompatActivity {
    @BindView(R.id.header_title)
    TextView headerTitle;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_location)
    TextView tvLocation;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.image_gridView)
    MyGridView imageGridView;
    @BindView(R.id.mapView)
    MapView mapView;
    /**
     * Kept so the image adapter created in initData gets this activity as its context.
     */
    private Context mContext = this;
    private AMap aMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_details);
        ButterKnife.bind(this);
        // Forwarded before getMap and initData, which both use the map.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        aMap.getUiSettings().setZoomControlsEnabled(false);
        initData();
    }

    private void initData() {
        headerTitle.setText("签到详情");
        imageGridView.setFocusable(false);
        tvTime.setText(StringUtils.getStrTime(getIntent().getStringExtra("time")));
        tvLocation.setText(getIntent().getStringExtra("address"));
        tvAddress.setText(getIntent().getStringExtra("location"));
        String zutu = getIntent().getStringExtra("zutu");
        // An empty or absent "zutu" extra hides the grid. Otherwise every space is removed and the
        // text is split on commas. For example, "a.jpg, b.jpg," becomes ["a.jpg", "b.jpg"], since
        // split drops trailing empty strings.
        if (!TextUtils.isEmpty(zutu)) {
            imageGridView.setAdapter(new ImageListAdapter(mContext, Arrays.asList(zutu.replace(" ", "").split(","))));
        } else {
            imageGridView.setVisibility(View.GONE);
        }
        // Both extras must be present and numeric. parseDouble throws NullPointerException when
        // one is missing and NumberFormatException on non-numeric text. The camera is then centred
        // on this point at zoom level 17.
        LatLng latLng = new LatLng(Double.parseDouble(getIntent().getStringExtra("lat")), Double.parseDouble(getIntent().getStringExtra("lag")));
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17));
        aMap.addMarker(new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_location))
                .position(latLng));
    }

    public void onBack(View v) {
        finish();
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
