/*
 * Loads a page of log entries from the server once, when the view is created, and lists them.
 * getData sends page, type "0" and the stored auth token, parses the reply with fastjson, and on
 * status "0" shows the entries in a new adapter. Tapping an entry opens LogDetailsActivity with
 * that entry's id, type, fbr name and fbr head-image URL.
 */
package com.jaldevo.pingyumanagementsystem.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.jaldevo.pingyumanagementsystem.R;
import com.jaldevo.pingyumanagementsystem.activity.LogDetailsActivity;
import com.jaldevo.pingyumanagementsystem.adapter.ReceiveLogsListAdapter;
import com.jaldevo.pingyumanagementsystem.model.ReceiveLogListBean;
import com.jaldevo.pingyumanagementsystem.utils.SharedPreferencesUtils;
import com.jaldevo.pingyumanagementsystem.utils.ToastUtils;
import com.jaldevo.pingyumanagementsystem.utils.ViewUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 收到的日志
 */
public class ReceivedLogsFragment extends Fragment {

    @BindView(R.id.listView)
    ListView listView;
    Unbinder unbinder;
    /**
     * Replaced on each successful response. The click listener indexes this field, which keeps it
     * aligned with the adapter built from the same list.
     */
    private List<ReceiveLogListBean.LogList> list = new ArrayList<>();
    private ReceiveLogsListAdapter adapter;
    /**
     * Stays 1 in this class, so only the first page is fetched.
     */
    private int page = 1;
    private String auth = "";
    private ReceiveLogListBean logListBean;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_received_logs, container, false);
        unbinder = ButterKnife.bind(this, view);
        // auth must be read before initData runs, because the request sends it.
        auth = SharedPreferencesUtils.getString(getActivity(), "auth", "");
        initData();
        return view;
    }

    /**
     * initialize data
     */
    private void initData() {
        getData();
    }

    private void getData() {
        // Every path that parses a response closes this dialog, including the catch block.
        ViewUtils.createLoadingDialog(getActivity());
        OkHttpUtils
                .get()
                .url("https://oa.example/app.php?m=member&c=index_app&a=list_rizhi")
                .addParams("page", String.valueOf(page))
                .addParams("type", "0")
                .addParams("auth", auth)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ViewUtils.cancelLoadingDialog();
                        // The toast needs resources from an attached fragment, so it is skipped
                        // after detach. The dialog is closed either way.
                        if (isAdded()) ToastUtils.showToast(getActivity(), getResources().getString(R.string.no_net));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (response != null) {
                            try {
                                logListBean = JSON.parseObject(response, ReceiveLogListBean.class);
                                String status = logListBean.getStatus();
                                if (status.equals("0")) {
                                    ViewUtils.cancelLoadingDialog();
                                    list = logListBean.getData();
                                    adapter = new ReceiveLogsListAdapter(getActivity(), list);
                                    listView.setAdapter(adapter);
                                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            Intent intent = new Intent(getActivity(), LogDetailsActivity.class);
                                            // flag 1 is sent along with the entry's id and type.
                                            intent.putExtra("flag", 1);
                                            intent.putExtra("id", list.get(position).getId());
                                            intent.putExtra("type", list.get(position).getType());
                                            intent.putExtra("headImage", list.get(position).getFbr_headimgurl());
                                            intent.putExtra("name", list.get(position).getFbr_name());
                                            startActivity(intent);
                                            getActivity().overridePendingTransition(R.anim.translatein, R.anim.translateout);
                                        }
                                    });
                                } else {
                                    ViewUtils.cancelLoadingDialog();
                                    // Any non-zero status is reported as no data; the server's own
                                    // message is not shown.
                                    ToastUtils.showToast(getActivity(), "暂无数据！");
                                }
                            } catch (Exception e) {
                                // A parse failure or a missing status ends here: the dialog is
                                // closed, the error is only logged, and the list keeps its earlier
                                // state.
                                ViewUtils.cancelLoadingDialog();
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }


    /**
     * This fragment has no onResume refresh, so the list reloads only when the view is recreated.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
