package com.evtatra.wifi.bean;

/**
 * doSdkReg 的应答：code 为 1000 表示注册成功，res 中是分配给本机的 jeid 和 uid。
 */
public class WifiRegisterBean {

    private int code;
    private ResEntity res;

    public int getCode() {
        return code;
    }

    public ResEntity getRes() {
        return res;
    }

    public static class ResEntity {
        private String jeid;
        private String uid;

        public String getJeid() {
            return jeid;
        }

        public String getUid() {
            return uid;
        }
    }
}
