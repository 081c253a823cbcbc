/*
 * Turns the logs the user sent into list_item_log rows. It reuses ReceiveLogsListAdapter's row
 * holder, so both log lists share one layout and one binding method. The author fields come from
 * the user_* getters, and the status line is built from the read count.
 */
package com.jaldevo.pingyumanagementsystem.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jaldevo.pingyumanagementsystem.R;
import com.jaldevo.pingyumanagementsystem.model.EmitLogListBean;

import java.util.List;

/**
 * 发出的日志列表
 */
public class EmitLogsListAdapter extends BaseAdapter {
    private Context mContext;
    private List<EmitLogListBean.LogList> list;

    public EmitLogsListAdapter(Context mContext, List<EmitLogListBean.LogList> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view asks for no rows.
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
        ReceiveLogsListAdapter.ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_log, parent, false);
            holder = new ReceiveLogsListAdapter.ViewHolder(convertView);
            // The holder is stored on the row, so a recycled row skips the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ReceiveLogsListAdapter.ViewHolder) convertView.getTag();
        }
        EmitLogListBean.LogList log = list.get(position);
        holder.bind(mContext, log.getUser_headimgurl(), log.getUser_name(), log.getType(), log.getInputtime(), log.getGzneirong());
        // bind leaves tvStatus untouched, so it is set here. For example, a read count of "3"
        // shows "3" followed by the read suffix.
        holder.tvStatus.setText(log.getYdrenshu() + "人已读");
        return convertView;
    }
}
