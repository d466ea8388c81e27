package com.oa.eastfirst;

import static com.oa.eastfirst.TestSupport.launcher;
import static com.oa.eastfirst.TestSupport.pickBottomMenu;
import static com.oa.eastfirst.TestSupport.start;
import static com.oa.eastfirst.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.oa.eastfirst.account.api.RegisterRequest;
import com.oa.eastfirst.account.api.SendSmsCodeRequest;
import com.oa.eastfirst.account.login.AccountLoginRequest;
import com.oa.eastfirst.account.login.LoginManager;
import com.oa.eastfirst.domain.LoginInfo;
import com.oa.eastfirst.login.callback.ErrorListener;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import standin.StandInServer;

/** Shared steps of the points tests: a user who logs in through the app's account classes, waits, page fetches. */
final class PointsTestSupport {

    private PointsTestSupport() {
    }

    /** Registers phone with an SMS code and logs it in, all through the app's own account requests. */
    static LoginInfo registerAndLogin(String phone, String nickname) throws Exception {
        StandInServer.start();
        Context context = RuntimeEnvironment.getApplication();
        Result sent = new Result();
        new SendSmsCodeRequest().send(context, phone, "reg", sent);
        sent.await();
        Result registered = new Result();
        new RegisterRequest().register(context, phone, "reg", StandInServer.lastSmsCode(phone), 1, nickname,
                "secret1", registered);
        registered.await();
        Result loggedIn = new Result();
        new AccountLoginRequest().login(context, phone, "secret1", true, loggedIn);
        loggedIn.await();
        LoginInfo info = LoginManager.getInstance(context).getLoginInfo(context);
        assertTrue(LoginManager.getInstance(context).isLoggedIn());
        return info;
    }

    static void logout() {
        Context context = RuntimeEnvironment.getApplication();
        LoginManager.getInstance(context).logout(context);
    }

    /** What the web engine would get for url (the stand-in server answers). */
    static String fetch(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }

    static String titleOf(String html) {
        return html.substring(html.indexOf("<title>") + 7, html.indexOf("</title>"));
    }

    /** From the launcher: the bottom bar's menu, item "my points" (the points dashboard). */
    static IntegralActivity openDashboardFromLauncher() throws Exception {
        StandInServer.start();
        MainActivity main = launcher();
        Intent intent = pickBottomMenu(main, com.dorlatra.wifi.R.string.my_intergral);
        assertEquals(IntegralActivity.class.getName(), intent.getComponent().getClassName());
        // The launcher may also have opened the Wi-Fi list (no Wi-Fi under Robolectric).
        while (shadowOf(main).getNextStartedActivity() != null) {
            continue;
        }
        return start(IntegralActivity.class, intent);
    }

    /** Taps item position of an AdapterView as the user would. */
    static void tapItem(AdapterView<?> view, int position) {
        view.performItemClick(view.getAdapter().getView(position, null, (ViewGroup) view), position, position);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The platform WebView inside a page's ll_webcontent (inside the X5 view where there is one). */
    static WebView webViewOf(Activity page) {
        return findWebView(page.findViewById(com.dorlatra.wifi.R.id.ll_webcontent));
    }

    private static WebView findWebView(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits for an account request and fails on its error code. */
    static class Result implements ErrorListener {
        volatile boolean done;
        volatile int error;

        void await() throws Exception {
            waitFor(() -> done);
            assertTrue("error " + error, error == 0);
        }

        @Override
        public boolean onStart2() {
            done = true;
            return true;
        }

        @Override
        public boolean onErrorCode(int errCode) {
            error = errCode == 0 ? -99 : errCode;
            done = true;
            return true;
        }

        @Override
        public boolean onErrorMessage(int errCode, String message) {
            return onErrorCode(errCode);
        }

        @Override
        public boolean onData(Object data) {
            done = true;
            return true;
        }

        @Override
        public boolean onMessage(String message) {
            return true;
        }

        @Override
        public boolean onNoNetwork() {
            return onErrorCode(CODE_NETWORK_ERROR);
        }

        @Override
        public boolean onCancelled() {
            return onErrorCode(-98);
        }
    }
}
