/*
 * Shows the signed-in user's profile and attendance counts under a heading with the current year
 * and month. Name, mobile and avatar URL are read from SharedPreferences in onCreate, and initData
 * draws them only when a mobile number is stored. A single POST carrying just the auth token
 * returns the counts, which getData writes into the five count views with a unit suffix. A network
 * failure or a non-zero status shows a toast, while a parse failure is only logged.
 */
package com.jaldevo.pingyumanagementsystem.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.jaldevo.pingyumanagementsystem.R;
import com.jaldevo.pingyumanagementsystem.model.AttendanceDetailsBean;
import com.jaldevo.pingyumanagementsystem.utils.SharedPreferencesUtils;
import com.jaldevo.pingyumanagementsystem.utils.ToastUtils;
import com.jaldevo.pingyumanagementsystem.utils.ViewUtils;
import com.jaldevo.pingyumanagementsystem.view.GlideCircleTransform;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.Call;

/**
 * 考勤统计
 */
public class AttendanceDayActivity extends AppCompatActivity {

    @BindView(R.id.header_title)
    TextView headerTitle;
    @BindView(R.id.tv_mobile)
    TextView tvMobile;
    @BindView(R.id.iv_head_image)
    ImageView ivHeadImage;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.tv_chuqin_num)
    TextView tvChuqinNum;
    @BindView(R.id.tv_qignjia_num)
    TextView tvQignjiaNum;
    @BindView(R.id.tv_xiuxi_num)
    TextView tvXiuxiNum;
    @BindView(R.id.tv_chidao_num)
    TextView tvChidaoNum;
    @BindView(R.id.tv_zaotui_num)
    TextView tvZaotuiNum;
    /**
     * The activity itself, used as the context for preferences, toasts and Glide.
     */
    private Context mContext=this;
    private String auth = "";
    private String name = "";
    private String mobile = "";
    private String headImage = "";

    /**
     * Last parsed response; it is replaced on every successful parse.
     */
    private AttendanceDetailsBean attendanceDetailsBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_day);
        ButterKnife.bind(this);
        auth = SharedPreferencesUtils.getString(mContext, "auth", "");
        // Profile values saved under these keys elsewhere; each defaults to an empty string.
        headImage = SharedPreferencesUtils.getString(mContext, "headimgurl", "");
        name = SharedPreferencesUtils.getString(mContext, "name", "");
        mobile = SharedPreferencesUtils.getString(mContext, "mobile", "");
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        headerTitle.setText("统计");
        //获取当前日期
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月");
        // The "yyyy年MM月" pattern gives a four-digit year and a zero-padded month, so month 5 shows
        // as "05". It uses the device's default time zone.
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String str = formatter.format(curDate);
        tvDate.setText(str);

        // The profile block is skipped when no mobile is stored, leaving the layout's own text,
        // but the statistics request still runs.
        if (!mobile.equals("")) {
            tvName.setText(name);
            tvMobile.setText(mobile);
            //头像
            Glide.with(mContext).load(headImage)
                    .skipMemoryCache(true)
                    .placeholder(R.mipmap.ic_no_head_image)
                    .error(R.mipmap.ic_no_head_image)
                    .transform(new GlideCircleTransform(mContext))
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(new SimpleTarget<GlideDrawable>() {
                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                            ivHeadImage.setImageDrawable(resource);
                        }
                    });
        }
        getData();
    }
    /*
    获取考勤统计
    * */
    private void getData() {
        // The dialog is dismissed on a network error and again as soon as a non-null response
        // arrives, before any parsing.
        ViewUtils.createLoadingDialog(this);
        // The server decides which period the counts cover, since auth is the only parameter sent.
        OkHttpUtils
                .post()
                .url("https://oa.example/app.php?m=member&c=index_app&a=grtongji")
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
                        if (response!=null){
                            ViewUtils.cancelLoadingDialog();
                            try {
                                attendanceDetailsBean = JSON.parseObject(response, AttendanceDetailsBean.class);
                                String status = attendanceDetailsBean.getStatus();
                                String message = attendanceDetailsBean.getMsg();
                                // Status "0" means success; any other value shows the server's msg
                                // and leaves the counts unchanged.
                                if (status.equals("0")) {
                                    // Day counts (chuqin, xxts) get the 天 suffix and occurrence
                                    // counts (chidao, zaotui, qingjianum) get 次. For example, a
                                    // chidao value of 2 displays as "2次".
                                    tvChuqinNum.setText(attendanceDetailsBean.getData().getChuqin()+"天");
                                    tvXiuxiNum.setText(attendanceDetailsBean.getData().getXxts()+"天");
                                    tvChidaoNum.setText(attendanceDetailsBean.getData().getChidao()+"次");
                                    tvZaotuiNum.setText(attendanceDetailsBean.getData().getZaotui()+"次");
                                    tvQignjiaNum.setText(attendanceDetailsBean.getData().getQingjianum()+"次");

                                } else {
                                    ToastUtils.showToast(mContext, "" + message);
                                }
                            } catch (Exception e) {
                                // Parse errors are only logged, with no toast, so the count views
                                // keep their layout text.
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }


    //返回
    public void onBack(View view) {
        finish();
    }
}
