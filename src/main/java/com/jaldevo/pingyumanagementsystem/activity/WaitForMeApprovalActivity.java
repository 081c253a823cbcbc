/*
 * Shows the approvals screen: two tabs over a NoScrollViewPager, each page a
 * WaitForMeApprovalFragment built with its own argument, "1" for items awaiting the user's
 * approval and "2" for items already approved.
 */
package com.jaldevo.pingyumanagementsystem.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaldevo.pingyumanagementsystem.R;
import com.jaldevo.pingyumanagementsystem.adapter.ViewPageFragmentAdapter;
import com.jaldevo.pingyumanagementsystem.fragment.WaitForMeApprovalFragment;
import com.jaldevo.pingyumanagementsystem.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class WaitForMeApprovalActivity extends AppCompatActivity {

    @BindView(R.id.header)
    RelativeLayout header;
    @BindView(R.id.header_title)
    TextView headerTitle;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.viewPager)
    NoScrollViewPager viewPager;

    private List<String> tabNames;
    private List<Fragment> fragments;
    private ViewPageFragmentAdapter VFAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wait_for_me_approval);
        ButterKnife.bind(this);
        initData();
    }

    private void initData() {
        headerTitle.setText("我审批的");
        tabNames = new ArrayList<>();
        fragments = new ArrayList<>();

        tabNames.add("待我审批的");
        tabNames.add("我已审批的");

        // The argument strings are paired with tabNames by index, so the two lists must be kept in
        // the same order.
        fragments.add(WaitForMeApprovalFragment.newInstance("1"));
        fragments.add(WaitForMeApprovalFragment.newInstance("2"));

        VFAdapter = new ViewPageFragmentAdapter(getSupportFragmentManager(),tabNames,fragments);
        viewPager.setAdapter(VFAdapter);
        viewPager.setCurrentItem(0);
        // Linked after setAdapter, so TabLayout builds one tab per page and takes each tab's title
        // from the adapter.
        tabLayout.setupWithViewPager(viewPager);
    }

    public void onBack(View view) {
        finish();
    }
}
