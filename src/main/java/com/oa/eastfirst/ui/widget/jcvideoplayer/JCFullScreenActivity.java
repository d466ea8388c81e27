/*
 * Plays a video full screen in landscape. startActivityFromNormal copies the play state, URL,
 * player class, tag and report fields into static fields and then starts this activity, so those
 * statics must be set before onCreate reads them. onCreate builds the player by reflection from
 * the stored class and applies the stored state. It also attaches a listener that reports play,
 * pause and play-end, once per change of state. onDestroy clears the extra data, category and
 * action.
 */
package com.oa.eastfirst.ui.widget.jcvideoplayer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import java.io.Serializable;
import java.lang.reflect.Constructor;

/**
 * 播放视频全屏
 * 
 */
public class JCFullScreenActivity extends Activity {
	private JCVideoPlayer player;
	public static String URL;
	/**
	 * Stays -1 until startActivityFromNormal sets it; onCreate restarts playback through the
	 * manager when it is 5.
	 */
	static int playState = -1;
	static boolean autoStart = false;
	static Class playerClass;
	static String playerTag;

	private static Serializable extraData;
	private static String eventCategory;
	private static String eventAction;
	private static String eventExtra;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Feature id 1 is Window.FEATURE_NO_TITLE, and it must be requested before setContentView.
		requestWindowFeature(1);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);// 强制为横屏

		View decorView = getWindow().getDecorView();
		if (Build.VERSION.SDK_INT >= 11) {
			int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY; // keep bars hidden after swipes
			decorView.setSystemUiVisibility(uiOptions);
		}

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		try {
			// playerClass needs a public constructor that takes only a Context, because
			// getConstructor finds only public ones; failures are only printed.
			Constructor constructor = playerClass.getConstructor(Context.class);
			player = (JCVideoPlayer) constructor
					.newInstance(JCFullScreenActivity.this);

			setContentView(player);
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		player.fullScreen = true;
		player.autoStart = autoStart;
		player.setUp(URL, playerTag);
		player.setStateAndUi(playState);
		player.setOnVideoStateListener(new JCVideoPlayer.OnVideoStateListener() {

			// Remembers the last reported event so that repeated callbacks of the same kind are
			// reported once: play, play, pause sends one play and one pause.
			public String lastState = "";

			@Override
			public void onStop() {

			}

			@Override
			public void onPreparing() {
				// Clearing the state here lets the next play be reported even if the last event
				// was also play.
				lastState = "";
			}

			@Override
			public void onPlaying() {
				if (!lastState.equals("onPlaying")) {
					VideoStatsReporter.report(JCFullScreenActivity.this,
							eventCategory,
							eventAction,
							player.getCurrentProgress() + "",
							player.getPlayProgress() + "",
							"play",
							eventExtra,
							extraData);
				}
				lastState = "onPlaying";
			}

			@Override
			public void onBuffering() {

			}

			@Override
			public void onPause() {
				if (!lastState.equals("onPause")) {
					VideoStatsReporter.report(JCFullScreenActivity.this,
							eventCategory,
							eventAction,
							player.getCurrentProgress() + "",
							player.getPlayProgress() + "",
							"pause",
							eventExtra,
							extraData);
				}
				lastState = "onPause";
			}

			@Override
			public void onComplete() {
				if (!lastState.equals("onComplete")) {
					VideoStatsReporter.report(JCFullScreenActivity.this,
							eventCategory,
							eventAction,
							player.getCurrentProgress() + "",
							player.getPlayProgress() + "",
							"playend",
							eventExtra,
							extraData);
				}
				lastState = "onComplete";
			}
		});
		player.initFullScreenUi();

		// startActivityFromNormal sets autoStart false, so a launch through it takes the else
		// branch and hands this player to the shared manager.
		if (player.autoStart) {
			player.startButton.performClick();
		} else {
			JCVideoPlayer.fullScreenActive = true;
			VideoPlayerManager.get().player = player;
			if (playState == 5) {
				VideoPlayerManager.get().startPlayer(
						VideoPlayerManager.get().getPlayerView());
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back is left to the player rather than finishing the activity directly.
		player.backPress();
	}

	@Override
	protected void onDestroy() {
		extraData = null;
		eventCategory = null;
		eventAction = null;
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		JCVideoPlayer.releaseOnPause();
	}

	/**
	 * context must be an Activity, because the cast fails otherwise; the result comes back to it
	 * under request code 666.
	 */
	public static void startActivityFromNormal(Context context,
			int CURRENT_STATE, String url, Class playerClass,
			String playerTag, Serializable extraData,
			String eventCategory, String eventAction, String eventExtra) {

		JCFullScreenActivity.playState = CURRENT_STATE;
		Log.e("fullscreen","CURRENT_STATE:" + JCFullScreenActivity.playState);

		JCFullScreenActivity.extraData = extraData;
		JCFullScreenActivity.eventCategory = eventCategory;
		JCFullScreenActivity.eventAction = eventAction;
		JCFullScreenActivity.eventExtra = eventExtra;

		JCFullScreenActivity.autoStart = false;
		JCFullScreenActivity.URL = url;
		JCFullScreenActivity.playerClass = playerClass;
		JCFullScreenActivity.playerTag = playerTag;

		Intent intent = new Intent(context, JCFullScreenActivity.class);

		((Activity) context).startActivityForResult(intent, 666);
	}

}
