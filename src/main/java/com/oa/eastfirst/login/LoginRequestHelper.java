/*
 * Builds a third-party binding request and a handler that turns its JSON reply into a saved
 * account. loginThirdParty packs the account id, names, platform code, avatar URL and sex into
 * form parameters for UrlConstants.BINDING_URL and attaches a LoginResponseHandler. On stat 0 the
 * handler turns each entry of the data array into a bound LoginInfo keyed by usertype, picks the
 * current login type, and saves the AccountInfo through LoginManager before calling onComplete;
 * any other stat goes to onErrorMessage.
 */
package com.oa.eastfirst.login;

import android.content.Context;

import com.oa.eastfirst.common.UrlConstants;
import com.oa.eastfirst.domain.AccountInfo;
import com.oa.eastfirst.domain.LoginInfo;
import com.oa.eastfirst.account.login.LoginManager;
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

public class LoginRequestHelper {


    public void loginThirdParty(Context ctx, String thirdLoginKey,
                                String name, int plat, String nickname, String iconurl,
                                int sex, String recomcode, String wxsessid,
                                ErrorListener errorListener,final int loginType) {
        final List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("accid", thirdLoginKey));
        params.add(new BasicNameValuePair("loginname", name));
        params.add(new BasicNameValuePair("usertype", plat + ""));
        params.add(new BasicNameValuePair("nickname", nickname));
        params.add(new BasicNameValuePair("figureurl", iconurl));
        params.add(new BasicNameValuePair("sex", sex + ""));
        String url = UrlConstants.BINDING_URL;
        System.out.println("loginurl=" + url);
        ApiRequest request = new ApiRequest(ctx, url, params);
        // The handler's loginType slot receives plat and its type slot receives the caller's
        // loginType, so the names swap meaning inside the handler.
        request.setListener(new
                LoginResponseHandler(ctx, request, plat, errorListener,loginType));

    }


    class LoginResponseHandler extends ApiResponseHandler {
        int loginType = 0;

        public LoginResponseHandler(Context context, ApiRequest request,
                                    int loginType, ErrorListener errorListener,final int type) {
            super(context, request, errorListener);
            this.loginType = loginType;
            this.type = type;
        }

        int type = 0;
        @Override
        public void handleResponse(JSONObject response) throws JSONException {

            // getInt and getString throw JSONException when a key is missing, so a reply without
            // stat or msg never reaches either branch here.
            int scode = response.getInt("stat");
            String smsg = response.getString("msg");
            if (scode == 0) {
                String accid = "";
                Map<Integer, LoginInfo> infos = new HashMap<Integer, LoginInfo>();
                JSONArray array = response.getJSONArray("data");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    // accid is overwritten on each pass, so the account id saved below is the last
                    // entry's, or empty when the data array is empty.
                    accid = obj.getString("accid");
                    int usertype = obj.getInt("usertype");
                    String loginname = obj.getString("loginname");
                    String binddate = obj.getString("binddate");
                    String nickname = obj.getString("nickname");
                    int sex = obj.getInt("sex");
                    String email = obj.getString("email");
                    String figureurl = obj.getString("figureurl");
                    LoginInfo info = new
                            LoginInfo(smsg, loginname, nickname, "", false,
                            sex, email, figureurl, "", accid, usertype,
                            binddate, "");
                    // For usertype 1, the password and remember-password flag are copied from the
                    // stored login info only when that info's platform is also 1.
                    if (usertype == 1) {
                        LoginInfo this_info = LoginManager.getInstance(context).getLoginInfo(context);
                        if (this_info.getPlatform() == 1) {
                            String password = this_info.getPassword();
                            boolean remPwd = this_info.isRemPwd();
                            info.setPassword(password);
                            info.setRemPwd(remPwd);
                        }
                    }
                    info.setBinding(true);
                    // A repeated usertype replaces the earlier entry, so the map holds at most one
                    // LoginInfo per type.
                    infos.put(usertype, info);
                }

                int curr_type = loginType;
                // When type is 5 the last saved login type wins unless it is 0; for example, last
                // type 0 with plat 3 gives curr_type 3.
                if (type == 5){
                    curr_type = LoginManager.getInstance(context).getLastLoginType();
                    if (curr_type == 0){
                        curr_type = loginType;
                    }
                }
                AccountInfo accountInfo = new AccountInfo(infos, true, curr_type);
                accountInfo.setAccid(accid);
                accountInfo.setNeedAutoLogin(true);
                accountInfo.setOnLine(true);
                LoginManager.getInstance(context).saveAccount(context,
                        accountInfo, type);
                onComplete();
            } else {
                onErrorMessage(scode, smsg);
            }

        }
    }

}
