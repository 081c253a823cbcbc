/*
 * Lists LeaveTypeBean entries by name in list_item_leave_type rows, the same layout that
 * LeaveTypeList1Adapter uses for colleagues.
 */
package com.jaldevo.pingyumanagementsystem.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaldevo.pingyumanagementsystem.R;
import com.jaldevo.pingyumanagementsystem.model.LeaveTypeBean;

import java.util.List;

/**
 * 请假类型列表
 */
public class LeaveTypeListAdapter extends BaseAdapter {

    private Context context;
    private List<LeaveTypeBean> list;

    public LeaveTypeListAdapter(Context context, List<LeaveTypeBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // Unlike LeaveTypeList1Adapter, this does not treat a null list as empty, so a list must
        // always be supplied.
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
        // Only new rows are inflated. The name TextView is looked up on every call because no
        // holder is kept.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.list_item_leave_type, null);
        }
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(list.get(position).getName());
        return convertView;
    }
}
