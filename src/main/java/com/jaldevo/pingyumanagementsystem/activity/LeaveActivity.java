/*
 * Collects a leave request on one screen and posts it to the server. On creation it reads the
 * stored auth token, starts a request for the approver list and fills a fixed list of leave types;
 * a shared pop-up dialog then lets the user pick a type or an approver, and date pickers fill the
 * start and end dates. Each picked image is compressed to a temporary file, Base64-encoded and
 * uploaded in its own request; on success its returned URL and local path are appended to two
 * parallel lists that the thumbnail grid shows and edits. On submit the collected fields are
 * checked in a fixed order, and only then sent with the joined image URLs; a status of "0" closes
 * the screen.
 */
package com.jaldevo.pingyumanagementsystem.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.TimePickerView;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.jaldevo.pingyumanagementsystem.R;
import com.jaldevo.pingyumanagementsystem.adapter.LeaveTypeList1Adapter;
import com.jaldevo.pingyumanagementsystem.adapter.LeaveTypeListAdapter;
import com.jaldevo.pingyumanagementsystem.model.LeaveTypeBean;
import com.jaldevo.pingyumanagementsystem.model.SpuserInfo;
import com.jaldevo.pingyumanagementsystem.utils.FileUtil;
import com.jaldevo.pingyumanagementsystem.utils.PictureUtil;
import com.jaldevo.pingyumanagementsystem.utils.SharedPreferencesUtils;
import com.jaldevo.pingyumanagementsystem.utils.ToastUtils;
import com.jaldevo.pingyumanagementsystem.utils.ViewUtils;
import com.jaldevo.pingyumanagementsystem.view.MyGridView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

