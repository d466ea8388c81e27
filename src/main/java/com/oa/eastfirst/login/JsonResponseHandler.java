/*
 * Base handler for JSON replies that turns failures into error codes: a null response reports a
 * network error, and any exception thrown while a subclass parses the object reports a data error.
 */
package com.oa.eastfirst.login;

import android.content.Context;

import com.oa.eastfirst.login.callback.ErrorListener;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonResponseHandler extends BaseResponseHandler {


    public JsonResponseHandler(Context context, ErrorListener listener) {
        super(context, listener);
    }


    @Override
    public void onResponse(JSONObject response) {
        if (response == null) {
            onErrorCode(ErrorListener.CODE_NETWORK_ERROR);
        } else {
            parseResponse(context, response);
        }
    }

    private void parseResponse(final Context context, final JSONObject response) {
        try {
            parseJson(response);
        } catch (Exception e) {
            e.printStackTrace();
            onErrorCode(ErrorListener.CODE_DATA_ERROR);
        }
    }

    public abstract void parseJson(JSONObject response) throws JSONException;


}
