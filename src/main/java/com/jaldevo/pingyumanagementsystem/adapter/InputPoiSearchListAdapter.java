/*
 * Lists AMap input-tip results as rows with two lines. The first line is the Tip's name. The
 * second is its district followed directly by its address. The list is kept as the same reference
 * that was passed in, and rows are recycled through a holder stored in the view's tag.
 */
package com.jaldevo.pingyumanagementsystem.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.help.Tip;
import com.jaldevo.pingyumanagementsystem.R;

import java.util.List;

/**
 * 输入提示的地点列表
 */
public class InputPoiSearchListAdapter extends BaseAdapter {
    private Context mContext;
    private List<Tip> list;

    public InputPoiSearchListAdapter(Context mContext, List<Tip> list) {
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_poi_search, null);
            holder = new ViewHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvAddress = (TextView) convertView.findViewById(R.id.tv_address);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvName.setText(list.get(position).getName());
        // District and address are joined without a separator. Java string concatenation turns a
        // null part into the text "null".
        holder.tvAddress.setText(list.get(position).getDistrict() + list.get(position).getAddress());
        return convertView;
    }

    /**
     * Caches the two text views found once, when a row is inflated.
     */
    class ViewHolder {
        TextView tvName;
        TextView tvAddress;
    }
}
