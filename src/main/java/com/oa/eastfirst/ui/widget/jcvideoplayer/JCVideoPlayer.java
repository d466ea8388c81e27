package com.oa.eastfirst.ui.widget.jcvideoplayer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.Serializable;
import java.util.Locale;

/**
 * 视频播放器（JieCao 式）。播放用的 MediaPlayer 和画面由 VideoPlayerManager 统一管理，同一时间只有
 * 一个播放器在播。界面：中间的开始/暂停按钮，底部的当前时间、进度条、总时长和全屏按钮。
 * 全屏时在 JCFullScreenActivity 里新建一个同类的播放器接管画面，返回时再交回来。
 */
public class JCVideoPlayer extends FrameLayout implements View.OnClickListener,
		SeekBar.OnSeekBarChangeListener {

	public static final int CURRENT_STATE_NORMAL = 0;
	public static final int CURRENT_STATE_PREPARING = 1;
	public static final int CURRENT_STATE_PLAYING = 2;
	public static final int CURRENT_STATE_PLAYING_BUFFERING_START = 3;
	public static final int CURRENT_STATE_PAUSE = 5;
	public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
	public static final int CURRENT_STATE_ERROR = 7;

	private static final int PROGRESS_INTERVAL = 300;

	/** 全屏页正在使用播放画面；这时列表页的 releaseAllVideos 不释放播放器 */
	public static boolean fullScreenActive = false;

	/**
	 * 播放状态回调。只需实现关心的状态。
	 */
	public interface OnVideoStateListener {
		/** 回到初始状态：被释放、被别的视频顶掉或出错 */
		default void onStop() {
		}

		/** 开始准备（加载）视频 */
		default void onPreparing() {
		}

		/** 准备完成，从头开始播放；随后会有 onPlaying */
		default void onStart() {
		}

		/** 播放中（包括暂停后继续播放） */
		default void onPlaying() {
		}

		/** 播放中缓冲 */
		default void onBuffering() {
		}

		default void onPause() {
		}

		/** 播放到结尾 */
		default void onComplete() {
		}
	}

	public boolean fullScreen = false;
	public boolean autoStart = false;
	public ImageView startButton;

	protected int currentState = -1;
	protected String url;
	protected String title;
	protected FrameLayout surfaceContainer;
	protected LinearLayout bottomContainer;
	protected TextView currentTimeText;
	protected TextView totalTimeText;
	protected SeekBar progressBar;
	protected ImageView fullscreenButton;

	// 统计信息，全屏时传给 JCFullScreenActivity
	protected Serializable statInfo;
	protected String statType;
	protected String statPosition;
	protected String statPage;

	private OnVideoStateListener onVideoStateListener;
	private boolean touchingProgressBar = false;
	// 已播放时长：之前各段累计 + 当前一段开始的时间
	private long playedTime = 0;
	private long playStartTime = -1;

	private final Runnable progressUpdater = new Runnable() {
		@Override
		public void run() {
			if (currentState == CURRENT_STATE_PLAYING || currentState == CURRENT_STATE_PAUSE
					|| currentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
				updateProgress();
				postDelayed(this, PROGRESS_INTERVAL);
			}
		}
	};

	public JCVideoPlayer(Context context) {
		super(context);
		init(context);
	}

	public JCVideoPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	protected void init(Context context) {
		setBackgroundColor(Color.BLACK);
		surfaceContainer = new FrameLayout(context);
		addView(surfaceContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		startButton = new ImageView(context);
		startButton.setImageResource(android.R.drawable.ic_media_play);
		startButton.setOnClickListener(this);
		addView(startButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

		bottomContainer = new LinearLayout(context);
		bottomContainer.setOrientation(LinearLayout.HORIZONTAL);
		bottomContainer.setGravity(Gravity.CENTER_VERTICAL);
		bottomContainer.setBackgroundColor(0x99000000);
		currentTimeText = createTimeText(context);
		bottomContainer.addView(currentTimeText);
		progressBar = new SeekBar(context);
		progressBar.setMax(100);
		progressBar.setOnSeekBarChangeListener(this);
		bottomContainer.addView(progressBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		totalTimeText = createTimeText(context);
		bottomContainer.addView(totalTimeText);
		fullscreenButton = new ImageView(context);
		fullscreenButton.setImageResource(android.R.drawable.ic_menu_crop);
		fullscreenButton.setOnClickListener(this);
		bottomContainer.addView(fullscreenButton);
		addView(bottomContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

		setOnClickListener(this);
	}

	private TextView createTimeText(Context context) {
		TextView textView = new TextView(context);
		textView.setTextColor(Color.WHITE);
		textView.setTextSize(12);
		int padding = (int) (6 * getResources().getDisplayMetrics().density);
		textView.setPadding(padding, 0, padding, 0);
		textView.setText(formatTime(0));
		return textView;
	}

	/**
	 * 设置视频地址和标题。若本播放器正在播另一个视频（列表项被复用），先停掉它。
	 */
	public void setUp(String url, String title) {
		VideoPlayerManager manager = VideoPlayerManager.get();
		if (manager.player == this && this.url != null && !this.url.equals(url)) {
			manager.releaseMediaPlayer();
			manager.detachPlayerView();
			manager.player = null;
			setStateAndUi(CURRENT_STATE_NORMAL);
		}
		this.url = url;
		this.title = title;
		if (currentState == -1 || manager.player != this) {
			// 没有在播：只复原界面，不通知监听者（它可能属于复用前的列表项）
			playedTime = 0;
			playStartTime = -1;
			applyState(CURRENT_STATE_NORMAL, false);
		}
	}

	/**
	 * 统计信息：新闻、频道类型、列表位置和页面（"newslist" / "detailpg"）。
	 */
	public void setStatInfo(Serializable info, String type, String position, String page) {
		this.statInfo = info;
		this.statType = type;
		this.statPosition = position;
		this.statPage = page;
	}

	public void setOnVideoStateListener(OnVideoStateListener listener) {
		this.onVideoStateListener = listener;
	}

	/**
	 * 切换状态并更新界面；状态确实改变时通知监听者。播放中、缓冲和暂停时把画面挂到本播放器上。
	 */
	public void setStateAndUi(int state) {
		applyState(state, true);
	}

	protected void applyState(int state, boolean notify) {
		int oldState = currentState;
		currentState = state;
		if ((oldState == CURRENT_STATE_PLAYING || oldState == CURRENT_STATE_PLAYING_BUFFERING_START)
				&& state != CURRENT_STATE_PLAYING
				&& state != CURRENT_STATE_PLAYING_BUFFERING_START && playStartTime >= 0) {
			playedTime += SystemClock.elapsedRealtime() - playStartTime;
			playStartTime = -1;
		}
		switch (state) {
			case CURRENT_STATE_NORMAL:
			case CURRENT_STATE_ERROR:
				removeCallbacks(progressUpdater);
				progressBar.setProgress(0);
				progressBar.setSecondaryProgress(0);
				currentTimeText.setText(formatTime(0));
				totalTimeText.setText(formatTime(0));
				if (VideoPlayerManager.get().player == this) {
					VideoPlayerManager.get().detachPlayerView();
				}
				break;
			case CURRENT_STATE_PREPARING:
				removeCallbacks(progressUpdater);
				break;
			case CURRENT_STATE_PLAYING:
				if (playStartTime < 0) {
					playStartTime = SystemClock.elapsedRealtime();
				}
				// fall through
			case CURRENT_STATE_PLAYING_BUFFERING_START:
			case CURRENT_STATE_PAUSE:
				// 全屏页的播放器在登记为当前播放器之前就要接管画面
				if (VideoPlayerManager.get().player == this || fullScreen) {
					attachPlayerView(VideoPlayerManager.get().getPlayerView());
				}
				removeCallbacks(progressUpdater);
				post(progressUpdater);
				break;
			case CURRENT_STATE_AUTO_COMPLETE:
				removeCallbacks(progressUpdater);
				progressBar.setProgress(100);
				break;
			default:
				break;
		}
		startButton.setImageResource(state == CURRENT_STATE_PLAYING
				? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
		startButton.setVisibility(state == CURRENT_STATE_PREPARING
				|| state == CURRENT_STATE_PLAYING_BUFFERING_START ? View.INVISIBLE : View.VISIBLE);
		bottomContainer.setVisibility(state == CURRENT_STATE_PLAYING || state == CURRENT_STATE_PAUSE
				|| state == CURRENT_STATE_PLAYING_BUFFERING_START ? View.VISIBLE : View.INVISIBLE);
		if (notify && oldState != state) {
			notifyState(state);
		}
	}

	private void notifyState(int state) {
		if (onVideoStateListener == null) {
			return;
		}
		switch (state) {
			case CURRENT_STATE_NORMAL:
			case CURRENT_STATE_ERROR:
				onVideoStateListener.onStop();
				break;
			case CURRENT_STATE_PREPARING:
				onVideoStateListener.onPreparing();
				break;
			case CURRENT_STATE_PLAYING:
				onVideoStateListener.onPlaying();
				break;
			case CURRENT_STATE_PLAYING_BUFFERING_START:
				onVideoStateListener.onBuffering();
				break;
			case CURRENT_STATE_PAUSE:
				onVideoStateListener.onPause();
				break;
			case CURRENT_STATE_AUTO_COMPLETE:
				onVideoStateListener.onComplete();
				break;
			default:
				break;
		}
	}

	/**
	 * 全屏页调用：全屏按钮改为退出全屏。
	 */
	public void initFullScreenUi() {
		fullScreen = true;
		fullscreenButton.setImageResource(android.R.drawable.ic_menu_revert);
	}

	/**
	 * 返回键：全屏时把画面交还给进入全屏前的播放器并关闭全屏页。
	 */
	public void backPress() {
		if (!fullScreen) {
			return;
		}
		fullScreenActive = false;
		removeCallbacks(progressUpdater);
		VideoPlayerManager manager = VideoPlayerManager.get();
		JCVideoPlayer normalPlayer = manager.lastPlayer;
		manager.lastPlayer = null;
		manager.player = normalPlayer;
		if (normalPlayer != null) {
			normalPlayer.playedTime += getPlayProgress();
			normalPlayer.playStartTime = currentState == CURRENT_STATE_PLAYING ? SystemClock.elapsedRealtime() : -1;
			normalPlayer.setStateAndUi(currentState);
		} else {
			manager.releaseMediaPlayer();
		}
		if (getContext() instanceof Activity) {
			((Activity) getContext()).finish();
		}
	}

	/** 当前播放位置，毫秒 */
	public int getCurrentProgress() {
		if (VideoPlayerManager.get().player == this && currentState != CURRENT_STATE_NORMAL
				&& currentState != CURRENT_STATE_PREPARING) {
			return VideoPlayerManager.get().getPosition();
		}
		return 0;
	}

	/** 本次已播放的时长，毫秒 */
	public long getPlayProgress() {
		long time = playedTime;
		if (playStartTime >= 0) {
			time += SystemClock.elapsedRealtime() - playStartTime;
		}
		return time;
	}

	/**
	 * 释放正在播放的视频（全屏页使用中时不释放）。
	 */
	public static void releaseAllVideos() {
		if (fullScreenActive) {
			return;
		}
		VideoPlayerManager manager = VideoPlayerManager.get();
		manager.releaseMediaPlayer();
		JCVideoPlayer player = manager.player;
		manager.player = null;
		if (player != null) {
			manager.detachPlayerView();
			player.setStateAndUi(CURRENT_STATE_NORMAL);
		}
	}

	/**
	 * 全屏页进入后台时调用：还在全屏（没有按返回退出）就释放播放。
	 */
	public static void releaseOnPause() {
		if (fullScreenActive) {
			fullScreenActive = false;
			JCVideoPlayer normalPlayer = VideoPlayerManager.get().lastPlayer;
			VideoPlayerManager.get().lastPlayer = null;
			releaseAllVideos();
			if (normalPlayer != null) {
				normalPlayer.setStateAndUi(CURRENT_STATE_NORMAL);
			}
		}
	}

	void attachPlayerView(View view) {
		if (view == null || view.getParent() == surfaceContainer) {
			return;
		}
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		surfaceContainer.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, Gravity.CENTER));
	}

	@Override
	public void onClick(View v) {
		if (v == startButton) {
			onStartClick();
		} else if (v == fullscreenButton) {
			if (fullScreen) {
				backPress();
			} else {
				startFullScreen();
			}
		}
	}

	/**
	 * 初始、出错或播完时开始播放；播放中暂停；暂停中继续。
	 */
	protected void onStartClick() {
		if (url == null || url.length() == 0) {
			return;
		}
		VideoPlayerManager manager = VideoPlayerManager.get();
		if (currentState == CURRENT_STATE_NORMAL || currentState == CURRENT_STATE_ERROR
				|| currentState == CURRENT_STATE_AUTO_COMPLETE || manager.player != this) {
			// 同一时间只播一个视频
			if (manager.player != null && manager.player != this) {
				JCVideoPlayer other = manager.player;
				manager.releaseMediaPlayer();
				manager.detachPlayerView();
				manager.player = null;
				other.setStateAndUi(CURRENT_STATE_NORMAL);
			}
			manager.player = this;
			playedTime = 0;
			playStartTime = -1;
			setStateAndUi(CURRENT_STATE_PREPARING);
			attachPlayerView(manager.getPlayerView());
			manager.prepare(url);
		} else if (currentState == CURRENT_STATE_PLAYING
				|| currentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
			manager.pause();
			setStateAndUi(CURRENT_STATE_PAUSE);
		} else if (currentState == CURRENT_STATE_PAUSE) {
			manager.start();
			setStateAndUi(CURRENT_STATE_PLAYING);
		}
	}

	private void startFullScreen() {
		if (currentState == CURRENT_STATE_NORMAL || currentState == CURRENT_STATE_PREPARING) {
			return;
		}
		fullScreenActive = true;
		VideoPlayerManager.get().lastPlayer = this;
		// 全屏期间的播放时长由全屏页的播放器累计
		playedTime = getPlayProgress();
		playStartTime = -1;
		removeCallbacks(progressUpdater);
		JCFullScreenActivity.startActivityFromNormal(getContext(), currentState, url, getClass(),
				title, statInfo, statType, statPosition, statPage);
	}

	// ---- VideoPlayerManager 转来的 MediaPlayer 回调 ----

	void onPrepared() {
		if (currentState != CURRENT_STATE_PREPARING) {
			return;
		}
		// 准备完成即开始播放：先通知 onStart，再进入播放状态
		if (onVideoStateListener != null) {
			onVideoStateListener.onStart();
		}
		setStateAndUi(CURRENT_STATE_PLAYING);
		totalTimeText.setText(formatTime(VideoPlayerManager.get().getDuration()));
	}

	void onCompletion() {
		setStateAndUi(CURRENT_STATE_AUTO_COMPLETE);
	}

	void onBufferingUpdate(int percent) {
		if (currentState != CURRENT_STATE_NORMAL && currentState != CURRENT_STATE_PREPARING) {
			progressBar.setSecondaryProgress(percent);
		}
	}

	void onInfo(int what) {
		if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START && currentState == CURRENT_STATE_PLAYING) {
			setStateAndUi(CURRENT_STATE_PLAYING_BUFFERING_START);
		} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END
				&& currentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
			setStateAndUi(CURRENT_STATE_PLAYING);
		}
	}

	void onError() {
		VideoPlayerManager.get().detachPlayerView();
		VideoPlayerManager.get().player = null;
		setStateAndUi(CURRENT_STATE_ERROR);
	}

	private void updateProgress() {
		if (touchingProgressBar) {
			return;
		}
		VideoPlayerManager manager = VideoPlayerManager.get();
		int position = manager.getPosition();
		int duration = manager.getDuration();
		if (duration > 0) {
			progressBar.setProgress(position * 100 / duration);
		}
		currentTimeText.setText(formatTime(position));
		totalTimeText.setText(formatTime(duration));
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		touchingProgressBar = true;
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		touchingProgressBar = false;
		VideoPlayerManager manager = VideoPlayerManager.get();
		if (manager.player == this && currentState != CURRENT_STATE_NORMAL
				&& currentState != CURRENT_STATE_PREPARING) {
			manager.setCurrentPosition(seekBar.getProgress() * manager.getDuration() / 100);
		}
	}

	/** 毫秒转 mm:ss，超过一小时为 h:mm:ss */
	static String formatTime(long timeMs) {
		long totalSeconds = timeMs / 1000;
		long seconds = totalSeconds % 60;
		long minutes = (totalSeconds / 60) % 60;
		long hours = totalSeconds / 3600;
		if (hours > 0) {
			return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
		}
		return String.format(Locale.US, "%02d:%02d", minutes, seconds);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		removeCallbacks(progressUpdater);
	}
}
