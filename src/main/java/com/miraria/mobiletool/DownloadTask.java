package com.miraria.mobiletool;

import android.os.AsyncTask;

import com.miraria.control.EventHub;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads url to the file path. execute takes the byte offset to start from as text ("0" for
 * the whole file). Listeners of UpdateWhenLoading get the percent done as the event value;
 * listeners of UpdateWhenFinish get the path once the file is complete.
 */
public class DownloadTask extends AsyncTask<String, Integer, Boolean> {

	public long downloadedSize;
	public long totalSize;

	private final String url;
	private final String path;
	private final EventHub.Dispatcher loadingDispatcher;
	private final EventHub.Dispatcher finishDispatcher;

	public DownloadTask(String url, String path) {
		this.url = url;
		this.path = path;
		EventHub eventHub = new EventHub();
		loadingDispatcher = eventHub.new Dispatcher();
		finishDispatcher = eventHub.new Dispatcher();
	}

	public void UpdateWhenLoading(EventHub.Listener listener) {
		loadingDispatcher.addListener(listener);
	}

	public void UpdateWhenFinish(EventHub.Listener listener) {
		finishDispatcher.addListener(listener);
	}

	@Override
	protected Boolean doInBackground(String... params) {
		long start = Long.parseLong(params[0]);
		try {
			File file = new File(path);
			File dir = file.getParentFile();
			if (dir != null && !dir.exists()) {
				dir.mkdirs();
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			if (start > 0) {
				conn.setRequestProperty("Range", "bytes=" + start + "-");
			}
			if (start > 0 && conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
				start = 0;
			}
			totalSize = start + conn.getContentLength();
			downloadedSize = start;
			InputStream in = conn.getInputStream();
			RandomAccessFile out;
			try {
				out = new RandomAccessFile(file, "rw");
			} catch (Exception e) {
				in.close();
				conn.disconnect();
				throw e;
			}
			try {
				out.setLength(start);
				out.seek(start);
				byte[] buffer = new byte[StorageUtil.BUFFER_SIZE];
				int len;
				int lastPercent = -1;
				while (!isCancelled() && (len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
					downloadedSize += len;
					int percent = totalSize > 0 ? (int) (downloadedSize * 100 / totalSize) : 0;
					if (percent != lastPercent) {
						lastPercent = percent;
						publishProgress(percent);
					}
				}
			} finally {
				out.close();
				in.close();
				conn.disconnect();
			}
			return !isCancelled();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		loadingDispatcher.dispatch(values[0]);
	}

	@Override
	protected void onPostExecute(Boolean success) {
		if (success) {
			finishDispatcher.dispatch(path);
		}
	}
}
