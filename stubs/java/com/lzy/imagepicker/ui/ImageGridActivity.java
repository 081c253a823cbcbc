/*
 * Stand-in for com.lzy.imagepicker.ui.ImageGridActivity (see ImagePicker): lists the device's
 * images (MediaStore), lets the user tick up to ImagePicker's limit and answers
 * RESULT_CODE_ITEMS with them. It has no camera.
 */
package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import java.util.ArrayList;

public class ImageGridActivity extends Activity {
    private final ArrayList<ImageItem> images = new ArrayList<>();
    private ListView listView;
    private Button done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] columns = {MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA};
        try (Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (c != null && c.moveToNext()) {
                ImageItem item = new ImageItem();
                item.name = c.getString(0);
                item.path = c.getString(1);
                images.add(item);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        ArrayList<String> names = new ArrayList<>();
        for (ImageItem item : images) names.add(item.name);
        listView = new ListView(this);
        // Always multiple choice; the library's single-pick mode is not imitated.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        // Names in a plain list stand in for the library's thumbnail grid, with no folders or
        // preview.
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (listView.getCheckedItemCount() > ImagePicker.getInstance().getSelectLimit()) {
                listView.setItemChecked(position, false);
                Toast.makeText(this, "最多选择" + ImagePicker.getInstance().getSelectLimit() + "张图片", Toast.LENGTH_SHORT).show();
            }
            done.setText("完成(" + listView.getCheckedItemCount() + "/" + ImagePicker.getInstance().getSelectLimit() + ")");
        });
        done = new Button(this);
        done.setText("完成(0/" + ImagePicker.getInstance().getSelectLimit() + ")");
        done.setOnClickListener(v -> {
            ArrayList<ImageItem> picked = new ArrayList<>();
            SparseBooleanArray checked = listView.getCheckedItemPositions();
            for (int i = 0; i < images.size(); i++) if (checked.get(i)) picked.add(images.get(i));
            setResult(ImagePicker.RESULT_CODE_ITEMS, new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, picked));
            finish();
        });
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(done);
        root.addView(listView, new LinearLayout.LayoutParams(-1, 0, 1));
        setContentView(root);
    }
}
