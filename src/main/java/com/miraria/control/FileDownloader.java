/*
 * Downloads a URL to a local file with the xUtils HttpUtils client, starting straight from the
 * constructor. A non-empty message turns on a spinner ProgressDialog and, after a failure, a
 * CustomAlertDialog offering a retry, which re-enters startDownload with the same rewritten URL,
 * message and path. An empty message downloads without any dialog. Completion is detected in
 * onLoading when progress reaches 100 and the file exists. The saved path is then dispatched to
 * the listener from setListener, so that listener must be set before the download ends.
 */
package com.miraria.control;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.miraria.R;
import com.miraria.mobiletool.Setting;
import com.miraria.utils.encrypt.MD5Util;

import java.io.File;
import java.util.Locale;

public class FileDownloader {

    private String downloadPath;
    private ProgressDialog progressDialog = null;
    private HttpUtils httpUtils;
    private HttpHandler<File> downloadHandler;
    private EventHub.EmptyListener listener;

    public FileDownloader(Context context, String url, String message){
        startDownload(context, url, message, "");
    }

    public FileDownloader(Context context, String url, String message, String downloadFilePath) {
        startDownload(context, url, message, downloadFilePath);
    }

    /**
     * Starts nothing; on an instance made this way only setListener has any effect.
     */
    public FileDownloader(){}

