/*
 * Searches place suggestions through the AMap Inputtips service and returns the chosen place to
 * the calling screen. initData reads the city from the launching intent. The search button copies
 * the typed text into keywords, hides the keyboard and calls initPoiSearch, which runs an
 * asynchronous query limited to that city. Results fill the list, and tapping a tip that has
 * coordinates returns its name, address text and lat/long through setResult with code 122, then
 * closes the screen.
 */
package com.jaldevo.pingyumanagementsystem.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.jaldevo.pingyumanagementsystem.R;
import com.jaldevo.pingyumanagementsystem.adapter.InputPoiSearchListAdapter;
import com.jaldevo.pingyumanagementsystem.utils.SoftInputUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：查询地址的页面
 */

public class LocationSearchActivity extends AppCompatActivity {

    private Context mContext = this;
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.tv_search)
    TextView tvSearch;
    @BindView(R.id.ll_title)
    LinearLayout llTitle;
    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.null_data)
    TextView nullData;
    @BindView(R.id.rl_no_data)
    RelativeLayout rlNoData;
    private double latitude;
    private double longitude;
    private List<Tip> data = new ArrayList<>();
    private InputPoiSearchListAdapter adapter;
    public static int POSITION = -1;
    /**
     * Set from the text field on each search click, so a query always uses the text as it was when
     * the button was pressed.
     */
    private String keywords = "";
    /**
     * Passed to InputtipsQuery along with setCityLimit(true). It is null if the launching intent
     * has no "city" extra.
     */
    private String city = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_search);
        ButterKnife.bind(this);
        initData();
    }

    private void initData() {
        latitude = getIntent().getDoubleExtra("lat", 0);
        longitude = getIntent().getDoubleExtra("long", 0);
        city = getIntent().getStringExtra("city");

    }


    @OnClick({R.id.back, R.id.tv_search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_search:
                keywords = etSearch.getText().toString();
                // Hides the keyboard before querying so it does not cover the result list.
                SoftInputUtils.hideSoftInput((Activity) mContext);
                initPoiSearch();
                break;
        }
    }


    private void initPoiSearch() {
        InputtipsQuery inputquery = new InputtipsQuery(keywords, city);
        // Restricts suggestions to the given city, rather than only preferring results from it.
        inputquery.setCityLimit(true);
        Inputtips inputTips = new Inputtips(mContext, inputquery);
        inputTips.setInputtipsListener(new Inputtips.InputtipsListener() {
            @Override
            public void onGetInputtips(final List<Tip> list, int i) {
                // Only a success code updates the UI. Any other code leaves the previous list and
                // the no-data view as they were.
                if (i == AMapException.CODE_AMAP_SUCCESS) { //显示解析后的结果。
                    if (list.size() > 0) {
                        rlNoData.setVisibility(View.GONE);
                        // Each successful search builds a new adapter over the fresh list rather
                        // than updating the old one.
                        data = list;
                        adapter = new InputPoiSearchListAdapter(mContext, data);
                        listView.setAdapter(adapter);
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                //关键字或公交线路的提示没有坐标
                                if (list.get(position).getPoint() == null) {
                                    // Tapping such a tip does nothing, and the screen stays open.
                                    return;
                                }
                                Intent intent = new Intent();
                                intent.putExtra("name", list.get(position).getName());
                                // Joins district and address with no separator, so district "A区"
                                // and address "B路1号" give "A区B路1号".
                                intent.putExtra("location", list.get(position).getDistrict() + list.get(position).getAddress());
                                intent.putExtra("lat", list.get(position).getPoint().getLatitude());
                                intent.putExtra("long", list.get(position).getPoint().getLongitude());
                                // The caller must check for result code 122 in onActivityResult,
                                // because RESULT_OK is not used here.
                                setResult(122, intent);
                                finish();
                            }
                        });
                    } else {
                        // An empty result shows the no-data view with its message. The list's
                        // previous adapter is not cleared.
                        rlNoData.setVisibility(View.VISIBLE);
                        nullData.setText("您搜索的地点不存在!");
                    }
                }
            }
        });
        // The request is asynchronous, so the listener above must be set before this call to
        // receive the result.
        inputTips.requestInputtipsAsyn();
    }

}
