/*
 * Fetches the first page of news for the stored auth token and shows it in a ListView through
 * NoticesListAdapter. Tapping a row opens NoticeDetailsActivity with that item's title, formatted
 * time, content and aid, plus flag 2 so the details screen treats it as news and sends no read
 * report. A non-zero status shows the server's message, and a network failure shows the no-network
 * string.
 */
package com.jaldevo.pingyumanagementsystem.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.jaldevo.pingyumanagementsystem.R;
import com.jaldevo.pingyumanagementsystem.adapter.NoticesListAdapter;
import com.jaldevo.pingyumanagementsystem.model.NoticesBean;
import com.jaldevo.pingyumanagementsystem.utils.SharedPreferencesUtils;
import com.jaldevo.pingyumanagementsystem.utils.StringUtils;
import com.jaldevo.pingyumanagementsystem.utils.ToastUtils;
import com.jaldevo.pingyumanagementsystem.utils.ViewUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 新闻列表
 */
public class NewsListActivity extends AppCompatActivity {

    @BindView(R.id.header_title)
    TextView headerTitle;
    @BindView(R.id.listView)
    ListView listView;
    private Context mContext = this;
    /**
     * Replaced by the parsed data on success. The click listener reads from this field, so a
     * tapped position matches the row the adapter shows.
     */
    private List<NoticesBean.NoticeList> list = new ArrayList<>();
    private NoticesBean noticesBean;
    private String auth = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_list);
        ButterKnife.bind(this);
        auth = SharedPreferencesUtils.getString(mContext, "auth", "");
        headerTitle.setText("新闻");
        getData();
    }

    private void getData() {
        ViewUtils.createLoadingDialog((Activity) mContext);
        // Only page 1 is requested, and nothing here asks for more pages.
        OkHttpUtils.get().url("https://oa.example/app.php?m=member&c=index_app&a=xinwen")
                .addParams("page", "1")
                .addParams("auth", auth)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ViewUtils.cancelLoadingDialog();
                ToastUtils.showToast(mContext, getResources().getString(R.string.no_net));
            }

            @Override
            public void onResponse(String response, int id) {
                ViewUtils.cancelLoadingDialog();
                if (response != null) {
                    try {
                        noticesBean = JSON.parseObject(response, NoticesBean.class);
                        if (noticesBean.getStatus().equals("0")) {
                            list = noticesBean.getData();
                            listView.setAdapter(new NoticesListAdapter(mContext, list));
                            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    Intent intent = new Intent(mContext, NoticeDetailsActivity.class);
                                    intent.putExtra("title", list.get(position).getTitle());
                                    // The add time is formatted by StringUtils.getStrTime before
                                    // it is passed, so the details screen shows it unchanged.
                                    intent.putExtra("time", StringUtils.getStrTime(list.get(position).getAddtime()));
                                    // Flag 2 marks news, and NoticeDetailsActivity sends its read
                                    // report only for flag 1.
                                    intent.putExtra("flag", 2);
                                    intent.putExtra("content", list.get(position).getContent());
                                    intent.putExtra("aid", list.get(position).getAid());
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.translatein, R.anim.translateout);
                                }
                            });
                        } else {
                            ToastUtils.showToast(mContext, "" + noticesBean.getMsg());
                        }
                    } catch (Exception e) {
                        // Bad JSON or a null status is only logged, and the list stays unset.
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
