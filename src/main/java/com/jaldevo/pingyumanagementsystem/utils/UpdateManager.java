/*
 * Drives an app update from prompt to install. checkUpdateInfo shows the prompt; confirming calls
 * showDownloadDialog, which builds the progress dialog, picks apkFile and starts a thread running
 * downApkRunnable. That thread streams the URL into the file, writes the shared progress field and
 * posts codes to mHandler on the main looper. The handler updates the views, installs when the
 * download finishes, or shows a toast on error. The cancel button sets interceptFlag, which the
 * copy loop checks before each read.
 */
package com.jaldevo.pingyumanagementsystem.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaldevo.pingyumanagementsystem.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新：提示更新内容，下载apk并显示进度，下载完成后交给系统安装
 */
public class UpdateManager {

    /**
     * Message codes sent by the download thread and switched on in mHandler.
     */
    private static final int DOWN_UPDATE = 1;
    private static final int DOWN_OVER = 2;
    private static final int DOWN_ERROR = 3;
    private Context mContext;
    private String apkUrl;
    private String updateMsg;
    private AlertDialog downloadDialog;
    private ProgressBar mProgress;
    private TextView tvProgress;
    /**
     * Written by the download thread just before each DOWN_UPDATE is posted, and read later by the
     * handler on the main thread.
     */
    private int progress;
    private File apkFile;
    /**
     * volatile so the download thread sees a cancel set on the main thread. Once true, it stays
     * true for this instance; nothing here resets it.
     */
    private volatile boolean interceptFlag = false;

    /**
     * Bound to the main looper so handleMessage runs on the UI thread; the background thread
     * changes views only by posting codes here.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWN_UPDATE:
                    // Reads progress when the message is handled, not when it was sent, so several
                    // queued updates may all show the latest value.
                    mProgress.setProgress(progress);
                    tvProgress.setText(progress + "%");
                    break;
                case DOWN_OVER:
                    downloadDialog.dismiss();
                    installApk();
                    break;
                case DOWN_ERROR:
                    downloadDialog.dismiss();
                    ToastUtils.showToast(mContext, "下载失败，请稍后重试！");
                    break;
            }
        }
    };

    public UpdateManager(Context context, String path, String description) {
        this.mContext = context;
        this.apkUrl = path;
        this.updateMsg = description;
    }

    /**
     * Starts the flow. Only the positive button goes on to download; the negative button just
     * closes the prompt.
     */
    public void checkUpdateInfo() {
        new AlertDialog.Builder(mContext)
                .setTitle("发现新版本")
                .setMessage(updateMsg)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        showDownloadDialog();
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }

    private void showDownloadDialog() {
        View v = LayoutInflater.from(mContext).inflate(R.layout.layout_update_progress, null);
        mProgress = (ProgressBar) v.findViewById(R.id.progress);
        tvProgress = (TextView) v.findViewById(R.id.tv_progress);
        // setCancelable(false) keeps back presses and outside taps from closing the dialog, so the
        // cancel button is the only way to stop the download.
        downloadDialog = new AlertDialog.Builder(mContext)
                .setTitle("正在下载")
                .setView(v)
                .setCancelable(false)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        interceptFlag = true;
                    }
                })
                .show();
        // Uses the same name every time; FileOutputStream overwrites any earlier download.
        apkFile = new File(mContext.getCacheDir(), "update.apk");
        // apkFile is assigned before start, and Thread.start makes that write visible to the new
        // thread.
        new Thread(downApkRunnable).start();
    }

    private Runnable downApkRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl).openConnection();
                // Returns -1 when the server sends no length, which makes progress stay 0 below.
                int length = conn.getContentLength();
                InputStream is = conn.getInputStream();
                FileOutputStream fos = new FileOutputStream(apkFile);
                int count = 0;
                byte[] buf = new byte[1024];
                int numRead;
                // interceptFlag is tested first, so no further read happens after a cancel. read
                // returns -1 at end of stream, which ends the loop.
                while (!interceptFlag && (numRead = is.read(buf)) > 0) {
                    fos.write(buf, 0, numRead);
                    count += numRead;
                    // Example: count 512000 of length 1024000 gives 51200000 / 1024000 = 50. The
                    // long product avoids int overflow once count passes about 21 million bytes.
                    progress = length > 0 ? (int) (count * 100L / length) : 0;
                    mHandler.sendEmptyMessage(DOWN_UPDATE);
                }
                fos.close();
                is.close();
                conn.disconnect();
                // A cancelled download posts nothing, so the button has already closed the dialog
                // and no install starts.
                if (!interceptFlag) {
                    mHandler.sendEmptyMessage(DOWN_OVER);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(DOWN_ERROR);
            }
        }
    };

    private void installApk() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        // From API 24 a file URI passed to another app throws, so a FileProvider content URI is
        // used instead. Its authority, packageName + ".fileprovider", must match the provider
        // declared in the manifest, and the read flag lets the installer open the file.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apkFile);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK is needed because mContext may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
}
