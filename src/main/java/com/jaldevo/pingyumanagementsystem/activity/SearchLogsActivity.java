/*
 * Runs a log search screen. On create it reads the saved auth token, sets today as the begin date
 * and fetches the list of selectable senders. The user picks a sender from a dialog and dates from
 * pickers; these choices are kept as strings in fields. On search, the code checks the date order,
 * then sends a list request built from those fields and shows the results in listView. Tapping a
 * result opens LogDetailsActivity. Dates are held as yyyy-MM-dd text and parsed back with df only
 * for the order check.
 */
package com.jaldevo.pingyumanagementsystem.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.TimePickerView;
import com.jaldevo.pingyumanagementsystem.R;
import com.jaldevo.pingyumanagementsystem.adapter.LeaveTypeList1Adapter;
import com.jaldevo.pingyumanagementsystem.adapter.ReceiveLogsListAdapter;
import com.jaldevo.pingyumanagementsystem.model.ReceiveLogListBean;
import com.jaldevo.pingyumanagementsystem.model.SpuserInfo;
import com.jaldevo.pingyumanagementsystem.utils.SharedPreferencesUtils;
import com.jaldevo.pingyumanagementsystem.utils.ToastUtils;
import com.jaldevo.pingyumanagementsystem.utils.ViewUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

public class SearchLogsActivity extends AppCompatActivity {