    private void startDownload(Context context, String url, String message, String downloadFilePath) {
        //设置apk文件下载url 及保存地址
        String downUrl = "";
        // A null URL, or a null context further down, makes the whole call do nothing.
        if (url != null) {
            // URLs containing any of the three keywords, case-insensitively, and ending in .apk
            // are swapped for a fixed address. For example, a path under /news/ ending in app.apk
            // is replaced, while one ending in page.html is kept.
            if (url.toLowerCase(Locale.getDefault()).contains("toutiao") || url.toLowerCase().contains("browse")
                    || url.toLowerCase().contains("news")) {
                if (url.toLowerCase(Locale.getDefault()).endsWith(".apk")) {
                    //浏览器类apk统一改用固定下载地址
                    downUrl = "https://down.example/Resource/download/browser.apk";
                } else {
                    downUrl = url;
                }
            } else {
                downUrl = url;
            }
            if (context != null) {
                try {
                    if (downloadFilePath.equals("")) {
                        // With no path given, the name is the text from the last slash on, slash
                        // included. For .../dl/app.apk?v=2 that is /app.apk?v=2. The query is cut
                        // only to find the extension .apk, and the file becomes the MD5 of the
                        // full /app.apk?v=2 bytes plus .apk under Setting.CurrentAppPath. A URL
                        // with no slash makes substring(-1) throw, which the outer catch logs.
                        String apkName = downUrl.substring(downUrl.lastIndexOf("/"));
                        String apkBaseName = apkName.contains("?") ? apkName.substring(0, apkName.indexOf("?")) : apkName;
                        String apkFileExtName = apkBaseName.lastIndexOf(".") >= 0 ? apkBaseName.substring(apkBaseName.lastIndexOf(".")) : "";
                        apkName = MD5Util.MD5(apkName.getBytes()) + apkFileExtName;
                        downloadFilePath = Setting.CurrentAppPath + "/" + apkName;
                    }
                    downloadPath = downloadFilePath;
                    //如果目标文件已经存在,则删除它
                    File tempFile = new File(downloadPath);
                    if (tempFile.exists()) {
                        tempFile.delete();
                    }
                    //创建进度条对话框
                    if (!message.equals("")) {
                        progressDialog = new ProgressDialog(context);
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        progressDialog.setTitle(context.getString(R.string.ex_download_tips));
                        progressDialog.setIndeterminate(true);
                        progressDialog.setCancelable(false);
                        progressDialog.setButton(context.getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if (downloadHandler != null) {
                                    downloadHandler.cancel(true);
                                }
                                dialog.cancel(); // 处理完成事情之后取消对话框
                            }
                        });
                        if (progressDialog != null && !progressDialog.isShowing()) {
                            progressDialog.show();
                        }
                    }

                    //开始下载
                    httpUtils = new HttpUtils();
                    // Each startDownload, including a retry, creates a new HttpUtils with a
                    // four-thread request pool and replaces downloadHandler, so the Cancel button
                    // stops the latest request.
                    httpUtils.configRequestThreadPoolSize(4);
                    // Captured for the retry dialog, so a retry reuses the already rewritten URL
                    // and the resolved file path instead of recomputing them.
                    String finalDownUrl = downUrl;
                    final String finalDownloadFilePath = downloadFilePath;
                    downloadHandler = httpUtils.download(downUrl, downloadPath, true, false, new RequestCallBack<File>() {// true: 断点续传， false: 是否使用文件的contentDisposition, 影响会因为重命名而创建多个文件
                        @Override
                        public void onLoading(long total, long current, boolean isUploading) {
                            // Percent is truncated after float division, so 512 of 1024 bytes
                            // gives 50. A total of 0 yields NaN or infinity, which casts to 0 or
                            // Integer.MAX_VALUE, so 100 is never reached that way.
                            int percentProgress = (int) (((float) current / total) * 100);
                            String progressStr = percentProgress + "%";
                            //显示进度条
                            try {
                                if (progressDialog != null) {
                                    progressDialog.setProgress(percentProgress);
                                    progressDialog.setMessage(message + context.getString(R.string.ex_download_message, progressStr));
                                }
                            } catch (Exception e) {
                            }
                            //完成下载,隐藏进度条
                            if (percentProgress == 100) {
                                try {
                                    if (progressDialog != null) {
                                        progressDialog.dismiss();
                                    }
                                } catch (Exception e) {
                                }
                                // Completion is judged here rather than in onSuccess, which is
                                // empty; a missing file at 100% counts as a failure and, when a
                                // message was given, offers a retry.
                                if (new File(downloadPath).exists()) { //下载成功
                                    EventHub eventHub = new EventHub();
                                    EventHub.Dispatcher dispatcher = eventHub.new Dispatcher();
                                    dispatcher.addListener(listener);
                                    dispatcher.dispatch(downloadPath);
                                } else if (!message.equals("")) { //下载失败,提示重试
                                    offerRetry();
                                }
                            }
                        }

                        @Override
                        public void onSuccess(ResponseInfo<File> responseInfo) {
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            Log.e("FileDownloader", "download failed: " + msg, error);
                            try {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                            } catch (Exception e) {
                            }
                            if (!message.equals("")) { //下载失败,提示重试
                                offerRetry();
                            }
                        }

                        /** 下载失败时提示重试 */
                        private void offerRetry() {
                            try {
                                // The positive button calls startDownload again, which builds a
                                // new progress dialog and request, while setIconResource changes
                                // nothing on CustomAlertDialog. Both buttons close this prompt
                                // through CustomAlertDialog's own dismiss after their listener
                                // runs.
                                new CustomAlertDialog(context)
                                        .setTitleText(context.getString(R.string.Alarm))
                                        .setMessage(context.getString(R.string.download_failure))
                                        .setIconResource(R.drawable.icon_question)
                                        .setPositiveButton(context.getString(R.string.Confirm),
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        startDownload(context, finalDownUrl, message, finalDownloadFilePath);
                                                    }
                                                })
                                        .setNegativeButton(context.getString(R.string.Cancel),
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.cancel();
                                                    }
                                                })
                                        .show();
                            } catch (Exception e) {
                            }
                        }
                    });
                } catch (Exception ex) {
                    // An exception while preparing, such as a null message or path or a URL
                    // without a slash, is logged and the dialog closed; this path offers no retry.
                    Log.e("FileDownloader", "download not started", ex);
                    try {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    public void setListener(EventHub.EmptyListener listener) {
        this.listener = listener;
    }

    /**
     * 后台下载（DownLoadService）的进度监听，只需覆写关心的回调。
     */
    public static abstract class DownloadListener2 {
        public void onStart(String url, String savePath, String title) {
        }

        public void onProgress(String url, String savePath, String message, int currentBytes) {
        }

        public void onFailure2(String url, String savePath, String message) {
        }

        public void onFinished(String url, String savePath) {
        }
    }
}
