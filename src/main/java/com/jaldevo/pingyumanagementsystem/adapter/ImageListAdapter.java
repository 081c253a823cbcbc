/*
 * Feeds a grid of network images. Each item is a URL string that Glide loads into the row's
 * iv_img, with the same picture shown while loading and when the load fails.
 */
package com.jaldevo.pingyumanagementsystem.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.jaldevo.pingyumanagementsystem.R;

import java.util.List;

/**
 * 图片列表（网络图片地址）
 */
public class ImageListAdapter extends BaseAdapter {

    private Context context;
    private List<String> list;

    public ImageListAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // This adapter has no null check, so the list must be non-null.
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
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.list_item_image, null);
        }
        // No holder is kept, so the ImageView is looked up again on every bind, whether or not the
        // row was recycled.
        ImageView image = (ImageView) convertView.findViewById(R.id.iv_img);
        Glide.with(context)
                .load(list.get(position))
                .placeholder(R.mipmap.icon_no_pictures)
                .error(R.mipmap.icon_no_pictures)
                .into(image);
        return convertView;
    }
}
