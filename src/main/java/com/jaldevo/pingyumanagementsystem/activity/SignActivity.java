/*
 * Submits a sign-in for a place chosen earlier, with up to five photos. The place, coordinates,
 * note, time and company arrive as intent extras. Each picked image is compressed, Base64-encoded
 * and uploaded right away; on success its local path goes into listFile1 and the server's returned
 * value into imageurl at the same index, which the grid shows and the delete buttons shorten.
 * Pressing sign joins imageurl with commas and posts everything, and on status "0" it posts "sign"
 * on EventBus and closes. Compressed files are cleared when the screen is destroyed.
 */
package com.jaldevo.pingyumanagementsystem.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.jaldevo.pingyumanagementsystem.R;
import com.jaldevo.pingyumanagementsystem.utils.FileUtil;
import com.jaldevo.pingyumanagementsystem.utils.PictureUtil;
import com.jaldevo.pingyumanagementsystem.utils.SharedPreferencesUtils;
import com.jaldevo.pingyumanagementsystem.utils.ToastUtils;
import com.jaldevo.pingyumanagementsystem.utils.ViewUtils;
import com.jaldevo.pingyumanagementsystem.view.MyGridView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

//签到
public class SignActivity extends AppCompatActivity {
    /**
     * Request code for the picker. onActivityResult checks it together with the picker's own
     * result code.
     */
    private static final int IMAGE_PICKER = 1;
    @BindView(R.id.header_title)
    TextView headerTitle;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_company)
    TextView tvCompany;
    @BindView(R.id.tv_location)
    TextView tvLocation;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.tv_beizhu)
    TextView tvBeizhu;
    @BindView(R.id.ll_add_image)
    LinearLayout llAddImage;
    @BindView(R.id.add_image_gridView)
    MyGridView addImageGridView;
    @BindView(R.id.tv_sign)
    TextView tvSign;
    /**
     * Total photo limit. The picker's limit is this minus the photos already uploaded; for
     * example, 5 - 2 = 3.
     */
    private int maxImgCount = 5;
    private Context mContext = this;
    private String auth = "";
    private String beizhu = "";
    private String name = "";
    private String address = "";
    private double latitude;
    private double longitude;
    /**
     * The comma-joined upload values that are sent as qdzutu.
     */
    private String zutu = "";
    /**
     * status and message are shared by the sign and upload callbacks and hold whichever reply was
     * parsed last.
     */
    private String status = "";
    private String message = "";
    /**
     * Server values for the uploaded images, kept at the same indices as listFile1.
     */
    List<String> imageurl = new ArrayList<>();
    /**
     * Local paths of the compressed files shown in the grid.
     */
    List<String> listFile1 = new ArrayList<>();
    GridViewAdapter gridViewAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign);
        ButterKnife.bind(this);
        auth = SharedPreferencesUtils.getString(mContext, "auth", "");
        initData();
    }

    private void initData() {
        headerTitle.setText("签到");
        addImageGridView.setFocusable(false);
        beizhu = getIntent().getStringExtra("beizhu");
        name = getIntent().getStringExtra("name");
        address = getIntent().getStringExtra("address");
        // The coordinates arrive as "lat" and "lng"; missing extras become 0 and are sent that
        // way.
        latitude = getIntent().getDoubleExtra("lat", 0);
        longitude = getIntent().getDoubleExtra("lng", 0);
        tvTime.setText(getIntent().getStringExtra("time"));
        tvCompany.setText(getIntent().getStringExtra("company"));
        tvLocation.setText(name);
        tvAddress.setText(address);
        tvBeizhu.setText(beizhu);
    }

    public void onBack(View view) {
        finish();
    }

    @OnClick({R.id.ll_add_image, R.id.tv_sign})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_add_image:
                ImagePicker.getInstance().setShowCamera(true);
                // The limit shrinks as photos are uploaded; with five uploaded it becomes 0.
                ImagePicker.getInstance().setSelectLimit(maxImgCount - listFile1.size());
                Intent intent = new Intent(mContext, ImageGridActivity.class);
                startActivityForResult(intent, IMAGE_PICKER);
                break;
            case R.id.tv_sign:
                if (imageurl.size() > 0) {
                    StringBuffer buffer = new StringBuffer();
                    for (int i = 0; i < imageurl.size(); i++) {
                        buffer.append(imageurl.get(i) + ",");
                    }
                    // Drops the trailing comma. For example, values a and b build "a,b," and are
                    // cut to "a,b".
                    zutu = buffer.substring(0, buffer.length() - 1);
                }
                http(zutu);
                break;
        }
    }

    private void http(String zutu) {
        ViewUtils.createLoadingDialog(this);
        OkHttpUtils.post().url("https://oa.example/app.php?m=member&c=index_app&a=qiandao")
                .addParams("auth", auth)
                .addParams("dizhi", name)
                .addParams("address", address)
                .addParams("lat", String.valueOf(latitude))
                .addParams("lng", String.valueOf(longitude))
                .addParams("beizhu", beizhu)
                .addParams("qdzutu", zutu)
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
                        status = j.getString("status");
                        message = j.getString("msg");
                        ToastUtils.showToast(mContext, "" + message);
                        if (status.equals("0")) {
                            //刷新今日签到次数
                            EventBus.getDefault().post("sign");
                            finish();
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
        // All three conditions are required: the picker's result code, a result intent, and the
        // IMAGE_PICKER request code.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS && data != null && requestCode == IMAGE_PICKER) {
            ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
            for (int i = 0; i < images.size(); i++) {
                String path = null;
                try {
                    // Adding the index and ".jpg" to a new temp file's path gives each picked
                    // image its own target name, ending in 0.jpg, 1.jpg and so on.
                    path = FileUtil.createTmpFile(mContext).getAbsolutePath() + i + ".jpg";
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Compresses into that path with the value 30 passed to PictureUtil. The returned
                // path is the file that gets decoded, uploaded and later shown.
                String file = PictureUtil.compressImage(images.get(i).path, path, 30);
                // Each image is uploaded on its own, so several uploads can be in flight at once.
                // The list order follows the order in which they succeed, not the order in which
                // they were picked.
                updataImage(getStringImage(BitmapFactory.decodeFile(file)), file);
            }
        }
    }

    /**
     * Posts the Base64 image as tudata. Only a status of "0" records the local file and the
     * returned data value, then rebuilds the grid.
     */
    private void updataImage(String image, final String file) {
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
                            listFile1.add(file);
                            imageurl.add(jsonObject.getString("data"));
                            addImageGridView.setVisibility(View.VISIBLE);
                            // A new adapter over listFile1 is created after every successful
                            // upload instead of notifying the old one.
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

    private String getStringImage(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Re-encodes the already compressed bitmap as JPEG at quality 100 into memory.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        // Base64.DEFAULT wraps the output into lines, and it is sent in the form field that way.
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties the XFDZ_compress_img folder under the public DCIM directory whenever this
        // screen is destroyed.
        PictureUtil.clearFolder(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + "/XFDZ_compress_img"));
    }

    /**
     * Shows local image files from the list it is given. That list is listFile1 itself, so
     * removals made by the delete handler show up after notifyDataSetChanged.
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
            if (convertView == null) {
                // Each cell is inflated once and its child views cached in a VHolder tag, so
                // reused cells skip the lookups.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_image, null);
                holder = new VHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.iv_img);
                holder.iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
                convertView.setTag(holder);
            } else {
                holder = (VHolder) convertView.getTag();
            }
            holder.iv_delete.setVisibility(View.VISIBLE);
            // The full file is decoded every time a cell is bound.
            holder.image.setImageBitmap(BitmapFactory.decodeFile(data2.get(position)));
            holder.iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Delete removes the same position from both listFile1 and imageurl, so local
                    // paths and server values stay aligned, and then the grid is refreshed.
                    listFile1.remove(position);
                    GridViewAdapter.this.notifyDataSetChanged();
                    imageurl.remove(position);
                }
            });
            return convertView;
        }

        class VHolder {
            ImageView image;
            ImageView iv_delete;
        }
    }
}