    @BindView(R.id.layout_back)
    RelativeLayout layoutBack;
    @BindView(R.id.header_title)
    TextView headerTitle;
    @BindView(R.id.header)
    RelativeLayout header;
    @BindView(R.id.linear)
    LinearLayout linear;
    @BindView(R.id.ll_userName)
    LinearLayout llUserName;
    @BindView(R.id.ll_begin_time)
    LinearLayout llBeginTime;
    @BindView(R.id.ll_end_time)
    LinearLayout llEndTime;
    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.tv_username)
    TextView tvUsername;
    @BindView(R.id.tv_begin_time)
    TextView tvBeginTime;
    @BindView(R.id.tv_end_time)
    TextView tvEndTime;
    @BindView(R.id.tv_sure)
    TextView tvSure;
    /**
     * Refers to the activity itself, so the (Activity) casts for the loading dialog succeed.
     */
    private Context mContext = this;
    /**
     * Read from shared preferences in onCreate, defaulting to empty, and sent with both requests.
     */
    private String auth = "";
    /**
     * Set to today in initData, so it is never empty when a search runs.
     */
    private String beginTime = "";
    /**
     * Stays empty until an end date is picked; an empty value skips the date-order check and is
     * sent as is.
     */
    private String endTime = "";
    private String status = "";
    private String message = "";
    private SpuserInfo spuserInfo;
    private LeaveTypeList1Adapter adapter;
    /**
     * Replaced by the sender list in getData's success branch; selectDialog builds its adapter
     * from whatever list is current when it opens.
     */
    private List<SpuserInfo.LeaveTypeInfor.Spuserinfo> list = new ArrayList<>();
    /**
     * Replaced by each successful search response; the result click handler looks up rows in it by
     * position.
     */
    private List<ReceiveLogListBean.LogList> search_list = new ArrayList<>();
    /**
     * Never changed in this class, so every search asks for page 1.
     */
    private int page = 1;
    /**
     * Empty until a sender is chosen in the dialog, and sent as the userid parameter even when
     * empty.
     */
    private String touserids = "";
    private ReceiveLogsListAdapter search_adapter;
    private ReceiveLogListBean logListBean;
    /**
     * Uses the same pattern as getTime, so the strings it produces parse back to the same day.
     */
    DateFormat df;
    Date date1;
    Date data2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_logs);
        ButterKnife.bind(this);
        auth = SharedPreferencesUtils.getString(mContext, "auth", "");
        // Must be set before any search click, because the tv_sure branch parses with df.
        df = new SimpleDateFormat("yyyy-MM-dd");
        initData();
    }

    private void initData() {
        headerTitle.setText("搜索日志");
        tvSure.setText("搜索");

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(System.currentTimeMillis());
        beginTime = formatter.format(curDate);
        tvBeginTime.setText(beginTime);

        // The sender list is requested once at start-up; the dialog shows nothing useful until
        // this response arrives.
        getData();
    }

    private void getData() {
        ViewUtils.createLoadingDialog((Activity) mContext);
        OkHttpUtils.get().url("https://oa.example/app.php?m=member&c=index_app&a=qingjia_before")
                .addParams("auth", auth)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                ViewUtils.cancelLoadingDialog();
                ToastUtils.showToast(mContext, getResources().getString(R.string.no_net));
            }

            @Override
            public void onResponse(String s, int i) {
                if (s != null) {
                    try {
                        spuserInfo = JSON.parseObject(s, SpuserInfo.class);
                        status = spuserInfo.getStatus();
                        message = spuserInfo.getMsg();
                        // Both branches dismiss the dialog; only status "0" replaces the sender
                        // list.
                        if (status.equals("0")) {
                            ViewUtils.cancelLoadingDialog();
                            list = spuserInfo.getData().getSpuserinfo();
                        } else {
                            ViewUtils.cancelLoadingDialog();
                            ToastUtils.showToast(mContext, "" + message);
                        }
                    } catch (Exception e) {
                        ViewUtils.cancelLoadingDialog();
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public void onBack(View view) {
        finish();
    }

    @OnClick({R.id.ll_userName, R.id.ll_begin_time, R.id.ll_end_time, R.id.tv_sure})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_userName:
                selectDialog();
                break;
            case R.id.ll_begin_time:
                // Each tap builds a new picker preset to today, whatever date was chosen before.
                TimePickerView timePickerView = new TimePickerView(mContext, TimePickerView.Type.YEAR_MONTH_DAY);
                timePickerView.show();
                timePickerView.setTime(new Date());
                timePickerView.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date) {
                        beginTime = getTime(date);
                        tvBeginTime.setText(beginTime);
                    }
                });
                break;
            case R.id.ll_end_time:
                TimePickerView timePickerView1 = new TimePickerView(mContext, TimePickerView.Type.YEAR_MONTH_DAY);
                timePickerView1.show();
                timePickerView1.setTime(new Date());
                timePickerView1.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date) {
                        endTime = getTime(date);
                        tvEndTime.setText(endTime);
                    }
                });
                break;
            case R.id.tv_sure:
                try {
                    // beginTime always parses; with no end date, parsing the empty endTime throws,
                    // the exception is caught and data2 keeps its old value, which the empty-end
                    // branch below never reads.
                    date1 = df.parse(beginTime);
                    data2 = df.parse(endTime);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (!endTime.equals("")) {
                    // The check works on milliseconds at midnight of each day, so equal dates pass
                    // and only a begin day after the end day is refused.
                    if (date1.getTime() > data2.getTime()) {
                        ToastUtils.showToast(mContext, "开始时间不能大于结束时间！");
                    } else {
                        // Clearing first means that a non-zero status later shows an empty list
                        // rather than the previous results.
                        search_list.clear();
                        http();
                    }
                } else {
                    search_list.clear();
                    http();
                }
                break;
        }
    }

    /**
     * dialog选择日志发送者
     */
    private void selectDialog() {
        final Dialog dialog = new Dialog(SearchLogsActivity.this, R.style.dialog);
        final View view = LayoutInflater.from(SearchLogsActivity.this).inflate(R.layout.dialog_leave_type, null);
        ListView listView = (ListView) view.findViewById(R.id.listView);
        TextView tv_close = (TextView) view.findViewById(R.id.tv_close);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title.setText("选择日志发送者");
        // A new adapter is built on each open, so a sender list that arrived after the last open
        // appears the next time.
        adapter = new LeaveTypeList1Adapter(mContext, list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                // The id and the label come from the same row, so the shown name always matches
                // the userid that gets sent.
                touserids = list.get(position).getUserid();
                tvUsername.setText(list.get(position).getName());
            }
        });
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        // 以下属性仅适用于 window 是对话框的情况。
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = getResources().getDisplayMetrics();
        // 70% of the width and 50% of the height: on a 1080×1920 screen the dialog is 756×960
        // pixels.
        lp.width = (int) (d.widthPixels * 0.7);
        lp.height = (int) (d.heightPixels * 0.5);
        dialogWindow.setAttributes(lp);
        dialog.show();
    }


    private void http() {
        ViewUtils.createLoadingDialog((Activity) mContext);
        // Sends type "0" with the current page, auth, sender id and both date strings; the empty
        // ones are sent as empty values.
        OkHttpUtils.get().url("https://oa.example/app.php?m=member&c=index_app&a=list_rizhi")
                .addParams("page", String.valueOf(page))
                .addParams("type", "0")
                .addParams("auth", auth)
                .addParams("userid", touserids)
                .addParams("starttime", beginTime)
                .addParams("endtime", endTime)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                ViewUtils.cancelLoadingDialog();
                ToastUtils.showToast(mContext, getResources().getString(R.string.no_net));
            }

            @Override
            public void onResponse(String s, int i) {
                if (s != null) {
                    try {
                        logListBean = JSON.parseObject(s, ReceiveLogListBean.class);
                        String status = logListBean.getStatus();
                        if (status.equals("0")) {
                            ViewUtils.cancelLoadingDialog();
                            // The field now points at the response's list, so the item handler
                            // below reads rows from this latest result.
                            search_list = logListBean.getData();
                            search_adapter = new ReceiveLogsListAdapter(mContext, search_list);
                            listView.setAdapter(search_adapter);
                            search_adapter.notifyDataSetChanged();
                            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                    Intent intent = new Intent(mContext, LogDetailsActivity.class);
                                    intent.putExtra("flag", 1);
                                    intent.putExtra("id", search_list.get(i).getId());
                                    intent.putExtra("type", search_list.get(i).getType());
                                    intent.putExtra("headImage", search_list.get(i).getFbr_headimgurl());
                                    intent.putExtra("name", search_list.get(i).getFbr_name());
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.translatein, R.anim.translateout);
                                }
                            });
                        } else {
                            ViewUtils.cancelLoadingDialog();
                            // Rebuilds the adapter over search_list, which was cleared before this
                            // request, so the screen shows no rows.
                            search_adapter = new ReceiveLogsListAdapter(mContext, search_list);
                            listView.setAdapter(search_adapter);
                            ToastUtils.showToast(mContext, "暂无数据！");
                        }
                    } catch (Exception e) {
                        ViewUtils.cancelLoadingDialog();
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Creates a new formatter on each call; its pattern matches df, so the result can be parsed
     * back in the search check.
     */
    public static String getTime(Date date) {//可根据需要自行截取数据显示
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

}
