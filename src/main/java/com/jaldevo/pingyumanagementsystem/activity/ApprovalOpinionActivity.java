/*
 * Collects an approval remark and submits it together with the decision chosen on the previous
 * screen. The "tag" extra (1 agree, 0 refuse) is sent as the status parameter along with the
 * request id, the trimmed remark and the stored auth token. On success it posts "refresh" on
 * EventBus so ApprovalDetailsActivity reloads, then closes; otherwise the server's message is
 * shown and the screen stays open.
 */
package com.jaldevo.pingyumanagementsystem.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaldevo.pingyumanagementsystem.R;
import com.jaldevo.pingyumanagementsystem.utils.SharedPreferencesUtils;
import com.jaldevo.pingyumanagementsystem.utils.ToastUtils;
import com.jaldevo.pingyumanagementsystem.utils.ViewUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import de.greenrobot.event.EventBus;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 审批意见页面
 */
public class ApprovalOpinionActivity extends AppCompatActivity {

    @BindView(R.id.header_title)
    TextView headerTitle;
    @BindView(R.id.et_reason)
    EditText etReason;
    @BindView(R.id.tv_submit)
    TextView tvSubmit;

    private Context mContext = this;
    /**
     * Decision from the "tag" extra; a missing extra defaults to 1, the same value the agree
     * button sends.
     */
    private int tag;
    /**
     * Trimmed remark read at click time; an empty remark is still submitted.
     */
    private String content = "";
    private String status = "";
    private String message = "";
    private String auth = "";
    private String id = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approval_opinion);
        ButterKnife.bind(this);
        auth = SharedPreferencesUtils.getString(mContext, "auth", "");
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        headerTitle.setText("审批意见");
        id = getIntent().getStringExtra("id");
        tag = getIntent().getIntExtra("tag", 1);
    }

    //返回
    public void onBack(View view) {
        finish();
    }

    @OnClick(R.id.tv_submit)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_submit:
                // The text is read at the moment of the click, so edits made up to that point are
                // included.
                content = etReason.getText().toString().trim();
                submit();
                break;
            default:
        }
    }

    /*
    提交审批意见
    * */
    private void submit() {
        // Every response and error branch below dismisses this dialog.
        ViewUtils.createLoadingDialog((Activity) mContext);
        // POST form with id, the remark as spbeizhu, auth, and the decision as a string, for
        // example tag 0 becomes "0".
        OkHttpUtils
                .post()
                .url("https://oa.example/app.php?m=member&c=index_app&a=shenpi_dwspi")
                .addParams("id", id)
                .addParams("spbeizhu", content)
                .addParams("auth", auth)
                .addParams("status", String.valueOf(tag))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ViewUtils.cancelLoadingDialog();
                        ToastUtils.showToast(mContext, getResources().getString(R.string.no_net));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (response != null) {

                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // getString throws a JSONException when "status" or "msg" is
                                // absent; the catch below then closes the dialog and leaves the
                                // screen open.
                                status = jsonObject.getString("status");
                                message = jsonObject.getString("msg");
                                if (status.equals("0")) {
                                    ViewUtils.cancelLoadingDialog();
                                    // The event is posted before finish so the details screen is
                                    // already refetching when it becomes visible again.
                                    EventBus.getDefault().post("refresh");
                                    finish();
                                } else {
                                    ViewUtils.cancelLoadingDialog();
                                    ToastUtils.showToast(mContext, "" + message);
                                }
                            } catch (JSONException e) {
                                ViewUtils.cancelLoadingDialog();
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

}
