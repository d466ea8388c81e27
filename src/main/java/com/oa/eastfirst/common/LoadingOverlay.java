/*
 * Shows and hides two loading indicators inside a caller-supplied parent view: a text view
 * inflated from loading_layout and a LoadingView inflated from activity_view_demo. Each is
 * inflated on its first show and attached with layout params matching the parent's type, centered
 * in a RelativeLayout. The text indicator is removed and dropped on hide, so the next show
 * inflates and attaches a new one. The LoadingView is only hidden and is reused. The parent must
 * be a ViewGroup, or the casts throw ClassCastException.
 */
package com.oa.eastfirst.common;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlatra.wifi.R;
import com.oa.eastfirst.view.LoadingView;

public class LoadingOverlay
{
	private View parent;

	private Context context;

	private LoadingView loadingView;
	private TextView loadingText;

	public LoadingOverlay(Context context, View parent, int themeResId)
	{
		this.parent = parent;
		this.context = context;
	}

	public LoadingOverlay(Context context, View parent)
	{
		this.parent = parent;
		this.context = context;
	}

	public void showTextLoading(final View.OnClickListener listener)
	{

		// A null loadingText means no text indicator is attached, either at first use or after
		// hideTextLoading.
		if (loadingText == null)
		{
			loadingText = (TextView) View.inflate(context, R.layout.loading_layout, null);
			if (parent instanceof RelativeLayout)
			{
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.CENTER_IN_PARENT);
				((RelativeLayout) parent).addView(loadingText, params);
			}
			else if (parent instanceof FrameLayout)
			{
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
				// In a FrameLayout the wrap-content view is centered by layout gravity, and its
				// own gravity centers the text inside it.
				params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
				loadingText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
				((ViewGroup) parent).addView(loadingText, params);
			}
			else
			{
				// Any other parent gets default layout params, so only the text gravity is
				// centered.
				loadingText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
				((ViewGroup) parent).addView(loadingText);
			}

		}
		loadingText.setVisibility(View.VISIBLE);
		// Raises the indicator above siblings added after it, so it stays on top when shown again.
		loadingText.bringToFront();
		// The listener is replaced on every call, so the latest caller's click handler wins.
		loadingText.setOnClickListener(listener);
	}

	public void hideTextLoading()
	{
		if (loadingText != null)
		{
			loadingText.setVisibility(View.GONE);
			((ViewGroup) parent).removeView(loadingText);
			// Dropping the reference makes the next showTextLoading inflate and attach a new view.
			loadingText = null;
		}
	}

	/**
	 * Synchronized with showLoadingView on this instance, so a show and a hide never interleave
	 * the null check and inflation.
	 */
	public synchronized void hideLoadingView()
	{
		if (loadingView != null)
		{
			loadingView.setVisibility(View.GONE);
		}
	}

	public synchronized void showLoadingView()
	{
		if (loadingView == null)
		{
			loadingView = (LoadingView) View.inflate(context, R.layout.activity_view_demo, null);
			if (parent instanceof RelativeLayout)
			{
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.CENTER_IN_PARENT);
				((RelativeLayout) parent).addView(loadingView, params);
			}
			else
			{
				((ViewGroup) parent).addView(loadingView);
			}
		}
		// The visibility check skips a redundant set when the view is already showing.
		if (loadingView.getVisibility() != View.VISIBLE)
		{
			loadingView.setVisibility(View.VISIBLE);
		}
	}
}
