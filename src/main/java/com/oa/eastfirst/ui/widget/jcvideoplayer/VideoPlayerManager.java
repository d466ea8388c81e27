package com.oa.eastfirst.ui.widget.jcvideoplayer;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import java.io.IOException;

/**
 * 全局唯一的 MediaPlayer 及其画面（一个 JCResizeTextureView）。同一时间只有一个播放器
 * (player) 在用它，MediaPlayer 的回调都转给这个播放器。
 */
public class VideoPlayerManager implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnInfoListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnVideoSizeChangedListener, TextureView.SurfaceTextureListener {

	private static VideoPlayerManager instance;

	public int videoWidth;
	public int videoHeight;
	/** 当前使用 MediaPlayer 的播放器 */
	public JCVideoPlayer player;
	/** 进入全屏前的播放器，退出全屏时画面还给它 */
	JCVideoPlayer lastPlayer;

	private MediaPlayer mediaPlayer;
	private JCResizeTextureView textureView;
	private Surface surface;
	private boolean prepared;

	private VideoPlayerManager() {
	}

	public static synchronized VideoPlayerManager get() {
		if (instance == null) {
			instance = new VideoPlayerManager();
		}
		return instance;
	}

	/**
	 * 释放上一个视频，开始异步准备 url。准备好后自动开始播放。
	 */
	void prepare(String url) {
		releaseMediaPlayer();
		videoWidth = 0;
		videoHeight = 0;
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnBufferingUpdateListener(this);
		mediaPlayer.setOnInfoListener(this);
		mediaPlayer.setOnErrorListener(this);
		mediaPlayer.setOnVideoSizeChangedListener(this);
		mediaPlayer.setScreenOnWhilePlaying(true);
		if (surface != null) {
			mediaPlayer.setSurface(surface);
		}
		try {
			mediaPlayer.setDataSource(url);
			mediaPlayer.prepareAsync();
		} catch (IOException | IllegalArgumentException | IllegalStateException | SecurityException e) {
			e.printStackTrace();
			onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		}
	}

	void releaseMediaPlayer() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		prepared = false;
	}

	/**
	 * 视频画面：所有播放器共用一个，显示到哪个播放器就挂在哪个播放器下面。
	 */
	public JCResizeTextureView getPlayerView() {
		if (textureView == null && player != null) {
			textureView = new JCResizeTextureView(player.getContext().getApplicationContext());
			textureView.setSurfaceTextureListener(this);
		}
		return textureView;
	}

	/**
	 * 把画面 view 挂到当前播放器上；暂停中的视频重新定位到当前位置，让画面显示出暂停的那一帧。
	 */
	public void startPlayer(View view) {
		if (player == null || view == null) {
			return;
		}
		player.attachPlayerView(view);
		if (mediaPlayer != null && prepared && !mediaPlayer.isPlaying()) {
			mediaPlayer.seekTo(mediaPlayer.getCurrentPosition());
		}
	}

	void detachPlayerView() {
		if (textureView != null && textureView.getParent() != null) {
			((ViewGroup) textureView.getParent()).removeView(textureView);
		}
	}

	void start() {
		if (mediaPlayer != null && prepared) {
			mediaPlayer.start();
		}
	}

	void pause() {
		if (mediaPlayer != null && prepared) {
			mediaPlayer.pause();
		}
	}

	/** 跳到 position 毫秒处 */
	public void setCurrentPosition(int position) {
		if (mediaPlayer != null && prepared) {
			mediaPlayer.seekTo(position);
		}
	}

	public boolean isPlaying() {
		return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
	}

	/** 当前播放位置，毫秒 */
	public int getPosition() {
		if (mediaPlayer != null && prepared) {
			return mediaPlayer.getCurrentPosition();
		}
		return 0;
	}

	/** 视频总时长，毫秒；未准备好时为 0 */
	int getDuration() {
		if (mediaPlayer != null && prepared) {
			return mediaPlayer.getDuration();
		}
		return 0;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		prepared = true;
		mp.start();
		if (player != null) {
			player.onPrepared();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (player != null) {
			player.onCompletion();
		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		if (player != null) {
			player.onBufferingUpdate(percent);
		}
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		if (player != null) {
			player.onInfo(what);
		}
		return false;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		releaseMediaPlayer();
		if (player != null) {
			player.onError();
		}
		return true;
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		videoWidth = width;
		videoHeight = height;
		if (textureView != null) {
			textureView.requestLayout();
		}
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
		surface = new Surface(surfaceTexture);
		if (mediaPlayer != null) {
			mediaPlayer.setSurface(surface);
		}
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
		if (mediaPlayer != null) {
			mediaPlayer.setSurface(null);
		}
		if (surface != null) {
			surface.release();
			surface = null;
		}
		return true;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
	}
}
