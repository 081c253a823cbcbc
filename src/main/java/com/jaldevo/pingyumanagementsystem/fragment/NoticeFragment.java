/*
 * Shows a notice list and an unread-notice count. getNum and getData each send a GET request
 * carrying the stored auth token, parse the JSON reply with fastjson, and treat status "0" as
 * success. getData replaces the list and its adapter with the first page of results, and wires
 * item clicks to open NoticeDetailsActivity with the chosen notice's fields. Both requests run
 * from initData when the view is created, and again from every onResume.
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
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.jaldevo.pingyumanagementsystem.R;
import com.jaldevo.pingyumanagementsystem.activity.NoticeDetailsActivity;
import com.jaldevo.pingyumanagementsystem.adapter.NoticesListAdapter;
import com.jaldevo.pingyumanagementsystem.model.NoticesBean;
import com.jaldevo.pingyumanagementsystem.model.UnreadNoticeNum;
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
 * 公告
 */
public class NoticeFragment extends Fragment {

    @BindView(R.id.header_title)
    TextView headerTitle;
    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.tv_num)
    TextView tvNum;
    Unbinder unbinder;
    /**
     * Replaced wholesale by each successful response. The click listener reads this field, so
     * positions line up with the adapter built on the same list.
     */
    private List<NoticesBean.NoticeList> list = new ArrayList<>();
    private NoticesListAdapter adapter;
    /**
     * Never changed in this class, so each request asks for page 1 only.
     */
    private int page = 1;
    private NoticesBean noticesBean;
    /**
     * Read once in onCreateView before initData sends any request. A token stored later is not
     * picked up until the view is recreated.
     */
    private String auth = "";
    private UnreadNoticeNum unreadNoticeNum;
    /**
     * Holds the last status from the unread-count reply; getData uses its own local variables with
     * the same names.
     */
    private String status = "";
    private String message = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notice, container, false);
        unbinder = ButterKnife.bind(this, view);
        auth = SharedPreferencesUtils.getString(getActivity(), "auth", "");
        initData();
        return view;
    }

    /**
     * initialize data
     */
    private void initData() {
        headerTitle.setText("公告");
        getNum();
        getData();
    }

    private void getNum() {
        OkHttpUtils
                .get()
                .url("https://oa.example/app.php?m=member&c=index_app&a=get_ggydqk")
                .addParams("auth", auth)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Callbacks can arrive after the fragment is detached, when getResources
                        // would throw, so the error path returns early.
                        if (!isAdded()) {
                            return;
                        }
                        // On any network error the count falls back to zero.
                        tvNum.setText("0");
                        ToastUtils.showToast(getActivity(), getResources().getString(R.string.no_net));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (response != null) {
                            try {
                                // A parse failure or a missing status ends in the catch and is
                                // only logged, leaving the count unchanged.
                                unreadNoticeNum = JSON.parseObject(response, UnreadNoticeNum.class);
                                status = unreadNoticeNum.getStatus();
                                if (status.equals("0")) {
                                    // On success, the data value is the count itself and is shown
                                    // as text.
                                    tvNum.setText(String.valueOf(unreadNoticeNum.getData()));
                                } else {
                                    tvNum.setText("0");
                                    ToastUtils.showToast(getActivity(), "" + unreadNoticeNum.getMsg());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    private void getData() {
        // The loading dialog opened here is closed on error, and on any non-null response before
        // parsing.
        ViewUtils.createLoadingDialog(getActivity());
        OkHttpUtils
                .get()
                .url("https://oa.example/app.php?m=member&c=index_app&a=announce")
                .addParams("page", String.valueOf(page))
                .addParams("auth", auth)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ViewUtils.cancelLoadingDialog();
                        if (!isAdded()) {
                            return;
                        }
                        ToastUtils.showToast(getActivity(), getResources().getString(R.string.no_net));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (response != null) {
                            ViewUtils.cancelLoadingDialog();
                            try {
                                noticesBean = JSON.parseObject(response, NoticesBean.class);
                                String status = noticesBean.getStatus();
                                String message = noticesBean.getMsg();
                                if (status.equals("0")) {
                                    list = noticesBean.getData();
                                    // A new adapter is built for every response instead of
                                    // updating the previous one.
                                    adapter = new NoticesListAdapter(getActivity(), list);
                                    listView.setAdapter(adapter);
                                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            Intent intent = new Intent(getActivity(), NoticeDetailsActivity.class);
                                            intent.putExtra("title", list.get(position).getTitle());
                                            // addtime is formatted with StringUtils.getStrTime
                                            // before it is passed, so the details screen receives
                                            // display text rather than the raw value.
                                            intent.putExtra("time", StringUtils.getStrTime(list.get(position).getAddtime()));
                                            intent.putExtra("flag", 1);
                                            intent.putExtra("content", list.get(position).getContent());
                                            intent.putExtra("aid", list.get(position).getAid());
                                            startActivity(intent);
                                            getActivity().overridePendingTransition(R.anim.translatein, R.anim.translateout);
                                        }
                                    });
                                } else {
                                    // For a non-zero status the server's message is shown and the
                                    // list keeps its previous contents.
                                    ToastUtils.showToast(getActivity(), "" + message);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Refreshes the count and the list every time the fragment resumes, including on return from a
     * notice's details.
     */
    @Override
    public void onResume() {
        getNum();
        getData();
        super.onResume();
    }
}
