package com.oa.eastfirst.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oa.eastfirst.callback.AfterAnimationCallback;
import com.oa.eastfirst.domain.WebsiteInfo;
import com.oa.eastfirst.ui.widget.RuleViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * The website bar under the home header: one link per site of the config's WebsiteList2. A tap
 * opens the site in the home web page (broadcast "com.dftt.addwebview"). Touches on the bar are
 * also handed to the custom touch listener, so a pull that starts on it still moves the page.
 */
public class TopSearchView {
    private Activity activity;
    private LinearLayout rootView;
    private List<WebsiteInfo> websites = new ArrayList<WebsiteInfo>();
    private RuleViewPager.CustomTouchListener customTouchListener;
    private int textColor = Color.BLACK;

    public TopSearchView(Activity activity) {
        this.activity = activity;
        rootView = new LinearLayout(activity);
        rootView.setOrientation(LinearLayout.HORIZONTAL);
        rootView.setGravity(Gravity.CENTER_VERTICAL);
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (customTouchListener != null) {
                    customTouchListener.onCustomTouchEvent(event);
                }
                return false;
            }
        });
    }

    public View getView() {
        return rootView;
    }

    public void setCustomTouchListener(RuleViewPager.CustomTouchListener listener) {
        this.customTouchListener = listener;
    }

    /**
     * Shows one link per site, sharing the bar's width equally; null leaves the bar empty.
     */
    public void setWebsites(List<WebsiteInfo> list) {
        websites = list == null ? new ArrayList<WebsiteInfo>() : list;
        rootView.removeAllViews();
        for (final WebsiteInfo website : websites) {
            TextView link = new TextView(activity);
            link.setText(website.getTitle());
            link.setGravity(Gravity.CENTER);
            link.setTextColor(textColor);
            link.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent("com.dftt.addwebview");
                    intent.putExtra("url", website.getUrl());
                    activity.sendBroadcast(intent);
                }
            });
            rootView.addView(link, new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
    }

    public void switchToDayMode(AfterAnimationCallback callback) {
        applyColors(Color.WHITE, Color.BLACK, callback);
    }

    public void switchToNightMode(AfterAnimationCallback callback) {
        applyColors(0xff222222, 0xff666666, callback);
    }

    /**
     * In theme mode the bar is transparent, so the skin shows through.
     */
    public void switchToThemeMode(AfterAnimationCallback callback) {
        applyColors(Color.TRANSPARENT, Color.WHITE, callback);
    }

    private void applyColors(int backgroundColor, int textColor, AfterAnimationCallback callback) {
        this.textColor = textColor;
        rootView.setBackgroundColor(backgroundColor);
        for (int i = 0; i < rootView.getChildCount(); i++) {
            ((TextView) rootView.getChildAt(i)).setTextColor(textColor);
        }
        if (callback != null) {
            callback.onFinish();
        }
    }
}
