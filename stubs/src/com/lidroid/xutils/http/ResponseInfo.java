/*
 * Stand-in for xUtils 2 (com.lidroid.xutils, an HTTP client library not served by Maven Central):
 * the result of a request: the body text, or the downloaded file.
 */
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
