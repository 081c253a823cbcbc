/*
 * Fills the work page's function grid from WaitApprovalNum entries. Each cell shows a name and a
 * count badge. The count is kept as a string, and its exact text decides whether the badge is
 * visible.
 */
package com.jaldevo.pingyumanagementsystem.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaldevo.pingyumanagementsystem.R;
import com.jaldevo.pingyumanagementsystem.model.WaitApprovalNum;

import java.util.List;

/**
 * 工作页面的功能分类
 */
public class WorkClassificationMenuAdapter extends BaseAdapter {

    private Context context;
    private List<WaitApprovalNum> data;

    public WorkClassificationMenuAdapter(Context context, List<WaitApprovalNum> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        // The data list must be non-null.
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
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
            convertView = View.inflate(context, R.layout.item_work_classification_menu, null);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_name.setText(data.get(position).getName());
        holder.tv_num.setText(data.get(position).getNum());
        // Only the exact text "0" hides the badge. "3" shows it, and so does "00". INVISIBLE keeps
        // the badge's space in the layout. A null count throws here.
        holder.tv_num.setVisibility(data.get(position).getNum().equals("0") ? View.INVISIBLE : View.VISIBLE);
        return convertView;
    }

    /**
     * Holds the name and count views for one cell.
     */
    class ViewHolder {
        TextView tv_name;
        TextView tv_num;
    }
}
