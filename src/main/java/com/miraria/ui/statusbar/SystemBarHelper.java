package com.miraria.ui.statusbar;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Colours the status bar of a window whose status bar is translucent: a view of the status bar's
 * height is laid behind it, and the status bar text is made white or dark.
 */
public class SystemBarHelper {

    private final Activity activity;
    private boolean statusTextWhite;
    private int statusBarColorRes;
    private View statusBarView;

    public SystemBarHelper(Activity activity) {
        this.activity = activity;
    }

    public void setStatusTextWhite(boolean white) {
        this.statusTextWhite = white;
    }

    /** A colour or drawable resource. */
    public void setStatusBarColor(int res) {
        this.statusBarColorRes = res;
    }

    /**
     * Applies the colour and text colour to activity's window; with tintNavigationBar the
     * navigation bar takes the same colour.
     */
    public void apply(boolean tintNavigationBar, Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        if (statusBarView == null) {
            statusBarView = new View(activity);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(), Gravity.TOP);
            decor.addView(statusBarView, lp);
        }
        statusBarView.setBackgroundResource(statusBarColorRes);
        int flags = decor.getSystemUiVisibility();
        if (statusTextWhite) {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
        if (tintNavigationBar && statusBarView.getBackground() instanceof ColorDrawable) {
            activity.getWindow().setNavigationBarColor(((ColorDrawable) statusBarView.getBackground()).getColor());
        }
    }

    private int getStatusBarHeight() {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
