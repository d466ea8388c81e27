/*
 * A dialog docked at the bottom of the screen with take-photo, album-pick and cancel buttons,
 * built through the nested Builder. The caller sets one click listener and then calls create.
 * create inflates the layout, gives that listener to all three buttons and places the window at
 * the bottom edge at full width, using the WeslyDialog theme and the AnimBottom animations.
 */
package com.oa.eastfirst.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.dorlatra.wifi.R;

public class PhotoPickDialog extends Dialog{

    public PhotoPickDialog(Context context, int theme) {
        super(context, theme);
    }

    public PhotoPickDialog(Context context) {
        super(context);
    }

    public static class Builder{
        View.OnClickListener listener;
        private Context context;

        public Builder(Context context) {
            this.context = context;
        }
        /**
         * Must be called before create, because the listener is read only when create runs. If
         * none is set, the buttons get no click handler.
         */
        public void setListener(View.OnClickListener listener) {
            this.listener = listener;
        }

        public PhotoPickDialog create(){
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final PhotoPickDialog dialog = new PhotoPickDialog(context, R.style.WeslyDialog);
            View layout = inflater.inflate(R.layout.layout_photopick, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            Button btnTakePhoto = (Button) layout.findViewById(R.id.btn_takephoto);
            Button btnAlbumPick = (Button) layout.findViewById(R.id.btn_albumpick);
            Button btnCancel = (Button) layout.findViewById(R.id.btn_cancel);

            // One listener serves all three buttons, so it has to tell them apart by view id:
            // btn_takephoto, btn_albumpick or btn_cancel.
            if(listener!=null){
                btnTakePhoto.setOnClickListener(listener);
                btnAlbumPick.setOnClickListener(listener);
                btnCancel.setOnClickListener(listener);
            }
            dialog.setContentView(layout);

            Window mWindow = dialog.getWindow();
            mWindow.setGravity(Gravity.BOTTOM);
            mWindow.setWindowAnimations(R.style.AnimBottom);
            // Zero decor padding together with the full-width, wrap-height layout params makes the
            // window span the screen edge to edge with its height set by the content.
            mWindow.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = mWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.FILL_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            mWindow.setAttributes(lp);
            return dialog;
        }
    }

}
