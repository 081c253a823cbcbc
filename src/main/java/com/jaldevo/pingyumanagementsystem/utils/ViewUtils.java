/*
 * Keeps one shared loading dialog in a static field: creating inflates the loading layout and
 * builds and shows a new dialog only when none is currently showing, and cancelling dismisses
 * whichever dialog is showing.
 */
package com.jaldevo.pingyumanagementsystem.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jaldevo.pingyumanagementsystem.R;

public class ViewUtils {

    public static Dialog loadingDialog;

    /**
     * 调用伪对话框(显示)
     *
     * @param context
     * @param cancelable 当前未使用，对话框始终可以按返回键取消
     */
    public static void createLoadingDialog(Activity context, boolean cancelable) {
        if (context != null) {
            View v = LayoutInflater.from(context).inflate(R.layout.view_loading_dialog, null); // 得到加载view
            RelativeLayout layout = (RelativeLayout) v.findViewById(R.id.dialog_view); // 加载布局

            if (loadingDialog == null || !loadingDialog.isShowing()) {

                // An activity embedded in a parent activity gets its dialog attached to the
                // parent's window.
                if (context.getParent() != null)
                    loadingDialog = new Dialog(context.getParent(), R.style.loading_dialog);
                else
                    loadingDialog = new Dialog(context, R.style.loading_dialog);

                loadingDialog.setCancelable(true);// 可以用“返回键”取消
                loadingDialog.setCanceledOnTouchOutside(false);// 不可以用外部取消
                loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));// 设置布局
                // This call replaces the content set just above, so the layout keeps its own
                // layout parameters.
                loadingDialog.setContentView(layout);
                //判断activity是否关闭状态
                if (!context.isFinishing())
                    loadingDialog.show();
            }
        }
    }

    public static void createLoadingDialog(Activity context) {
        createLoadingDialog(context, true);
    }


    /**
     * 取消伪对话框(销毁)
     */
    public static void cancelLoadingDialog() {
        // The reference is kept after dismissal; the next create call replaces it because it is no
        // longer showing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
