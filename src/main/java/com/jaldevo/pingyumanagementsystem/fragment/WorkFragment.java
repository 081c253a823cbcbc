/*
 * A work dashboard screen: on creation it inflates the layout, reads the stored "auth" token and
 * fills a four-tile grid whose tiles open approval, attendance, leave and daily-paper screens.
 * Every onResume sends three GET requests that all carry that token: one refreshes the stored
 * profile, one sets the unread-notice badge, and one sets the count on the first tile. Their
 * callbacks share the status field and the data list that backs the grid adapter. The sign and
 * notice rows post String events on the default EventBus, and the log and news rows start
 * activities directly.
 */
package com.jaldevo.pingyumanagementsystem.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.jaldevo.pingyumanagementsystem.R;
import com.jaldevo.pingyumanagementsystem.activity.AttendanceDayActivity;
import com.jaldevo.pingyumanagementsystem.activity.DailyPaperActivity;
import com.jaldevo.pingyumanagementsystem.activity.LeaveActivity;
import com.jaldevo.pingyumanagementsystem.activity.LogActivity;
import com.jaldevo.pingyumanagementsystem.activity.NewsListActivity;
import com.jaldevo.pingyumanagementsystem.activity.WaitForMeApprovalActivity;
import com.jaldevo.pingyumanagementsystem.adapter.WorkClassificationMenuAdapter;
import com.jaldevo.pingyumanagementsystem.model.ApprovalBean;
import com.jaldevo.pingyumanagementsystem.model.LoginInfor;
import com.jaldevo.pingyumanagementsystem.model.UnreadNoticeNum;
import com.jaldevo.pingyumanagementsystem.model.WaitApprovalNum;
import com.jaldevo.pingyumanagementsystem.utils.SharedPreferencesUtils;
import com.jaldevo.pingyumanagementsystem.utils.ToastUtils;
import com.jaldevo.pingyumanagementsystem.utils.ViewUtils;
import com.jaldevo.pingyumanagementsystem.view.MyGridView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class WorkFragment extends Fragment {


    @BindView(R.id.header_title)
    TextView headerTitle;
    @BindView(R.id.ll_sign)
    LinearLayout llSign;
    @BindView(R.id.ll_notice)
    LinearLayout llNotice;
    @BindView(R.id.tv_notice_num)
    TextView tvNoticeNum;
    @BindView(R.id.ll_log)
    LinearLayout llLog;
    @BindView(R.id.ll_news)
    LinearLayout llNews;
    @BindView(R.id.gridView)
    MyGridView gridView;
    /**
     * Set in onCreateView and released in onDestroyView, so bound views may only be touched
     * between those two calls.
     */
    Unbinder unbinder;
    private WorkClassificationMenuAdapter adapter;
    /**
     * Backs the grid adapter; index 0 is the approval tile that getWaitApproval updates, so order
     * here must match the click positions in initEvent.
     */
    private List<WaitApprovalNum> data = new ArrayList<>();
    private LoginInfor loginInfor;
    private UnreadNoticeNum unreadNoticeNum;
    private ApprovalBean approvalBean;
    /**
     * Read from SharedPreferences in onCreateView before any request is sent; it stays empty if
     * nothing was stored under "auth".
     */
    private String auth = "";
    /**
     * Shared by all three response callbacks, each overwriting it with its own parsed status, so
     * it only holds the value from whichever response ran last.
     */
    private String status = "";
    private String message = "";
    private String userId = "";
    private String name = "";
    private String mobile = "";
    private String headImage = "";
    private List<ApprovalBean.ApprovalList> list = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_work, container, false);
        unbinder = ButterKnife.bind(this, view);
        // The token must be loaded here because onResume, which runs after this, sends it with
        // every request.
        auth = SharedPreferencesUtils.getString(getActivity(), "auth", "");
        initData();
        initEvent();
        return view;
    }

    private void initEvent() {
        // The switch positions match the order of tiles added in initData; any other position does
        // nothing.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        startActivity(new Intent(getActivity(), WaitForMeApprovalActivity.class));
                        getActivity().overridePendingTransition(R.anim.translatein, R.anim.translateout);
                        break;
                    case 1:
                        startActivity(new Intent(getActivity(), AttendanceDayActivity.class));
                        getActivity().overridePendingTransition(R.anim.translatein, R.anim.translateout);
                        break;
                    case 2:
                        startActivity(new Intent(getActivity(), LeaveActivity.class));
                        getActivity().overridePendingTransition(R.anim.translatein, R.anim.translateout);
                        break;
                    case 3:
                        // Flag 1 is the same extra WriteLogFragment sends for its daily tile.
                        Intent i1 = new Intent(getActivity(), DailyPaperActivity.class);
                        i1.putExtra("flag", 1);
                        startActivity(i1);
                        getActivity().overridePendingTransition(R.anim.translatein, R.anim.translateout);
                        break;
                }
            }
        });

    }

    private void initData() {
        headerTitle.setText(getResources().getString(R.string.app_name));
        gridView.setFocusable(false);
        // The fragment instance can outlive its view, so clearing prevents the tiles being
        // appended a second time when onCreateView runs again.
        data.clear();
        // Every tile starts at "0" until a response replaces it; only tile 0 is ever updated by
        // this class.
        data.add(new WaitApprovalNum("待我审批", "0"));
        data.add(new WaitApprovalNum("出勤天数", "0"));
        data.add(new WaitApprovalNum("请假", "0"));
        data.add(new WaitApprovalNum("日报", "0"));
        adapter = new WorkClassificationMenuAdapter(getActivity(), data);
        gridView.setAdapter(adapter);
    }

    //获取带审批总数
    private void getWaitApproval() {
        // Only page 1 with status "1" is requested, so the count shown is the size of that single
        // page's list.
        OkHttpUtils.get().url("https://oa.example/app.php?m=member&c=index_app&a=list_dwspi")
                .addParams("page", String.valueOf(1))
                .addParams("status", "1")
                .addParams("auth", auth)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ViewUtils.cancelLoadingDialog();
                // Once the fragment is detached, getActivity() and getResources() are unusable, so
                // the toast is skipped.
                if (!isAdded()) {
                    return;
                }
                ToastUtils.showToast(getActivity(), getResources().getString(R.string.no_net));
            }

            @Override
            public void onResponse(String response, int id) {
                if (response != null) {
                    approvalBean = JSON.parseObject(response, ApprovalBean.class);
                    status = approvalBean.getStatus();
                    // A status of "0" marks success; for example, three returned entries give num
                    // = 3 and the first tile shows "3".
                    if (status.equals("0")) {
                        ViewUtils.cancelLoadingDialog();
                        list = approvalBean.getData();
                        if (list.size() > 0) {
                            int num = list.size();
                            data.get(0).setNum(String.valueOf(num));
                            adapter.notifyDataSetChanged();
                        } else {
                            data.get(0).setNum("0");
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // Any other status resets the tile to "0" instead of keeping the last
                        // count.
                        data.get(0).setNum("0");
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    //获取未读通知数量
    private void getNoticeNum() {
        OkHttpUtils.get().url("https://oa.example/app.php?m=member&c=index_app&a=get_ggydqk")
                .addParams("auth", auth)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (!isAdded()) {
                    return;
                }
                ToastUtils.showToast(getActivity(), getResources().getString(R.string.no_net));
            }

            @Override
            public void onResponse(String response, int id) {
                if (response != null) {
                    try {
                        unreadNoticeNum = JSON.parseObject(response, UnreadNoticeNum.class);
                        status = unreadNoticeNum.getStatus();
                        // For example, a data value of 5 shows "5", and 0 hides the badge.
                        if (status.equals("0")) {
                            int num1 = unreadNoticeNum.getData();
                            if (num1 == 0) {
                                // INVISIBLE keeps the badge's layout space, so the row does not
                                // shift when the count appears.
                                tvNoticeNum.setVisibility(View.INVISIBLE);
                            } else {
                                tvNoticeNum.setVisibility(View.VISIBLE);
                                tvNoticeNum.setText(String.valueOf(num1));
                            }
                        } else {
                            tvNoticeNum.setVisibility(View.INVISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    //获取用户信息
    private void getPersonData() {
        OkHttpUtils.get().url("https://oa.example/app.php?m=member&c=index_app&a=get_memberinfo")
                .addParams("auth", auth)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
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
                        loginInfor = JSON.parseObject(response, LoginInfor.class);
                        status = loginInfor.getStatus();
                        // Preferences are only written on success; a failed response leaves the
                        // earlier stored values in place.
                        if (status.equals("0")) {
                            userId = loginInfor.getData().getUserid();
                            mobile = loginInfor.getData().getMobile();
                            name = loginInfor.getData().getName();
                            headImage = loginInfor.getData().getHeadimgurl();
                            //存userid,mobile,name,xingbie,headimgurl
                            SharedPreferencesUtils.saveString(getActivity(), "userid", userId);
                            SharedPreferencesUtils.saveString(getActivity(), "mobile", mobile);
                            SharedPreferencesUtils.saveString(getActivity(), "name", name);
                            SharedPreferencesUtils.saveString(getActivity(), "xingbie", loginInfor.getData().getXingbie());
                            SharedPreferencesUtils.saveString(getActivity(), "headimgurl", headImage);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    @Override
    public void onResume() {
        // The three requests run asynchronously, so their callbacks may finish in any order; each
        // one writes only its own part of the screen.
        getPersonData();
        getNoticeNum();
        getWaitApproval();
        super.onResume();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding after super releases the ButterKnife view references for the destroyed view
        // hierarchy.
        unbinder.unbind();
    }

    @OnClick({R.id.ll_sign, R.id.ll_notice, R.id.ll_log, R.id.ll_news})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_sign:
                // Posts a plain String, so only EventBus subscribers that accept String events
                // receive it.
                EventBus.getDefault().post("switch1");
                break;
            case R.id.ll_notice:
                EventBus.getDefault().post("switch2");
                break;
            case R.id.ll_log:
                startActivity(new Intent(getActivity(), LogActivity.class));
                getActivity().overridePendingTransition(R.anim.translatein, R.anim.translateout);
                break;
            case R.id.ll_news:
                startActivity(new Intent(getActivity(), NewsListActivity.class));
                getActivity().overridePendingTransition(R.anim.translatein, R.anim.translateout);
                break;
        }
    }
}
