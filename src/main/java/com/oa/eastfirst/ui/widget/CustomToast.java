/*
 * A Toast subclass whose static showToast overloads pass only the context and the message to
 * ToastUtils.showToast. The message can be a string or a string resource id, and the duration and
 * showImmediately arguments are not used.
 */
package com.oa.eastfirst.ui.widget;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import com.oa.eastfirst.common.ToastUtils;

public class CustomToast extends Toast {

    private static CustomToast cachedInstance = null;
    private static CustomToast lastInstance = null;

    TextView messageView;

    public CustomToast(Context context) {
        super(context);
    }

    @Override
    public void setText(CharSequence text) {
        this.messageView.setText(text);
    }

    // The duration is ignored; ToastUtils shows the message.
    public static void showToast(Context aContext, String msg, int duration) {
        ToastUtils.showToast(aContext, msg);
    }

    /**
     * The showImmediately flag is ignored as well, so this overload behaves the same as the
     * three-argument one.
     */
    public static void showToast(Context aContext, String msg, int duration,
            boolean showImmediately) {
        ToastUtils.showToast(aContext, msg);
    }

    /**
     * ToastUtils receives the resource id itself, not a string resolved here.
     */
    public static void showToast(Context aContext, int msgId, int duration) {
        ToastUtils.showToast(aContext, msgId);
    }

    public static void showToast(Context aContext, int msgId, int duration,
            boolean showImmediately) {
        ToastUtils.showToast(aContext, msgId);
    }

}
