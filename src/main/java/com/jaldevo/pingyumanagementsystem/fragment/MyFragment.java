/*
 * Builds the personal-center screen: a header with the stored user name and avatar, a tappable
 * personal-data row and unit row, and a fixed six-row menu list. initData fills the menu titles
 * and attaches the inner adapter, which pairs each title with the icon at the same index.
 * initEvent maps row positions either to other screens or to logoutDialog. logoutDialog reuses one
 * layout for four dialogs chosen by an int code, and only codes 2 and 3 give the confirm button an
 * action. onResume rereads the name and avatar URL from shared preferences each time the fragment
 * becomes visible.
 */
package com.jaldevo.pingyumanagementsystem.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.jaldevo.pingyumanagementsystem.R;
import com.jaldevo.pingyumanagementsystem.activity.AboutOurActivity;
import com.jaldevo.pingyumanagementsystem.activity.FeedBackActivity;
import com.jaldevo.pingyumanagementsystem.activity.LoginActivity;
import com.jaldevo.pingyumanagementsystem.activity.ModifyPasswordActivity;
import com.jaldevo.pingyumanagementsystem.activity.PersonInformationActivity;
import com.jaldevo.pingyumanagementsystem.utils.DataCleanManager;
import com.jaldevo.pingyumanagementsystem.utils.SharedPreferencesUtils;
import com.jaldevo.pingyumanagementsystem.utils.ToastUtils;
import com.jaldevo.pingyumanagementsystem.view.GlideCircleTransform;
import com.jaldevo.pingyumanagementsystem.view.MyListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的页面
 */
public class MyFragment extends Fragment {


