/*
 * Stand-in for the Tencent X5 browser engine (TBS SDK): the answer to a page's alert/confirm
 * dialog. The stand-in renderer hands each call on to the android.webkit.JsResult it wraps.
 */
package com.tencent.smtt.export.external.interfaces;

public interface JsResult {

    void confirm();

    void cancel();
}
