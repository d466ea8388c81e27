/*
 * Shows toasts through one custom layout. Every text overload ends in showCustomToast, which
 * inflates R.layout.toast_layout, sets its toast_name text and offsets the toast by 100 from the
 * chosen gravity edge. Overloads without a Context use Setting.getInstance() as the context. The
 * overloads differ in duration and gravity: the string variants with a context centre the toast,
 * while resource-id variants and showToast use the bottom.
 */
package com.miraria.mobiletool;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miraria.R;

public class ToastUtil {

	public static void showShortResToast(int stringId) {
		showToast(Setting.getInstance(), Toast.LENGTH_SHORT, stringId);
	}

	public static void showShortToast(String text) {
		showToastWithGravity(Setting.getInstance(), Toast.LENGTH_SHORT, text,
				Gravity.CENTER);
	}

	public static void showShortResToast(Context context, int stringId) {
		showToast(context, Toast.LENGTH_SHORT, stringId);
	}

	public static void showShortToast(Context context, String text) {
		showToastWithGravity(context, Toast.LENGTH_SHORT, text, Gravity.CENTER);
	}

	public static void showLongResToast(Context context, int stringId) {
		showToast(context, Toast.LENGTH_LONG, stringId);
	}

	public static void showLongResToast(int stringId) {
		showToast(Setting.getInstance(), Toast.LENGTH_LONG, stringId);
	}

	public static void showLongToast(Context context, String text) {
		showToastWithGravity(context, Toast.LENGTH_LONG, text, Gravity.CENTER);
	}

	/**
	 * Unlike the overload that takes a Context, this variant shows the toast at the bottom.
	 */
	public static void showLongToast(String text) {
		showToastWithGravity(Setting.getInstance(), Toast.LENGTH_LONG, text,
				Gravity.BOTTOM);
	}

	public static void showToastWithGravity(String text, int gravity) {
		showToastWithGravity(Setting.getInstance(), Toast.LENGTH_LONG, text,
				gravity);
	}

	/**
	 * The text is a string resource id, resolved through the given context before display.
	 */
	public static void showToast(Context context, int duration, int text) {
		showToastWithGravity(context, duration, context.getString(text),
				Gravity.BOTTOM);
	}

	public static void showToast(Context context, int duration, String text) {
		showToastWithGravity(context, duration, text, Gravity.BOTTOM);
	}

	/**
	 * Shows an empty short toast whose default view gets the given background. When getView
	 * returns null, only gravity and showing apply. The toast is returned so that callers can
	 * cancel it.
	 */
	public static Toast showToastWithBackground(Context context,
			int backgroundResId) {
		Toast toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
		View view = toast.getView();
		if (view != null) {
			view.setBackgroundResource(backgroundResId);
		}
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
		return toast;
	}

	public static void showToastWithGravity(Context context, int duration,
			String text, int gravity) {
		showCustomToast(context, duration, text, gravity, 100);
	}

	public static void showCustomToast(Context context, int duration,
			String text, int gravity, int YOffset) {

		// makeText supplies the duration, and its default view is replaced below by the custom
		// layout.
		Toast toast = Toast.makeText(context, text, duration);

		View view = RelativeLayout.inflate(context, R.layout.toast_layout, null);
		TextView textView = (TextView) view.findViewById(R.id.toast_name);
		toast.setView(view);
		textView.setText(text);
		toast.setGravity(gravity, 0, YOffset);
		toast.show();
	}

	/**
	 * Posts the toast to the activity's UI thread, so it can be called from any thread. A null
	 * activity shows nothing.
	 */
	public static void showToastOnUiThread(final Activity activity, final String text) {
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ToastUtil.showShortToast(activity, text);
				}
			});
		}
	}
}
