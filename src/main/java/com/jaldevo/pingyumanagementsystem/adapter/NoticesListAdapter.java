/*
 * Lists notices as rows of title and time, both taken from NoticesBean.NoticeList. The time is
 * formatted with StringUtils.getStrTime, and rows are recycled through a holder stored in the
 * view's tag.
 */
package com.jaldevo.pingyumanagementsystem.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaldevo.pingyumanagementsystem.R;
import com.jaldevo.pingyumanagementsystem.model.NoticesBean;
import com.jaldevo.pingyumanagementsystem.utils.StringUtils;

import java.util.List;

/**
 * 公告(新闻)列表
 */
public class NoticesListAdapter extends BaseAdapter {

    private Context context;
    private List<NoticesBean.NoticeList> list;

    public NoticesListAdapter(Context context, List<NoticesBean.NoticeList> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // The list must be non-null. There is no fallback to an empty list.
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
            convertView = View.inflate(context, R.layout.item_notices_list, null);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            // Tagging the holder lets a recycled row be rebound without searching its views again.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_title.setText(list.get(position).getTitle());
        // addtime is passed exactly as stored in the bean, and getStrTime does all of the
        // formatting.
        holder.tv_time.setText(StringUtils.getStrTime(list.get(position).getAddtime()));
        return convertView;
    }

    /**
     * Caches the title and time views of one row.
     */
    class ViewHolder {
        TextView tv_title;
        TextView tv_time;
    }
}