//请假
public class LeaveActivity extends AppCompatActivity {
    /**
     * Request code passed to startActivityForResult for the image picker; onActivityResult handles
     * picker results only when this code comes back.
     */
    private static final int IMAGE_PICKER = 1;
    @BindView(R.id.header)
    RelativeLayout header;
    @BindView(R.id.header_title)
    TextView headerTitle;
    @BindView(R.id.tv_leave_type)
    TextView tvLeaveType;
    @BindView(R.id.tv_application_record)
    TextView tvApplicationRecord;
    @BindView(R.id.et_leave_reason)
    EditText etLeaveReason;
    @BindView(R.id.tv_begin_time)
    TextView tvBeginTime;
    @BindView(R.id.tv_end_time)
    TextView tvEndTime;
    @BindView(R.id.et_days)
    TextView etDays;
    @BindView(R.id.tv_add_approval)
    TextView tvAddApproval;
    @BindView(R.id.tv_submit)
    TextView tvSubmit;
    @BindView(R.id.ll_leave_type)
    LinearLayout llLeaveType;
    @BindView(R.id.ll_begin_time)
    LinearLayout llBeginTime;
    @BindView(R.id.ll_end_time)
    LinearLayout llEndTime;
    @BindView(R.id.ll_leave_days)
    LinearLayout llLeaveDays;
    @BindView(R.id.approver_gridView)
    MyGridView approverGridView;
    @BindView(R.id.iv_add_image)
    ImageView ivAddImage;
    @BindView(R.id.ll_add_image)
    LinearLayout llAddImage;
    @BindView(R.id.add_image_gridView)
    MyGridView addImageGridView;
    @BindView(R.id.iv_delete)
    ImageView ivDelete;
    /**
     * Upper bound on attached images; the picker limit is this minus the images already uploaded,
     * e.g. 2 uploaded gives a limit of 3.
     */
    private int maxImgCount = 5;
    private Context mContext = this;
    private String auth = "";
    /**
     * Display name of the chosen type; the value actually sent as "type" is leave_id.
     */
    private String leave_type = "";
    /**
     * 1-based position of the chosen entry in list, e.g. picking the second entry gives "2".
     */
    private String leave_id = "";
    private String beginTime = "";
    private String endTime = "";
    private String leaveDays = "";
    private String leaveReason = "";
    /**
     * Shown approver name; submit refuses to send while it is empty, and the delete icon clears it
     * together with touserids.
     */
    private String approver = "";
    private ArrayList<ImageItem> images;
    private String status = "";
    private String message = "";
    /**
     * Id of the chosen approver, sent as "touserid".
     */
    private String touserids = "";
    private LeaveTypeListAdapter adapter;
    /**
     * Comma-joined upload URLs, rebuilt on every submit from imageurl.
     */
    private String zutu = "";
    private List<LeaveTypeBean> list = new ArrayList<>();
    /**
     * Filled only when the startup request returns status "0"; until then the approver dialog
     * shows an empty list.
     */
    private List<SpuserInfo.LeaveTypeInfor.Spuserinfo> approvalList = new ArrayList<>();
    private SpuserInfo spuserInfo;
    private List<SpuserInfo.LeaveTypeInfor.Spuserinfo> spuserinfoList = new ArrayList<>();
    /**
     * Parses the picker strings back into dates so submit can compare start and end.
     */
    DateFormat df;
    Date date1;
    Date data2;
    /**
     * Uploaded URLs, index-aligned with listFile1: both are appended together in updataImage and
     * removed together by the grid's delete icon.
     */
    List<String> imageurl = new ArrayList<>();
    String url = "";
    private String image = "";
    /**
     * Compressed paths from the latest pick only; replaced on every picker result.
     */
    List<String> listFile;
    GridViewAdapter gridViewAdapter;
    /**
     * Local paths of successfully uploaded images; backs the thumbnail grid and sets the remaining
     * picker limit.
     */
    List<String> listFile1 = new ArrayList<>();
    /**
     * Chooses what selectDialog builds: 1 for leave types, 2 for approvers.
     */
    private int flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave);
        ButterKnife.bind(this);
        // Read before initData because getData sends this token.
        auth = SharedPreferencesUtils.getString(mContext, "auth", "");
        // Same pattern as getTime, so the strings the pickers produce parse back here.
        df = new SimpleDateFormat("yyyy-MM-dd");
        initData();
    }

    private void initData() {
        headerTitle.setText("请假");
        // Starts asynchronously; the leave type list below is filled without waiting for it.
        getData();
        // Both grids are made non-focusable so they do not take focus from the form's other views.
        addImageGridView.setFocusable(false);
        approverGridView.setFocusable(false);
        // Order matters: the id sent is position + 1, so inserting or reordering entries changes
        // the ids submitted.
        list.add(new LeaveTypeBean("事假"));
        list.add(new LeaveTypeBean("病假"));
        list.add(new LeaveTypeBean("年假"));
        list.add(new LeaveTypeBean("调休"));
        list.add(new LeaveTypeBean("婚假"));
        list.add(new LeaveTypeBean("产假"));
        list.add(new LeaveTypeBean("陪产假"));
        list.add(new LeaveTypeBean("路途假"));
        list.add(new LeaveTypeBean("其他"));
    }

    /**
     * Shows a loading dialog and requests the approver list with the auth token; both callbacks
     * close the dialog. On status "0" the server's list replaces approvalList, otherwise the
     * server message is toasted; parse failures are only printed, leaving the list as it was.
     */
    private void getData() {
        ViewUtils.createLoadingDialog((Activity) mContext);
        OkHttpUtils
                .get()
                .url("https://oa.example/app.php?m=member&c=index_app&a=qingjia_before")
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
                        ViewUtils.cancelLoadingDialog();
                        if (response != null) {
                            ViewUtils.cancelLoadingDialog();
                            try {
                                spuserInfo = JSON.parseObject(response, SpuserInfo.class);
                                status = spuserInfo.getStatus();
                                message = spuserInfo.getMsg();
                                if (status.equals("0")) {
                                    ViewUtils.cancelLoadingDialog();
                                    approvalList = spuserInfo.getData().getSpuserinfo();
                                } else {
                                    ToastUtils.showToast(mContext, "" + message);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    public void onBack(View view) {
        finish();
    }

    /**
     * One handler for every tappable view of the form, dispatched by view id.
     */
    @OnClick({R.id.tv_submit, R.id.ll_add_image, R.id.tv_add_approval, R.id.ll_leave_type, R.id.ll_begin_time, R.id.ll_end_time, R.id.tv_application_record})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_submit:
                // Reset first so a joined string from an earlier submit does not carry over.
                zutu = "";
                if (imageurl != null && imageurl.size() > 0) {
                    StringBuffer buffer = new StringBuffer();
                    for (int i = 0; i < imageurl.size(); i++) {
                        String urls = imageurl.get(i);
                        buffer.append(urls + ",");
                    }
                    // Drops the trailing comma, e.g. URLs a and b build "a,b," and give "a,b".
                    zutu = buffer.substring(0, buffer.length() - 1);
                }
                // Both dates are parsed before validation so the order check below can compare
                // them.
                try {
                    date1 = df.parse(beginTime);
                    data2 = df.parse(endTime);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                leaveDays = etDays.getText().toString().trim();
                leaveReason = etLeaveReason.getText().toString().trim();
                // Checks run in this order and stop at the first failure with one toast; only when
                // every check passes is the request sent.
                if (TextUtils.isEmpty(leave_type)) {
                    ToastUtils.showToast(mContext, "请选择请假类型！");
                } else if (TextUtils.isEmpty(beginTime)) {
                    ToastUtils.showToast(mContext, "请选择开始时间！");
                } else if (TextUtils.isEmpty(endTime)) {
                    ToastUtils.showToast(mContext, "请选择结束时间！");
                } else if (date1.getTime() > data2.getTime()) {
                    ToastUtils.showToast(mContext, "开始时间不能大于结束时间！");
                } else if (TextUtils.isEmpty(leaveDays)) {
                    ToastUtils.showToast(mContext, "请假天数不能为空！");
                } else if (TextUtils.isEmpty(leaveReason)) {
                    ToastUtils.showToast(mContext, "请假事由不能为空！");
                } else if (TextUtils.isEmpty(approver)) {
                    ToastUtils.showToast(mContext, "请添加审批人！");
                } else {
                    http(zutu);
                }
                break;
            case R.id.ll_add_image:
                ImagePicker.getInstance().setShowCamera(true);
                // Keeps the total at maxImgCount across several picks.
                ImagePicker.getInstance().setSelectLimit(maxImgCount - listFile1.size());
                Intent intent2 = new Intent(mContext, ImageGridActivity.class);
                startActivityForResult(intent2, IMAGE_PICKER);
                break;
            case R.id.tv_add_approval:
                // Approver mode for the shared dialog.
                flag = 2;
                selectDialog(flag);
                break;
            case R.id.ll_leave_type:
                // Leave type mode for the shared dialog.
                flag = 1;
                selectDialog(flag);
                break;
            case R.id.ll_begin_time:
                // Day-only picker opened on today; a confirmed date is formatted by getTime into
                // beginTime and shown. Until one is confirmed beginTime stays empty and submit
                // stops at the begin-time check.
                final TimePickerView timePickerView = new TimePickerView(mContext, TimePickerView.Type.YEAR_MONTH_DAY);
                timePickerView.show();
                //设置默认日期
                timePickerView.setTime(new Date());
                //监听确定选择按钮
                timePickerView.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date) {
                        beginTime = getTime(date);
                        tvBeginTime.setText(beginTime);
                    }
                });
                break;
            case R.id.ll_end_time:
                // Same as the start picker, but fills endTime.
                final TimePickerView timePickerView2 = new TimePickerView(mContext, TimePickerView.Type.YEAR_MONTH_DAY);
                timePickerView2.show();
                //设置默认日期
                timePickerView2.setTime(new Date());
                //监听确定选择按钮
                timePickerView2.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date) {
                        endTime = getTime(date);
                        tvEndTime.setText(endTime);
                    }
                });
                break;
            case R.id.tv_application_record:
                // Opens the list of earlier requests with a custom slide transition; this screen
                // stays underneath.
                Intent intent = new Intent(this, LeaveRecordActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.translatein, R.anim.translateout);
                break;
        }
    }

    /**
     * Formats as four-digit year, then zero-padded two-digit month and day, separated by hyphens;
     * a new formatter is made on each call.
     */
    public static String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    /**
     * Builds a fresh dialog from one layout on every call, with content chosen by flag. The window
     * is centred and sized from the screen, e.g. a 1080 by 1920 pixel screen gives a 756 by 960
     * dialog.
     */
    private void selectDialog(int flag) {
        final Dialog dialog = new Dialog(this, R.style.dialog);
        //填充对话框的布局
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_leave_type, null);
        //初始化控件
        ListView listView = (ListView) inflate.findViewById(R.id.listView);
        TextView tv_close = (TextView) inflate.findViewById(R.id.tv_close);
        TextView tv_title = (TextView) inflate.findViewById(R.id.tv_title);
        if (flag == 1) {
            tv_title.setText("选择请假类型");
            adapter = new LeaveTypeListAdapter(mContext, list);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // Closing first, then the selection is stored and shown on the form.
                    dialog.dismiss();
                    leave_type = list.get(position).getName();
                    // Turns the 0-based list position into the 1-based id the server expects.
                    leave_id = String.valueOf(position + 1);
                    tvLeaveType.setText(leave_type);
                }
            });
        } else if (flag == 2) {
            tv_title.setText("选择审批人");
            // Local adapter; the adapter field is used only for the leave type list.
            LeaveTypeList1Adapter adapter = new LeaveTypeList1Adapter(mContext, approvalList);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    dialog.dismiss();
                    approver = approvalList.get(position).getName();
                    tvAddApproval.setBackgroundResource(R.drawable.shape_circle_blue);
                    ivDelete.setVisibility(View.VISIBLE);
                    tvAddApproval.setText(approver);
                    touserids = approvalList.get(position).getUserid();
                    // Registered anew on each selection. It restores the add icon and clears
                    // approver and touserids, so submit is blocked again until another approver is
                    // chosen.
                    ivDelete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tvAddApproval.setBackgroundResource(R.mipmap.icon_add_images);
                            ivDelete.setVisibility(View.INVISIBLE);
                            tvAddApproval.setText("");
                            approver = "";
                            touserids = "";
                        }
                    });
                }
            });
        }
        //监听关闭
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Content is set before the window attributes are read and changed, and the size only
        // applies once setAttributes is called.
        dialog.setContentView(inflate);
        //获得window窗口
        Window dialogWindow = dialog.getWindow();
        //设置居中
        dialogWindow.setGravity(Gravity.CENTER);
        //获得window窗口的属性
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        //获取屏幕的宽高
        DisplayMetrics d = getResources().getDisplayMetrics();
        //设置宽度为屏幕宽度的百分比
        lp.width = (int) (d.widthPixels * 0.7);
        lp.height = (int) (d.heightPixels * 0.5);
        //设置窗口属性
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    /**
     * Posts all collected fields with the joined image URLs. Status "0" toasts the server message
     * and closes the screen; any other status only toasts it, leaving the form filled for another
     * try.
     */
    private void http(String zutu) {
        ViewUtils.createLoadingDialog(this);
        OkHttpUtils.post().url("https://oa.example/app.php?m=member&c=index_app&a=qingjia")
                .addParams("auth", auth)
                .addParams("type", leave_id)
                .addParams("starttime", beginTime)
                .addParams("endtime", endTime)
                .addParams("qjtianshu", leaveDays)
                .addParams("qjshiyou", leaveReason)
                .addParams("zutu", zutu)
                .addParams("touserid", touserids)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ViewUtils.cancelLoadingDialog();
                ToastUtils.showToast(mContext, getResources().getString(R.string.no_net));
            }

            @Override
            public void onResponse(String response, int id) {
                if (response != null) {
                    ViewUtils.cancelLoadingDialog();
                    try {
                        JSONObject j = new JSONObject(response);
                        // getString throws JSONException when a key is absent; that is caught
                        // below and only printed.
                        status = j.getString("status");
                        message = j.getString("msg");
                        if (status.equals("0")) {
                            ToastUtils.showToast(mContext, "" + message);
                            finish();
                        } else {
                            ToastUtils.showToast(mContext, "" + message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
//回调

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results returned by the image picker are processed; other result codes are ignored.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == IMAGE_PICKER) {
                images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                listFile = new ArrayList<>();
                for (int i = 0; i < images.size(); i++) {
                    String path = null;
                    try {
                        // The index and ".jpg" are appended to the temp file path so images from
                        // one batch get distinct files.
                        path = FileUtil.createTmpFile(mContext).getAbsolutePath() + i + ".jpg";
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // The compressed copy's path is collected, not the original image's path.
                    listFile.add(PictureUtil.compressImage(images.get(i).path, path, 30));
                }
                // With nothing picked now and nothing uploaded before, the grid is hidden.
                if (listFile1.size() > 0 || listFile.size() > 0) {
                    for (int i = 0; i < listFile.size(); i++) {
                        // Each compressed file is decoded, re-encoded to Base64 text and uploaded
                        // in its own request; the requests run asynchronously, so URLs are
                        // appended in the order responses arrive.
                        image = getStringImage(BitmapFactory.decodeFile(listFile.get(i)));
                        updataImage(image, listFile.get(i));
                    }
                } else {
                    addImageGridView.setVisibility(View.GONE);
                }
            } else {
                Toast.makeText(mContext, "没有数据", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Uploads one Base64 image. On status "0" the returned "data" URL and the local path are
     * appended together, keeping the two lists aligned, and the grid is rebuilt with a new adapter
     * over listFile1.
     */
    private void updataImage(String image, final String path) {
        ViewUtils.createLoadingDialog((Activity) mContext);
        OkHttpUtils.post().url("https://oa.example/app.php?m=member&c=index_app&a=uploadimg")
                .addParams("auth", auth)
                .addParams("tudata", image)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ViewUtils.cancelLoadingDialog();
                ToastUtils.showToast(mContext, getResources().getString(R.string.no_net));
            }

            @Override
            public void onResponse(String response, int id) {
                ViewUtils.cancelLoadingDialog();
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        status = jsonObject.getString("status");
                        message = jsonObject.getString("msg");
                        if (status.equals("0")) {
                            url = jsonObject.getString("data");
                            imageurl.add(url);
                            listFile1.add(path);
                            addImageGridView.setVisibility(View.VISIBLE);
                            gridViewAdapter = new GridViewAdapter(listFile1);
                            addImageGridView.setAdapter(gridViewAdapter);
                        } else {
                            ToastUtils.showToast(mContext, "" + message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Compresses to JPEG at full quality and Base64-encodes the bytes; Base64.DEFAULT inserts line
     * breaks into the text.
     */
    private String getStringImage(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        String encodeImage = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
        return encodeImage;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the folder of compressed images when the screen is destroyed.
        PictureUtil.clearFolder(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + "/XFDZ_compress_img"));
    }

    /**
     * Thumbnail adapter over local file paths. It is given listFile1 itself, so removals from that
     * list show after notifyDataSetChanged.
     */
    class GridViewAdapter extends BaseAdapter {
        List<String> data2;

        public GridViewAdapter(List<String> data2) {
            this.data2 = data2;
        }

        @Override
        public int getCount() {
            return data2.size();
        }

        @Override
        public Object getItem(int position) {
            return data2.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            VHolder holder;
            // View holder reuse: a recycled row keeps its child views in the tag, so lookups
            // happen once per inflated row.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_image, null);
                holder = new VHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.iv_img);
                holder.iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
                convertView.setTag(holder);
            } else {
                holder = (VHolder) convertView.getTag();
            }
            holder.iv_delete.setVisibility(View.VISIBLE);
            // Decodes the full file on every bind of a row.
            holder.image.setImageBitmap(BitmapFactory.decodeFile(data2.get(position)));
            // Replaced on every bind so the captured position matches the row. Removing the same
            // index from both lists keeps paths and URLs aligned, and submit later joins only the
            // URLs that remain.
            holder.iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listFile1.remove(position);
                    GridViewAdapter.this.notifyDataSetChanged();
                    imageurl.remove(position);
                }
            });
            return convertView;
        }

        /**
         * Caches a row's thumbnail and delete icon.
         */
        class VHolder {
            ImageView image;
            ImageView iv_delete;
        }
    }
}
