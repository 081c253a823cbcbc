/*
 * Hosts two tabs, write log and view log, that share one FrameLayout. initData highlights the
 * write tab and adds WriteLogFragment when the activity is first created. onViewClicked swaps the
 * tab icons and text colours and replaces the container with a new fragment for the chosen tab.
 */
package com.jaldevo.pingyumanagementsystem.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaldevo.pingyumanagementsystem.R;
import com.jaldevo.pingyumanagementsystem.fragment.LookLogFragment;
import com.jaldevo.pingyumanagementsystem.fragment.WriteLogFragment;

/**
 * 功能描述：日志的页面
 */

public class LogActivity extends AppCompatActivity {

    @BindView(R.id.iv_write_log)
    ImageView ivWriteLog;
    @BindView(R.id.tv_write_log)
    TextView tvWriteLog;
    @BindView(R.id.ll_write_log)
    LinearLayout llWriteLog;
    @BindView(R.id.iv_look_log)
    ImageView ivLookLog;
    @BindView(R.id.tv_look_log)
    TextView tvLookLog;
    @BindView(R.id.ll_look_log)
    LinearLayout llLookLog;
    @BindView(R.id.header_title)
    TextView headerTitle;
    @BindView(R.id.header)
    RelativeLayout header;
    @BindView(R.id.frameLayout)
    FrameLayout frameLayout;
    private boolean isCheck = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log);
        ButterKnife.bind(this);
        initData();
    }

    private void initData() {
        ivWriteLog.setImageResource(R.mipmap.ic_write_log_check);
        // The colour "#34a3ed" marks the selected tab, and onViewClicked sets the unselected tab
        // to Color.GRAY.
        tvWriteLog.setTextColor(Color.parseColor("#34a3ed"));
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // When the activity is recreated, the FragmentManager restores the existing fragment into
        // the container. This check stops a second WriteLogFragment from being stacked on top of
        // it.
        if (fragmentManager.findFragmentById(R.id.frameLayout) == null) transaction.add(R.id.frameLayout, new WriteLogFragment());
        transaction.commit();
        headerTitle.setText("日志");
    }

    public void onBack(View view) {
        finish();
    }


    @OnClick({R.id.ll_write_log, R.id.ll_look_log})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_write_log:
                //展示编写日志的页面
                ivWriteLog.setImageResource(R.mipmap.ic_write_log_check);
                tvWriteLog.setTextColor(Color.parseColor("#34a3ed"));
                ivLookLog.setImageResource(R.mipmap.ic_look_log_normal);
                tvLookLog.setTextColor(Color.GRAY);
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // replace removes the fragment in the container and adds a new instance, so
                // tapping the tab that is already selected rebuilds it and drops the old
                // fragment's state.
                transaction.replace(R.id.frameLayout, new WriteLogFragment());
                transaction.commit();
                break;
            case R.id.ll_look_log:
                //展示查看日志的页面
                ivLookLog.setImageResource(R.mipmap.ic_look_log_check);
                tvLookLog.setTextColor(Color.parseColor("#34a3ed"));
                ivWriteLog.setImageResource(R.mipmap.ic_write_log_normal);
                tvWriteLog.setTextColor(Color.GRAY);
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                // Uses the same replace pattern as the write tab, so LookLogFragment is created
                // anew on every tap.
                ft.replace(R.id.frameLayout, new LookLogFragment());
                ft.commit();
                break;
        }
    }
}
