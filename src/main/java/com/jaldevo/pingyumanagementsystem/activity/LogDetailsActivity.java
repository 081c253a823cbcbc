/*
 * Fetches one work log from the server and shows it read-only. onCreate loads the saved auth
 * token, then initData reads the log id, type, author name, avatar URL and flag from the launching
 * Intent and calls getData, which requests the entry and fills every bound view inside the
 * response callback. The flag picks both the endpoint and whether tvStatus is shown. The type
 * ("1", "2" or "3") picks the section headings and whether the fourth section appears. A loading
 * dialog opened before the request is dismissed on every callback path: network error, non-"0"
 * status, success, or an exception while parsing.
 */
package com.jaldevo.pingyumanagementsystem.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.jaldevo.pingyumanagementsystem.adapter.ImageListAdapter;
import com.jaldevo.pingyumanagementsystem.adapter.LogReadPresonNumAdapter;
import com.jaldevo.pingyumanagementsystem.model.ReceiveLogsDetails;
import com.jaldevo.pingyumanagementsystem.utils.SharedPreferencesUtils;
import com.jaldevo.pingyumanagementsystem.utils.StringUtils;
import com.jaldevo.pingyumanagementsystem.utils.ToastUtils;
import com.jaldevo.pingyumanagementsystem.utils.ViewUtils;
import com.jaldevo.pingyumanagementsystem.view.GlideCircleTransform;
import com.jaldevo.pingyumanagementsystem.view.MyGridView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;

/**
 * All view fields are injected by ButterKnife, so they are null until bind runs in onCreate.
 */
