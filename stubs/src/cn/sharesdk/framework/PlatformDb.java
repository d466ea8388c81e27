/*
 * Stand-in for ShareSDK (MobTech share and third-party sign-in service): the user a platform
 * signed in. Platform.showUser fills it.
 */
package cn.sharesdk.framework;

public class PlatformDb {

    String userId;
    String userName;
    String userIcon;
    String userGender;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public String getUserGender() {
        return userGender;
    }
}
