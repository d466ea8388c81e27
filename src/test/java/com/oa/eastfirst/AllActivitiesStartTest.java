package com.oa.eastfirst;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.oa.eastfirst.account.login.LoginManager;
import com.oa.eastfirst.activity.CommentDetailActivity;
import com.oa.eastfirst.domain.CommentInfo;
import com.oa.eastfirst.domain.LoginInfo;
import com.oa.eastfirst.domain.TopNewsInfo;
import com.oa.eastfirst.ui.widget.jcvideoplayer.JCFullScreenActivity;
import com.oa.eastfirst.ui.widget.jcvideoplayer.JCVideoPlayerStandard;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import standin.StandInServer;

/**
 * Every activity of the manifest, started with the extras its code reads, reaches onResume and shows its layout.
 * The relays (no layout of their own) instead start their target and finish.
 */
@RunWith(RobolectricTestRunner.class)
public class AllActivitiesStartTest {

    /** relay → the activity it opens ("" = it only finishes) */
    private static final Map<String, String> RELAYS = new HashMap<>();

    static {
        RELAYS.put("com.oa.eastfirst.SearchActivity", MainActivity.class.getName());
        RELAYS.put("com.oa.eastfirst.NotifyNewsDetailActivity", NewsDetailActivity.class.getName());
        RELAYS.put("com.oa.eastfirst.activity.ExchangeMallActivity", "com.oa.eastfirst.message.IntegralActivity");
        RELAYS.put("com.oa.eastfirst.activity.IntegralRuleActivity", "com.oa.eastfirst.message.IntegralActivity");
        RELAYS.put("com.oa.eastfirst.activity.ExchangeRecordActivity", "com.oa.eastfirst.message.IntegralActivity");
        RELAYS.put("com.dorlatra.wifi.wxapi.WXEntryActivity", "");
        RELAYS.put("com.example.qr_codescan.MipcaActivityCapture", "");
    }

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @Test
    public void everyActivityResumesWithItsLayout() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LoginInfo login = new LoginInfo();
        login.setAccid("allactivities01");
        LoginManager.getInstance(app).saveLoginInfo(app, login, LoginManager.TYPE_LOGIN);
        // Robolectric hands bindService the binder registered for the component
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownLoadService.class),
                Robolectric.buildService(DownLoadService.class).create().get().onBind(new Intent()));
        ActivityInfo[] all = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        StringBuilder failed = new StringBuilder();
        for (ActivityInfo info : all) {
            try {
                Class<? extends Activity> c = Class.forName(info.name).asSubclass(Activity.class);
                while (shadowOf(app).getNextStartedActivity() != null) {
                    // drop what earlier activities started
                }
                Activity a = Robolectric.buildActivity(c, intentFor(info.name)).setup().get();
                boolean resumed = ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(a) == Stage.RESUMED;
                ViewGroup content = a.findViewById(android.R.id.content);
                ShadowLooper.idleMainLooper();
                String state;
                if (RELAYS.containsKey(info.name)) {
                    Intent next = shadowOf(a).getNextStartedActivity();
                    String target = next == null ? "" : next.getComponent().getClassName();
                    state = a.isFinishing() && target.equals(RELAYS.get(info.name)) ? "" : "relay opened '" + target + "'";
                } else {
                    state = resumed ? "" : "not resumed";
                    state += content.getChildCount() == 0 ? " no layout" : "";
                    // the share screen ends itself once the share is done
                    state += a.isFinishing() && !info.name.endsWith("ActiveShareActivity") ? " finishing" : "";
                }
                if (!state.isEmpty()) {
                    failed.append(info.name).append(": ").append(state).append('\n');
                }
            } catch (Throwable e) {
                StringWriter w = new StringWriter();
                e.printStackTrace(new PrintWriter(w));
                failed.append(info.name).append(": ").append(w.toString(), 0, Math.min(3000, w.toString().length()));
            }
        }
        for (int i = 0; i < 30; i++) {
            // the screens' loads finish on their own threads: let them land in this test
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("", failed.toString());
    }

    /** the extras each activity's code reads, as its callers put them */
    private static Intent intentFor(String name) {
        Intent intent = new Intent();
        TopNewsInfo news = new TopNewsInfo();
        news.setRowkey("toutiao0001");
        news.setType("toutiao");
        news.setTopic("气象台引发网友热议：详细解读");
        news.setUrl("http://portal.example/news/toutiao0001.html");
        if (name.equals(NewsDetailActivity.class.getName()) || name.equals(NotifyNewsDetailActivity.class.getName())) {
            Bundle bundle = new Bundle();
            bundle.putString("url", news.getUrl());
            bundle.putString("type", news.getType());
            bundle.putString("topic", news.getTopic());
            bundle.putString("idx", "0");
            bundle.putSerializable("info", news);
            intent.putExtra("topnewsinfo", bundle);
        } else if (name.equals(CommentDetailActivity.class.getName())) {
            intent.putExtra(CommentDetailActivity.BUNDLE_NEWS_TAG, news);
            intent.putExtra(CommentDetailActivity.BUNDLE_COMMENT_TAG, new CommentInfo("toutiao0001", "ck1", "好", 0L,
                    "2026-12-17 10:00", 0, 0, 0, 0, 0, 0, 0, "", "toutiao0001", "u1", "用户", "", false));
        } else if (name.equals(JCFullScreenActivity.class.getName())) {
            // the player hands its state over in statics before it starts the screen
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            JCFullScreenActivity.startActivityFromNormal(host, -1, "http://portal.example/video/toutiao0001.mp4",
                    JCVideoPlayerStandard.class, "", news, "", "", "");
        }
        return intent;
    }
}
