/*
 * Shows the user's leave records fetched from the server. onCreate reads the stored "auth" value,
 * and initData sets the header and calls getData, which shows a loading dialog and sends a GET
 * request with page, status and auth parameters. The callback parses the JSON into LeaveListBean.
 * On status "0" with a non-empty list it builds the adapter and an item listener that opens
 * ApprovalDetailsActivity for the tapped record. A network error, any other status and a parse
 * exception each end in a toast.
 */
package com.jaldevo.pingyumanagementsystem.activity;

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
import com.jaldevo.pingyumanagementsystem.adapter.LeaveRecordListAdapter;
import com.jaldevo.pingyumanagementsystem.model.LeaveListBean;
import com.jaldevo.pingyumanagementsystem.utils.SharedPreferencesUtils;
import com.jaldevo.pingyumanagementsystem.utils.ToastUtils;
import com.jaldevo.pingyumanagementsystem.utils.ViewUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 功能描述：请假记录的页面
 */

public class LeaveRecordActivity extends AppCompatActivity {

    private Context mContext = this;
    @BindView(R.id.header_title)
    TextView headerTitle;
    @BindView(R.id.listView)
    ListView listView;
    /**
     * Holds the last parsed response so the callback can read its status, msg and data.
     */
    private LeaveListBean leaveListBean;

    private LeaveRecordListAdapter adapter;
    /**
     * Rows currently shown. Each successful response replaces the whole list, and the item
     * listener reads this field at tap time, so positions match the list the adapter was built
     * from.
     */
    private List<LeaveListBean.LeaveList> list = new ArrayList<>();
    /**
     * Sent as the "page" query parameter. It starts at 1 and nothing here changes it, so only the
     * first page is ever requested.
     */
    private int page = 1;
    /**
     * 权限
     */
    private String auth = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_record);
        ButterKnife.bind(this);
        // Must be read before initData, because getData adds this value to the request parameters.
        auth = SharedPreferencesUtils.getString(mContext, "auth", "");
        initData();
    }

    private void initData() {
        headerTitle.setText("请假记录");
        getData();
    }

    private void getData() {
        // The dialog is dismissed in onError and, for a non-null response, in onResponse, so it
        // does not stay up after the request finishes.
        ViewUtils.createLoadingDialog(this);
        OkHttpUtils
                .get()
                .url("https://oa.example/app.php?m=member&c=index_app&a=list_qingjia")
                .addParams("page", String.valueOf(page))
                .addParams("status", "1")
                .addParams("auth", auth)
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
                            ViewUtils.cancelLoadingDialog();
                            // Any exception from parsing or from reading the bean's fields lands
                            // in the catch below. It shows the no-data toast instead of crashing
                            // the callback.
                            try {
                                leaveListBean = JSON.parseObject(response, LeaveListBean.class);
                                String status = leaveListBean.getStatus();
                                String msg = leaveListBean.getMsg();
                                // Only status "0" counts as success. Any other value shows the
                                // no-data toast and leaves the current list and adapter untouched.
                                if (status.equals("0")) {
                                    list = leaveListBean.getData();
                                    // An empty result creates no adapter, so the ListView keeps
                                    // whatever adapter it had, which on first load is none.
                                    if (list.size() > 0) {
                                        adapter = new LeaveRecordListAdapter(mContext, list);
                                        listView.setAdapter(adapter);
                                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                            @Override
                                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                Intent intent = new Intent(mContext, ApprovalDetailsActivity.class);
                                                // The title joins the record's user name with a
                                                // fixed suffix, so a user name X gives "X的请假".
                                                intent.putExtra("title", list.get(position).getUser_name() + "的请假");
                                                intent.putExtra("id", list.get(position).getId());
                                                intent.putExtra("flag", 1);
                                                startActivity(intent);
                                                // Replaces the default transition with the app's
                                                // slide animations. It must come right after
                                                // startActivity to apply to this launch.
                                                overridePendingTransition(R.anim.translatein, R.anim.translateout);
                                            }
                                        });
                                    }
                                } else {
                                    ToastUtils.showToast(mContext, getResources().getString(R.string.no_data));
                                }

                            } catch (Exception e) {
                                ToastUtils.showToast(mContext, getResources().getString(R.string.no_data));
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
