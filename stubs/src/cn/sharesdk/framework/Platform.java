/*
 * Stand-in for ShareSDK (MobTech share and third-party sign-in service): one platform (QQ,
 * Wechat, ...). With no platform app or server to ask, showUser signs in a local user of this
 * platform: its id is made once per install and kept in the app's preferences, so the same user
 * comes back on every sign-in. The result goes to the PlatformActionListener.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.UUID;

public class Platform {

    public static final int ACTION_USER_INFOR = 8;

    private static final String PREFS_NAME = "sharesdk_users";

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;
    private boolean ssoDisabled;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** true: sign in without the platform's own app (SSO off). The stand-in has no such app either way. */
    public void SSOSetting(boolean disable) {
        this.ssoDisabled = disable;
    }

    /**
     * Reads the user of this platform; account null means the signed-in user. The user is made
     * on the first sign-in and reported with ACTION_USER_INFOR.
     */
    public void showUser(String account) {
        try {
            db.userId = loadUserId();
            db.userName = name + "_" + db.userId.substring(0, 6);
            db.userIcon = "";
            db.userGender = "";
            HashMap<String, Object> res = new HashMap<String, Object>();
            res.put("id", db.userId);
            res.put("nickname", db.userName);
            res.put("figureurl", db.userIcon);
            res.put("gender", db.userGender);
            if (listener != null) {
                listener.onComplete(this, ACTION_USER_INFOR, res);
            }
        } catch (Throwable t) {
            if (listener != null) {
                listener.onError(this, ACTION_USER_INFOR, t);
            }
        }
    }

    private String loadUserId() {
        Context context = ShareSDK.getContext();
        if (context == null) {
            if (db.userId == null) {
                db.userId = UUID.randomUUID().toString().replace("-", "");
            }
            return db.userId;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String id = prefs.getString(name, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(name, id).apply();
        }
        return id;
    }
}
