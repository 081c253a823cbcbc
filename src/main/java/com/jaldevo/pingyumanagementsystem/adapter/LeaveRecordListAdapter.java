/*
 * Shows the user's own leave requests, one row each with the type name, the time range and a
 * coloured status. The text comes ready from LeaveListBean.LeaveList. Only the times are formatted
 * here, through StringUtils.getStrTime2, and the status code chooses the colour.
 */
package com.jaldevo.pingyumanagementsystem.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaldevo.pingyumanagementsystem.R;
import com.jaldevo.pingyumanagementsystem.model.LeaveListBean;
import com.jaldevo.pingyumanagementsystem.utils.StringUtils;

import java.util.List;

/**
 * 我的请假记录
 */
public class LeaveRecordListAdapter extends BaseAdapter {

    private Context context;
    private List<LeaveListBean.LeaveList> list;

    public LeaveRecordListAdapter(Context context, List<LeaveListBean.LeaveList> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // There is no null check, so a list must be supplied before the adapter is attached.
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
            convertView = View.inflate(context, R.layout.list_item_leave_record, null);
            holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        LeaveListBean.LeaveList leave = list.get(position);
        holder.tv_type.setText(leave.getType_nm());
        // Start and end are formatted separately and joined with " ~ ", so the whole range fits on
        // one line.
        holder.tv_time.setText(StringUtils.getStrTime2(leave.getStarttime()) + " ~ " + StringUtils.getStrTime2(leave.getEndtime()));
        holder.tv_status.setText(leave.getStatus_nm());
        // Status "1" gets one colour and every other value gets the second. equals is called on
        // getStatus(), so each entry needs a non-null status.
        holder.tv_status.setTextColor(Color.parseColor(leave.getStatus().equals("1") ? "#f99040" : "#3dcf88"));
        return convertView;
    }

    /**
     * Holds the three text views looked up once, when the row is inflated.
     */
    class ViewHolder {
        TextView tv_type;
        TextView tv_time;
        TextView tv_status;
    }
}
