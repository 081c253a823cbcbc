/*
 * Lists the logs the user received. Its shared ViewHolder also supplies the row binding for
 * EmitLogsListAdapter. getView inflates list_item_log once per row, and bind fills the common
 * fields from plain strings. Each adapter then sets tvStatus itself; this one sets it to read or
 * unread.
 */
package com.jaldevo.pingyumanagementsystem.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jaldevo.pingyumanagementsystem.R;
import com.jaldevo.pingyumanagementsystem.model.ReceiveLogListBean;
import com.jaldevo.pingyumanagementsystem.utils.StringUtils;
import com.jaldevo.pingyumanagementsystem.view.GlideCircleTransform;

import java.util.List;

/**
 * 收到的日志列表
 */
public class ReceiveLogsListAdapter extends BaseAdapter {
    private Context mContext;
    private List<ReceiveLogListBean.LogList> list;

    public ReceiveLogsListAdapter(Context mContext, List<ReceiveLogListBean.LogList> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_log, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ReceiveLogListBean.LogList log = list.get(position);
        // The sender's head image and name come from the fbr_ getters.
        holder.bind(mContext, log.getFbr_headimgurl(), log.getFbr_name(), log.getType(), log.getInputtime(), log.getGzneirong());
        // Only "1" counts as read. Any other value, including null, shows unread, because equals
        // is called on the constant.
        holder.tvStatus.setText("1".equals(log.getYdstatus()) ? "已读" : "未读");
        return convertView;
    }

    /** 日志列表的一行(收到的和发出的日志共用) */
    static class ViewHolder {
        ImageView ivHeadImage;
        TextView tvName;
        TextView tvTitle;
        TextView tvTime;
        TextView tvContent;
        TextView tvStatus;

        /**
         * Looks up all six views once, at inflation. The constructor is package-private, so
         * EmitLogsListAdapter can create the holder too.
         */
        ViewHolder(View view) {
            ivHeadImage = (ImageView) view.findViewById(R.id.iv_head_image);
            tvName = (TextView) view.findViewById(R.id.tv_name);
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            tvTime = (TextView) view.findViewById(R.id.tv_time);
            tvContent = (TextView) view.findViewById(R.id.tv_content);
            tvStatus = (TextView) view.findViewById(R.id.tv_status);
        }

        /**
         * Fills every view except tvStatus, which the caller sets afterwards. Type "1" and type
         * "2" map to the daily and weekly labels. Any other value, including null, gets the
         * monthly label. The head image shows the default picture while loading and when the load
         * fails.
         */
        void bind(Context context, String headImage, String name, String type, String time, String content) {
            Glide.with(context)
                    .load(headImage)
                    .placeholder(R.mipmap.ic_no_head_image)
                    .error(R.mipmap.ic_no_head_image)
                    .transform(new GlideCircleTransform(context))
                    .into(ivHeadImage);
            tvName.setText(name);
            tvTitle.setText("1".equals(type) ? "日报" : "2".equals(type) ? "周报" : "月报");
            tvTime.setText(StringUtils.getStrTime(time));
            tvContent.setText(content);
        }
    }
}
