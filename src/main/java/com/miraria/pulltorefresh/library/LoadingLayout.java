package com.miraria.pulltorefresh.library;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉（或上拉）时露出的提示条：一行状态文字，下面一行可选的"上次更新"时间。
 */
public class LoadingLayout extends LinearLayout {
	private final TextView headerText;
	private final TextView subHeaderText;
	private final CharSequence pullLabel;
	private final CharSequence releaseLabel;
	private final CharSequence refreshingLabel;

	public LoadingLayout(Context context, CharSequence pullLabel, CharSequence releaseLabel,
			CharSequence refreshingLabel) {
		super(context);
		this.pullLabel = pullLabel;
		this.releaseLabel = releaseLabel;
		this.refreshingLabel = refreshingLabel;
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		headerText = new TextView(context);
		headerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		headerText.setTextColor(Color.GRAY);
		headerText.setGravity(Gravity.CENTER);
		addView(headerText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		subHeaderText = new TextView(context);
		subHeaderText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		subHeaderText.setTextColor(Color.GRAY);
		subHeaderText.setGravity(Gravity.CENTER);
		subHeaderText.setVisibility(View.GONE);
		addView(subHeaderText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		reset();
	}

	public void setLastUpdatedLabel(CharSequence label) {
		subHeaderText.setText(label);
		subHeaderText.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
	}

	void pullToRefresh() {
		headerText.setText(pullLabel);
	}

	void releaseToRefresh() {
		headerText.setText(releaseLabel);
	}

	void refreshing() {
		headerText.setText(refreshingLabel);
	}

	void reset() {
		headerText.setText(pullLabel);
	}

	CharSequence getLabel() {
		return headerText.getText();
	}
}
