/*
 * Resets a forgotten password by phone: the user requests an SMS code, then submits phone, code
 * and a new password. The Next button gets a click listener only while the trimmed phone field
 * holds more than four characters, and that listener validates all three fields before http()
 * posts them. Tapping the code button validates the number, starts the timer bound to that button
 * and calls obtainCode. Both requests share the phoneNum, status and message fields, show a
 * loading dialog and toast the server's msg. A status of "0" on the reset closes the screen, and
 * onDestroy cancels the timer.
 */
package com.jaldevo.pingyumanagementsystem.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaldevo.pingyumanagementsystem.R;
import com.jaldevo.pingyumanagementsystem.utils.ButtonUtils;
import com.jaldevo.pingyumanagementsystem.utils.StringUtils;
import com.jaldevo.pingyumanagementsystem.utils.TimeCountUtil;
import com.jaldevo.pingyumanagementsystem.utils.ToastUtils;
import com.jaldevo.pingyumanagementsystem.utils.ViewUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordActivity extends AppCompatActivity {
    @BindView(R.id.header_title)
    TextView headerTitle;
    @BindView(R.id.et_phoneNum)
    EditText etPhoneNum;
    @BindView(R.id.et_input_code)
    EditText etInputCode;
    @BindView(R.id.et_password)
    EditText etPassword;
    @BindView(R.id.tv_next)
    TextView tvNext;
    @BindView(R.id.tv_obtain_code)
    TextView tvObtainCode;
    @BindView(R.id.tv_area_code)
    TextView tvAreaCode;
    @BindView(R.id.ll_area)
    LinearLayout llArea;
    @BindView(R.id.tv_country)
    TextView tvCountry;

    /**
     * The activity itself, cast to Activity for the loading dialog and the timer.
     */
    private Context mContext = this;
    /**
     * Copied from the phone field when either button is tapped, then read by http() or obtainCode.
     */
    private String phoneNum = "";
    private String verificationCode = "";
    private String password = "";
    private String status = "";
    private String message = "";
    private String messageCode = "";
    /**
     * Created in onCreate after binding, with 60000, 1000 and the code button view. It is started
     * by the code button and cancelled in onDestroy.
     */
    private TimeCountUtil timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        ButterKnife.bind(this);
        initData();
        timer = new TimeCountUtil((Activity) mContext, 60000, 1000, tvObtainCode);
    }

    private void initData() {
        headerTitle.setText("忘记密码");
        etPhoneNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the phone field decides whether Next is active. A trimmed length above four
                // enables it, so "12345" enables it while "1234" or blank disables it. Code and
                // password are checked only on click.
                if (!TextUtils.isEmpty(s.toString().trim())) {
                    if (s.toString().trim().length() > 4) {
                        //下一步可点击
                        tvNext.setBackgroundResource(R.drawable.shape_bg_normal);
                        // A new listener is attached on every qualifying edit, replacing the
                        // previous one, so the button never holds more than one.
                        tvNext.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A tap that ButtonUtils.isNotFastDoubleClick rejects does
                                // nothing, with no toast.
                                if (ButtonUtils.isNotFastDoubleClick()) {
                                    phoneNum = etPhoneNum.getText().toString().trim();
                                    verificationCode = etInputCode.getText().toString().trim();
                                    password = etPassword.getText().toString().trim();
                                    // The checks run in order and stop at the first failure, so
                                    // only one toast appears: empty phone, a format that
                                    // StringUtils.isPhoneNumberValid rejects, empty code, empty
                                    // password, then the allowed characters.
                                    if (TextUtils.isEmpty(phoneNum)) {
                                        ToastUtils.showToast(mContext, getResources().getString(R.string.phone_not_null));
                                    } else if (!StringUtils.isPhoneNumberValid(phoneNum)) {
                                        ToastUtils.showToast(mContext, getResources().getString(R.string.phone_format_error));
                                    } else if (TextUtils.isEmpty(verificationCode)) {
                                        ToastUtils.showToast(mContext, getResources().getString(R.string.code_not_null));
                                    } else if (TextUtils.isEmpty(password)) {
                                        ToastUtils.showToast(mContext, getResources().getString(R.string.password_not_null));
                                    } else if (!password.matches("[A-Za-z0-9]+")) {
                                        ToastUtils.showToast(mContext, getResources().getString(R.string.input_letter_num));
                                    } else {
                                        http();
                                    }


                                }
                            }
                        });
                    } else {
                        tvNext.setBackgroundResource(R.drawable.shape_bg_light);
                        // Clearing the listener makes taps do nothing, though the button stays
                        // visible.
                        tvNext.setOnClickListener(null);
                    }
                } else {
                    //下一步不可点击
                    tvNext.setBackgroundResource(R.drawable.shape_bg_light);
                    tvNext.setOnClickListener(null);
                }
            }
        });
    }

    private void http() {
        ViewUtils.createLoadingDialog((Activity) mContext);
        OkHttpUtils.post()
                .url("https://oa.company.example/app.php?m=member&c=index_app&a=public_get_password")
                .addParams("mobile", phoneNum)
                .addParams("mobile_verify", verificationCode)
                .addParams("password", password)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                ViewUtils.cancelLoadingDialog();
                ToastUtils.showToast(mContext, getResources().getString(R.string.no_net));
            }

            @Override
            public void onResponse(String s, int i) {
                // For a non-null body the dialog is dismissed before parsing. A missing status or
                // msg key, or malformed JSON, throws JSONException and shows the no-network string
                // instead.
                if (s != null) {
                    ViewUtils.cancelLoadingDialog();
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        status = jsonObject.getString("status");
                        message = jsonObject.getString("msg");
                        // Only status "0" closes the screen. Other statuses keep the entered
                        // values so the user can correct them and retry.
                        if (status.equals("0")) {
                            ToastUtils.showToast(mContext, "" + message);
                            finish();
                        } else {
                            ToastUtils.showToast(mContext, "" + message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtils.showToast(mContext, getResources().getString(R.string.no_net));
                    }
                }
            }
        });
    }

    /**
     * Closes the screen without resetting anything.
     */
    public void onBack(View view) {
        finish();
    }

    @OnClick(R.id.tv_obtain_code)
    public void onViewClicked() {
        phoneNum = etPhoneNum.getText().toString().trim();
        // The same phone checks as Next, but the code button is always clickable, whatever the
        // field length.
        if (phoneNum.equals("")) {
            ToastUtils.showToast(mContext, getResources().getString(R.string.phone_not_null));
        } else if (!StringUtils.isPhoneNumberValid(phoneNum)) {
            ToastUtils.showToast(mContext, getResources().getString(R.string.phone_format_error));
        } else {
            // Started before obtainCode, so it runs whatever the request's outcome.
            timer.start();
            obtainCode();
        }
    }

    private void obtainCode() {
        ViewUtils.createLoadingDialog((Activity) mContext);
        OkHttpUtils.get()
                .url("https://oa.company.example/api.php?op=sms")
                .addParams("mobile", phoneNum)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        ViewUtils.cancelLoadingDialog();
                        ToastUtils.showToast(mContext, getResources().getString(R.string.no_net));
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        ViewUtils.cancelLoadingDialog();
                        if (s != null) {
                            ViewUtils.cancelLoadingDialog();
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                status = jsonObject.getString("status");
                                message = jsonObject.getString("msg");
                                // Both branches toast the server's msg. The screen stays open so
                                // the user can enter the code that was sent.
                                if (status.equals("0")) {
                                    ToastUtils.showToast(mContext, "" + message);
                                } else {
                                    ToastUtils.showToast(mContext, "" + message);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                ToastUtils.showToast(mContext, getResources().getString(R.string.no_net));
                            }
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the timer started by the code button so it does not keep running after the
        // activity is destroyed.
        timer.cancel();
    }
}
