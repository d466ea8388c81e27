/*
 * Stand-in for ShareSDK's WeChat message types (MobTech share service): an app-extension payload,
 * whose extInfo is the text the sharing app attached.
 */
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject {

    public String extInfo;
}
