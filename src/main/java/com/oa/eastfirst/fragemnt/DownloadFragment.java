/*
 * Shows the download records kept by DownloadDao in a list and lets the user pause, resume, open,
 * re-download, delete or clear them through a DownLoadService bound at startup. onCreateView
 * inflates the layout once and calls initViews. initViews builds the adapter, loads records on a
 * worker thread and binds the service. Both the load and the bind report back through
 * messageHandler, which reconciles stale statuses and hands the list and service to
 * DownloadAdapter. Destructive actions go through one bottom dialog whose rows call back into
 * onClick, and status changes reach the service as startService intents carrying "url" and
 * "status" extras.
 */
package com.oa.eastfirst.fragemnt;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;
import com.dorlatra.wifi.R;
import com.ixrinix.BaseFragment;
import com.oa.eastfirst.DownLoadService;
import com.oa.eastfirst.adapter.DownloadAdapter;
import com.oa.eastfirst.application.BaseApplication;
import com.oa.eastfirst.database.DownloadDao;
import com.oa.eastfirst.entity.FileInfo;
import com.oa.eastfirst.common.AppConstants;
import com.oa.eastfirst.common.FileUtils;
import com.oa.eastfirst.ui.widget.WaterButton;
import com.oa.eastfirst.ui.widget.WaterRelativeLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the single click listener for the edit, clear and delete buttons, for the dialog rows
 * and for list item clicks.
 */
