/*
 * Builds the server endpoint addresses of the app as public static strings, each one a fixed
 * tools/... page path appended to the web root held in Setting.WebRoot. The values are computed
 * once, when the class initializes, so they reflect whatever root Setting held at that moment.
 * After the root changes, resetUrls must run before any field is read again, or callers keep
 * requesting the old server.
 */
package com.ixrinix;

import com.miraria.mobiletool.BaseUrls;
import com.miraria.mobiletool.Setting;

/**
 * desc Url地址
 */
public class ApiUrls extends BaseUrls {
    /**
     * Left untouched by resetUrls, so it stays the same whichever web root is active.
     */
    public static String appTag = "WEiChong03_69";

    /**
     * Must stay above the URL fields, which read it during static initialization in source order.
     * No separator is added when paths are appended: a root of root/ makes the login field
     * root/tools/NewLogin.aspx, while a root without a trailing slash would give
     * roottools/NewLogin.aspx.
     */
    public static String baseUrl = Setting.WebRoot;
    public static String webRoot = Setting.WebRoot;

    public static String sendMessageUrl = baseUrl + "tools/SendMesssage.aspx";

    public static String recentUsersUrl = baseUrl + "tools/GetUserRecently.aspx";
    public static String talkRecordUrl = baseUrl + "tools/GetUserTalkRecord.aspx";

    public static String goodsListUrl = baseUrl + "tools/GetGoodsList.aspx";

    public static String exchangeUrl = baseUrl + "tools/Exchange.aspx";
    public static String signInRankUrl = baseUrl + "tools/SignInRank.aspx";

    public static String friendsUrl = baseUrl + "tools/GetFriends.aspx";
    public static String messagesUrl = baseUrl + "tools/GetMessages.aspx";

    public static String registerUrl = baseUrl + "tools/RegisterUser.aspx";
    public static String loginUrl = baseUrl + "tools/NewLogin.aspx";
    public static String findPasswordUrl = baseUrl + "tools/NewFindPassword.aspx";
    public static String updatePasswordUrl = baseUrl + "tools/NewUpdatePassword.aspx";
    public static String updateUserInfoUrl = baseUrl + "tools/UpdateUserInfo.aspx";//修改用户信息
    public static String uploadWallpaperUrl = baseUrl + "tools/UploadWallpaper.aspx";//上传用户背景

    /**
     * These four append to Setting.WebRoot directly instead of baseUrl. The result is the same
     * because both the initializer and resetUrls set baseUrl from that root.
     */
    public static String addTaskUrl = Setting.WebRoot + "tools/AddTask.aspx";
    public static String userDetailUrl = Setting.WebRoot + "tools/GetUserDetail.aspx";
    public static String collectStyleUrl = Setting.WebRoot + "tools/CollectStyle.aspx";
    public static String cancelCollectStyleUrl = Setting.WebRoot + "tools/CancelCollectStyle.aspx";

    public static String userVerifyUrl = baseUrl + "tools/UserVerifyPart3.aspx";
    public static String userCountUrl = baseUrl + "tools/GetUserCount.aspx";

    public static String addFriendsUrl = baseUrl + "tools/AddFriends.aspx";
    public static String deleteFriendsUrl = baseUrl + "tools/DeleteFriends.aspx";

    public static String setInvitationUrl = baseUrl + "tools/SetInvitation.aspx";

    public static String themeMasterUrl = baseUrl + "tools/ThemeMaster.aspx";
    public static String commentListUrl = baseUrl + "tools/getcommentlist.aspx";


    /**
     * Recomputes baseUrl, webRoot and every endpoint field from the current Setting.WebRoot,
     * overwriting any value a caller assigned to those public fields in between.
     */
    public static void resetUrls() {
        // Must come before the endpoint assignments below, which read baseUrl; otherwise they
        // would be rebuilt from the previous root.
        baseUrl = Setting.WebRoot;
        webRoot = Setting.WebRoot;
        sendMessageUrl = baseUrl + "tools/SendMesssage.aspx";

        recentUsersUrl = baseUrl + "tools/GetUserRecently.aspx";
        talkRecordUrl = baseUrl + "tools/GetUserTalkRecord.aspx";
        signInRankUrl = baseUrl + "tools/SignInRank.aspx";
        friendsUrl = baseUrl + "tools/GetFriends.aspx";
        messagesUrl = baseUrl + "tools/GetMessages.aspx";
        registerUrl = baseUrl + "tools/RegisterUser.aspx";
        loginUrl = baseUrl + "tools/NewLogin.aspx";
        findPasswordUrl = baseUrl + "tools/NewFindPassword.aspx";
        updatePasswordUrl = baseUrl + "tools/NewUpdatePassword.aspx";
        updateUserInfoUrl = baseUrl + "tools/UpdateUserInfo.aspx";
        addTaskUrl = Setting.WebRoot + "tools/AddTask.aspx";
        userDetailUrl = Setting.WebRoot + "tools/GetUserDetail.aspx";
        collectStyleUrl = Setting.WebRoot + "tools/CollectStyle.aspx";
        cancelCollectStyleUrl = Setting.WebRoot + "tools/CancelCollectStyle.aspx";
        userVerifyUrl = baseUrl + "tools/UserVerifyPart3.aspx";
        userCountUrl = baseUrl + "tools/GetUserCount.aspx";
        addFriendsUrl = baseUrl + "tools/AddFriends.aspx";
        setInvitationUrl = baseUrl + "tools/SetInvitation.aspx";
        deleteFriendsUrl = baseUrl + "tools/DeleteFriends.aspx";
        goodsListUrl = baseUrl + "tools/GetGoodsList.aspx";
        exchangeUrl = baseUrl + "tools/Exchange.aspx";
        uploadWallpaperUrl = baseUrl + "tools/UploadWallpaper.aspx";
        themeMasterUrl = baseUrl + "tools/ThemeMaster.aspx";
        commentListUrl = baseUrl + "tools/getcommentlist.aspx";
    }

}
