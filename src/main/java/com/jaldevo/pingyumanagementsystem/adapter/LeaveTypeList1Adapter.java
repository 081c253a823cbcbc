/*
 * Lists SpuserInfo.LeaveTypeInfor.Spuserinfo entries by name only. It reuses the leave-type row
 * layout list_item_leave_type and writes getName() into its tv_name.
 */
package com.jaldevo.pingyumanagementsystem.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaldevo.pingyumanagementsystem.R;
import com.jaldevo.pingyumanagementsystem.model.SpuserInfo;

import java.util.List;

/**
 * 同事列表（审批人、发送对象）
 */
public class LeaveTypeList1Adapter extends BaseAdapter {

    private Context context;
    private List<SpuserInfo.LeaveTypeInfor.Spuserinfo> list;

    public LeaveTypeList1Adapter(Context context, List<SpuserInfo.LeaveTypeInfor.Spuserinfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no row is requested.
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
        // No holder is kept, so tv_name is found again on every bind. A recycled row just has its
        // text replaced.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.list_item_leave_type, null);
        }
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(list.get(position).getName());
        return convertView;
    }
}
