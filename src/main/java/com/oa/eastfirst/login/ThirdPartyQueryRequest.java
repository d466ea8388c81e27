package com.oa.eastfirst.login;

import android.content.Context;

import com.oa.eastfirst.common.UrlConstants;
import com.oa.eastfirst.login.callback.ErrorListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Queries the logins bound to an account; onData gets a Map of usertype (platform) to loginname.
 */
public class ThirdPartyQueryRequest {

    public void query(Context context, String accessToken, int usertype, final ErrorListener listener) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("accid", accessToken));
        params.add(new BasicNameValuePair("usertype", usertype + ""));
        new PostRequest(context, UrlConstants.GET_ACCOUNTS_BY_UID_URL, params).execute(new StatResponseHandler(context, listener) {
            @Override
            protected void onSuccess(JSONObject response) throws JSONException {
                Map<Integer, String> bound = new HashMap<Integer, String>();
                JSONArray array = response.getJSONArray("data");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    bound.put(obj.getInt("usertype"), obj.getString("loginname"));
                }
                listener.onData(bound);
            }
        });
    }
}
