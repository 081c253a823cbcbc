/*
 * Shows one leave request fetched from the server by id and lets an approver open the agree or
 * refuse screen for it. onCreate binds the views, registers with EventBus and reads the stored
 * auth token. initData then reads the intent extras and calls getData, which fills the text views,
 * the avatar and an image grid from the response. Tapping an image opens a full-width pager dialog
 * over imageList. After a successful submit, ApprovalOpinionActivity posts a String event, onEvent
 * fetches the details again, and the bus registration is released in onDestroy.
 */
package com.jaldevo.pingyumanagementsystem.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.donkingliang.banner.CustomBanner;
import com.jaldevo.pingyumanagementsystem.R;
import com.jaldevo.pingyumanagementsystem.adapter.ImageListAdapter;
import com.jaldevo.pingyumanagementsystem.model.LeaveDetailsBean;
import com.jaldevo.pingyumanagementsystem.utils.SharedPreferencesUtils;
import com.jaldevo.pingyumanagementsystem.utils.StringUtils;
import com.jaldevo.pingyumanagementsystem.utils.ToastUtils;
import com.jaldevo.pingyumanagementsystem.utils.ViewUtils;
import com.jaldevo.pingyumanagementsystem.view.GlideCircleTransform;
import com.jaldevo.pingyumanagementsystem.view.MyGridView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;

/**
 * 审批详情页面
 */
public class ApprovalDetailsActivity extends AppCompatActivity {

