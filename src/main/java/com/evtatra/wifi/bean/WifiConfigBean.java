package com.evtatra.wifi.bean;

/**
 * getSDKConfig 的应答：code 为 1000 表示成功，res 是加密后的 ResEntity JSON。
 */
public class WifiConfigBean {

    private int code;
    private String res;

    public int getCode() {
        return code;
    }

    public String getRes() {
        return res;
    }

    /**
     * 解密后的 SDK 配置。
     */
    public static class ResEntity {
        /** 1 表示允许连接无密码 WiFi */
        private int publicWifiConnFlag;
        /** 1 表示连上 WiFi 后弹出提示 */
        private int hoverFlag;
        /** 提示被点击时打开的链接 */
        private String clickUrl;
        /** 无密码 WiFi 的最低信号级别（0-4） */
        private int publicWifiLevel;

        public int getPublicWifiConnFlag() {
            return publicWifiConnFlag;
        }

        public int getHoverFlag() {
            return hoverFlag;
        }

        public String getClickUrl() {
            return clickUrl;
        }

        public int getPublicWifiLevel() {
            return publicWifiLevel;
        }
    }
}
