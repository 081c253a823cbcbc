/*
 * Shows the people who have read a log. Each ReceiveLogsDetails.ReceiveLogs.Ydrymeminfos entry
 * becomes a row with the person's name and a head image that Glide loads through
 * GlideCircleTransform.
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
import com.jaldevo.pingyumanagementsystem.model.ReceiveLogsDetails;
import com.jaldevo.pingyumanagementsystem.view.GlideCircleTransform;

import java.util.List;

/**
 * 日志的已读人员
 */
public class LogReadPresonNumAdapter extends BaseAdapter {
    private Context mContext;
    private List<ReceiveLogsDetails.ReceiveLogs.Ydrymeminfos> list;

    public LogReadPresonNumAdapter(Context mContext, List<ReceiveLogsDetails.ReceiveLogs.Ydrymeminfos> list) {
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
        if (convertView == null) {
            // Passing the parent with false takes the row's layout parameters from the parent
            // without attaching the view. The AdapterView attaches it itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_read_person, parent, false);
        }
        ImageView ivHeadImage = (ImageView) convertView.findViewById(R.id.iv_head_image);
        TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
        // The default head picture is shown while loading and when the load fails. Glide replaces
        // any earlier request on the recycled ImageView, so a reused row does not keep the
        // previous person's image.
        Glide.with(mContext)
                .load(list.get(position).getHeadimgurl())
                .placeholder(R.mipmap.ic_no_head_image)
                .error(R.mipmap.ic_no_head_image)
                .transform(new GlideCircleTransform(mContext))
                .into(ivHeadImage);
        tvName.setText(list.get(position).getName());
        return convertView;
    }
}
