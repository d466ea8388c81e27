package com.oa.eastfirst.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorlatra.wifi.R;
import com.miraria.control.FileDownloader;
import com.oa.eastfirst.DownLoadService;
import com.oa.eastfirst.common.AppConstants;
import com.oa.eastfirst.entity.FileInfo;

import java.util.List;
import java.util.Locale;

/**
 * Rows of the download tasks (DownloadFragment): check mark in edit mode, file name, progress bar,
 * size and status. Progress reported by the download service is shown in the visible rows.
 */
public class DownloadAdapter extends BaseAdapter {
    private Context context;
    private List<FileInfo> downloadList;
    private SelectionListener selectionListener;
    private ListView listView;
    private boolean editMode;

    public interface SelectionListener {
        void onSelectionChanged(boolean selected, FileInfo fileInfo);
    }

    public DownloadAdapter(Context context, List<FileInfo> downloadList, SelectionListener selectionListener,
                           DownLoadService downloadService, ListView listView) {
        this.context = context;
        this.downloadList = downloadList;
        this.selectionListener = selectionListener;
        this.listView = listView;
        setDownloadService(downloadService);
    }

    /**
     * Listens to the service's progress; null (not bound yet) is ignored.
     */
    public void setDownloadService(DownLoadService downloadService) {
        if (downloadService == null) {
            return;
        }
        downloadService.setListener(new FileDownloader.DownloadListener2() {
            @Override
            public void onProgress(final String url, String savePath, String message, final int currentBytes) {
                listView.post(new Runnable() {
                    @Override
                    public void run() {
                        FileInfo fileInfo = findByUrl(url);
                        if (fileInfo != null) {
                            fileInfo.setCurrentSize(String.format(Locale.US, "%.2fMB",
                                    currentBytes / 1024f / 1024f));
                            fileInfo.setProgress(parseProgress(message));
                            updateItem(fileInfo);
                        }
                    }
                });
            }

            @Override
            public void onFailure2(final String url, String savePath, String message) {
                listView.post(new Runnable() {
                    @Override
                    public void run() {
                        updateStatus(url, AppConstants.PAGE_TYPE_THREE);
                    }
                });
            }

            @Override
            public void onFinished(final String url, String savePath) {
                listView.post(new Runnable() {
                    @Override
                    public void run() {
                        FileInfo fileInfo = findByUrl(url);
                        if (fileInfo != null) {
                            fileInfo.setProgress(100);
                            fileInfo.setStatus(DownLoadService.STATUS_FINISHED);
                            notifyDataSetChanged();
                        }
                    }
                });
            }
        });
    }

    /**
     * The percent of a message such as "45%"; 0 when it holds none.
     */
    private static int parseProgress(String message) {
        try {
            return Integer.parseInt(message.replace("%", "").trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public void setData(List<FileInfo> downloadList, DownLoadService downloadService) {
        this.downloadList = downloadList;
        setDownloadService(downloadService);
        notifyDataSetChanged();
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Redraws the item's row if it is on screen.
     */
    public void updateItem(FileInfo fileInfo) {
        int position = downloadList.indexOf(fileInfo);
        int first = listView.getFirstVisiblePosition();
        if (position >= first && position <= listView.getLastVisiblePosition()) {
            View row = listView.getChildAt(position - first);
            if (row != null) {
                getView(position, row, listView);
            }
        }
    }

    /**
     * Sets the status (one of the AppConstants task codes) of the item with this URL.
     */
    public void updateStatus(String url, String status) {
        FileInfo fileInfo = findByUrl(url);
        if (fileInfo != null) {
            fileInfo.setStatus(status);
            updateItem(fileInfo);
        }
    }

    private FileInfo findByUrl(String url) {
        if (downloadList == null || url == null) {
            return null;
        }
        for (FileInfo fileInfo : downloadList) {
            if (url.equals(fileInfo.getUrl())) {
                return fileInfo;
            }
        }
        return null;
    }

    @Override
    public int getCount() {
        return downloadList == null ? 0 : downloadList.size();
    }

    @Override
    public Object getItem(int position) {
        return downloadList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            holder = new ViewHolder();
            holder.check = new ImageView(context);
            // DownloadFragment finds the check mark of a tapped row by this id.
            holder.check.setId(R.id.check);
            row.addView(holder.check);
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            holder.name = new TextView(context);
            holder.progress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            holder.progress.setMax(100);
            holder.size = new TextView(context);
            texts.addView(holder.name);
            texts.addView(holder.progress);
            texts.addView(holder.size);
            row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            holder.status = new TextView(context);
            row.addView(holder.status);
            row.setTag(holder);
            convertView = row;
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final FileInfo fileInfo = downloadList.get(position);
        holder.name.setText(fileInfo.getName());
        holder.progress.setProgress(fileInfo.getProgress());
        holder.size.setText(fileInfo.getCurrentSize() == null ? ""
                : fileInfo.getSize() == null ? fileInfo.getCurrentSize()
                : fileInfo.getCurrentSize() + "/" + fileInfo.getSize());
        holder.status.setText(getStatusText(fileInfo));
        if (editMode) {
            holder.check.setVisibility(View.VISIBLE);
            holder.check.setImageResource(fileInfo.isSelected() ? R.drawable.bg_selected : R.drawable.bg_unselected);
            // A tap on the check mark toggles the item's selection.
            holder.check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fileInfo.setSelected(!fileInfo.isSelected());
                    ((ImageView) v).setImageResource(fileInfo.isSelected() ? R.drawable.bg_selected : R.drawable.bg_unselected);
                    selectionListener.onSelectionChanged(fileInfo.isSelected(), fileInfo);
                }
            });
        } else {
            holder.check.setVisibility(View.GONE);
        }
        return convertView;
    }

    private String getStatusText(FileInfo fileInfo) {
        String status = fileInfo.getStatus();
        if (AppConstants.PAGE_TYPE_TWO.equals(status)) {
            return fileInfo.getProgress() + "%";
        } else if (AppConstants.PAGE_TYPE_THREE.equals(status)) {
            return context.getString(R.string.download_paused);
        } else if (AppConstants.NO_VALUE.equals(status)) {
            return context.getString(R.string.wait);
        }
        return context.getString(R.string.complete);
    }

    private static class ViewHolder {
        ImageView check;
        TextView name;
        ProgressBar progress;
        TextView size;
        TextView status;
    }
}