    @BindView(R.id.header_title)
    TextView headerTitle;
    @BindView(R.id.header)
    RelativeLayout header;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_status)
    TextView tvStatus;
    @BindView(R.id.iv_head_image)
    ImageView ivHeadImage;
    @BindView(R.id.tv_leave_type)
    TextView tvLeaveType;
    @BindView(R.id.tv_begin_time)
    TextView tvBeginTime;
    @BindView(R.id.tv_end_time)
    TextView tvEndTime;
    @BindView(R.id.tv_time_long)
    TextView tvTimeLong;
    @BindView(R.id.tv_leave_reason)
    TextView tvLeaveReason;
    @BindView(R.id.ll_image)
    LinearLayout llImage;
    @BindView(R.id.image_gridView)
    MyGridView imageGridView;
    @BindView(R.id.tv_agree)
    TextView tvAgree;
    @BindView(R.id.tv_refuse)
    TextView tvRefuse;
    @BindView(R.id.tv_sure)
    TextView tvSure;
    /**
     * Container whose visibility depends on flag and the request status; it ends up visible only
     * when flag is not 1 and the data status is "1".
     */
    @BindView(R.id.ll)
    LinearLayout ll;
    @BindView(R.id.tv_department)
    TextView tvDepartment;

    /**
     * Taken from the "flag" intent extra, defaulting to 1 when the caller omits it, so a missing
     * extra hides ll.
     */
    private int flag;
    private LeaveDetailsBean leaveDetailsBean;
    /**
     * The activity itself, used as the context for toasts, the loading dialog and Glide.
     */
    private Context mContext = this;
    /**
     * Token read from the "auth" preference in onCreate and sent with the detail request; it is an
     * empty string when nothing is stored.
     */
    private String auth = "";
    /**
     * Leave request id from the "id" intent extra; sent to the server and handed on to the opinion
     * screen by both buttons.
     */
    private String id = "";

    /**
     * Replaced in getData by the comma-split zutu list, which backs both the grid adapter and the
     * preview dialog's pages.
     */
    private List<String> imageList = new ArrayList<>();
    ArrayList<String> pictures = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approval_details);
        ButterKnife.bind(this);
        // Registration lets onEvent receive posts; it must be paired with the unregister in
        // onDestroy, or the bus keeps delivering to a finished activity.
        EventBus.getDefault().register(this);
        // Read before initData because getData sends it immediately.
        auth = SharedPreferencesUtils.getString(mContext, "auth", "");
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        imageGridView.setFocusable(false);
        headerTitle.setText(getIntent().getStringExtra("title"));
        flag = getIntent().getIntExtra("flag", 1);
        id = getIntent().getStringExtra("id");
        // First visibility guess before any data arrives; onResponse sets it again once the
        // request status is known.
        if (flag == 1) {
            ll.setVisibility(View.GONE);
        } else {
            ll.setVisibility(View.VISIBLE);
        }
        getData();
    }

    /*
    获取详情
     */
    private void getData() {
        // Each callback branch below that handles a response or an error dismisses this dialog
        // again.
        ViewUtils.createLoadingDialog((Activity) mContext);
        // GET request carrying the request id and the auth token as parameters; the callback runs
        // once the response or failure arrives.
        OkHttpUtils
                .get()
                .url("https://oa.example/app.php?m=member&c=index_app&a=view_qingjia")
                .addParams("id", id)
                .addParams("auth", auth)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network failure leaves the views unfilled and only shows the no_net
                        // message.
                        ViewUtils.cancelLoadingDialog();
                        ToastUtils.showToast(mContext, getResources().getString(R.string.no_net));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Any exception while parsing or reading fields, such as a missing data
                        // object, is caught here, so the dialog is closed and the screen keeps
                        // whatever it showed.
                        try {
                            if (response != null) {
                                leaveDetailsBean = JSON.parseObject(response, LeaveDetailsBean.class);
                                String status = leaveDetailsBean.getStatus();
                                String msg = leaveDetailsBean.getMsg();
                                // A top-level status of "0" is treated as success; any other value
                                // shows the server's msg as a toast.
                                if (status.equals("0")) {
                                    ViewUtils.cancelLoadingDialog();
                                    tvName.setText(leaveDetailsBean.getData().getFbr_name());

                                    String dataStatus = leaveDetailsBean.getData().getStatus();
                                    tvStatus.setText(leaveDetailsBean.getData().getStatus_nm());
                                    // Only status "1" keeps ll eligible to show. For example, flag
                                    // 2 with status "1" shows it, but flag 2 with status "2" hides
                                    // it and uses the other text colour.
                                    if (dataStatus.equals("1")) {
                                        tvStatus.setTextColor(Color.parseColor("#f99040"));
                                        ll.setVisibility(flag == 1 ? View.GONE : View.VISIBLE);
                                    } else {
                                        ll.setVisibility(View.GONE);
                                        tvStatus.setTextColor(Color.parseColor("#3dcf88"));
                                    }

                                    //头像
                                    Glide.with(mContext).load(leaveDetailsBean.getData().getFbr_headimgurl())
                                            .skipMemoryCache(true)
                                            .placeholder(R.mipmap.ic_no_head_image)
                                            .error(R.mipmap.ic_no_head_image)
                                            .transform(new GlideCircleTransform(mContext))
                                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                                            .into(new SimpleTarget<GlideDrawable>() {
                                                // The avatar is circle-cropped and loaded with both
                                                // caches skipped, so every load fetches it again;
                                                // the placeholder is shown while loading and on
                                                // error.
                                                @Override
                                                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                                    ivHeadImage.setImageDrawable(resource);
                                                }
                                            });
                                    tvLeaveType.setText(leaveDetailsBean.getData().getType_nm());
                                    // Start and end values are converted to display text by
                                    // StringUtils.getStrTime2 rather than shown raw.
                                    tvBeginTime.setText(StringUtils.getStrTime2(leaveDetailsBean.getData().getStarttime()));
                                    tvEndTime.setText(StringUtils.getStrTime2(leaveDetailsBean.getData().getEndtime()));
                                    tvTimeLong.setText(leaveDetailsBean.getData().getQjtianshu());
                                    tvLeaveReason.setText(leaveDetailsBean.getData().getQjshiyou());
                                    // zutu holds comma-separated image URLs. Spaces are removed
                                    // before splitting, so "a.jpg, b.jpg" becomes ["a.jpg",
                                    // "b.jpg"], while a null or empty value hides the image
                                    // section.
                                    if (leaveDetailsBean.getData().getZutu() != null) {
                                        if (!leaveDetailsBean.getData().getZutu().equals("")) {
                                            String zutu = leaveDetailsBean.getData().getZutu().replace(" ", "");
                                            imageList = Arrays.asList(zutu.split(","));
                                            //图片加载
                                            imageGridView.setAdapter(new ImageListAdapter(mContext, imageList));
                                            // Every tap opens the same dialog; the tapped position
                                            // is not passed to imageDialog.
                                            imageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                @Override
                                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                    imageDialog();
                                                }
                                            });
                                        } else {
                                            //隐藏图片gridView
                                            llImage.setVisibility(View.GONE);
                                        }

                                    } else {
                                        llImage.setVisibility(View.GONE);
                                    }

                                } else {
                                    // Non-success status: the server message is shown and the
                                    // views are left unfilled.
                                    ViewUtils.cancelLoadingDialog();
                                    ToastUtils.showToast(mContext, "" + msg);
                                }
                            }
                        } catch (Exception e) {
                            ViewUtils.cancelLoadingDialog();
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * 图片预览对话框
     */
    private void imageDialog() {
        // Dialog using R.style.dialog whose banner pages over imageList, one page per URL.
        Dialog dialog = new Dialog(ApprovalDetailsActivity.this, R.style.dialog);
        View inflate = LayoutInflater.from(ApprovalDetailsActivity.this).inflate(R.layout.layout_dialog_image_browse, null);
        CustomBanner banner = (CustomBanner) inflate.findViewById(R.id.banner);
        banner.setPages(new CustomBanner.ViewCreator<String>() {

            @Override
            public View createView(Context context, int position) {
                // Each page is a bare ImageView; updateUI fills it through Glide with the page's
                // URL, falling back to the no-pictures icon.
                ImageView iv = new ImageView(context);
                return iv;
            }

            @Override
            public void updateUI(Context context, View view, int position, String entity) {
                //entity是图片url
                Glide.with(context)
                        .load(entity)
                        .placeholder(R.mipmap.icon_no_pictures)
                        .error(R.mipmap.icon_no_pictures)
                        .into((ImageView) view);
            }
        }, imageList);//数据源
        banner.setOnPageClickListener(new CustomBanner.OnPageClickListener() {
            @Override
            public void onPageClick(int position, Object o) {
                // Tapping any page closes the preview.
                dialog.dismiss();
            }
        });
        dialog.setContentView(inflate);
        // The window is sized after setContentView and before show, at full screen width and 90%
        // of the height. For example, a 1080x1920 screen gives a 1080x1728 window.
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        DisplayMetrics d = getResources().getDisplayMetrics(); // 获取屏幕宽、高用
        lp.width = d.widthPixels; // 宽度为屏幕宽度
        lp.height = (int) (d.heightPixels * 0.9); // 高度为屏幕的0.9倍
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    //返回
    public void onBack(View view) {
        finish();
    }

    /**
     * Agree and refuse differ only in the tag extra, 1 for agree and 0 for refuse, which the
     * opinion screen sends as the status parameter.
     */
    @OnClick({R.id.tv_agree, R.id.tv_refuse})
    public void onViewClicked(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.tv_agree:
                intent = new Intent(ApprovalDetailsActivity.this, ApprovalOpinionActivity.class);
                intent.putExtra("tag", 1);
                intent.putExtra("id", id);
                startActivity(intent);
                // Applies the slide-in and slide-out animations to the opinion screen's opening.
                overridePendingTransition(R.anim.translatein, R.anim.translateout);
                break;
            case R.id.tv_refuse:
                intent = new Intent(ApprovalDetailsActivity.this, ApprovalOpinionActivity.class);
                intent.putExtra("tag", 0);
                intent.putExtra("id", id);
                startActivity(intent);
                overridePendingTransition(R.anim.translatein, R.anim.translateout);
                break;
            default:
                break;
        }
    }

    //事件接收
    public void onEvent(String str) {
        getData();
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the activity is torn down, so no later events reach it.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}
