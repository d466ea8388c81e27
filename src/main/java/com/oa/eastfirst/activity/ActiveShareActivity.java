/*
 * Shows a share sheet for content passed in through intent extras, then finishes once the user
 * cancels, the share fails, or a follow-up request after a successful share returns. The activity
 * has a blank view and acts only as a host: onResume reads the extras and hands them to showShare,
 * and onNewIntent swaps in the newer intent so the next resume shares it. On success the callback
 * loads a URL and shows the caller's tips text only when the XML reply's success field is "1".
 */
package com.oa.eastfirst.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.sharesdk.customshare.CustomShare;
import cn.sharesdk.customshare.ShareCompleteImpl;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.androidquery.util.XmlDom;
import com.miraria.mobiletool.TimeUtil;
import com.miraria.mobiletool.ToastUtil;
import com.dorlatra.wifi.R;
import com.oa.eastfirst.MainActivity;
import com.oa.eastfirst.application.BaseApplication;
import com.oa.eastfirst.common.ShareConstants;
import com.oa.eastfirst.base.BaseXINActivity;
import com.oa.eastfirst.common.AppContext;
import com.miraria.control.EventHub;
import com.oa.eastfirst.common.ProgressHttpRequest;

import java.util.HashMap;

/**
 * 用于分享
 */

public class ActiveShareActivity extends BaseXINActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppContext.register(this);
        // A blank View keeps the screen empty so only the share UI is visible.
        setContentView(new View(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = getIntent();
        if (intent == null) {
            finish();
        }
        String title = intent.getStringExtra("title");
        String text = intent.getStringExtra("content");
        String url = intent.getStringExtra("url");
        String iconUrl = intent.getStringExtra("icon");
        String tips = intent.getStringExtra("tips");
        // Runs on every resume, not only the first, so the sheet is shown again each time the
        // activity returns to the foreground.
        showShare(this, title, text, url, iconUrl, tips);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent in onResume would keep returning the first intent and share
        // its content again.
        setIntent(intent);
    }

    /**
     * The callbacks cast context to Activity and finish it, so callers must pass an Activity.
     */
    public static void showShare(final Context context, String title, String text, String url, String iconUrl, final String tips) {
        if (context == null) {
            return;
        }
        // 初始化ShareSDK
        ShareSDK.initSDK(context.getApplicationContext());
        if (BaseApplication.isNightMode) {
            context.setTheme(R.style.NightTheme);
        } else {
            context.setTheme(R.style.DayTheme);
        }
        // 构造分享内容
        final CustomShare oks = new CustomShare(context, ShareConstants.SHARE_TYPE, new ShareCompleteImpl() {
            @Override
            public void onError() {
                ((Activity) context).finish();
            }

            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
                ProgressHttpRequest request = new ProgressHttpRequest(context,"");
                request.setListener(new EventHub().new EmptyListener() {
                    @Override
                    public void onEvent(EventHub.Event event) {
                        String data = event.getValue().toString();
                        if(!TextUtils.isEmpty(data)){
                            try {
                                XmlDom xmlDom = new XmlDom(data);
                                String success = TimeUtil.nullToEmpty(xmlDom.text("success"));
                                // Any other value, a missing field, or a parse error skips the
                                // toast, but the activity still finishes below.
                                if (success.equals("1")) {
                                    ToastUtil.showLongToast(tips);
                                }
                            } catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                        ((Activity) context).finish();
                    }
                });
                request.load(MainActivity.processUrl(BaseApplication.sUrlGetFlow, context));
            }

            @Override
            public void onCancel() {
                ((Activity) context).finish();
            }
        });
        oks.setTitle(title);
        oks.setTitleUrl(url);
        oks.setDefaultShareType();
        // The URL is appended directly with no separator, so text "Read this" and url U give "Read
        // thisU".
        oks.setText(text + url);
        oks.setImageUrl(iconUrl);
        oks.setUrl(url);

        // 启动分享GUI
        oks.show();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
