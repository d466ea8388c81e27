/*
 * Stand-in for the Tencent X5 browser engine (TBS SDK): only the full-screen view callback the
 * app uses. The stand-in renderer wraps android.webkit.WebChromeClient.CustomViewCallback in it.
 */
package com.tencent.smtt.export.external.interfaces;

public interface IX5WebChromeClient {

    interface CustomViewCallback {
        void onCustomViewHidden();
    }
}
