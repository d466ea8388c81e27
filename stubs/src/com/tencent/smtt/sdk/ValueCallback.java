/*
 * Stand-in for the Tencent X5 browser engine (TBS SDK): the file-chooser result callback. As in
 * the SDK it is an android.webkit.ValueCallback, so it can be kept where one is expected.
 */
package com.tencent.smtt.sdk;

public interface ValueCallback<T> extends android.webkit.ValueCallback<T> {

    @Override
    void onReceiveValue(T value);
}
