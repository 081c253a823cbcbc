/*
 * Lists ApprovalBean.ApprovalList entries. Each row shows the requester's head image, the
 * requester's name with a leave suffix, the leave type, the time range and a coloured status. Rows
 * are recycled through a holder of five views. Every field is rewritten on each bind, so no value
 * from a reused row remains.
 */
package com.jaldevo.pingyumanagementsystem.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jaldevo.pingyumanagementsystem.R;
import com.jaldevo.pingyumanagementsystem.model.ApprovalBean;
import com.jaldevo.pingyumanagementsystem.utils.StringUtils;
import com.jaldevo.pingyumanagementsystem.view.GlideCircleTransform;

import java.util.List;

/**
 * 我审批的请假
 */
public class WaitApprovalListAdapter extends BaseAdapter {

    private Context context;
    private List<ApprovalBean.ApprovalList> list;

    public WaitApprovalListAdapter(Context context, List<ApprovalBean.ApprovalList> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // The list must be non-null.
        return list.size();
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
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.list_item_wait_approval, null);
            holder.iv_head_image = (ImageView) convertView.findViewById(R.id.iv_head_image);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ApprovalBean.ApprovalList leave = list.get(position);
        // The requester's head image is loaded through GlideCircleTransform. The default head
        // picture is shown while loading and when the load fails.
        Glide.with(context)
                .load(leave.getFbr_headimgurl())
                .placeholder(R.mipmap.ic_no_head_image)
                .error(R.mipmap.ic_no_head_image)
                .transform(new GlideCircleTransform(context))
                .into(holder.iv_head_image);
        // A fixed suffix is added after the requester's name.
        holder.tv_name.setText(leave.getFbr_name() + "的请假");
        holder.tv_type.setText(leave.getType_nm());
        // Uses the same range format as LeaveRecordListAdapter: two getStrTime2 results joined by
        // " ~ ".
        holder.tv_time.setText(StringUtils.getStrTime2(leave.getStarttime()) + " ~ " + StringUtils.getStrTime2(leave.getEndtime()));
        holder.tv_status.setText(leave.getStatus_nm());
        // Status "1" picks one colour and all other values the second, the same as in
        // LeaveRecordListAdapter. equals is called on getStatus(), so a null status throws.
        holder.tv_status.setTextColor(Color.parseColor(leave.getStatus().equals("1") ? "#f99040" : "#3dcf88"));
        return convertView;
    }

    /**
     * Holds the five views looked up once per inflated row.
     */
    class ViewHolder {
        ImageView iv_head_image;
        TextView tv_name;
        TextView tv_type;
        TextView tv_time;
        TextView tv_status;
    }
}
