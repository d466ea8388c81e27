/*
 * Stand-in for ShareSDK (MobTech share and third-party sign-in service): the WeChat platform's
 * name.
 */
package cn.sharesdk.wechat.friends;

public class Wechat {

    public static final String NAME = "Wechat";
}
