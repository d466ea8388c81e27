package com.oa.eastfirst.activity;

import static com.oa.eastfirst.TestSupport.start;
import static com.oa.eastfirst.TestSupport.waitFor;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.oa.eastfirst.MainActivity;
import com.oa.eastfirst.account.login.AccountLoginRequest;
import com.oa.eastfirst.account.login.LoginManager;
import com.oa.eastfirst.common.DateUtils2;
import com.oa.eastfirst.login.NetworkErrorHandler;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

import standin.StandInServer;

/** Steps the account tests share: opening screens as the app opens them, typing, waiting, a user made on the server. */
final class AccountFlow {

    private static final AtomicInteger NEXT = new AtomicInteger((int) (System.nanoTime() % 1000000));

    private AccountFlow() {
    }

    /** A phone number no other test uses. */
    static String newPhone() {
        return "1365" + String.format("%07d", NEXT.incrementAndGet() % 10000000);
    }

    /** Opens the screen the given one started last, as the system would. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), next);
        assertTrue("started " + next.getComponent(), next.getComponent().getClassName().equals(type.getName()));
        return start(type, next);
    }

    /** Taps the bottom bar's menu button of the main screen and picks the entry with the given title. */
    static void menu(MainActivity main, int titleRes) {
        clickText(main.getBrowerBottomBar().getView(), main.getString(com.dorlatra.wifi.R.string.bottom_bar_menu));
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        String title = main.getString(titleRes);
        for (int i = 0; i < popup.getMenu().size(); i++) {
            if (title.contentEquals(popup.getMenu().getItem(i).getTitle())) {
                popup.getMenu().performIdentifierAction(popup.getMenu().getItem(i).getItemId(), 0);
                idle();
                return;
            }
        }
        throw new AssertionError("no menu entry " + title);
    }

    private static void clickText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            root.performClick();
            return;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                clickText(((ViewGroup) root).getChildAt(i), text);
            }
        }
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the latest toast reads the text, and returns it. */
    static void waitForToast(String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static String string(int res) {
        return RuntimeEnvironment.getApplication().getString(res);
    }

    static LoginManager loginManager() {
        return LoginManager.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Makes a phone user on the stand-in server (SMS code, then register), as the register screens do. */
    static void newUser(String phone, String password) throws Exception {
        String code = sendCode(phone);
        post("/ucenter/user/register", "accountname=" + phone + "&type=reg&sex=1&nickname=n" + phone.substring(5)
                + "&code=" + code + "&password=" + DateUtils2.encrypt(password));
    }

    /** Has the stand-in server send a registration code to the phone, and returns it. */
    static String sendCode(String phone) throws Exception {
        post("/sendmsg/reg_active", "accountname=" + phone + "&type=reg");
        return StandInServer.lastSmsCode(phone);
    }

    /** Logs in with the app's own request, as LoginActivity does. */
    static void logIn(String phone, String password) throws Exception {
        loginManager().logout(RuntimeEnvironment.getApplication());
        new AccountLoginRequest().login(RuntimeEnvironment.getApplication(), phone, password, true,
                new NetworkErrorHandler(RuntimeEnvironment.getApplication(), null));
        waitFor(() -> loginManager().isLoggedIn());
    }

    private static void post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://user.portal.example" + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes("UTF-8"));
        }
        try (InputStream in = c.getInputStream()) {
            String answer = new String(in.readAllBytes(), "UTF-8");
            assertTrue(answer, answer.contains("\"stat\":0"));
        }
    }
}
