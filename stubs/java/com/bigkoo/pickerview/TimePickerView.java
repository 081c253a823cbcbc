/*
 * Stand-in for com.bigkoo.pickerview.TimePickerView, which no registry here serves: a plain dialog
 * with a DatePicker and a confirm button that hands the chosen day to the OnTimeSelectListener.
 */
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {

    public enum Type {YEAR_MONTH_DAY}

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private final Dialog dialog;
    private final DatePicker picker;
    private OnTimeSelectListener listener;

    /**
     * The type is ignored: a plain dialog with a DatePicker always picks a day, and the chosen
     * Date falls at local midnight.
     */
    public TimePickerView(Context context, Type type) {
        dialog = new Dialog(context);
        picker = new DatePicker(context);
        Button sure = new Button(context);
        sure.setText("确定");
        sure.setOnClickListener(v -> {
            Calendar c = Calendar.getInstance();
            c.clear();
            c.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
            dialog.dismiss();
            if (listener != null) listener.onTimeSelect(c.getTime());
        });
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(picker);
        root.addView(sure);
        dialog.setContentView(root);
    }

    public void show() {
        dialog.show();
    }

    public void setTime(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.listener = listener;
    }
}
