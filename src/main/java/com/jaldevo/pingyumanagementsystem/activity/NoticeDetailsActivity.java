/*
 * Shows a notice or news item entirely from intent extras and fetches nothing to display. The flag
 * extra, defaulting to 1, picks the header text and decides whether the item is reported as read.
 * Only notices (flag 1) send the read request, with aid and the stored auth token, and the user
 * sees a toast only when the network fails or the server returns a non-zero status.
 */
package com.jaldevo.pingyumanagementsystem.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.jaldevo.pingyumanagementsystem.R;
import com.jaldevo.pingyumanagementsystem.model.LoginInfor;
import com.jaldevo.pingyumanagementsystem.utils.SharedPreferencesUtils;
import com.jaldevo.pingyumanagementsystem.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 公告(新闻)详情，flag 1 公告，2 新闻
 */
public class NoticeDetailsActivity extends AppCompatActivity {

    @BindView(R.id.header_title)
    TextView headerTitle;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_content)
    TextView tvContent;
    private Context mContext = this;
    private LoginInfor loginInfor;
    private String auth = "";
    /**
     * Taken from the aid extra; null if the caller did not supply it.
     */
    private String aid = "";
    private int flag = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_details);
        ButterKnife.bind(this);
        auth = SharedPreferencesUtils.getString(mContext, "auth", "");
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        flag = intent.getIntExtra("flag", 1);
        aid = intent.getStringExtra("aid");
        headerTitle.setText(flag == 1 ? "公告详情" : "新闻详情");
        tvTitle.setText(intent.getStringExtra("title"));
        tvTime.setText(intent.getStringExtra("time"));
        tvContent.setText(intent.getStringExtra("content"));
        // Items opened with any other flag, such as news with flag 2, never call read().
        if (flag == 1) {
            read();
        }
    }

    //告诉服务器公告已读
    private void read() {
        OkHttpUtils.get().url("https://oa.example/app.php?m=member&c=index_app&a=ggyd")
                .addParams("aid", aid)
                .addParams("auth", auth)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Even though the read report runs in the background, a network failure is shown
                // to the user.
                ToastUtils.showToast(mContext, getResources().getString(R.string.no_net));
            }

            @Override
            public void onResponse(String response, int id) {
                if (response != null) {
                    try {
                        loginInfor = JSON.parseObject(response, LoginInfor.class);
                        // Success stays silent; only failure messages are shown.
                        if (!loginInfor.getStatus().equals("0")) {
                            ToastUtils.showToast(mContext, "" + loginInfor.getMsg());
                        }
                    } catch (Exception e) {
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
