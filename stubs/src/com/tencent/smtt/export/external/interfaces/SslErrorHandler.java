/*
 * Stand-in for the Tencent X5 browser engine (TBS SDK): decides an SSL error of a page load.
 * The stand-in renderer hands the decision on to the android.webkit.SslErrorHandler it wraps.
 */
package com.tencent.smtt.export.external.interfaces;

public interface SslErrorHandler {

    void cancel();
}
