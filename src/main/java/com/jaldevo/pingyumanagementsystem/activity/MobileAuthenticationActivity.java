/*
 * Logs a user in with a phone number and an SMS code. initData takes the number from the "phone"
 * extra, starts a 60-second TimeCountUtil on the resend button and sends the first code at once;
 * tapping tvObtainCode restarts the timer and sends another code. initEvent enables submission
 * only while the code field holds non-blank text, and http() posts the number and code. On success
 * the auth token is saved and MainActivity starts in a cleared task. The timer is created in
 * initData and cancelled in onDestroy, so both methods depend on it existing.
 */
package com.jaldevo.pingyumanagementsystem.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.jaldevo.pingyumanagementsystem.MainActivity;
import com.jaldevo.pingyumanagementsystem.R;
import com.jaldevo.pingyumanagementsystem.model.LoginInfor;
import com.jaldevo.pingyumanagementsystem.utils.SharedPreferencesUtils;
import com.jaldevo.pingyumanagementsystem.utils.TimeCountUtil;
import com.jaldevo.pingyumanagementsystem.utils.ToastUtils;
import com.jaldevo.pingyumanagementsystem.utils.ViewUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class MobileAuthenticationActivity extends AppCompatActivity {
    @BindView(R.id.header_title)
    TextView headerTitle;
    @BindView(R.id.tv_phoneNum)
    TextView tvPhoneNum;
    @BindView(R.id.et_input_code)
    EditText etInputCode;
    @BindView(R.id.tv_obtain_code)
    TextView tvObtainCode;
    @BindView(R.id.tv_submit)
    TextView tvSubmit;
    /**
     * Always this activity; cast to Activity for the loading dialog.
     */
    private Context mContext = MobileAuthenticationActivity.this;
    private String phoneNum = "";
    /**
     * Holds the trimmed code from the last non-blank text change; http() sends this value, not the
     * field's live text.
     */
    private String verificationCode = "";//验证码
    private String status = "";
    private String message = "";
    /**
     * Created in initData and used by the resend click and onDestroy, which is why initData must
     * run before either.
     */
    private TimeCountUtil timer;
    private String messageCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_authentication);
        ButterKnife.bind(this);

        // initData runs first and already sends an SMS, so one code request goes out each time the
        // screen opens.
        initData();
        initEvent();
    }


    private void initEvent() {
        etInputCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Each change replaces the submit listener. Non-blank text stores the trimmed code,
            // for example "  1234 " becomes "1234", and enables submit with the normal background.
            // Blank text removes the listener, so taps do nothing, and switches to the light
            // background.
            @Override
            public void afterTextChanged(Editable s) {
                if(!TextUtils.isEmpty(s.toString().trim())){
                    verificationCode = s.toString().trim();
                    tvSubmit.setBackgroundResource(R.drawable.shape_bg_normal);
                    tvSubmit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            http();
                        }
                    });
                }else{
                    tvSubmit.setBackgroundResource(R.drawable.shape_bg_light);
                    tvSubmit.setOnClickListener(null);
                }
            }
        });
    }

    /**
     * Posts mobile and mobilecode; the dialog is closed at the start of both callbacks.
     */
    private void http() {
        ViewUtils.createLoadingDialog((Activity) mContext);
        OkHttpUtils
                .post()
                .url("https://oa.company.example/app.php?m=member&c=index_app&a=public_mobile_login")
                .addParams("mobile",phoneNum)
                .addParams("mobilecode",verificationCode)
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
                                LoginInfor loginInfor = JSON.parseObject(response, LoginInfor.class);
                                status = loginInfor.getStatus();
                                message = loginInfor.getMsg();
                                // The token goes under the same "auth" key that LoginActivity
                                // checks in onCreate, so the next launch skips login.
                                if(status.equals("0")){
                                    SharedPreferencesUtils.saveString(mContext,"auth", loginInfor.getData().getAuth());
                                    Intent intent = new Intent(mContext,MainActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);//登录页与绑定页不再留在栈中
                                    startActivity(intent);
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

    private void initData() {
        headerTitle.setText("手机验证");
        // The number shown and sent to both endpoints comes only from this extra.
        phoneNum = getIntent().getStringExtra("phone");
        tvPhoneNum.setText(phoneNum);
        // 60000 ms total with a 1000 ms tick gives 60 ticks, driven on tvObtainCode.
        timer = new TimeCountUtil(MobileAuthenticationActivity.this, 60000L, 1000L,tvObtainCode);
        timer.start();
        obtainCode();
    }

    public void onBack(View v){
        finish();
    }


    /**
     * Each tap restarts the countdown and sends a new code request immediately.
     */
    @OnClick(R.id.tv_obtain_code)
    public void onViewClicked() {
        timer.start();
        obtainCode();
    }

    /**
     * GETs the SMS endpoint with the mobile number. Success and failure both show the server's msg
     * as a toast; only network and JSON errors show no_net.
     */
    private void obtainCode() {
        ViewUtils.createLoadingDialog((Activity) mContext);
        OkHttpUtils
                .get()
                .url("https://oa.company.example/api.php?op=sms")
                .addParams("mobile",phoneNum)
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
                            ViewUtils.cancelLoadingDialog();
                            try{
                                JSONObject jsonObject = new JSONObject(response);
                                // getString throws JSONException if "status" or "msg" is missing,
                                // which the catch below turns into the no_net toast.
                                status = jsonObject.getString("status");
                                message = jsonObject.getString("msg");
                                if(status.equals("0")){
                                    ToastUtils.showToast(mContext,""+message);
                                }else{
                                    ToastUtils.showToast(mContext,""+message);
                                }
                            }catch (JSONException e){
                                e.printStackTrace();
                                ToastUtils.showToast(mContext,getResources().getString(R.string.no_net));
                            }
                        }
                    }
                });
    }

    /**
     * Cancelling the timer stops its ticks once the screen is gone, since the timer was given this
     * activity and tvObtainCode.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        timer.cancel();
        timer =null;

    }
}
