package com.evtatra.wifi.net;

import android.content.Context;

import com.miraria.utils.encrypt.MD5Util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

/**
 * 生成带签名的参数串：参数按名排序后拼成 k=v&k=v（值做 URL 编码），末尾加 sign=串的 MD5。
 * context 为 null 时只用基础参数。
 */
public class RequestSigner {

    public static String buildParamString(Context context) {
        Map<String, String> params = context == null ? RequestParams2.buildBase() : RequestParams2.build(context);
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(encode(entry.getValue()));
        }
        String query = sb.toString();
        return query + "&sign=" + MD5Util.MD5(query.getBytes(StandardCharsets.UTF_8));
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
