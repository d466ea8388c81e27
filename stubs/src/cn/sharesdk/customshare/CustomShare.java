/*
 * Stand-in for ShareSDK's customised share panel (MobTech share service). There is no network
 * and no platform app to share to: show() completes the share on the WeChat platform at once and
 * reports it to the ShareCompleteImpl with the content that was set.
 */
package cn.sharesdk.customshare;

import android.content.Context;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

public class CustomShare {

    /** Action code of a share, as the SDK reports it. */
    private static final int ACTION_SHARE = 9;
    /** Share type of a web page (title, text, image and link), the SDK's default. */
    private static final int SHARE_WEBPAGE = 4;

    private final Context context;
    private final String config;
    private final ShareCompleteImpl callback;
    private final HashMap<String, Object> params = new HashMap<String, Object>();

    public CustomShare(Context context, String config, ShareCompleteImpl callback) {
        this.context = context;
        this.config = config;
        this.callback = callback;
    }

    public void setTitle(String title) {
        params.put("title", title);
    }

    public void setTitleUrl(String titleUrl) {
        params.put("titleUrl", titleUrl);
    }

    public void setText(String text) {
        params.put("text", text);
    }

    public void setImageUrl(String imageUrl) {
        params.put("imageUrl", imageUrl);
    }

    public void setImagePath(String imagePath) {
        params.put("imagePath", imagePath);
    }

    public void setUrl(String url) {
        params.put("url", url);
    }

    public void setDefaultShareType() {
        params.put("shareType", SHARE_WEBPAGE);
    }

    public void show() {
        ShareSDK.initSDK(context);
        Platform platform = ShareSDK.getPlatform(Wechat.NAME);
        HashMap<String, Object> res = new HashMap<String, Object>(params);
        res.put("config", config);
        if (callback != null) {
            callback.onComplete(platform, ACTION_SHARE, res);
        }
    }
}
