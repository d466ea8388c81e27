package com.oa.eastfirst.ui.widget.jcvideoplayer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 带封面图、顶部标题栏和加载圈的播放器。封面在开始播放前和播完后显示；全屏时标题栏带返回按钮。
 */
public class JCVideoPlayerStandard extends JCVideoPlayer {

	/** 为 false 时点开始按钮不播放（新闻页顶部展开/收起动画进行中） */
	public static boolean allowPlay = true;

	public ImageView thumbImageView;
	public LinearLayout topContainer;
	protected ImageView backButton;
	protected TextView titleTextView;
	protected ProgressBar loadingProgressBar;

	public JCVideoPlayerStandard(Context context) {
		super(context);
	}

	public JCVideoPlayerStandard(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void init(Context context) {
		super.init(context);
		// 封面放在画面之上、开始按钮之下
		thumbImageView = new ImageView(context);
		thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addView(thumbImageView, 1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		topContainer = new LinearLayout(context);
		topContainer.setOrientation(LinearLayout.HORIZONTAL);
		topContainer.setGravity(Gravity.CENTER_VERTICAL);
		topContainer.setBackgroundColor(0x66000000);
		backButton = new ImageView(context);
		backButton.setImageResource(android.R.drawable.ic_menu_revert);
		backButton.setVisibility(View.GONE);
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				backPress();
			}
		});
		topContainer.addView(backButton);
		titleTextView = new TextView(context);
		titleTextView.setTextColor(Color.WHITE);
		titleTextView.setSingleLine(true);
		int padding = (int) (8 * getResources().getDisplayMetrics().density);
		titleTextView.setPadding(padding, padding, padding, padding);
		topContainer.addView(titleTextView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		addView(topContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

		loadingProgressBar = new ProgressBar(context);
		loadingProgressBar.setVisibility(View.INVISIBLE);
		addView(loadingProgressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}

	@Override
	public void setUp(String url, String title) {
		super.setUp(url, title);
		titleTextView.setText(title);
	}

	@Override
	protected void applyState(int state, boolean notify) {
		super.applyState(state, notify);
		boolean showThumb = state == CURRENT_STATE_NORMAL || state == CURRENT_STATE_PREPARING
				|| state == CURRENT_STATE_AUTO_COMPLETE || state == CURRENT_STATE_ERROR;
		thumbImageView.setVisibility(showThumb ? View.VISIBLE : View.INVISIBLE);
		loadingProgressBar.setVisibility(state == CURRENT_STATE_PREPARING
				|| state == CURRENT_STATE_PLAYING_BUFFERING_START ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public void initFullScreenUi() {
		super.initFullScreenUi();
		topContainer.setVisibility(View.VISIBLE);
		backButton.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onStartClick() {
		if (!allowPlay) {
			return;
		}
		super.onStartClick();
	}
}