    @BindView(R.id.iv_head_image)
    ImageView ivHeadImage;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.listView)
    MyListView listView;
    /**
     * Set by ButterKnife.bind in onCreateView and released in onDestroyView, so the bound view
     * fields are usable only between those two calls.
     */
    Unbinder unbinder;
    @BindView(R.id.ll_person_data)
    LinearLayout llPersonData;
    @BindView(R.id.ll_company)
    LinearLayout llCompany;
    /**
     * Their order must match both the icon array in the adapter and the position cases in
     * initEvent.
     */
    private List<String> data = new ArrayList<>();//功能分类
    /**
     * Dialog code chosen by the last click: 1 version, 2 cache, 3 logout, 4 unit name. Each click
     * sets it just before passing it to logoutDialog.
     */
    private int flag = 1;
    /**
     * Copies of the preference values read in onResume; they stay empty until the first resume.
     */
    private String name = "";
    private String headImage = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my, container, false);
        // Views must be bound before initData and initEvent run, because both touch listView.
        unbinder = ButterKnife.bind(this, view);
        initData();
        initEvent();
        return view;
    }

    /**
     * 处理事件
     */
    private void initEvent() {
        // Position comes straight from the adapter, so the case numbers follow the title order
        // added in initData; for example, position 2 is the third title and opens dialog code 2.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0://关于我们
                        startActivity(new Intent(getActivity(), AboutOurActivity.class));
                        // Every screen opened from this fragment is followed by the same
                        // translatein/translateout transition pair.
                        getActivity().overridePendingTransition(R.anim.translatein, R.anim.translateout);
                        break;
                    case 1://系统版本
                        flag = 1;
                        logoutDialog(flag);
                        break;
                    case 2://缓存管理
                        flag = 2;
                        logoutDialog(flag);
                        break;
                    case 3://信息反馈
                        startActivity(new Intent(getActivity(), FeedBackActivity.class));
                        getActivity().overridePendingTransition(R.anim.translatein, R.anim.translateout);
                        break;
                    case 4://修改密码
                        startActivity(new Intent(getActivity(), ModifyPasswordActivity.class));
                        getActivity().overridePendingTransition(R.anim.translatein, R.anim.translateout);
                        break;
                    case 5://退出登录
                        flag = 3;
                        logoutDialog(flag);
                        break;
                }
            }
        });
    }

    /**
     * dialog
     */
    private void logoutDialog(int flag) {
        // A fresh view is inflated on each call, so every click gets its own title, content and
        // button listeners.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_dialog, null);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView content = (TextView) view.findViewById(R.id.content);
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        TextView sure = (TextView) view.findViewById(R.id.sure);
        // The version dialog is informational: hiding the confirm button leaves cancel as the only
        // button.
        if (flag == 1) {//系统版本
            title.setText("版本1.0.0");
            content.setText("新的版本会定期更新，请注意下载更新！");
            cancel.setText(R.string.cancel);
            sure.setVisibility(View.GONE);
            content.setGravity(Gravity.LEFT);
        } else if (flag == 2) {//缓存管理
            content.setGravity(Gravity.CENTER);
            title.setText("缓存清除");
            // getTotalCacheSize may throw. The exception is only logged, so the dialog still opens
            // with the layout's default content text.
            try {
                content.setText("确定清除缓存数据吗？" + "\n" + DataCleanManager.getTotalCacheSize(getActivity()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            cancel.setText(R.string.cancel);
            sure.setText(R.string.sure);
        } else if (flag == 3) {//退出登录
            content.setGravity(Gravity.CENTER);
            title.setText(R.string.prompt);
            content.setText("确定退出登录吗？");
            cancel.setText(R.string.cancel);
            sure.setText(R.string.sure);
        } else if (flag == 4) {//单位名称
            content.setGravity(Gravity.LEFT);
            sure.setVisibility(View.GONE);
            title.setText("单位名称");
            content.setText("平舆县政府");
            cancel.setText(R.string.cancel);
            sure.setText(R.string.sure);
        }
        // Applied for every code, including those where the button is hidden.
        sure.setTextColor(getResources().getColor(R.color.theme));
        // show() builds and displays the dialog in one step. The returned handle is captured so
        // both button listeners can dismiss it.
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).setView(view).show();
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This reads the method parameter rather than the field, so the action always
                // matches the dialog as it was built.
                if (flag == 2) {//清除缓存
                    dialog.dismiss();
                    DataCleanManager.clearAllCache(getActivity());
                    ToastUtils.showToast(getActivity(), "清除缓存成功！");
                } else if (flag == 3) {//退出登录
                    // Clearing all stored preferences drops the name and avatar URL read in
                    // onResume, along with anything else kept there. The login screen is then
                    // started, and finish removes the host activity so back does not return to it.
                    SharedPreferencesUtils.clear(getActivity());
                    dialog.dismiss();
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    getActivity().overridePendingTransition(R.anim.translatein, R.anim.translateout);
                    getActivity().finish();
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * initialize the list
     */
    private void initData() {
        // Turned off so the list rows do not take focus away from the rest of the layout.
        listView.setFocusable(false);
        data.add("关于我们");
        data.add("系统版本");
        data.add("缓存管理");
        data.add("信息反馈");
        data.add("修改密码");
        data.add("退出登录");
        // The adapter keeps a reference to data and reads a title from it by position for each
        // row.
        listView.setAdapter(new PersonalCenterClassifyAdapter(getActivity(), data));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings; the view fields must not be used after this.
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both values are reread on every resume, so changes saved elsewhere appear when this
        // fragment becomes visible again.
        headImage = SharedPreferencesUtils.getString(getActivity(), "headimgurl", "");
        name = SharedPreferencesUtils.getString(getActivity(), "name", "");
        // With no stored name nothing here is updated, so the header keeps what the layout or an
        // earlier resume showed.
        if (!name.equals("")) {
            tvName.setText(name);
            // Memory and disk caching are both off, so the avatar is fetched again on every resume
            // even when the URL is unchanged. The default head image shows while loading and on
            // failure, and the result passes through GlideCircleTransform.
            Glide.with(getActivity())
                    .load(headImage)
                    .skipMemoryCache(true)
                    .placeholder(R.mipmap.ic_no_head_image)
                    .error(R.mipmap.ic_no_head_image)
                    .transform(new GlideCircleTransform(getActivity()))
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(new SimpleTarget<GlideDrawable>() {
                        // The SimpleTarget receives the finished drawable and sets it on
                        // ivHeadImage by hand, instead of binding the request to the view.
                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                            ivHeadImage.setImageDrawable(resource);
                        }
                    });
        }
    }

    /**
     * ButterKnife routes clicks from both header rows here; the unit row opens dialog code 4.
     */
    @OnClick({R.id.ll_person_data, R.id.ll_company})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_person_data://个人信息
                startActivity(new Intent(getActivity(), PersonInformationActivity.class));
                getActivity().overridePendingTransition(R.anim.translatein, R.anim.translateout);
                break;
            case R.id.ll_company://单位名称
                flag = 4;
                logoutDialog(flag);
                break;
        }
    }

    /**
     * Menu adapter that shows, for each row, the title and icon found at the same index in two
     * parallel sources.
     */
    class PersonalCenterClassifyAdapter extends BaseAdapter {

        private Context context;
        private List<String> title;

        public PersonalCenterClassifyAdapter(Context context, List<String> title) {
            this.context = context;
            this.title = title;
        }

        /**
         * Icons in the same order as the titles, so icon i pairs with title i.
         */
        private Integer[] imgs = {R.mipmap.ic_aboutour, R.mipmap.ic_version, R.mipmap.ic_cache,
                R.mipmap.ic_feedback, R.mipmap.ic_modify_password, R.mipmap.ic_logout,};

        @Override
        public int getCount() {
            // The row count comes from this array (six), so the title list must hold at least six
            // entries or getView fails on title.get.
            return imgs.length;
        }

        @Override
        public Object getItem(int position) {
            return title.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // View-holder reuse: a row is inflated only when no recycled view is passed in, and
            // the holder stored in its tag avoids repeated findViewById calls.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_person_center_classify, null);
                holder.tv_text = (TextView) convertView.findViewById(R.id.tv_text);
                holder.image = (ImageView) convertView.findViewById(R.id.image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_text.setText(title.get(position));
            holder.image.setImageResource(imgs[position]);
            return convertView;
        }

        class ViewHolder {
            TextView tv_text;
            ImageView image;
        }
    }

}
