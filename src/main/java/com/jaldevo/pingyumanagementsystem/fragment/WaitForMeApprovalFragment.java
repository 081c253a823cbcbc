/*
 * Lists approval items for the signed-in user, filtered by the type given to newInstance, and
 * opens a detail screen when an item is tapped. onCreateView binds views, reads the auth token and
 * the type argument, registers with EventBus, then runs initData. initData requests page 1 and, on
 * success, replaces the list and adapter and wires item clicks. Any String posted on EventBus
 * repeats the request.
 */
package com.jaldevo.pingyumanagementsystem.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.jaldevo.pingyumanagementsystem.R;
import com.jaldevo.pingyumanagementsystem.activity.ApprovalDetailsActivity;
import com.jaldevo.pingyumanagementsystem.adapter.WaitApprovalListAdapter;
import com.jaldevo.pingyumanagementsystem.model.ApprovalBean;
import com.jaldevo.pingyumanagementsystem.utils.SharedPreferencesUtils;
import com.jaldevo.pingyumanagementsystem.utils.ToastUtils;
import com.jaldevo.pingyumanagementsystem.utils.ViewUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 待我审批
 */

public class WaitForMeApprovalFragment extends Fragment {


    @BindView(R.id.listView)
    ListView listView;

    Unbinder unbinder;

    /**
     * type comes from the arguments, is sent as the status query parameter and also decides the
     * flag passed to the detail screen.
     */
    private String type = "";
    private String status = "";
    private String message = "";
    @BindView(R.id.null_data)
    TextView nullData;
    @BindView(R.id.rl_no_data)
    RelativeLayout rlNoData;
    @BindView(R.id.iv_img)
    ImageView ivImg;

    /**
     * Replaced as a whole by each successful response; the click listener reads items from it by
     * position.
     */
    private List<ApprovalBean.ApprovalList> list = new ArrayList<>();
    private WaitApprovalListAdapter adapter;
    private ApprovalBean approvalBean;
    private String auth = "";
    /**
     * page is never changed here, so every request asks for page 1.
     */
    private int page = 1;
    /**
     * Detail-screen mode, set on each click: 2 when type is "1", otherwise 1.
     */
    private int flag = 1;

    /**
     * Keeps type in the arguments bundle, which the system restores when it re-creates the
     * fragment.
     */
    public static WaitForMeApprovalFragment newInstance(String type) {
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        WaitForMeApprovalFragment fragment = new WaitForMeApprovalFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(
                R.layout.fragment_wait_for_me_approval, container, false);
        unbinder = ButterKnife.bind(this, view);

        // auth and type must be set before initData, which sends both.
        auth = SharedPreferencesUtils.getString(getActivity(), "auth", "");
        EventBus.getDefault().register(this);
        Bundle arguments = getArguments();
        if (arguments != null) {
            type = arguments.getString("type");
        }
        initData();
        initEvent();
        return view;
    }


    private void initEvent() {
    }

    private void initData() {
        ViewUtils.createLoadingDialog(getActivity());
        OkHttpUtils.get()
                .url("https://oa.example/app.php?m=member&c=index_app&a=list_dwspi")
                .addParams("page", String.valueOf(page))
                .addParams("status", type)
                .addParams("auth", auth)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ViewUtils.cancelLoadingDialog();
                        // Errors close the loading dialog and show a toast only while attached,
                        // because getResources needs an attached fragment.
                        if (isAdded())
                            ToastUtils.showToast(getActivity(), getResources().getString(R.string.no_net));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (!isAdded()) {
                            ViewUtils.cancelLoadingDialog();
                            return;
                        }
                        if (response != null) {

                            approvalBean = JSON.parseObject(response, ApprovalBean.class);
                            status = approvalBean.getStatus();
                            // Status "0" is success: the empty panel shows only when the returned
                            // list is empty, and a new adapter is built around that list.
                            if (status.equals("0")) {
                                ViewUtils.cancelLoadingDialog();
                                nullData.setText("暂无数据");
                                rlNoData.setVisibility(approvalBean.getData().isEmpty() ? View.VISIBLE : View.GONE);

                                list = approvalBean.getData();
                                adapter = new WaitApprovalListAdapter(getActivity(), list);
                                listView.setAdapter(adapter);

                                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                        if (type.equals("1")) {
                                            flag = 2;
                                        } else {
                                            flag = 1;
                                        }
                                        // The intent carries a title made from getFbr_name plus
                                        // the 的请假 suffix, the item id and the flag.
                                        Intent aprovalDetail = new Intent(getActivity(), ApprovalDetailsActivity.class);
                                        aprovalDetail.putExtra("title", list.get(i).getFbr_name() + "的请假");
                                        aprovalDetail.putExtra("id", list.get(i).getId());
                                        aprovalDetail.putExtra("flag", flag);
                                        startActivity(aprovalDetail);
                                        getActivity().overridePendingTransition(R.anim.translatein, R.anim.translateout);
                                    }
                                });
                            } else {
                                // Any other status clears the list view and shows the empty panel
                                // with the same no-data text.
                                ViewUtils.cancelLoadingDialog();
                                listView.setAdapter(null);
                                nullData.setText("暂无数据");
                                rlNoData.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding and unregistering here pair with onCreateView, so a re-created view registers
        // again without a duplicate.
        unbinder.unbind();
        EventBus.getDefault().unregister(this);

    }

    /**
     * Any posted String reloads the list from page 1.
     */
    public void onEvent(String str) {
        initData();
    }
}