public class LogDetailsActivity extends AppCompatActivity {
    @BindView(R.id.header)
    RelativeLayout header;
    @BindView(R.id.header_title)
    TextView headerTitle;
    @BindView(R.id.iv_head_image)
    ImageView ivHeadImage;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_read_num)
    TextView tvReadNum;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_text1)
    TextView tvText1;
    @BindView(R.id.tv_content1)
    TextView tvContent1;
    @BindView(R.id.tv_text2)
    TextView tvText2;
    @BindView(R.id.tv_content2)
    TextView tvContent2;
    @BindView(R.id.tv_text3)
    TextView tvText3;
    @BindView(R.id.tv_content3)
    TextView tvContent3;
    @BindView(R.id.tv_text4)
    TextView tvText4;
    @BindView(R.id.tv_content4)
    TextView tvContent4;
    @BindView(R.id.tv_beizhu)
    TextView tvBeizhu;
    @BindView(R.id.tv_remarks)
    TextView tvRemarks;
    @BindView(R.id.image_gridView)
    MyGridView imageGridView;
    @BindView(R.id.ll_beizhu)
    LinearLayout llBeizhu;
    @BindView(R.id.read_gridView)
    MyGridView readGridView;
    @BindView(R.id.tv_status)
    TextView tvStatus;
    /**
     * Held as a Context but always this activity, which is why it can be cast to Activity for the
     * loading dialog.
     */
    private Context mContext = LogDetailsActivity.this;
    private String auth = "";
    private String id = "";
    private String type = "";
    private String headImage = "";
    private String name = "";
    /**
     * Set from the "flag" extra, defaulting to 1; 1 shows tvStatus and 2 hides it, and the same
     * value selects the request endpoint.
     */
    private int flag;
    private ReceiveLogsDetails receiveLogsDetails;
    /**
     * Replaced by the result of Arrays.asList when attachments exist; that list is fixed-size, so
     * add or remove on it would throw.
     */
    private List<String> imageList = new ArrayList<>();
    /**
     * Replaced by the server's reader list on success and handed straight to the reader grid's
     * adapter.
     */
    private List<ReceiveLogsDetails.ReceiveLogs.Ydrymeminfos> numList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_details);
        // Must run after setContentView and before initData, because initData and getData write to
        // the bound views.
        ButterKnife.bind(this);
        // Read before initData because getData sends it as the "auth" parameter.
        auth = SharedPreferencesUtils.getString(mContext, "auth","");
        initData();
    }

    private void initData() {
        headerTitle.setText("查看日志");
        id = getIntent().getStringExtra("id");
        type = getIntent().getStringExtra("type");
        headImage = getIntent().getStringExtra("headImage");
        name = getIntent().getStringExtra("name");
        // A missing "flag" extra behaves as 1.
        flag = getIntent().getIntExtra("flag",1);

        // Both grids sit inside a larger layout, and are made non-focusable here.
        imageGridView.setFocusable(false);
        readGridView.setFocusable(false);
        // Any flag other than 1 or 2 leaves tvStatus as the layout defines it.
        if(flag ==1){
            tvStatus.setVisibility(View.VISIBLE);
        }else if(flag ==2){
            tvStatus.setVisibility(View.INVISIBLE);
        }
        // Called last so that id, type and flag are already set when the request is built.
        getData();
    }

    private void getData() {
        // Every branch of the callback below cancels this dialog, so new branches must do the
        // same.
        ViewUtils.createLoadingDialog((Activity) mContext);
        String url = null;
        // Both endpoints take the same id and auth parameters; only the flag decides which one is
        // queried.
        if(flag ==1){
            url = "https://oa.company.example/app.php?m=member&c=index_app&a=view_rizhi";
        }else if(flag ==2){
            url = "https://oa.company.example/app.php?m=member&c=index_app&a=view_myrizhi";
        }
        OkHttpUtils
                .get()
                .url(url)
                .addParams("id",id)
                .addParams("auth",auth)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ViewUtils.cancelLoadingDialog();
                        ToastUtils.showToast(mContext, getResources().getString(R.string.no_net));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Any exception while parsing or filling views, such as malformed JSON or
                        // a missing data object, only closes the dialog and prints the trace,
                        // leaving the views at their layout defaults.
                        try{
                            if(response !=null){
                                receiveLogsDetails = JSON.parseObject(response, ReceiveLogsDetails.class);
                                String status = receiveLogsDetails.getStatus();
                                String message = receiveLogsDetails.getMsg();
                                // Status "0" means success; any other status shows the server's
                                // msg as a toast.
                                if(status.equals("0")){
                                    ViewUtils.cancelLoadingDialog();
                                    // Type "1" uses three sections, so the fourth label and
                                    // content are set to GONE and take no space; types "2" and "3"
                                    // keep all four.
                                    if(type.equals("1")){
                                        tvTitle.setText("日报");
                                        tvText1.setText("今日完成工作");
                                        tvText2.setText("未完成工作");
                                        tvText3.setText("需协调工作");
                                        tvText4.setVisibility(View.GONE);
                                        tvContent4.setVisibility(View.GONE);
                                    }
                                    if(type.equals("2")){
                                        tvTitle.setText("周报");
                                        tvText1.setText("本周完成工作");
                                        tvText2.setText("本周工作总结");
                                        tvText3.setText("下周工作计划");
                                        tvText4.setText("需协调与帮助");
                                    }
                                    if(type.equals("3")){
                                        tvTitle.setText("月报");
                                        tvText1.setText("本月工作内容");
                                        tvText2.setText("本月工作总结");
                                        tvText3.setText("下月工作计划");
                                        tvText4.setText("需帮助与支持");
                                    }
                                    // Name and avatar come from the Intent extras, not from this
                                    // response.
                                    tvName.setText(name);
                                    // Memory and disk caches are both bypassed, so the avatar is
                                    // fetched again on each visit. The default head image shows
                                    // while loading and on failure, and the image is cropped to a
                                    // circle before the SimpleTarget sets it on ivHeadImage.
                                    Glide.with(mContext)
                                            .load(headImage)
                                            .skipMemoryCache(true)
                                            .placeholder(R.mipmap.ic_no_head_image)
                                            .error(R.mipmap.ic_no_head_image)
                                            .transform(new GlideCircleTransform(mContext))
                                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                                            .into(new SimpleTarget<GlideDrawable>() {
                                                @Override
                                                public void onResourceReady(GlideDrawable drawable, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                                    ivHeadImage.setImageDrawable(drawable);
                                                }
                                            });
                                    // The raw inputtime value is formatted by
                                    // StringUtils.getStrTime before display.
                                    tvTime.setText(StringUtils.getStrTime(receiveLogsDetails.getData().getInputtime()));
                                    // The reader count gets a "人" suffix; for example, 5 is shown
                                    // as "5人".
                                    tvReadNum.setText(receiveLogsDetails.getData().getYdrenshu()+"人");
                                    // The four content fields map in order to sections 1 to 4; for
                                    // type "1" section 4 is still set but stays hidden.
                                    tvContent1.setText(receiveLogsDetails.getData().getGzneirong());
                                    tvContent2.setText(receiveLogsDetails.getData().getGzzjie());
                                    tvContent3.setText(receiveLogsDetails.getData().getGzjihua());
                                    tvContent4.setText(receiveLogsDetails.getData().getXyxtybz());
                                    // TextUtils.isEmpty also covers null, so a missing or blank
                                    // remark hides the whole remarks row.
                                    if(TextUtils.isEmpty(receiveLogsDetails.getData().getBeizhu())){
                                        llBeizhu.setVisibility(View.GONE);
                                    }else{
                                        llBeizhu.setVisibility(View.VISIBLE);
                                        tvBeizhu.setText("备注");
                                        tvRemarks.setText(receiveLogsDetails.getData().getBeizhu());
                                    }
                                    // zutu is a comma-separated list of images. Spaces are removed
                                    // before splitting, so "a.jpg, b.jpg" becomes ["a.jpg",
                                    // "b.jpg"]. A null value leaves the grid as laid out, and an
                                    // empty string hides it.
                                    if(receiveLogsDetails.getData().getZutu()!=null){
                                        if(!receiveLogsDetails.getData().getZutu().equals("")){
                                            String zutu = receiveLogsDetails.getData().getZutu();
                                            String zutu1 = zutu.replace(" ","");
                                            imageList = Arrays.asList(zutu1.split(","));
                                            if(imageList.size()>0){
                                                ImageListAdapter imageListAdapter = new ImageListAdapter(mContext,imageList);
                                                imageGridView.setAdapter(imageListAdapter);
                                            }
                                        }else{
                                            imageGridView.setVisibility(View.GONE);
                                        }
                                    }
                                    // The reader list is passed to its adapter as returned by the
                                    // server.
                                    numList = receiveLogsDetails.getData().getYdrymeminfo();
                                    LogReadPresonNumAdapter numAdapter = new LogReadPresonNumAdapter(mContext,numList);
                                    readGridView.setAdapter(numAdapter);

                                }else{
                                    ViewUtils.cancelLoadingDialog();
                                    ToastUtils.showToast(mContext,""+message);
                                }
                            }
                        }catch (Exception e){
                            ViewUtils.cancelLoadingDialog();
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * Public, takes a View, and only closes the screen.
     */
    public void onBack(View v){
        finish();
    }
}
