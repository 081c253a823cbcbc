/*
 * Composes a daily, weekly or monthly work report, attaches up to five compressed photos and posts
 * the whole report with one chosen recipient (or everyone). onCreate reads the auth token and the
 * report kind, sets the labels and fetches the recipient list in the background. selectDialog sets
 * touserids and tag. Each image pick compresses the files, appends them to listFile1 and uploads
 * every held image again as Base64; each reply writes its address into the matching slot of
 * imageurl. On submit, the filled slots are joined into zutu and sent with the text fields.
 * listFile1 and imageurl must stay index-aligned.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.jaldevo.pingyumanagementsystem.R;
import com.jaldevo.pingyumanagementsystem.adapter.LeaveTypeList1Adapter;
import com.jaldevo.pingyumanagementsystem.model.SpuserInfo;
import com.jaldevo.pingyumanagementsystem.utils.FileUtil;
import com.jaldevo.pingyumanagementsystem.utils.PictureUtil;
import com.jaldevo.pingyumanagementsystem.utils.SharedPreferencesUtils;
import com.jaldevo.pingyumanagementsystem.utils.ToastUtils;
import com.jaldevo.pingyumanagementsystem.utils.ViewUtils;
import com.jaldevo.pingyumanagementsystem.view.MyGridView;
import com.jaldevo.pingyumanagementsystem.view.MyListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class DailyPaperActivity extends AppCompatActivity {
    /**
     * Request code passed to the picker and checked again in onActivityResult.
     */
    private static final int IMAGE_PICKER = 1;
    /**
     * Refers to the activity itself, which is why it can be cast to Activity for the loading
     * dialog.
     */
    private Context mContext = this;
    @BindView(R.id.iv_delete)
    ImageView ivDelete;
    @BindView(R.id.header_title)
    TextView headerTitle;
    @BindView(R.id.image_gridView)
    MyGridView imageGridView;
    @BindView(R.id.header)

    RelativeLayout header;
    @BindView(R.id.et_text1)
    EditText etText1;
    @BindView(R.id.et_text2)
    EditText etText2;
    @BindView(R.id.et_text3)
    EditText etText3;
    @BindView(R.id.et_text4)
    EditText etText4;
    @BindView(R.id.tv_submit)
    TextView tvSubmit;
    @BindView(R.id.et_remarks)
    EditText etRemarks;
    /**
     * Cap across all picks combined; the picker limit is this minus the images already held, e.g.
     * 5 - 3 = 2.
     */
    private int maxImgCount = 5;   //允许选择图片最大数
    ArrayList<ImageItem> images;
    GridViewAdapter gridViewAdapter;
    @BindView(R.id.iv_add_image)
    ImageView ivAddImage;
    @BindView(R.id.ll_add_image)
    LinearLayout llAddImage;
    @BindView(R.id.tv_text1)
    TextView tvText1;
    @BindView(R.id.tv_text2)
    TextView tvText2;
    @BindView(R.id.tv_text3)
    TextView tvText3;
    @BindView(R.id.tv_text4)
    TextView tvText4;
    @BindView(R.id.ll_text4)
    LinearLayout llText4;
    @BindView(R.id.tv_add_approval)
    TextView tvAddApproval;
    /**
     * Report kind from the intent: 1 daily, 2 weekly, 3 monthly; it is also sent as the type
     * parameter.
     */
    private int flag;
    /**
     * Comma-joined uploaded image addresses, rebuilt from imageurl on every submit.
     */
    private String zutu = "";          //图片地址
    /**
     * Token from shared preferences, sent with every request in this screen.
     */
    private String auth = "";
    private String status = "";
    private String message = "";
    private String text1 = "";
    private String text2 = "";
    private String text3 = "";
    private String text4 = "";
    private String beiZhu = "";
    /**
     * Empty means no recipient, which blocks submit; otherwise one user id or the literal "all".
     */
    private String touserids = "";
    private SpuserInfo spuserInfo;
    /**
     * Filled only when the recipient fetch succeeds; until then the selection dialog shows no
     * rows.
     */
    private List<SpuserInfo.LeaveTypeInfor.Spuserinfo> list = new ArrayList<>();
    private LeaveTypeList1Adapter adapter;

    /**
     * Sent as ydquanxian: 0 after picking one person, 1 after choosing everyone, and 0 by default.
     */
    private int tag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_paper);
        ButterKnife.bind(this);
        auth = SharedPreferencesUtils.getString(mContext, "auth", "");
        // A missing extra falls back to 1, the daily layout.
        flag = getIntent().getIntExtra("flag", 1);
        initData();
    }

    private void initData() {
        // Placeholder title; it is overwritten below for flag 1 to 3 and kept for any other value.
        headerTitle.setText("日志");
        // Starts asynchronously, so the labels below are set before the list arrives.
        getSpuserinfo();
        if (flag == 1) {
            headerTitle.setText(getResources().getString(R.string.day_paper));
            tvText1.setText("今日完成工作");
            tvText2.setText("未完成工作    ");
            tvText3.setText("需协调工作    ");
            // Daily reports use three fields; with the fourth row hidden, its text is normally
            // empty when read on submit.
            llText4.setVisibility(View.GONE);
        } else if (flag == 2) {
            headerTitle.setText(getResources().getString(R.string.week_paper));
            tvText1.setText("本周完成工作");
            tvText2.setText("本周工作总结");
            tvText3.setText("下周工作计划");
            tvText4.setText("需协调与帮助");
            llText4.setVisibility(View.VISIBLE);
        } else if (flag == 3) {
            headerTitle.setText(getResources().getString(R.string.month_paper));
            tvText1.setText("本月工作内容");
            tvText2.setText("本月工作总结");
            tvText3.setText("下月工作计划");
            tvText4.setText("需帮助与支持");
            llText4.setVisibility(View.VISIBLE);
        }
        // Keeps the grid from taking focus away from the text fields.
        imageGridView.setFocusable(false);
    }

    //获取人员信息
    private void getSpuserinfo() {
        // Every path through the callbacks below cancels this dialog.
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
                        if (response != null) {
                            try {
                                // Any parse error, including a null status, lands in the catch
                                // below, which only closes the dialog and logs.
                                spuserInfo = JSON.parseObject(response, SpuserInfo.class);
                                status = spuserInfo.getStatus();
                                message = spuserInfo.getMsg();
                                // Status "0" means success; any other value shows the server's
                                // message and leaves list unchanged.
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

    //back
    public void onBack(View view) {
        finish();
    }

    /**
     * ButterKnife routes clicks on submit, add-image and add-recipient here.
     */
    @OnClick({R.id.tv_submit, R.id.ll_add_image, R.id.tv_add_approval})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_submit:
                // Reset so that an address string from an earlier submit is not sent again.
                zutu = "";
                if (imageurl != null && imageurl.size() > 0) {
                    StringBuffer buffer = new StringBuffer();
                    for (int i = 0; i < imageurl.size(); i++) {
                        String urls = imageurl.get(i);
                        // Slots still null (upload pending or failed) are skipped, e.g. ["a",
                        // null, "c"] gives "a,c".
                        if (urls != null) buffer.append(urls + ",");
                    }
                    // Drops the trailing comma; with no filled slot zutu stays empty.
                    if (buffer.length() > 0) zutu = buffer.substring(0, buffer.length() - 1);
                }
                text1 = etText1.getText().toString().trim();
                text2 = etText2.getText().toString().trim();
                text3 = etText3.getText().toString().trim();
                text4 = etText4.getText().toString().trim();
                beiZhu = etRemarks.getText().toString().trim();
                // At least one of the four report fields must be non-empty; remarks alone do not
                // count.
                if ((TextUtils.isEmpty(text1)) && (TextUtils.isEmpty(text2)) && (TextUtils.isEmpty(text3)) && (TextUtils.isEmpty(text4))) {
                    ToastUtils.showToast(mContext, "至少输入一项内容");
                } else if (TextUtils.isEmpty(touserids)) {
                    ToastUtils.showToast(mContext, "请添加发送对象");
                } else {
                    // The report kind goes out as the type parameter.
                    http(flag);
                }
                break;
            case R.id.ll_add_image:
                ImagePicker.getInstance().setShowCamera(true);
                // With 2 images already held, the picker allows 3 more.
                ImagePicker.getInstance().setSelectLimit(maxImgCount - listFile1.size());    //选中数量限制
                Intent intent = new Intent(mContext, ImageGridActivity.class);
                startActivityForResult(intent, IMAGE_PICKER);
                break;
            case R.id.tv_add_approval:
                selectDialog();
                break;
        }
    }

    /**
     * Uses the values just read in onViewClicked; on either status the server message is shown and
     * the screen stays open.
     */
    private void http(int flag) {
        ViewUtils.createLoadingDialog((Activity) mContext);
        OkHttpUtils
                .post()
                .url("https://oa.example/app.php?m=member&c=index_app&a=rizhi")
                .addParams("auth", auth)
                .addParams("type", String.valueOf(flag))
                .addParams("gzneirong", text1)
                .addParams("gzzjie", text2)
                .addParams("gzjihua", text3)
                .addParams("xyxtybz", text4)
                .addParams("beizhu", beiZhu)
                .addParams("zutu", zutu)
                .addParams("ydquanxian", String.valueOf(tag))
                .addParams("touserids", touserids)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ViewUtils.cancelLoadingDialog();
                        ToastUtils.showToast(mContext, getResources().getString(R.string.no_net));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The dialog is closed before parsing, so a parse failure only logs the
                        // exception.
                        ViewUtils.cancelLoadingDialog();
                        if (response != null) {
                            ViewUtils.cancelLoadingDialog();
                            try {
                                spuserInfo = JSON.parseObject(response, SpuserInfo.class);
                                status = spuserInfo.getStatus();
                                message = spuserInfo.getMsg();
                                if (status.equals("0")) {
                                    ToastUtils.showToast(mContext, "" + message);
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


    //选择发送对象
    private void selectDialog() {
        // A new dialog and adapter are built on each open, over whatever list holds at that
        // moment.
        final Dialog dialog = new Dialog(this, R.style.dialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_leave_type1, null);
        MyListView listView = (MyListView) view.findViewById(R.id.listView);
        TextView tv_close = (TextView) view.findViewById(R.id.tv_close);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        TextView tv_all = (TextView) view.findViewById(R.id.tv_all);
        tv_title.setText("选择发送对象");
        adapter = new LeaveTypeList1Adapter(mContext, list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                // One recipient chosen, so tag goes back to 0 even after an earlier "all".
                tag = 0;
                tvAddApproval.setBackgroundResource(R.drawable.shape_circle_blue);
                ivDelete.setVisibility(View.VISIBLE);
                tvAddApproval.setText(list.get(position).getName());
                touserids = list.get(position).getUserid();
                // The delete icon listener is replaced on every choice; it clears the recipient
                // but leaves tag as it was.
                ivDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tvAddApproval.setBackgroundResource(R.mipmap.icon_add_images);
                        ivDelete.setVisibility(View.INVISIBLE);
                        tvAddApproval.setText("");
                        touserids = "";
                    }
                });
            }
        });
        //全部
        tv_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Choosing everyone sets tag 1 and the special id "all".
                tag = 1;
                tvAddApproval.setBackgroundResource(R.drawable.shape_circle_blue);
                ivDelete.setVisibility(View.VISIBLE);
                tvAddApproval.setText("全部");
                touserids = "all";
                ivDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tvAddApproval.setBackgroundResource(R.mipmap.icon_add_images);
                        ivDelete.setVisibility(View.INVISIBLE);
                        tvAddApproval.setText("");
                        touserids = "";
                    }
                });
                dialog.dismiss();
            }
        });
        //关闭
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();    //获取对话框当前的参数值
        DisplayMetrics d = getResources().getDisplayMetrics(); //获取屏幕宽、高用
        // Dialog is sized from the screen: 70% of its width and 50% of its height, e.g. 1080x1920
        // gives 756x960.
        lp.width = (int) (d.widthPixels * 0.7);
        lp.height = (int) (d.heightPixels * 0.5);
        dialogWindow.setAttributes(lp);
        dialog.show();

    }


    /**
     * Holds only the paths compressed from the latest pick.
     */
    List<String> listFile = new ArrayList<>();

    /**
     * Holds every compressed path kept so far; this list backs the grid.
     */
    List<String> listFile1 = new ArrayList<>();

    /**
     * Index-aligned with listFile1: each slot holds that image's server address, or null until its
     * upload succeeds.
     */
    List<String> imageurl = new ArrayList<>();
    /**
     * Address from the most recent successful upload reply.
     */
    String url = "";
    private String image = "";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker's item result code is handled; any other result, such as a cancel, is
        // ignored silently.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == IMAGE_PICKER) {
                images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                listFile = new ArrayList<>();
                //压缩图片
                for (int i = 0; i < images.size(); i++) {
                    String path = null;
                    try {
                        // The temp file path gets the index and ".jpg" appended; if creating the
                        // temp file throws, path stays null and is passed on as is.
                        path = FileUtil.createTmpFile(mContext).getAbsolutePath() + i + ".jpg";
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Compression is called with 30 as its third argument, and the path it returns
                    // is stored.
                    listFile.add(PictureUtil.compressImage(images.get(i).path, path, 30));
                }
                // Appends to the held images, so earlier picks are kept.
                for (int i = 0; i < listFile.size(); i++) {
                    listFile1.add(listFile.get(i));
                }
                if (listFile1.size() > 0) {
                    // imageurl is rebuilt with one null per held image, then every held image,
                    // including earlier ones, is encoded and uploaded again; each reply fills its
                    // own slot.
                    imageurl.clear();
                    for (int i = 0; i < listFile1.size(); i++) {
                        imageurl.add(null);    //上传成功后填入该图片的地址
                        // Decodes the compressed file to a bitmap, then re-encodes it to Base64
                        // for the request body.
                        image = getStringImage(BitmapFactory.decodeFile(listFile1.get(i)));
                        updataImage(image, listFile1.get(i));
                    }
                } else {
                    // Reached only when nothing is held after the pick, which hides the grid.
                    imageGridView.setVisibility(View.GONE);
                }
            } else {
                // Shown when the intent carries no data or the request code is not the picker's.
                Toast.makeText(mContext, "没有数据", Toast.LENGTH_SHORT).show();
            }
        }
    }

    //上传得到的图片
    private void updataImage(String image, final String file) {
        // One loading dialog call per upload; each reply or error cancels it.
        ViewUtils.createLoadingDialog((Activity) mContext);
        OkHttpUtils
                .post()
                .url("https://oa.example/app.php?m=member&c=index_app&a=uploadimg")
                .addParams("auth", auth)
                .addParams("tudata", image)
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
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                status = jsonObject.getString("status");
                                message = jsonObject.getString("msg");
                                if (status.equals("0")) {
                                    url = jsonObject.getString("data");
                                    // The slot is found by path, so a reply for an image removed
                                    // from the grid meanwhile is dropped; indexOf picks the first
                                    // match.
                                    if (listFile1.contains(file)) imageurl.set(listFile1.indexOf(file), url);
                                    imageGridView.setVisibility(View.VISIBLE);
                                    // A new adapter is built on every successful reply; it shares
                                    // listFile1 itself, so grid deletions edit that list directly.
                                    gridViewAdapter = new GridViewAdapter(listFile1);
                                    imageGridView.setAdapter(gridViewAdapter);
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


    //图片转字符串
    private String getStringImage(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Re-encodes as JPEG at full quality before Base64; Base64.DEFAULT also inserts line
        // breaks into the output.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] imageBytes = baos.toByteArray();
        String encodeImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);
        return encodeImage;
    }

    @Override
    protected void onDestroy() {
        // After the activity is destroyed, the DCIM subfolder named below is emptied.
        super.onDestroy();
        //清理压缩后的图片缓存
        PictureUtil.clearFolder(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + "/XFDZ_compress_img"));
    }

    /**
     * Shows the held compressed images with a delete button each; data2 is the same list object
     * passed in, not a copy.
     */
    class GridViewAdapter extends BaseAdapter {
        List<String> data2;

        public GridViewAdapter(List<String> data2) {
            this.data2 = data2;
        }

        @Override
        public int getCount() {
            // One cell per held path.
            return data2.size();
        }

        @Override
        public Object getItem(int i) {
            return data2.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            VHolder holder;
            // Inflates a new cell only when there is no view to reuse; reused cells get their
            // views back from the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_image, null);
                holder = new VHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.iv_img);
                holder.iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
                convertView.setTag(holder);
            } else {
                holder = (VHolder) convertView.getTag();
            }
            //图片加载
            holder.iv_delete.setVisibility(View.VISIBLE);
            // Each bind decodes the full compressed file from disk.
            holder.image.setImageBitmap(BitmapFactory.decodeFile(data2.get(position)));
            holder.iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same position is removed from listFile1 and imageurl, keeping the two
                    // lists index-aligned; position is the one captured when the cell was bound.
                    listFile1.remove(position);
                    GridViewAdapter.this.notifyDataSetChanged();
                    imageurl.remove(position);
                }
            });

            return convertView;
        }

        /**
         * Caches the cell's two views so recycled cells skip findViewById.
         */
        class VHolder {
            ImageView image;
            ImageView iv_delete;
        }
    }

}
