/*
 * Changes the user's password. Both fields are checked locally first, then posted with the stored
 * auth token while a loading dialog covers the screen. The server's message is always shown as a
 * toast, and the activity closes only when the status is "0".
 */
package com.jaldevo.pingyumanagementsystem.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.jaldevo.pingyumanagementsystem.R;
import com.jaldevo.pingyumanagementsystem.model.LoginInfor;
import com.jaldevo.pingyumanagementsystem.utils.SharedPreferencesUtils;
import com.jaldevo.pingyumanagementsystem.utils.ToastUtils;
import com.jaldevo.pingyumanagementsystem.utils.ViewUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 修改密码
 */
public class ModifyPasswordActivity extends AppCompatActivity {

    @BindView(R.id.header_title)
    TextView headerTitle;
    @BindView(R.id.et_old_password)
    EditText etOldPassword;
    @BindView(R.id.et_new_password)
    EditText etNewPassword;
    @BindView(R.id.tv_sure)
    TextView tvSure;
    private Context mContext = this;
    private LoginInfor loginInfor;
    /**
     * Read once in onCreate from shared preferences; if nothing is stored, the empty default is
     * sent as it is.
     */
    private String auth = "";
    private String oldPassword = "";
    private String newPassword = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);
        ButterKnife.bind(this);
        auth = SharedPreferencesUtils.getString(mContext, "auth", "");
        headerTitle.setText("修改密码");
    }

    @OnClick(R.id.tv_sure)
    public void onViewClicked() {
        oldPassword = etOldPassword.getText().toString().trim();
        newPassword = etNewPassword.getText().toString().trim();
        // The checks run in order, so only the first rule that fails is reported.
        if (TextUtils.isEmpty(oldPassword)) {
            ToastUtils.showToast(mContext, getResources().getString(R.string.old_password_not_null));
        } else if (TextUtils.isEmpty(newPassword)) {
            ToastUtils.showToast(mContext, getResources().getString(R.string.new_password_not_null));
        } else if (!oldPassword.matches("[A-Za-z0-9]+") || !newPassword.matches("[A-Za-z0-9]+")) {
            ToastUtils.showToast(mContext, getResources().getString(R.string.input_letter_num));
        } else {
            submit();
        }
    }

    private void submit() {
        // The cast holds because mContext is this activity.
        ViewUtils.createLoadingDialog((Activity) mContext);
        OkHttpUtils.post()
                .url("https://oa.company.example/app.php?m=member&c=index_app&a=xgmima")
                .addParams("auth", auth)
                .addParams("oldpassword", oldPassword)
                .addParams("password", newPassword)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // The dialog is dismissed on both the error path and the response path.
                ViewUtils.cancelLoadingDialog();
                ToastUtils.showToast(mContext, getResources().getString(R.string.no_net));
            }

            @Override
            public void onResponse(String response, int id) {
                ViewUtils.cancelLoadingDialog();
                if (response != null) {
                    try {
                        loginInfor = JSON.parseObject(response, LoginInfor.class);
                        // Adding the empty string makes a null message show as the text "null"
                        // instead of passing null.
                        ToastUtils.showToast(mContext, "" + loginInfor.getMsg());
                        if (loginInfor.getStatus().equals("0")) {
                            finish();
                        }
                    } catch (Exception e) {
                        // Bad JSON or a null status ends up here and is only logged, so the screen
                        // stays open.
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public void onBack(View view) {
        finish();
    }
}
