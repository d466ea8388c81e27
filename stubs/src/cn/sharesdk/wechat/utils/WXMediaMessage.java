/*
 * Stand-in for ShareSDK's WeChat message types (MobTech share service): a message WeChat sends
 * to the app. Only the media object is read.
 */
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {

    public Object mediaObject;
}
