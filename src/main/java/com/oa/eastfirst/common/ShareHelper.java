/*
 * Drives the sharing of a news item through a CustomShare panel and records the result. share()
 * may stop at a bind prompt for users who are not logged in; otherwise it builds a share link from
 * the item URL and the account id and opens the panel. On completion the callback sends
 * statistics, keeps a per-day count of new links capped at three, and raises a lifetime success
 * count that feeds the later prompt. The callback reads fields that share() sets, so it depends on
 * share() running first.
 */
package com.oa.eastfirst.common;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import cn.sharesdk.customshare.CustomShare;
import cn.sharesdk.customshare.ShareCompleteImpl;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.dorlatra.wifi.R;
import com.oa.eastfirst.AppInitializer;
import com.oa.eastfirst.account.login.LoginManager;
import com.oa.eastfirst.account.manager.ParamSigner;
import com.oa.eastfirst.stats.report.StatisticsReporter;
import com.oa.eastfirst.activity.LoginActivity;
import com.oa.eastfirst.application.BaseApplication;
import com.oa.eastfirst.dialog.BindPromptDialog;
import com.oa.eastfirst.domain.LoginInfo;
import com.oa.eastfirst.domain.TopNewsInfo;
import com.oa.eastfirst.preference.FirstRunPreference;
import com.songheng.framework.util.AppInfoUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class ShareHelper {
    /**
     * Request code handed to startActivityForResult when the login screen is opened.
     */
    private final int loginRequestCode = 1;

    private TopNewsInfo topNews;
    private Activity activity;
    /**
     * Seeded once from the stored record when first needed and appended to after that, so later
     * checks in this helper build on it.
     */
    private StringBuffer shareRecordBuffer;
    private String shareUrl;
    private String baseUrl;

    /**
     * Set only when login info exists; otherwise they keep any earlier value and start as null.
     */
    private String account, accid;
    public ShareHelper(Activity activity) {
        this.activity = activity;
    }


    private void openLogin() {
        if (activity != null) {
            Intent intent = new Intent(activity, LoginActivity.class);
            activity.startActivityForResult(intent, loginRequestCode);
            activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    private boolean showShareGuide() {
        boolean isShow = false;
        FirstRunPreference firstRunPreference = new FirstRunPreference(activity);
        // The flag key changes with the current date value, so this guide shows at most once per
        // value; clearing the flag before showing lets the cancel path's share call get past it.
        if (firstRunPreference.isShareEnabled()) {
            firstRunPreference.setShareEnabled(false);
            BindPromptDialog bindPromptDialog = new BindPromptDialog(activity);
            bindPromptDialog.setBindPromptListener(new BindPromptDialog.BindPromptListener() {
                @Override
                public void onConfirm() {
                    openLogin();
                }

                @Override
                public void onCancel() {
                    // Calling share again re-runs the login check, which can now reach the
                    // threshold prompt if that prompt has not yet been shown for this date value.
                    share(topNews);
                }
            });
            bindPromptDialog.show();
            isShow = true;
        }
        return isShow;
    }

    private boolean handleLoginPrompt() {
        boolean isHandled = false;
        LoginManager loginManager = LoginManager.getInstance(activity);
        // Logged-in users never see a prompt; for others, the guide takes priority over the
        // threshold prompt.
        if (!loginManager.isLoggedIn()) {
            if (showShareGuide()) {
                isHandled = true;
            } else if (showShareThresholdPrompt()) {
                isHandled = true;
            }
        }
        return isHandled;
    }

    private boolean showShareThresholdPrompt() {
        boolean isShow = false;
        int shareSuccessCount = ConfigPrefs.getInt(AppContext.getContext(), "share_success_count", 0);
        // Prompts only after five or more successful shares, counted across days by
        // incrementShareSuccessCount.
        if (shareSuccessCount >= 5) {
            FirstRunPreference preference = new FirstRunPreference(activity);
            if (preference.isShareThreshold()) {
                preference.setShareThreshold(false);
                BindPromptDialog dialog = new BindPromptDialog(activity);
                dialog.setBindPromptListener(new BindPromptDialog.BindPromptListener() {
                    @Override
                    public void onConfirm() {
                        openLogin();
                    }

                    @Override
                    public void onCancel() {
                        share(topNews);
                    }
                });
                dialog.show();
                isShow = true;
            }
        }
        return isShow;
    }

    public void share(TopNewsInfo topNews) {
        this.topNews = topNews;

        // A shown dialog ends this call, and its buttons later either open login or call share
        // again.
        boolean isShow = handleLoginPrompt();
        if (isShow) {
            return;
        }

        LoginInfo loginInfo = LoginManager.getInstance(activity).getLoginInfo(activity);
        // Keeps the URL up to the first "?", so "host/a?x=1" becomes "host/a"; a URL without a
        // query is kept whole.
        if (topNews != null && !TextUtils.isEmpty(topNews.getUrl()) && topNews.getUrl().contains("?")) {
            baseUrl = topNews.getUrl().substring(0, topNews.getUrl().indexOf("?"));
        } else {
            baseUrl = topNews.getUrl();
        }
        if (loginInfo != null) {
            accid = loginInfo.getAccid();
            account = loginInfo.getAccount();
        }
        // With accid "7" and base "host/a", this gives "host/a?ttaccid=7&apptypeid=gsbrowser".
        shareUrl = baseUrl + "?ttaccid=" + accid + "&apptypeid=gsbrowser";//分享地址
        ShareSDK.initSDK(activity);
        String ttchannel = "5";
        CustomShare share = new CustomShare(activity, ttchannel, callback);
        share.setTitle(activity.getResources().getString(R.string.product_name));
        share.setTitleUrl(shareUrl); // 标题的超链接
        share.setText(topNews.getTopic() + " " + shareUrl);
        if (topNews.getMiniimg() != null && !topNews.getMiniimg().isEmpty()) {
            // Only the first mini image is sent as the preview.
            share.setImageUrl(topNews.getMiniimg().get(0).getSrc());
        }
        share.setDefaultShareType();
        share.setUrl(shareUrl);
        share.show();
    }

    private void incrementShareSuccessCount() {
        int shareSuccessCount = ConfigPrefs.getInt(AppContext.getContext(), "share_success_count", 0);
        ConfigPrefs.putInt(AppContext.getContext(), "share_success_count", ++shareSuccessCount);
    }

    /**
     * Only onComplete does any work; errors and cancels change no counters.
     */
    ShareCompleteImpl callback = new ShareCompleteImpl() {
        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
            String type = topNews.getType();
            String apptypeid = "gsbrowser"; //应用ID
            String phone_type = "Android"; //操作系统
            String phone_version = BaseApplication.osversion;
            String u = accid; //用户编号
            String ut = account; //用户账号

            String netType = NetworkUtils.getNetworkType(AppContext.getContext());

            String clientID = AppInfoUtils.getUid(activity);
            // A type that contains a dot is reported as null.
            if (!TextUtils.isEmpty(type)) {
                if (type.contains(".")) {
                    type = null;
                }
            }
            String cd = AppInitializer.getChannel(activity) + ConfigPrefs.getString(activity, "install_date", (String) null); // 渠道号
            String imei = BaseApplication.ime; //移动设备标识符: IMEI
            // Thirteen tab-separated fields in a fixed order, sent by reportShare below, with the
            // platform label taken from getPlatformName.
            String data = imei + "\t" + cd + "\t" + apptypeid + "\t" + "gsbAndroid" + "\t" +
                    clientID + "\t" + phone_type + "\t" + phone_version + "\t" +
                    u + "\t" + ut + "\t" + getPlatformName(platform.getName()) + "\t" + type +
                    "\t" + baseUrl + "\t" + netType;

            //获取登录信息
            LoginManager loginManager = LoginManager.getInstance(activity);
            if (loginManager.isLoggedIn()) {
                LoginInfo loginInfo = loginManager.getLoginInfo(activity);
                // The first-share flag is keyed per account id, so each account triggers the
                // first-share request once.
                boolean isFirstShare = ConfigPrefs.getBoolean(AppContext.getContext(),"is_first_share"+loginInfo.getAccid(), true);
                if (isFirstShare) {
                    ConfigPrefs.putBoolean(AppContext.getContext(),"is_first_share"+loginInfo.getAccid(), false);
                    StatisticsReporter.sendRequest(ParamSigner.sign(ShareConstants.FIRST_SHARE_URL));
                }
                StatisticsReporter.sendRequest(ParamSigner.sign(ShareConstants.SHARE_URL));
            }
            // The statistics line is sent whether or not the user is logged in.
            StatisticsReporter.reportShare(data);

            // isSameDayShare below also saves today's code as a side effect, so a second call
            // during the same completion would always report the same day.
            int shareCount = ConfigPrefs.getInt(AppContext.getContext(), "share_count", 0);
            //如果不是同一天，重新计数
            if (!isSameDayShare(System.currentTimeMillis())) {
                shareCount = 0;
                ConfigPrefs.putInt(AppContext.getContext(), "share_count", shareCount);
            }
            //该地址之前没有分享过
            if (!isShareRecorded(shareUrl)) {
                //分享没超过三次
                if (shareCount < 3) {
                    // Only a link not yet in the record raises the count, and only while the count
                    // is below three: from 2 a new link gives 3, and from 3 the count stays 3. The
                    // check itself records the link, so sharing it again adds nothing.
                    ++shareCount; //自增
                    ConfigPrefs.putInt(AppContext.getContext(), "share_count", shareCount);
                }
            }
            incrementShareSuccessCount();
            // The toast shows the capped daily count, not the number of shares actually made.
            ToastUtils.showToast(activity, activity.getString(R.string.today_get) + shareCount + activity.getString(R.string.today_get_content));
        }

        @Override
        public void onError() {
        }

        @Override
        public void onCancel() {

        }
    };

    /**
     * 获取分享渠道
     */
    protected String getPlatformName(String name) {
        // Maps the platform names QQ, QZone, WechatMoments and Wechat to report labels; any other
        // name becomes "UnKnow".
        String type;
        if ("QQ".equals(name)) {
            type = "QQ";
        } else if ("QZone".equals(name)) {
            type = "QQZone";
        } else if ("WechatMoments".equals(name)) {
            type = "weChatZone";
        } else if ("Wechat".equals(name)) {
            type = "weChat";
        } else {
            type = "UnKnow";
        }

        return type;
    }


    //true代表之前分享过 false没有分享过
    private boolean isShareRecorded(String shareUrl) {
        boolean isRecorded = false;
        String shareRecord = ConfigPrefs.getString(AppContext.getContext(), "share_record", null);

        // Matching is by substring within the comma-joined record, not by whole entries.
        if (!TextUtils.isEmpty(shareRecord) && shareRecord.contains(shareUrl)) {
            isRecorded = true;
        } else {
            if (shareRecordBuffer == null) {
                shareRecordBuffer = new StringBuffer(shareRecord == null ? "" : shareRecord);
            }

            // An unseen link is appended with a trailing comma and saved at once, so this method
            // both checks and records.
            shareRecordBuffer.append(shareUrl + ",");
            ConfigPrefs.putString(AppContext.getContext(), "share_record", shareRecordBuffer.toString());
            isRecorded = false;
        }

        return isRecorded;
    }

    private boolean isSameDayShare(long now) {
        boolean isSameDay;
        SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd");
        String code = sdf.format(new Date(now));
        // The stored value is the code saved by the previous call.
        String tomorrowCode = ConfigPrefs.getString(activity, "is_the_same_day_share", "");
        ConfigPrefs.putString(activity, "is_the_same_day_share", code);
        // An empty stored value, as on the very first share, counts as the same day; codes compare
        // two-digit year, month and day in the default time zone.
        if (TextUtils.isEmpty(tomorrowCode) || tomorrowCode.equals(code)) {
            isSameDay = true;
        } else {
            isSameDay = false;
        }
        return isSameDay;
    }
}
