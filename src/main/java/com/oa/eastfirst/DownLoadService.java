package com.oa.eastfirst;

import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.webkit.MimeTypeMap;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.miraria.control.FileDownloader;
import com.oa.eastfirst.common.AppConstants;
import com.oa.eastfirst.common.FileUtils;
import com.oa.eastfirst.database.DownloadDao;
import com.oa.eastfirst.entity.FileInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Downloads files in the background, at most MAX_DOWNLOADING at once; further tasks wait in a
 * queue. Started with the extras "url", "status" (AppConstants.PAGE_TYPE_TWO = download,
 * PAGE_TYPE_THREE = pause, NO_VALUE = wait) and "isAutoOpen" (open the file when it is done,
 * true unless given). Each task is recorded in DownloadDao with its status, and its progress,
 * failure and end are reported to the listener set by the bound client.
 */
public class DownLoadService extends Service {
    private static final int MAX_DOWNLOADING = 3;
    /**
     * Status of a finished download: any value other than the three task codes.
     */
    public static final String STATUS_FINISHED = "finished";

    /**
     * Tasks by URL, in the order they were added. Static, so hasTask can be asked without the
     * service.
     */
    private static final Map<String, Task> tasks = new LinkedHashMap<String, Task>();

    private final IBinder binder = new LocalBinder();
    private HttpUtils httpUtils;
    private DownloadDao downloadDao;
    private FileDownloader.DownloadListener2 listener;
    private String currentTaskUrl;

    private static class Task {
        String url;
        String path;
        boolean autoOpen;
        boolean waiting;
        boolean sizeSaved;
        HttpHandler<File> handler;
    }

