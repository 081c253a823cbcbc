/*
 * Collects free-text feedback of at most 200 characters and posts it to the server along with the
 * stored auth and mobile values. onCreate reads those two values from SharedPreferencesUtils,
 * binds the views and installs a text watcher that updates the count view and cuts off overflow.
 * Tapping the feedback button trims the text and, if anything remains, calls submit, which shows a
 * loading dialog and posts the text. A reply status of "0" closes the screen, and in every parsed
 * reply the server's msg is toasted.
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
import android.widget.RelativeLayout;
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

public class FeedBackActivity extends AppCompatActivity {

    @BindView(R.id.header_title)
    TextView headerTitle;
    @BindView(R.id.layout_back)
    RelativeLayout layoutBack;
    @BindView(R.id.header)
    RelativeLayout header;
    @BindView(R.id.et_content)
    EditText etContent;
    @BindView(R.id.tv_total_num)
    TextView tvTotalNum;
    @BindView(R.id.tv_word_num)
    TextView tvWordNum;
    @BindView(R.id.tv_feedback)
    TextView tvFeedback;
    /**
     * The activity itself, cast back to Activity when the loading dialog is created.
     */
    private Context mContext = this;
    private LoginInfor loginInfor;
    private CharSequence temp;//监听前的文本
    /**
     * Upper bound enforced in afterTextChanged; characters beyond it are removed from just before
     * the cursor.
     */
    private final int charMaxNum = 200;
    private int editStart;//光标开始位置
    private int editEnd;//光标结束位置
    /**
     * Trimmed feedback text, captured when the button is tapped and read by submit.
     */
    private String content = "";
    private String input = "";
    private String auth = "";
    private String status = "";
    private String message = "";
    private String mobile = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        // Read before binding and sent unchanged with every submission; each is an empty string
        // when nothing was stored under its key.
        auth = SharedPreferencesUtils.getString(mContext, "auth", "");
        mobile = SharedPreferencesUtils.getString(mContext, "mobile", "");
        ButterKnife.bind(this);
        initData();
    }

    private void initData() {
        headerTitle.setText("意见反馈");
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including the one caused by its own setText below.
                // Example: with 205 characters and the cursor at 205, editStart becomes 200,
                // delete(200, 205) drops the five characters just before the cursor, and the
                // cursor is put back at 200.
                editStart = etContent.getSelectionStart();
                editEnd = etContent.getSelectionEnd();
                tvWordNum.setText( temp.length() + "");
                if (temp.length() > charMaxNum) {
                    ToastUtils.showToast(mContext, "您输入的字数已经超过了限制！");
                    editStart -= temp.length() - charMaxNum;//去掉超出的字数
                    s.delete(editStart,editEnd);
                    int tempSelection = editStart;
                    // Re-setting the text moves the cursor, so the position saved just above is
                    // restored on the next line.
                    etContent.setText(s);
                    etContent.setSelection(tempSelection);
                }
            }
        });
    }

    @OnClick(R.id.tv_feedback)
    public void onViewClicked() {
        content = etContent.getText().toString().trim();
        // Whitespace-only input is rejected too, because content was trimmed first.
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showToast(mContext, "内容不能为空！");
        } else {
            submit();
        }
    }

    private void submit() {
        ViewUtils.createLoadingDialog((Activity) mContext);
        OkHttpUtils.post()
                .url("https://oa.company.example/app.php?m=member&c=index_app&a=yjfankui")
                .addParams("auth", auth)
                .addParams("mobile", mobile)
                .addParams("content", content)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                ViewUtils.cancelLoadingDialog();
                ToastUtils.showToast(mContext,getResources().getString(R.string.no_net));
            }

            @Override
            public void onResponse(String s, int i) {
                // The dialog is dismissed only for a non-null body. A parse failure is printed and
                // leaves the screen open without a toast.
                if (s != null) {
                    ViewUtils.cancelLoadingDialog();
                    try {
                        loginInfor = JSON.parseObject(s, LoginInfor.class);
                        status = loginInfor.getStatus();
                        message = loginInfor.getMsg();
                        // Status "0" counts as success and closes the screen. Any other status
                        // keeps the text in place so the user can resend, and the server's msg is
                        // shown either way.
                        if (status.equals("0")) {
                            ToastUtils.showToast(mContext, ""  + message);
                            finish();
                        } else {
                            ToastUtils.showToast(mContext, ""  + message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * Closes the screen without sending anything.
     */
    public void onBack(View view) {
        finish();
    }
}
