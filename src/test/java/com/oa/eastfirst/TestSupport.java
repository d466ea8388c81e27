package com.oa.eastfirst;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.oa.eastfirst.login.callback.ErrorListener;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Steps the job tests share: waiting for the app's threads, starting screens, the bottom bar's menu, taps. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Idles the main looper until the condition holds, for up to 10 s; fails otherwise. */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }

    /** {@link #waitFor(String, Callable)} for a condition without a name. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        waitFor("a condition", condition);
    }

    /** Starts the launcher as a user does. */
    public static MainActivity launcher() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** Opens the bottom bar's menu of the activity and picks the entry with the given text. */
    public static Intent pickBottomMenu(MainActivity main, int titleRes) {
        ViewGroup bar = (ViewGroup) main.getBrowerBottomBar().getView();
        bar.getChildAt(bar.getChildCount() - 1).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        String title = main.getString(titleRes);
        for (int i = 0; i < menu.getMenu().size(); i++) {
            if (title.contentEquals(menu.getMenu().getItem(i).getTitle())) {
                shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(i));
                return shadowOf(main).getNextStartedActivity();
            }
        }
        throw new AssertionError("no menu entry " + title);
    }

    /** Builds the activity the intent names, as the system would start it. */
    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Taps a view. The app's wave buttons (WaterButton, WaterRelativeLayout) run their click once
     * their wave has been drawn: the frames of the next 0.5 s are drawn as the screen would.
     */
    public static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        Canvas screen = new Canvas(Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 30; i++) {
            view.draw(screen);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    /** The first shown TextView under root whose text is text. */
    public static View findText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** An account or news request, sent to the listener given. */
    public interface Request {
        void send(ErrorListener listener);
    }

    /** The first thing a request's listener heard: as text ("code:3", "data:..."), and its value (code, data). */
    public static final class Heard {
        public final String text;
        public final Object value;

        Heard(String text, Object value) {
            this.text = text;
            this.value = value;
        }
    }

    /** Sends a request and returns the first thing its listener hears. */
    public static Heard call(Request request) throws Exception {
        final List<Heard> heard = new ArrayList<Heard>();
        request.send(new ErrorListener() {
            public boolean onStart2() {
                return heard.add(new Heard("start2", "start2"));
            }

            public boolean onErrorCode(int errCode) {
                return heard.add(new Heard("code:" + errCode, errCode));
            }

            public boolean onErrorMessage(int errCode, String message) {
                return heard.add(new Heard("message:" + errCode, errCode));
            }

            public boolean onData(Object data) {
                return heard.add(new Heard("data:" + data, data));
            }

            public boolean onMessage(String message) {
                return heard.add(new Heard("message:" + message, message));
            }

            public boolean onNoNetwork() {
                return heard.add(new Heard("nonetwork", "nonetwork"));
            }

            public boolean onCancelled() {
                return heard.add(new Heard("cancelled", "cancelled"));
            }
        });
        waitFor("an answer", () -> !heard.isEmpty());
        return heard.get(0);
    }
}
