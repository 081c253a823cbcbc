/*
 * Lists sign-in records from SignRecordBean.SignRecord as rows of time and address text. The time
 * goes through StringUtils.getStrTime, and the getDizhi text is shown as it is.
 */
package com.jaldevo.pingyumanagementsystem.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaldevo.pingyumanagementsystem.R;
import com.jaldevo.pingyumanagementsystem.model.SignRecordBean;
import com.jaldevo.pingyumanagementsystem.utils.StringUtils;

import java.util.List;

/**
 * 签到记录列表
 */
public class SignRecordListAdapter extends BaseAdapter {
    private Context mContext;
    private List<SignRecordBean.SignRecord> list;

    public SignRecordListAdapter(Context mContext, List<SignRecordBean.SignRecord> list) {
        this.mContext = mContext;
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
            // The row is inflated with no parent, so the root view's layout parameters are not
            // taken from a parent here.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_sign_record, null);
            holder = new ViewHolder();
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tvLocation = (TextView) convertView.findViewById(R.id.tv_location);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both fields are read from the entry at this position on every bind. This replaces
        // whatever a recycled row was showing.
        holder.tvTime.setText(StringUtils.getStrTime(list.get(position).getInputtime()));
        holder.tvLocation.setText(list.get(position).getDizhi());
        return convertView;
    }

    /**
     * Holds the two text views found at inflation.
     */
    class ViewHolder {
        TextView tvTime;
        TextView tvLocation;
    }
}
