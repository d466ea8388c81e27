/*
 * Stand-in for xUtils 2 (com.lidroid.xutils, an HTTP client library not served by Maven Central):
 * the form fields of a request, sent URL-encoded in the body.
 */
package com.lidroid.xutils.http;

import org.apache.http.NameValuePair;

import java.util.ArrayList;
import java.util.List;

public class RequestParams {

    private final List<NameValuePair> bodyParams = new ArrayList<NameValuePair>();

    public void addBodyParameter(NameValuePair nameValuePair) {
        bodyParams.add(nameValuePair);
    }

    List<NameValuePair> getBodyParams() {
        return bodyParams;
    }
}
