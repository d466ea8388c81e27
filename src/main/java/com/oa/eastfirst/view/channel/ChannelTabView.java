package com.oa.eastfirst.view.channel;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.oa.eastfirst.MainActivity;

/**
 * The panel of channel tabs over the home web page, kept by NewsFragment and returned by
 * MainActivity.getWebViewController. It is closed and emptied whenever the news pager turns to
 * another page.
 */
public class ChannelTabView {
    private PopupWindow popupWindow;
    private LinearLayout tabLayout;

    public ChannelTabView(MainActivity activity) {
        tabLayout = new LinearLayout(activity);
        tabLayout.setOrientation(LinearLayout.HORIZONTAL);
        popupWindow = new PopupWindow(tabLayout, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
    }

    public void dismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Removes the tabs, so the panel starts empty the next time.
     */
    public void reset() {
        tabLayout.removeAllViews();
    }
}
