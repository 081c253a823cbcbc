/*
 * Logs a user in with a mobile number and password, and links to the registration, password-reset
 * and binding screens. onCreate first checks SharedPreferences for a stored "auth" token; if one
 * exists, it opens MainActivity and finishes, so returning users skip this screen. A single click
 * handler dispatches all buttons. The login button validates the input, then calls login(), which
 * posts the credentials. On status "0" the returned token is saved under "auth", the key the other
 * screens read, and MainActivity replaces this activity.
 */
package com.jaldevo.pingyumanagementsystem.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.jaldevo.pingyumanagementsystem.MainActivity;
import com.jaldevo.pingyumanagementsystem.R;
import com.jaldevo.pingyumanagementsystem.model.LoginInfor;
import com.jaldevo.pingyumanagementsystem.utils.ButtonUtils;
import com.jaldevo.pingyumanagementsystem.utils.SharedPreferencesUtils;
import com.jaldevo.pingyumanagementsystem.utils.SoftInputUtils;
import com.jaldevo.pingyumanagementsystem.utils.StatusBarUtils;
import com.jaldevo.pingyumanagementsystem.utils.StringUtils;
import com.jaldevo.pingyumanagementsystem.utils.ToastUtils;
import com.jaldevo.pingyumanagementsystem.utils.ViewUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class LoginActivity extends AppCompatActivity {
    @BindView(R.id.iv_weChat)
    ImageButton ivWeChat;
    @BindView(R.id.tv_login)
    TextView tvLogin;
    @BindView(R.id.tv_register)
    TextView tvRegister;
    @BindView(R.id.et_password)
    EditText etPassword;
    @BindView(R.id.iv_hide_pwd)
    ImageView ivHidePwd;//是否隐藏密码
    @BindView(R.id.ll_area)
    LinearLayout llArea;
    @BindView(R.id.tv_area_code)
    TextView tvAreaCode;
    @BindView(R.id.tv_country)
    TextView tvCountry;
    @BindView(R.id.et_phoneNum)
    EditText etPhoneNum;
    @BindView(R.id.tv_forget_password)
    TextView tvForgetPassword;
    private String phoneNum = "";
    private String password = "";
    /**
     * status and message are overwritten by each login response and only used inside its callback.
     */
    private String status = "";
    private String message = "";
    private String auth = "";
    /**
     * Always this activity; cast to Activity for the loading dialog, status bar and keyboard
     * helpers.
     */
    private Context mContext = this;
    private LoginInfor loginInfor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setWindowStatusBarColor((Activity) mContext,R.color.theme);
        auth = SharedPreferencesUtils.getString(this,"auth","");
        // finish() does not end onCreate, so the layout below is still inflated and bound before
        // the activity is torn down.
        if(!auth.equals("")){
            startActivity(new Intent(LoginActivity.this,MainActivity.class));
            finish();
        }
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
    }


    /**
     * One handler covers seven views; tv_area_code and tv_country fall through to default and do
     * nothing.
     */
    @OnClick({R.id.iv_hide_pwd, R.id.tv_login, R.id.tv_register, R.id.tv_area_code, R.id.tv_country, R.id.tv_forget_password,R.id.iv_weChat})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_register://注册
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
                overridePendingTransition(R.anim.translatein, R.anim.translateout);
                break;
            case R.id.tv_forget_password:
                startActivity(new Intent(LoginActivity.this, ForgetPasswordActivity.class));
                overridePendingTransition(R.anim.translatein, R.anim.translateout);
                break;
            case R.id.iv_weChat://微信登录
                startActivity(new Intent(LoginActivity.this,BindingMobileActivity.class));
                overridePendingTransition(R.anim.translatein, R.anim.translateout);
                break;
            case R.id.iv_hide_pwd://隐藏密码
                //如果密码不可见就让它可见
                if (etPassword.getInputType() != InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                    etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    ivHidePwd.setImageResource(R.mipmap.icon_yanjing);
                } else {
                    //如果密码可见就让它不可见
                    etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    ivHidePwd.setImageResource(R.mipmap.icon_biyan);
                }
                break;
            case R.id.tv_login://登录
                // The keyboard is hidden before the double-click guard, so even throttled taps
                // close it.
                SoftInputUtils.hideSoftInput((Activity) mContext);
                // Rapid repeat taps are ignored here, which keeps a second login request from
                // starting while one is in flight.
                if (ButtonUtils.isNotFastDoubleClick()) {
                    phoneNum = etPhoneNum.getText().toString().trim();
                    password = etPassword.getText().toString().trim();
                    // Checks run in order and only the first failure is reported. Both fields are
                    // trimmed first. The password must be ASCII letters and digits only: "abc123"
                    // passes, while "abc_123" or "密码1" is rejected.
                    if (TextUtils.isEmpty(phoneNum)) {
                        ToastUtils.showToast(mContext, getResources().getString(R.string.phone_not_null));
                    } else if (!StringUtils.isPhoneNumberValid(phoneNum)) {
                        ToastUtils.showToast(mContext, getResources().getString(R.string.phone_format_error));
                    } else if (TextUtils.isEmpty(password)) {
                        ToastUtils.showToast(mContext, getResources().getString(R.string.password_not_null));
                    } else if (!password.matches("[A-Za-z0-9]+")) {//除英文字母、数字外还有其他字符
                        ToastUtils.showToast(mContext, getResources().getString(R.string.input_letter_num));
                    } else {
                        login();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Posts mobile and password with a fixed dltype of "3"; the dialog opened here is closed at
     * the start of both callbacks.
     */
    private void login() {
        ViewUtils.createLoadingDialog((Activity) mContext);
        OkHttpUtils
                .post()
                .url("https://oa.company.example/app.php?m=member&c=index_app&a=login&token=YOUR_API_TOKEN")
                .addParams("mobile",phoneNum)
                .addParams("password",password)
                .addParams("dltype","3")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ViewUtils.cancelLoadingDialog();
                        ToastUtils.showToast(mContext,getResources().getString(R.string.no_net));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        ViewUtils.cancelLoadingDialog();
                        if(response !=null){
                            try{
                                loginInfor = JSON.parseObject(response, LoginInfor.class);
                                status = loginInfor.getStatus();
                                message = loginInfor.getMsg();
                                // On success the token is saved before MainActivity starts, so
                                // later screens and the next launch can read it; finish() removes
                                // the login screen from the back stack.
                                if(status.equals("0")){
                                    SharedPreferencesUtils.saveString(mContext,"auth", loginInfor.getData().getAuth());
                                    startActivity(new Intent(LoginActivity.this,MainActivity.class));
                                    overridePendingTransition(R.anim.translatein, R.anim.translateout);
                                    finish();
                                }else{
                                    ToastUtils.showToast(mContext,""+message);
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                                ToastUtils.showToast(mContext,getResources().getString(R.string.no_net));
                            }

                        }

                    }
                });
    }
}
