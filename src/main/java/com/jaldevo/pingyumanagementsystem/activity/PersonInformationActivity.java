/*
 * Displays the signed-in user's profile using only shared preferences: name, mobile and the
 * xingbie value as text, and the headimgurl image. Glide loads that image, GlideCircleTransform
 * crops it, and the no-head-image drawable shows while it loads and if it fails. Nothing is
 * fetched or saved here.
 */
package com.jaldevo.pingyumanagementsystem.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.jaldevo.pingyumanagementsystem.R;
import com.jaldevo.pingyumanagementsystem.utils.SharedPreferencesUtils;
import com.jaldevo.pingyumanagementsystem.view.GlideCircleTransform;

/**
 * 个人信息
 */
public class PersonInformationActivity extends AppCompatActivity {

    @BindView(R.id.header_title)
    TextView headerTitle;
    @BindView(R.id.iv_head_image)
    ImageView ivHeadImage;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_mobile)
    TextView tvMobile;
    @BindView(R.id.tv_sex)
    TextView tvSex;
    private Context mContext = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_information);
        ButterKnife.bind(this);
        headerTitle.setText("个人信息");
        // Missing keys fall back to empty strings, so the fields show blank instead of failing.
        tvName.setText(SharedPreferencesUtils.getString(mContext, "name", ""));
        tvMobile.setText(SharedPreferencesUtils.getString(mContext, "mobile", ""));
        tvSex.setText(SharedPreferencesUtils.getString(mContext, "xingbie", ""));
        Glide.with(mContext)
                .load(SharedPreferencesUtils.getString(mContext, "headimgurl", ""))
                .placeholder(R.mipmap.ic_no_head_image)
                .error(R.mipmap.ic_no_head_image)
                .transform(new GlideCircleTransform(mContext))
                .into(ivHeadImage);
    }

    public void onBack(View view) {
        finish();
    }
}
