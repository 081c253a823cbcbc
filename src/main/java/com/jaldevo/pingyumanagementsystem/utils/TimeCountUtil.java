/*
 * Drives a countdown on a TextView: each tick makes it unclickable and shows the remaining whole
 * seconds, and finishing restores the prompt text and clickability. As with any CountDownTimer,
 * nothing happens until the caller invokes start().
 */
package com.jaldevo.pingyumanagementsystem.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * @describe : 倒计时工具
 */

public class TimeCountUtil extends CountDownTimer {
    private Activity mActivity;
    private TextView textView;

    /**
     * 时间倒计时
     *
     * @param activity           宿主界面
     * @param millisInFuture     总时长
     * @param countDownInterval  间隔时间
     * @param textView           按键显示
     */
    public TimeCountUtil(Activity activity, long millisInFuture, long countDownInterval,
                         TextView textView) {
        super(millisInFuture, countDownInterval);
        this.mActivity = activity;
        this.textView = textView;
    }

    @SuppressLint("NewApi")
    @Override
    public void onTick(long millisUntilFinished) {
        //防止计时过程中重复点击
        textView.setClickable(false);
        // Integer division truncates, so 59999 ms remaining shows as 59s.
        textView.setText(millisUntilFinished / 1000 + "s 后重发");
        textView.setTextColor(Color.parseColor("#34a3ed"));
    }

    @SuppressLint("NewApi")
    @Override
    public void onFinish() {
        //重新给Button设置文字
        textView.setText("获取验证码");
        // Clicks are allowed again only here, after the full duration has elapsed.
        textView.setClickable(true);
        textView.setTextColor(Color.parseColor("#34a3ed"));
    }
}
