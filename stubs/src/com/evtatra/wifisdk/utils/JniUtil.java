/*
 * Stand-in for the Wi-Fi SDK's native library (reached through JNI), which decrypts
 * the "res" field of the SDK config answer. The library cannot be had, and the stand-in server
 * sends that field in plain text, so DecodeResults hands the data back unchanged. It decrypts
 * nothing.
 */
package com.evtatra.wifisdk.utils;

public class JniUtil {

    public static String DecodeResults(int type, String key, String data) {
        return data;
    }
}
