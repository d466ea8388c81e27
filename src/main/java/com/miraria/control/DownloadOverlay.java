/*
 * Starts a download as soon as it is constructed and shows its progress in a spinner
 * ProgressDialog, while the view itself is collapsed to zero size at the origin and only swallows
 * clicks. DownloadTask reports progress and completion through EventHub listeners. The completion
 * handler dismisses the dialog and dispatches the target name to the listener from
 * setOnDownloadCompleteListener. That listener is read only at that moment, so it must be set
 * before the task finishes.
 */
package com.miraria.control;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.miraria.R;
import com.miraria.mobiletool.DownloadTask;
import com.miraria.mobiletool.FormatUtil;

public class DownloadOverlay extends AbsoluteLayout {
    DownloadTask downloadTask = null;
    Context context;
    EventHub.EmptyListener listener;
    ProgressDialog progressDialog;
    private boolean visible = true;

    public DownloadOverlay(Context context, String fileUrl, String name,
                           AbsoluteLayout.LayoutParams lp) {
        super(context);
        init(context, fileUrl, name, lp, true);
    }

    public DownloadOverlay(Context context, String fileUrl, String name,
                           AbsoluteLayout.LayoutParams lp, boolean value) {
        super(context);
        init(context, fileUrl, name, lp, value);
    }

    /**
     * The lp argument is discarded; the view is always reset to zero width and height at the
     * origin.
     */
    public void resetLayoutParams(AbsoluteLayout.LayoutParams lp) {
        lp = new AbsoluteLayout.LayoutParams(0, 0, 0, 0);
        setLayoutParams(lp);// 将对象大小设置为零
    }

    public void init(Context context, String fileUrl, String name,
                     AbsoluteLayout.LayoutParams lp, boolean value) {
        // When value is false the view is hidden and the progress dialog is never shown, so the
        // download runs without any visible progress.
        visible = value;
        this.context = context;
        lp = new AbsoluteLayout.LayoutParams(0, 0, 0, 0);
        setLayoutParams(lp);// 将对象大小设置为零
        if (!visible) {
            setVisibility(INVISIBLE);
        } else {
            setVisibility(VISIBLE);
        }
        startDownloadTask(fileUrl, name);

        this.setClickable(true);
        this.setOnClickListener(new OnClickListener() {// 拦截点击,不向下传递
            @Override
            public void onClick(View v) {
            }
        });
    }

    public void setOnDownloadCompleteListener(EventHub.EmptyListener listener) {
        this.listener = listener;
    }

    public void startDownloadTask(String fileUrl, final String path) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setTitle(context.getString(R.string.Tips));
        progressDialog.setMessage(String.format(context.getString(R.string.DownloadBarTips), fileUrl, path));
        progressDialog.setIcon(R.drawable.menu_go_to);
        progressDialog.setIndeterminate(true);
        // The back key cannot close the dialog; only the Cancel button can, and it cancels the
        // task with interruption allowed before closing.
        progressDialog.setCancelable(false);
        progressDialog.setButton(context.getString(R.string.Cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                downloadTask.cancel(true);
                dialog.cancel();// 处理完成事情之后取消对话框
            }
        });
        try {
            if (visible)
                progressDialog.show();
        } catch (Exception e) {
        }

        downloadTask = new DownloadTask(fileUrl, path);
        downloadTask.execute("0");
        EventHub eventHub = new EventHub();
        downloadTask.UpdateWhenLoading(eventHub.new EmptyListener() {
            @Override
            public void onEvent(final EventHub.Event event) {
                // The event value must be a decimal integer string; for "45" the dialog shows 45%
                // beside the downloaded and total sizes formatted by FormatUtil.formatSize.
                String percentProgress = Integer.parseInt(event.getValue()
                        .toString()) + "%";
                try {
                    progressDialog.setProgress(Integer.parseInt(event
                            .getValue().toString()));
                    progressDialog
                            .setMessage(String.format(
                                    context.getString(R.string.DownloadProcessDesc),
                                    path,
                                    FormatUtil.formatSize(downloadTask.downloadedSize, 3),
                                    FormatUtil.formatSize(downloadTask.totalSize, 3),
                                    percentProgress));
                } catch (NumberFormatException nEx) {
                }
            }
        });
        // A fresh EventHub serves only as the outer instance needed to create the inner
        // EmptyListener.
        eventHub = new EventHub();
        downloadTask.UpdateWhenFinish(eventHub.new EmptyListener() {
            @Override
            public void onEvent(final EventHub.Event event) {
                try {
                    progressDialog.dismiss();
                } catch (Exception ex) {
                }
                // The dispatched value is the path argument, which the constructors fill with the
                // name they were given, not the URL.
                EventHub eventHub = new EventHub();
                EventHub.Dispatcher dispatcher = eventHub.new Dispatcher();
                dispatcher.addListener(listener);
                dispatcher.dispatch(path);
            }
        });
    }
}
