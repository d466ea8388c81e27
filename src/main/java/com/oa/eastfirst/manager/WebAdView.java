/*
 * Builds one ad row from a TopNewsInfo, with an icon from its first mini image, its topic and its
 * source. The row's views are inflated once and reused by later getView calls. Closing the row
 * removes it from its parent, saves the current time in prefs and drops the views, so the next
 * getView inflates a fresh row. shouldShow uses that saved time to hide the ad for five hours
 * after it is closed.
 */
package com.oa.eastfirst.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlatra.wifi.R;
import com.ixrinix.PrefsHelper;
import com.miraria.mobiletool.TimeUtil;
import com.oa.eastfirst.common.ImageLoader;
import com.oa.eastfirst.domain.Image;
import com.oa.eastfirst.domain.TopNewsInfo;

public class WebAdView {
    private Context context;
    private RelativeLayout rootView;
    private ImageView icon;
    private TextView topicText;
    private TextView sourceView;
    private TextView closeView;
    private int position;
    TopNewsInfo topNews;
    public WebAdView(Context context) {
        this.context = context;
    }

    private void inflateViews() {
        // Inflates only when no row exists yet; dismiss sets rootView to null, which brings back a
        // fresh inflate here.
        if (rootView == null) {
            rootView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.layout_webviewad_item, null);
            icon = (ImageView) rootView.findViewById(R.id.iv_icon);
            topicText = (TextView) rootView.findViewById(R.id.tv_topic);
            sourceView = (TextView) rootView.findViewById(R.id.tv_source);
            closeView = (TextView) rootView.findViewById(R.id.tv_close);
        }
    }

    /**
     * <p>Title: getView</p>
     * <p>Description: 获取广告widget</p>
     * @param news
     * @param position
     * @return
     */
    public View getView(TopNewsInfo news, int position) {
        // The fields are set before the null check, so a null news item still replaces topNews,
        // and the method returns null.
        this.topNews = news;
        this.position = position;
        if (topNews == null) {
            return null;
        }
        inflateViews();
        bindData();
        return rootView;
    }

    private void bindData() {
        String iconUrl = "";
        // When there is no mini image, iconUrl keeps its initial value and is still handed to the
        // loader.
        if (topNews.getMiniimg() != null && topNews.getMiniimg().size() > 0) {
            Image miniImage = topNews.getMiniimg().get(0);
            iconUrl = miniImage.getSrc();
        }
        ImageLoader.display((Activity) context, iconUrl, icon);
        topicText.setText(topNews.getTopic());
        sourceView.setText(topNews.getSource());
        closeView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        rootView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * <p>Title: dismiss</p>
     * <p>Description: 关闭</p>
     */
    public void dismiss() {
        if (rootView != null && rootView.getParent() != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            parent.removeView(rootView);
        }
        // Stores the close time as milliseconds in decimal text; shouldShow reads it back.
        PrefsHelper.savePreference(context, "webview_ad_toggle", System.currentTimeMillis() + "");
        // The views are dropped so the next getView inflates a new row instead of reusing the
        // removed one.
        rootView = null;
        icon = null;
        topicText = null;
        sourceView = null;
        closeView = null;
    }

    /**
     * <p>Title: shouldShow</p>
     * <p>Description: 5个小时显示一次</p>
     * @return
     */
    public boolean shouldShow() {
        boolean shouldShow = true;
        String lastToggle = PrefsHelper.getPreference(context, "webview_ad_toggle");
        // With no stored close time the ad is shown.
        if (!TextUtils.isEmpty(lastToggle)) {
            long lastTime = TimeUtil.parseTime(lastToggle);
            // 5 * 3600 * 1000 = 18,000,000 ms, i.e. five hours. A close 4 hours ago gives
            // 14,400,000, which is below the limit, so the ad stays hidden.
            if (System.currentTimeMillis() - lastTime < 5 * 3600 * 1000) {
                shouldShow = false;
            }
        }
        return shouldShow;
    }
}
