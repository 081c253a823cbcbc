/*
 * Hosts the four-tab home screen, where four header TextViews act as tabs and each selection
 * recolors them and swaps a new fragment into the frame layout. Tab taps and strings posted on the
 * default EventBus both go through showTab, which remembers the current index so that selecting
 * the same tab again does nothing. At startup the activity also asks the server for the latest app
 * version and passes the reply to VersionUpdateUtils. The bus registration in onCreate is paired
 * with the unregistration in onDestroy.
 */
package com.jaldevo.pingyumanagementsystem;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaldevo.pingyumanagementsystem.fragment.MyFragment;
import com.jaldevo.pingyumanagementsystem.fragment.NoticeFragment;
import com.jaldevo.pingyumanagementsystem.fragment.SignFragment;
import com.jaldevo.pingyumanagementsystem.fragment.WorkFragment;
import com.jaldevo.pingyumanagementsystem.utils.SharedPreferencesUtils;
import com.jaldevo.pingyumanagementsystem.utils.VersionUpdateUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import de.greenrobot.event.EventBus;
import okhttp3.Call;

/**
 * 主页面：工作、签到、公告、我的
 */
public class MainActivity extends AppCompatActivity {

    @BindView(R.id.tv_work)
    TextView tvWork;
    @BindView(R.id.tv_sign)
    TextView tvSign;
    @BindView(R.id.tv_notice)
    TextView tvNotice;
    @BindView(R.id.tv_my)
    TextView tvMy;
    /**
     * Tab views in index order 0 to 3, matching the indices that showTab maps to fragments.
     */
    private TextView[] tabs;
    /**
     * Starts at -1, which matches no tab, so the first showTab(0) is never skipped by the equality
     * check.
     */
    private int current = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        // The array is built after ButterKnife.bind, so its entries are the bound views rather
        // than null.
        tabs = new TextView[]{tvWork, tvSign, tvNotice, tvMy};
        showTab(0);
        checkVersion();
    }

    /**
     * 获取服务器上app的最新版本，较新时提示更新
     */
    private void checkVersion() {
        // Sends the stored auth token. onError is empty, so a network failure is dropped without
        // any message.
        OkHttpUtils
                .get()
                .url("https://oa.example/app.php?m=member&c=index_app&a=get_version")
                .addParams("auth", SharedPreferencesUtils.getString(this, "auth", ""))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject object = JSON.parseObject(response);
                            // Only a status of "0" leads to the update prompt, which gets the
                            // version, url and description fields of data. Any other status, a
                            // missing field or bad JSON ends in the catch below and is only
                            // logged.
                            if (object.getString("status").equals("0")) {
                                JSONObject data = object.getJSONObject("data");
                                VersionUpdateUtils.upDate(MainActivity.this, data.getString("version"),
                                        data.getString("url"), data.getString("description"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void showTab(int index) {
        // Selecting the active tab again returns early, so its fragment is not rebuilt.
        if (index == current) {
            return;
        }
        current = index;
        for (int i = 0; i < tabs.length; i++) {
            // The chosen tab gets the blue color and all the others gray. For example, showTab(2)
            // colors tvNotice blue and tvWork, tvSign and tvMy gray.
            tabs[i].setTextColor(i == index ? Color.parseColor("#34a3ed") : Color.GRAY);
        }
        Fragment fragment;
        if (index == 0) {
            fragment = new WorkFragment();
        } else if (index == 1) {
            fragment = new SignFragment();
        } else if (index == 2) {
            fragment = new NoticeFragment();
        } else {
            fragment = new MyFragment();
        }
        // replace discards the previous fragment, so every tab switch creates its fragment from
        // scratch.
        getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, fragment).commit();
    }

    @OnClick({R.id.tv_work, R.id.tv_sign, R.id.tv_notice, R.id.tv_my})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_work:
                showTab(0);
                break;
            case R.id.tv_sign:
                showTab(1);
                break;
            case R.id.tv_notice:
                showTab(2);
                break;
            case R.id.tv_my:
                showTab(3);
                break;
        }
    }

    /**
     * EventBus calls this for posted strings. "switch1" selects the sign tab, "switch2" selects
     * the notice tab, and any other string is ignored.
     */
    public void onEvent(String str) {
        if (str.equals("switch1")) {
            showTab(1);
        } else if (str.equals("switch2")) {
            showTab(2);
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