public class DownloadFragment extends BaseFragment implements OnClickListener, OnItemClickListener {
	private Context context;
	private View contentView;
	private ListView downloadListView;
	/**
	 * The loader thread replaces this reference wholesale, so the adapter's copy is refreshed
	 * through setData when message 1 arrives.
	 */
	private List<FileInfo> downloadList = new ArrayList<FileInfo>();
	private WaterButton clearAllButton, editButton, deleteButton;
	DownloadDao taskStore;
	private DownloadAdapter downloadAdapter;
	boolean editMode = false;
	/**
	 * Null until onServiceConnected runs, so every service call below is guarded by a null check
	 * first.
	 */
	DownLoadService downloadService = null;
	public ServiceConnection serviceConnection;
	Dialog deleteDialog;
	private View dialogView;
	/**
	 * Created without a Looper argument, so it runs on the creating thread's looper and the worker
	 * thread's result is applied there. Message 0 means the service just bound; message 1 means
	 * the record load finished.
	 */
	Handler messageHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			if (msg.what == 0) {
				if (downloadAdapter != null) {
					syncDownloadStatus();
					downloadAdapter.setDownloadService(downloadService);
				}
			} else if (msg.what == 1) {
				// The loader replaced downloadList, so the adapter needs the new list, and button
				// enablement must be recomputed from its size.
				if (downloadAdapter != null) {
					syncDownloadStatus();
					downloadAdapter.setData(downloadList, downloadService);
					updateButtonState();
				}
			}
		}
	};
	
	/**
	 * With this constructor, context stays null until onCreateView falls back to the host
	 * activity.
	 */
	public DownloadFragment(){}

	/**
	 * This constructor supplies context, which the view setup, service binding and dialogs all
	 * use. Without it, the host activity is used.
	 */
	public DownloadFragment(Context context) {
		this.context = context;
	}

	@Override
	public boolean hasEditAction() {
		return true;
	}

	/**
	 * Records stored with the status the code treats as active (the one paused before removal) but
	 * with no live task in the service are moved to PAGE_TYPE_THREE, and the service is told. This
	 * does nothing until the service is bound, which is why message 0 runs it again after binding.
	 */
	private synchronized void syncDownloadStatus() {
		if (downloadService != null) {
			for (FileInfo fileInfo : downloadList) {
				if (fileInfo.getStatus().equals(AppConstants.PAGE_TYPE_TWO)) {
					if (!DownLoadService.hasTask(fileInfo.getUrl())) {
						fileInfo.setStatus(AppConstants.PAGE_TYPE_THREE);
						sendTaskStatus(fileInfo.getUrl(), fileInfo.getStatus());
					}
				}
			}
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (context == null) {
			context = getActivity();
		}
		// The inflated view is kept across view recreation; a reused view must first leave its old
		// parent, because adding a view that still has a parent throws.
		if (contentView == null) {
			contentView = inflater.inflate(R.layout.download_manage_layout, null);
			initViews();
		} else {
			ViewGroup parent = (ViewGroup) contentView.getParent();
			if (parent != null){
				parent.removeView(contentView);
			}
		}
		return contentView;

	}

	/**
	 * Order matters: taskStore must exist before loadFileList, and updateButtonState here sees the
	 * still-empty list, so both buttons stay disabled until message 1 arrives. The adapter starts
	 * with that empty list and a null service.
	 */
	protected void initViews() {
		editButton = (WaterButton) contentView.findViewById(R.id.edit);
		downloadListView = (ListView) contentView.findViewById(R.id.download_listView);
		downloadListView.setOnItemClickListener(this);
		ViewGroup.LayoutParams params = downloadListView.getLayoutParams();
		// The list is sized to the screen dimensions stored in BaseApplication instead of its
		// layout values.
		params.width = BaseApplication.screenWidth;
		params.height = BaseApplication.screenHeight;
		downloadListView.setLayoutParams(params);
		clearAllButton = (WaterButton) contentView.findViewById(R.id.clearALL);
		clearAllButton.setOnClickListener(this);
		deleteButton = (WaterButton) contentView.findViewById(R.id.delete);
		deleteButton.setOnClickListener(this);

		taskStore = new DownloadDao(context);
		loadFileList();
		updateButtonState();
		// Checkbox changes inside adapter rows are routed to onItemSelectChanged, the same path
		// item clicks use.
		downloadAdapter = new DownloadAdapter(context, downloadList, new DownloadAdapter.SelectionListener() {
			@Override
			public void onSelectionChanged(boolean b, FileInfo fileInfo) {
				onItemSelectChanged(b, fileInfo);
			}
		}, downloadService, downloadListView);
		
		downloadListView.setAdapter(downloadAdapter);
		downloadListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		editButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				// Entering edit mode shows delete and turns clear-all into re-download. Both get
				// #dedede until an item is selected, and onClick reads the clear button's text to
				// pick its action.
				editMode = !editMode;
				if (editMode) {
					editButton.setText(getString(R.string.complete));
					deleteButton.setVisibility(View.VISIBLE);
					deleteButton.setText(getString(R.string.favorite_btn_delete));
					deleteButton.setTextColor(Color.parseColor("#dedede"));
					clearAllButton.setText(getString(R.string.re_download));
					clearAllButton.setTextColor(Color.parseColor("#dedede"));
				} else {
					editButton.setText(getString(R.string.favorite_btn_edit));
					deleteButton.setVisibility(View.GONE);
					clearAllButton.setText(getString(R.string.clear_all));
					clearAllButton.setTextColor(Color.parseColor("#52585c"));
				}
				downloadAdapter.setEditMode(editMode);
			}
		});
		downloadListView.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Selects the first entry whose name equals the pressed one's, then forces edit
				// mode. The later #52585c calls win over #dedede because a selection now exists.
				FileInfo fileInfo = downloadList.get(position);
				for (int i = 0; i < downloadList.size(); i++) {
					FileInfo fileInfo2 = downloadList.get(i);
					if (fileInfo2.getName().equals(fileInfo.getName())) {
						fileInfo2.setSelected(true);
						break;
					}
				}

				editMode = true;
				editButton.setText(getString(R.string.complete));
				deleteButton.setVisibility(View.VISIBLE);
				deleteButton.setText(getString(R.string.favorite_btn_delete));
				deleteButton.setTextColor(Color.parseColor("#dedede"));
				clearAllButton.setText(getString(R.string.re_download));
				clearAllButton.setTextColor(Color.parseColor("#dedede"));
				deleteButton.setTextColor(Color.parseColor("#52585c"));
				clearAllButton.setTextColor(Color.parseColor("#52585c"));
				downloadAdapter.setEditMode(editMode);
				// Returning true consumes the long press.
				return true;
			}
		});
		// Binding failures are swallowed, which leaves downloadService null so the guarded calls
		// elsewhere are skipped.
		try {
			Intent intent = new Intent(context, DownLoadService.class);

			serviceConnection = new ServiceConnection() {
				@Override
				public void onServiceDisconnected(ComponentName name) {
				}

				@Override
				public void onServiceConnected(ComponentName name, IBinder service) {
					DownLoadService.LocalBinder localBinder = (DownLoadService.LocalBinder) service;
					downloadService = localBinder.getService();
					// The binder arrives on the main thread; posting message 0 lets the handler
					// reconcile statuses and pass the service to the adapter.
					messageHandler.sendEmptyMessage(0);
				}
			};

			context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
		} catch (Exception e) {
		}
	}

	/**
	 * Selecting marks every entry sharing this path and activates both buttons. Deselecting counts
	 * the entries still selected and greys the buttons only at zero; for example, with two
	 * selected, unchecking one leaves a count of 1 and the colors stay.
	 */
	private void onItemSelectChanged(boolean b, FileInfo fileInfo) {
		if (b) {
			deleteButton.setTextColor(Color.parseColor("#52585c"));
			clearAllButton.setTextColor(Color.parseColor("#52585c"));
			int size = downloadList.size();
			for (int i = 0; i < size; i++) {
				FileInfo fileInfo2 = downloadList.get(i);
				if (fileInfo2.getPath().equals(fileInfo.getPath())) {
					fileInfo2.setSelected(b);
				}
			}

		} else {
			int position = 0;
			for (FileInfo f : this.downloadList) {
				if (f.isSelected()) {
					position++;
				}
			}

			if (position == 0) {
				deleteButton.setTextColor(Color.parseColor("#dedede"));
				clearAllButton.setTextColor(Color.parseColor("#dedede"));
			}
		}
	}

	/**
	 * An empty list dims the edit and clear buttons to 0.8 alpha and disables them; any entries
	 * restore full alpha.
	 */
	private void updateButtonState() {
		if (downloadList.size() == 0) {
			ViewHelper.setAlpha(editButton, 0.8f);
			ViewHelper.setAlpha(clearAllButton, 0.8f);
			editButton.setEnabled(false);
			clearAllButton.setEnabled(false);
		} else {
			ViewHelper.setAlpha(editButton, 1.0f);
			ViewHelper.setAlpha(clearAllButton, 1.0f);
			editButton.setEnabled(true);
			clearAllButton.setEnabled(true);
		}
	}

	/**
	 * Runs the database query and file-size reads off the UI thread, then posts message 1 whether
	 * or not the query returned records.
	 */
	private void loadFileList() {
		new Thread() {
			public void run() {
				downloadList = taskStore.queryAll();
				if (downloadList != null) {
					for (FileInfo fileInfo : downloadList) {
						String currentSize = FileUtils.getFileSize(context, fileInfo.getPath());
						fileInfo.setCurrentSize(currentSize);
						if (fileInfo.getSize() != null) {
							fileInfo.setTotalSize(fileInfo.getSize());
						}
						// Registers each record's name under its URL with FileUtils before its
						// progress is computed.
						FileUtils.registerFileName(fileInfo.getUrl(), fileInfo.getName());
						if (fileInfo.getCurrentSize() != null && fileInfo.getSize() != null) {
							String current = fileInfo.getCurrentSize();
							String total = fileInfo.getSize();
							
							// Progress comes from the two sizes with "MB" stripped: "12.5MB" of
							// "50MB" gives 12.5 / 50 = 0.25, then 25. An unparseable value counts
							// as 0, and a zero total skips the division, leaving progress 0.
							current = current.replace("MB", "");
							total = total.replace("MB", "");
							float currentFloat = 0.00f;
							try {
								currentFloat = Float.valueOf(current);
							} catch (Exception e) {
							}
							float totalFloat = 0.00f;
							try {
								totalFloat = Float.valueOf(total);
							} catch (Exception e) {
							}
							float result = 0.00f;
							if (totalFloat != 0) {
								result = currentFloat / totalFloat;
							}
							// The cast truncates, so a ratio of 0.999 shows as 99, not 100.
							int progress = (int) (result * 100);
							fileInfo.setProgress(progress);

						}
					}
				}
				messageHandler.sendEmptyMessage(1);
			};
		}.start();
	}

	/**
	 * Releases the service, then unbinds; any failure here is swallowed.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			if (downloadService != null) {
				downloadService.release();
			}
			if (serviceConnection != null) {
				context.unbindService(serviceConnection);
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Dialog rows are told apart first by view id, then by the text that showDeleteDialog last put
	 * into their first or second TextView. size is taken before any removal so the reverse loops
	 * start from the original last index.
	 */
	public void onClick(View v) {
		int size = downloadList.size();
		switch (v.getId()) {
		case R.id.clearALL:
			// In edit mode this button reads re-download, and an empty second string hides the
			// dialog's second row.
			if (clearAllButton.getText().equals(getString(R.string.re_download))) {
				showDeleteDialog(null, getString(R.string.sure_to_redownload), "");
			} else if (clearAllButton.getText().equals(getString(R.string.clear_all))) {
				showDeleteDialog(null, getString(R.string.clear_task), getString(R.string.clear_task_and_file));
			}
			break;
		case R.id.delete:
			showDeleteDialog(null, getString(R.string.delete_task), getString(R.string.delete_task_and_file));
			break;
		case R.id.delete_task:
			if (((TextView) v.findViewById(R.id.first)).getText().equals(getString(R.string.clear_task))) {
				// Clearing tasks only: active downloads are paused, every task is removed from the
				// service and all records are deleted, but the files stay on disk.
				for (FileInfo fileInfo : downloadList) {
					if (fileInfo.getStatus().equals(AppConstants.PAGE_TYPE_TWO)) {// 正在下载
						// 停止下载
						if (downloadService != null) {
							downloadService.pauseTask(fileInfo.getUrl());
						}
					}
					if (downloadService != null) {
						downloadService.removeTask(fileInfo.getUrl());
					}
				}
				downloadList.clear();
				taskStore.deleteAll(); // 删除数据库记录
				downloadAdapter.notifyDataSetChanged();
			} else if (((TextView) v.findViewById(R.id.first)).getText().equals(getString(R.string.delete_task))) { // 删除记录
				// Walking backwards keeps earlier indices valid while entries are removed; with
				// size 3, removing index 2 does not shift indices 0 and 1.
				for (int i = size - 1; i >= 0; i--) {
					FileInfo fileInfo = downloadList.get(i);
					if (fileInfo.isSelected()) {
						if (fileInfo.getStatus().equals(AppConstants.PAGE_TYPE_TWO)) {// 正在下载
							// 停止下载
							if (downloadService != null) {
								downloadService.pauseTask(fileInfo.getUrl());
							}
						}
						downloadList.remove(fileInfo);
						taskStore.deleteByPath(fileInfo.getPath()); // 删除数据库记录
						if (downloadService != null) {
							downloadService.removeTask(fileInfo.getUrl());
						}

						// After each removal the service is asked to start its next task, and the
						// adapter marks that task active.
						refreshCurrentTask();
					}
				}
				downloadAdapter.notifyDataSetChanged();
			} else if (((TextView) v.findViewById(R.id.first)).getText().equals(getString(R.string.sure_to_redownload)) && downloadService != null) {
				// The first pass deletes the files and tasks of all selected entries. The second
				// pass restarts them, counting new starts so that at most 3 run: with 2 already
				// downloading, the first selected entry starts (2 + 0 < 3) and the next waits (2 +
				// 1 = 3).
				for (int i = 0; i < downloadList.size(); i++) {
					FileInfo fileInfo = downloadList.get(i);
					if (fileInfo.isSelected()) {
						File file = new File(fileInfo.getPath());
						if (file.exists()) {
							file.delete();
						}
						downloadService.removeTask(fileInfo.getUrl());
					}
				}
				int loadingCount = 0;
				for (int i = 0; i < downloadList.size(); i++) {
					FileInfo fileInfo = downloadList.get(i);
					if (fileInfo.isSelected()) {
						if ((downloadService.getDownloadingCount() + loadingCount) < 3) {// 如果正在下载项目少于3，则直接开始下载
							loadingCount++;
							sendTaskStatus(fileInfo.getUrl(), AppConstants.PAGE_TYPE_TWO);
							fileInfo.setCurrentSize("0MB");
							fileInfo.setProgress(0);
							fileInfo.setStatus(AppConstants.PAGE_TYPE_TWO);
							downloadAdapter.updateItem(fileInfo);
							downloadAdapter.updateStatus(fileInfo.getUrl(), AppConstants.PAGE_TYPE_TWO);
						} else {// 如果正在下载项目达到3，需要等待
							downloadService.setWaiting(fileInfo.getUrl(), true);
							sendTaskStatus(fileInfo.getUrl(), AppConstants.NO_VALUE);
							fileInfo.setStatus(AppConstants.NO_VALUE);
							fileInfo.setCurrentSize("0MB");
							fileInfo.setProgress(0);
							downloadAdapter.updateItem(fileInfo);
							downloadAdapter.updateStatus(fileInfo.getUrl(), AppConstants.NO_VALUE);

						}
						
					}
				}
				

			} else if (((TextView) v.findViewById(R.id.first)).getText().equals(getString(R.string.re_download))) {
				// The entry to re-download arrives as the tag that showDeleteDialog set on the
				// first row from an item click.
				if (v.getTag() != null) {
					FileInfo fileInfo = (FileInfo) v.getTag();
					File file = new File(fileInfo.getPath());
					if (file.exists()) {
						file.delete();
					}
					fileInfo.setCurrentSize("0MB");
					fileInfo.setProgress(0);
					FileUtils.registerFileName(fileInfo.getUrl(), fileInfo.getName());
					sendTaskStatus(fileInfo.getUrl(), AppConstants.PAGE_TYPE_TWO);
					fileInfo.setStatus(AppConstants.PAGE_TYPE_TWO);
					downloadAdapter.updateItem(fileInfo);
					downloadAdapter.updateStatus(fileInfo.getUrl(), AppConstants.PAGE_TYPE_TWO);
				}

			}

			// An emptied list resets both buttons to their non-edit labels, hides delete and
			// disables them.
			if (downloadList.size() == 0) {
				editButton.setText(getString(R.string.favorite_btn_edit));
				ViewHelper.setAlpha(editButton, 0.8f);
				editButton.setEnabled(false);
				if (deleteButton.getVisibility() == View.VISIBLE) {
					deleteButton.setVisibility(View.GONE);
				}
				clearAllButton.setText(getString(R.string.clear_all));
				ViewHelper.setAlpha(clearAllButton, 0.8f);
				clearAllButton.setEnabled(false);
			}

			if (deleteDialog != null) {
				deleteDialog.dismiss();
			}
			break;
		case R.id.delete_task_and_file:
			// The second row removes files as well: every record when clearing, or only selected
			// ones when deleting, using the same reverse walk.
			if (((TextView) v.findViewById(R.id.second)).getText().equals(getString(R.string.clear_task_and_file))) {
				for (int i = size - 1; i >= 0; i--) {
					FileInfo fileInfo = downloadList.get(i);
					
					// 停止下载
					if (fileInfo.getStatus().equals(AppConstants.PAGE_TYPE_TWO)) {// 正在下载
						// 停止下载
						if (downloadService != null) {
							downloadService.pauseTask(fileInfo.getUrl());
						}
					}
					if (downloadService != null) {
						downloadService.removeTask(fileInfo.getUrl());
					}
					// 删除文件
					File file = new File(fileInfo.getPath());
					if (file.exists()) {
						file.delete();
					}
				}
				downloadList.clear();
				taskStore.deleteAll(); // 删除数据库记录
				downloadAdapter.notifyDataSetChanged();
			} else if (((TextView) v.findViewById(R.id.second)).getText().equals(getString(R.string.delete_task_and_file))) {
				for (int i = size - 1; i >= 0; i--) {
					FileInfo fileInfo = downloadList.get(i);
					if (fileInfo.isSelected()) {
						if (fileInfo.getStatus().equals(AppConstants.PAGE_TYPE_TWO)) {// 正在下载
							// 停止下载
							if (downloadService != null) {
								downloadService.pauseTask(fileInfo.getUrl());
							}
						}
						if (downloadService != null) {
							downloadService.removeTask(fileInfo.getUrl());
						}
						File file = new File(fileInfo.getPath());
						if (file.exists()) {// 如果文件存在
							file.delete();
						}
						downloadList.remove(fileInfo);
						taskStore.deleteByPath(fileInfo.getPath()); // 删除数据库记录
					}
				}
				downloadAdapter.notifyDataSetChanged();
			}
			if (deleteDialog != null) {
				deleteDialog.dismiss();
			}
			if (downloadList.size() == 0) {
				editButton.setText(getString(R.string.favorite_btn_edit));
				ViewHelper.setAlpha(editButton, 0.8f);
				editButton.setEnabled(false);
				if (deleteButton.getVisibility() == View.VISIBLE) {
					deleteButton.setVisibility(View.GONE);
				}
				clearAllButton.setText(getString(R.string.clear_all));
				ViewHelper.setAlpha(clearAllButton, 0.8f);
				clearAllButton.setEnabled(false);
			}
			break;
		case R.id.cancel:
			// The dialog exists whenever this id is clicked, because the cancel row lives only in
			// its layout.
			deleteDialog.dismiss();
			break;
		}

	}

	/**
	 * Asks the service to start its next task and marks the URL it reports as current with the
	 * active status.
	 */
	private void refreshCurrentTask() {
		if (downloadService != null && downloadAdapter != null) {
			downloadService.startNextTask();
			String currentTaksUrl = downloadService.getCurrentTaskUrl();
			if (currentTaksUrl != null) {
				downloadAdapter.updateStatus(currentTaksUrl, AppConstants.PAGE_TYPE_TWO);
			}
		}
	}

	/**
	 * 发送下载状态到服务
	 * 
	 * @param url
	 * @param status
	 */
	public void sendTaskStatus(String url, String status) {
		// startService delivers the url and status extras to the service and starts it if it is
		// not running.
		Intent intent = new Intent();
		intent.setClass(context, DownLoadService.class);
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		bundle.putString("status", status);
		intent.putExtras(bundle);
		context.startService(intent);
	}

	/**
	 * One dialog is reused; it is set up and shown only when it is not already showing, so a
	 * second request while it is open is ignored.
	 */
	public void showDeleteDialog(FileInfo fileInfo, String first, String second) {
		if (deleteDialog == null || !deleteDialog.isShowing()) {
			if (deleteDialog == null) {
				deleteDialog = new Dialog(context);
				dialogView = LayoutInflater.from(context).inflate(R.layout.delete_pop_layout, null);
				deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				deleteDialog.setContentView(dialogView);
				deleteDialog.setCancelable(true);
			}
			Window win = deleteDialog.getWindow();
			WindowManager.LayoutParams params = win.getAttributes();
			params.gravity = Gravity.BOTTOM;
			params.windowAnimations = 1;
			win.getDecorView().setPadding(0, 0, 0, 0);
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			params.dimAmount = 0.3f;
			win.setAttributes(params);

			win.setWindowAnimations(R.style.dialog_anim);
			WaterRelativeLayout delete = (WaterRelativeLayout) dialogView.findViewById(R.id.delete_task);
			WaterRelativeLayout deleteAll = (WaterRelativeLayout) dialogView.findViewById(R.id.delete_task_and_file);
			WaterRelativeLayout cancel = (WaterRelativeLayout) dialogView.findViewById(R.id.cancel);
			// TextUtils.isEmpty treats null and "" alike, so both hide the second row.
			if (TextUtils.isEmpty(second)) {
				deleteAll.setVisibility(View.GONE);
			} else {
				deleteAll.setVisibility(View.VISIBLE);
			}
			TextView firstText = (TextView) dialogView.findViewById(R.id.first);
			TextView secondText = (TextView) dialogView.findViewById(R.id.second);

			firstText.setText(first);
			secondText.setText(second);
			// 记录当前删除位置
			if (fileInfo != null) {
				// A null fileInfo leaves any earlier tag on the row in place.
				delete.setTag(fileInfo);
			}
			// Listeners are set on every show because the row views belong to the reused
			// dialogView.
			delete.setOnClickListener(DownloadFragment.this);

			deleteAll.setOnClickListener(this);

			cancel.setOnClickListener(this);
			deleteDialog.show();

		}
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// In edit mode a tap toggles the entry's selection and check image, then updates the
		// buttons the same way checkbox changes do.
		if (downloadAdapter.isEditMode()) {
			FileInfo fileInfo = downloadList.get(position);
			boolean isSelected = fileInfo.isSelected();
			ImageView imageView = (ImageView) view.findViewById(R.id.check);
			fileInfo.setSelected(isSelected ? false : true);
			if (fileInfo.isSelected()) {
				
				imageView.setImageResource(R.drawable.bg_selected);
				
			} else {
				
				imageView.setImageResource(R.drawable.bg_unselected);
				
			}
			onItemSelectChanged(fileInfo.isSelected(), fileInfo);
		} else {
			if (downloadList != null) {
				FileInfo fileInfo = downloadList.get(position);
				
				if (downloadAdapter.isEditMode()) {
					return;
				}
				// Tapping an active entry pauses it, lets the service start the next task and
				// shows it as paused.
				if (fileInfo.getStatus().equals(AppConstants.PAGE_TYPE_TWO)) {
					if (downloadService != null) {
						downloadService.pauseTask(fileInfo.getUrl());
						downloadService.startNextTask();
					}
					fileInfo.setStatus(AppConstants.PAGE_TYPE_THREE);
					downloadAdapter.updateItem(fileInfo);
					downloadAdapter.updateStatus(fileInfo.getUrl(), AppConstants.PAGE_TYPE_THREE);
				} else if (fileInfo.getStatus().equals(AppConstants.PAGE_TYPE_THREE)) {
					// A paused entry starts only when the service allows another task. Otherwise
					// it is queued as waiting with NO_VALUE, and only the adapter shows that
					// status.
					boolean isDownloadEnable = downloadService != null && downloadService.canStartNewTask();
					if (isDownloadEnable) {
						fileInfo.setStatus(AppConstants.PAGE_TYPE_TWO);
						
						// hasTask separates a task the service still holds, which is resumed, from
						// one it lost, which is restarted by intent.
						if(downloadService!=null && DownLoadService.hasTask(fileInfo.getUrl())) {
							downloadService.resumeTask(fileInfo.getUrl());
							
						}else {
							sendTaskStatus(fileInfo.getUrl(), AppConstants.PAGE_TYPE_TWO);
						}
						downloadAdapter.updateItem(fileInfo);
						downloadAdapter.updateStatus(fileInfo.getUrl(), AppConstants.PAGE_TYPE_TWO);
					} else if (downloadService != null) {
						downloadService.setWaiting(fileInfo.getUrl(), true);
						downloadAdapter.updateStatus(fileInfo.getUrl(), AppConstants.NO_VALUE);
					}
				} else if(fileInfo.getStatus().equals(AppConstants.NO_VALUE)) {//等待下载队列
					boolean isDownloadEnable = downloadService != null && downloadService.canStartNewTask();
					
					
					if (isDownloadEnable) {
						fileInfo.setStatus(AppConstants.PAGE_TYPE_TWO);
						
						if(downloadService!=null && DownLoadService.hasTask(fileInfo.getUrl())) {
							downloadService.resumeTask(fileInfo.getUrl());
							
						}else {
							sendTaskStatus(fileInfo.getUrl(), AppConstants.PAGE_TYPE_TWO);
						}
						downloadAdapter.updateItem(fileInfo);
						downloadAdapter.updateStatus(fileInfo.getUrl(), AppConstants.PAGE_TYPE_TWO);
					}
				}else {
					// Any other status opens the file if it exists; if not, and a URL is known,
					// the user is offered a re-download.
					File file = new File(fileInfo.getPath());
					if (file.exists()) {
						DownLoadService.openFile(context, file);
					} else {
						if(fileInfo.getUrl() != null) {
							showDeleteDialog(fileInfo, getString(R.string.re_download), "");
						}
					}
				}
			}
		}
	}

	/**
	 * Checks whether fileName exists when appended to "/data/data/".
	 */
	private boolean existsInDataDir(String fileName) {
		final File file = new File("/data/data/" + fileName);
		return file.exists();
	}

}
