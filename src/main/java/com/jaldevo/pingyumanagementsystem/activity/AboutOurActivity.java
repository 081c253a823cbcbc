/*
 * Shows a static about screen. Its version line is the app name resource and the version name from
 * AppUtils, joined by a single space, and onBack closes it.
 */
package com.jaldevo.pingyumanagementsystem.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaldevo.pingyumanagementsystem.R;
import com.jaldevo.pingyumanagementsystem.utils.AppUtils;

/**
 * 关于我们
 */
public class AboutOurActivity extends AppCompatActivity {

    @BindView(R.id.header_title)
    TextView headerTitle;
    @BindView(R.id.tv_version)
    TextView tvVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_our);
        ButterKnife.bind(this);
        headerTitle.setText("关于我们");
        tvVersion.setText(getResources().getString(R.string.app_name) + " " + AppUtils.getVersionName(this));
    }

    public void onBack(View view) {
        finish();
    }
}
