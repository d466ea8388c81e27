/*
 * Stand-in for ShareSDK (MobTech share and third-party sign-in service): the QQ platform's name.
 */
package cn.sharesdk.tencent.qq;

public class QQ {

    public static final String NAME = "QQ";
}
