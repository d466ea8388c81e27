/*
 * Reports request failures to the user with toasts and tells the caller which events it handled
 * through the boolean results.
 */
package com.oa.eastfirst.login;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;

import com.dorlatra.wifi.R;
import com.oa.eastfirst.login.callback.ErrorListener;
import com.oa.eastfirst.ui.widget.CustomToast;

public class NetworkErrorHandler implements ErrorListener {


    Context context;
    Dialog dialog;

    @SuppressLint("HandlerLeak")
    public NetworkErrorHandler(Context context, Dialog dialog) {
        this.context = context;
        this.dialog = dialog;
    }

    /**
     * Returns true only for CODE_DATA_ERROR and CODE_NETWORK_ERROR, after showing a matching
     * toast; any other code shows nothing and returns false.
     */
    @Override
    public boolean onErrorCode(int code) {
        boolean flag = true;
        if (code == ErrorListener.CODE_DATA_ERROR) {

            CustomToast.showToast(context, context.getString(R.string.data_exception), 0);
        } else if (code == ErrorListener.CODE_NETWORK_ERROR) {
            CustomToast.showToast(context, context.getString(R.string.internet_not_good), 0);
        } else {
            flag = false;
        }
        return flag;
    }

    /**
     * This and the other callbacks that return false leave the event unhandled here.
     */
    @Override
    public boolean onErrorMessage(int code, String msg) {
        return false;
    }

    @Override
    public boolean onMessage(String message) {
        return false;
    }

    @Override
    public boolean onStart2() {
        return false;
    }

    @Override
    public boolean onData(Object data) {
        return false;
    }

    /**
     * Dismisses the dialog if one was given, shows the no-internet toast, and always reports the
     * event as handled.
     */
    @Override
    public boolean onNoNetwork() {
        boolean flag = true;
        if (dialog != null) {
            dialog.dismiss();
        }
        CustomToast.showToast(context, context.getString(R.string.no_internet), 0);
        return flag;
    }

    @Override
    public boolean onCancelled() {
        return false;
    }


}
