package com.oa.eastfirst.login;

import android.content.Context;

import com.oa.eastfirst.common.UrlConstants;
import com.oa.eastfirst.login.callback.ErrorListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handler of an answer whose "stat" tells the outcome: stat 0 goes to onSuccess (by default
 * listener.onStart2()), any other stat to onFailure (by default listener.onErrorCode(stat)).
 */
public class StatResponseHandler extends JsonResponseHandler {

    public StatResponseHandler(Context context, ErrorListener listener) {
        super(context, listener);
    }

    @Override
    public void parseJson(JSONObject response) throws JSONException {
        int stat = response.getInt("stat");
        if (stat == UrlConstants.CODE_ZERO) {
            onSuccess(response);
        } else {
            onFailure(stat, response);
        }
    }

    protected void onSuccess(JSONObject response) throws JSONException {
        listener.onStart2();
    }

    protected void onFailure(int stat, JSONObject response) {
        listener.onErrorCode(stat);
    }
}
