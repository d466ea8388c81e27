/*
 * Builds a centered loading dialog from a themed layout and starts the frame animation in its
 * image view when the window's focus changes. create keeps the new dialog in a static field, and
 * the focus handler and message setters all act on that stored dialog rather than on the object
 * they are called on. So create must run before them, and each setter returns the stored dialog so
 * calls can be chained.
 */
package com.oa.eastfirst.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlatra.wifi.R;

public class LoadingDialog extends Dialog{

	public LoadingDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	/**
	 * Holds the dialog built by the most recent create call; each call replaces it.
	 */
	private static LoadingDialog instance = null;

	public LoadingDialog(Context context, int themeResId){
		super(context, themeResId);
	}
	
	public LoadingDialog(Context context){
		super(context);
	}
	
	public static LoadingDialog create(Context context){
		instance = new LoadingDialog(context, R.style.WeslyDialog);
		instance.setContentView(R.layout.widget_progressdialog);
		// The gravity is set directly on the window's layout attributes.
		instance.getWindow().getAttributes().gravity = Gravity.CENTER;
		return instance;
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Runs on both focus gain and loss; instance stays null until create has run.
		if(instance != null){
			ImageView imageView = (ImageView)instance.findViewById(R.id.loadingImageView);
			// The image view's background must be an AnimationDrawable, or the cast throws.
			AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground();
			animationDrawable.start();
		}
	}
	
	public LoadingDialog withMessage(String text){
		return instance;
	}
	
	public LoadingDialog setMessage(String text){
		TextView tv = (TextView)instance.findViewById(R.id.id_tv_loadingmsg);
		// If the stored dialog's layout has no such text view, the text is dropped silently.
		if(tv != null){
			tv.setText(text);
		}
		return instance;
	}
	
	public LoadingDialog setMessageResId(int id){
		TextView tv = (TextView)instance.findViewById(R.id.id_tv_loadingmsg);
		if(tv != null){
			tv.setText(id);
		}
		return instance;
	}
	
}