    public class LocalBinder extends Binder {
        public DownLoadService getService() {
            return DownLoadService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        httpUtils = new HttpUtils();
        httpUtils.configRequestThreadPoolSize(MAX_DOWNLOADING);
        downloadDao = new DownloadDao(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras != null && extras.getString("url") != null) {
            String url = extras.getString("url");
            String status = extras.getString("status");
            if (AppConstants.PAGE_TYPE_THREE.equals(status)) {
                pauseTask(url);
            } else if (AppConstants.NO_VALUE.equals(status)) {
                setWaiting(url, true);
            } else {
                Task task = obtainTask(url);
                task.autoOpen = extras.getBoolean("isAutoOpen", true);
                if (task.handler != null || canStartNewTask()) {
                    startTask(task);
                } else {
                    setWaiting(url, true);
                }
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        release();
        super.onDestroy();
    }

    public void setListener(FileDownloader.DownloadListener2 listener) {
        this.listener = listener;
    }

    public static boolean hasTask(String url) {
        synchronized (tasks) {
            return tasks.containsKey(url);
        }
    }

    public int getDownloadingCount() {
        int count = 0;
        synchronized (tasks) {
            for (Task task : tasks.values()) {
                if (task.handler != null) {
                    count++;
                }
            }
        }
        return count;
    }

    public boolean canStartNewTask() {
        return getDownloadingCount() < MAX_DOWNLOADING;
    }

    public String getCurrentTaskUrl() {
        return currentTaskUrl;
    }

    public void pauseTask(String url) {
        Task task = getTask(url);
        if (task != null) {
            task.waiting = false;
            stopTask(task);
        }
        saveStatus(url, AppConstants.PAGE_TYPE_THREE, null);
    }

    public void resumeTask(String url) {
        Task task = getTask(url);
        if (task != null) {
            task.waiting = false;
            startTask(task);
        }
    }

    public void removeTask(String url) {
        Task task;
        synchronized (tasks) {
            task = tasks.remove(url);
        }
        if (task != null) {
            stopTask(task);
        }
    }

    public void setWaiting(String url, boolean waiting) {
        Task task = obtainTask(url);
        task.waiting = waiting;
        if (waiting) {
            stopTask(task);
            saveStatus(url, AppConstants.NO_VALUE, null);
        }
    }

    /**
     * Starts the first waiting task when a slot is free; it becomes the current task.
     */
    public void startNextTask() {
        if (!canStartNewTask()) {
            return;
        }
        Task next = null;
        synchronized (tasks) {
            for (Task task : tasks.values()) {
                if (task.waiting && task.handler == null) {
                    next = task;
                    break;
                }
            }
        }
        if (next != null) {
            next.waiting = false;
            currentTaskUrl = next.url;
            startTask(next);
        }
    }

    /**
     * Stops every running download and forgets all tasks.
     */
    public void release() {
        ArrayList<Task> all;
        synchronized (tasks) {
            all = new ArrayList<Task>(tasks.values());
            tasks.clear();
        }
        for (Task task : all) {
            stopTask(task);
        }
    }

    /**
     * Opens the file with the app that handles its type, e.g. the installer for an .apk.
     */
    public static void openFile(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(file), getMimeType(file.getName()));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }

    private static String getMimeType(String fileName) {
        String extension = "";
        int dot = fileName.lastIndexOf('.');
        if (dot >= 0) {
            extension = fileName.substring(dot + 1).toLowerCase(Locale.getDefault());
        }
        if ("apk".equals(extension)) {
            return "application/vnd.android.package-archive";
        }
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return type == null ? "*/*" : type;
    }

    private Task getTask(String url) {
        synchronized (tasks) {
            return tasks.get(url);
        }
    }

    /**
     * The task of the URL, added (and recorded as waiting) when the URL is new.
     */
    private Task obtainTask(String url) {
        Task task;
        boolean added = false;
        synchronized (tasks) {
            task = tasks.get(url);
            if (task == null) {
                task = new Task();
                task.url = url;
                task.path = FileUtils.getFilePath(url);
                task.autoOpen = true;
                tasks.put(url, task);
                added = true;
            }
        }
        if (added) {
            saveStatus(url, AppConstants.NO_VALUE, null);
        }
        return task;
    }

    private void stopTask(Task task) {
        HttpHandler<File> handler = task.handler;
        if (handler != null) {
            task.handler = null;
            handler.cancel(true);
        }
    }

    private void startTask(final Task task) {
        if (task.handler != null) {
            return;
        }
        saveStatus(task.url, AppConstants.PAGE_TYPE_TWO, null);
        if (listener != null) {
            listener.onStart(task.url, task.path, FileUtils.getFileName(task.url));
        }
        // true: resume from the part already on disk; false: keep the name from getFilePath.
        task.handler = httpUtils.download(task.url, task.path, true, false, new RequestCallBack<File>() {
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                int percent = total > 0 ? (int) (current * 100 / total) : 0;
                // The total is recorded once, in the form FileUtils.getFileSize gives, e.g.
                // "12.00MB", so the download list can show the progress.
                if (!task.sizeSaved && total > 0) {
                    task.sizeSaved = true;
                    saveStatus(task.url, AppConstants.PAGE_TYPE_TWO,
                            String.format(Locale.US, "%.2fMB", total / 1024f / 1024f));
                }
                if (listener != null) {
                    listener.onProgress(task.url, task.path, percent + "%", (int) current);
                }
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                task.handler = null;
                synchronized (tasks) {
                    tasks.remove(task.url);
                }
                saveStatus(task.url, STATUS_FINISHED, FileUtils.getFileSize(DownLoadService.this, task.path));
                if (listener != null) {
                    listener.onFinished(task.url, task.path);
                }
                if (task.autoOpen) {
                    openFile(DownLoadService.this, new File(task.path));
                }
                startNextTask();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A task cancelled by pause or remove has already been handled.
                if (task.handler == null) {
                    return;
                }
                task.handler = null;
                saveStatus(task.url, AppConstants.PAGE_TYPE_THREE, null);
                if (listener != null) {
                    listener.onFailure2(task.url, task.path, msg);
                }
                startNextTask();
            }
        });
    }

    /**
     * Records the task's status in the download table, replacing its row; size null keeps the
     * recorded size.
     */
    private void saveStatus(String url, String status, String size) {
        FileInfo record = null;
        for (FileInfo info : downloadDao.queryAll()) {
            if (url.equals(info.getUrl())) {
                record = info;
                break;
            }
        }
        if (record != null) {
            downloadDao.deleteByPath(record.getPath());
        } else {
            record = new FileInfo();
            record.setUrl(url);
            record.setPath(FileUtils.getFilePath(url));
            record.setName(FileUtils.getFileName(url));
        }
        record.setStatus(status);
        if (size != null) {
            record.setSize(size);
        }
        downloadDao.insert(record);
    }
}
