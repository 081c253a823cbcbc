/*
 * Collects a phone number to bind and passes it to MobileAuthenticationActivity in the "phone"
 * extra. Checks run only when the next button is pressed: empty input and a number that
 * StringUtils rejects each show their own toast and stop there.
 */
package com.jaldevo.pingyumanagementsystem.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaldevo.pingyumanagementsystem.R;
import com.jaldevo.pingyumanagementsystem.utils.StringUtils;
import com.jaldevo.pingyumanagementsystem.utils.ToastUtils;

/**
 * 微信登录：绑定手机号
 */
public class BindingMobileActivity extends AppCompatActivity {
    @BindView(R.id.header_title)
    TextView headerTitle;
    @BindView(R.id.et_phoneNum)
    EditText etPhoneNum;
    private Context mContext = this;
    private String phoneNum = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binding_mobile);
        ButterKnife.bind(this);
        headerTitle.setText("绑定手机");
    }

    @OnClick(R.id.tv_next)
    public void onViewClicked() {
        // The input is trimmed first, so text made only of spaces counts as empty.
        phoneNum = etPhoneNum.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNum)) {
            ToastUtils.showToast(mContext, getResources().getString(R.string.phone_not_null));
        } else if (!StringUtils.isPhoneNumberValid(phoneNum)) {
            ToastUtils.showToast(mContext, getResources().getString(R.string.phone_format_error));
        } else {
            Intent intent = new Intent(mContext, MobileAuthenticationActivity.class);
            intent.putExtra("phone", phoneNum);
            startActivity(intent);
            // The slide animations replace the default transition, and this activity stays on the
            // back stack beneath the next one.
            overridePendingTransition(R.anim.translatein, R.anim.translateout);
        }
    }

    public void onBack(View v) {
        finish();
    }
}
