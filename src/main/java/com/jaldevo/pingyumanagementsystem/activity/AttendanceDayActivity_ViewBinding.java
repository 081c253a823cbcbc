package com.jaldevo.pingyumanagementsystem.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldevo.pingyumanagementsystem.R;

public class AttendanceDayActivity_ViewBinding<T extends AttendanceDayActivity> implements Unbinder {
  protected T target;

  @UiThread
  public AttendanceDayActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.tvChuqinNum = Utils.findRequiredViewAsType(source, R.id.tv_chuqin_num, "field 'tvChuqinNum'", TextView.class);
    target.tvXiuxiNum = Utils.findRequiredViewAsType(source, R.id.tv_xiuxi_num, "field 'tvXiuxiNum'", TextView.class);
    target.tvChidaoNum = Utils.findRequiredViewAsType(source, R.id.tv_chidao_num, "field 'tvChidaoNum'", TextView.class);
    target.tvZaotuiNum = Utils.findRequiredViewAsType(source, R.id.tv_zaotui_num, "field 'tvZaotuiNum'", TextView.class);
    target.tvQignjiaNum = Utils.findRequiredViewAsType(source, R.id.tv_qignjia_num, "field 'tvQignjiaNum'", TextView.class);
    target.headerTitle = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'headerTitle'", TextView.class);
    target.ivHeadImage = Utils.findRequiredViewAsType(source, R.id.iv_head_image, "field 'ivHeadImage'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvMobile = Utils.findRequiredViewAsType(source, R.id.tv_mobile, "field 'tvMobile'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvChuqinNum = null;
    target.tvXiuxiNum = null;
    target.tvChidaoNum = null;
    target.tvZaotuiNum = null;
    target.tvQignjiaNum = null;
    target.headerTitle = null;
    target.ivHeadImage = null;
    target.tvName = null;
    target.tvMobile = null;
    target.tvDate = null;

    this.target = null;
  }
}
