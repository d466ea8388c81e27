/*
 * Settings screen backed by ConfigPrefs: notification, ad-filter and fullscreen toggles, font
 * size, cache clearing and logout. onCreate binds the views and sets icons and logout visibility
 * from stored values. It then loads the font size names and applies the stored size, and finally
 * wires each row. Each toggle reads its boolean, stores the inverse and redraws its icon. Cache
 * clearing works on a worker thread, then calls System.exit after a one-second delay on the main
 * thread.
 */
package com.oa.eastfirst;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.util.AQUtility;
import com.dorlatra.wifi.R;
import com.oa.eastfirst.account.login.LoginManager;
import com.oa.eastfirst.application.BaseApplication;
import com.oa.eastfirst.base.BaseXINActivity;
import com.oa.eastfirst.common.AnalyticsUtils;
import com.oa.eastfirst.common.AppConstants;
import com.oa.eastfirst.common.AppContext;
import com.songheng.framework.util.AppInfoUtils;
import com.oa.eastfirst.common.ConfigPrefs;
import com.oa.eastfirst.common.DateUtils2;
import com.oa.eastfirst.common.FileUtils;
import com.oa.eastfirst.common.ToastUtils;
import com.oa.eastfirst.preference.SettingStore;
import com.oa.eastfirst.ui.widget.FontSizePopupWindow;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * 设置
 */

public class SettingActivity extends BaseXINActivity {
    private Button exitButton;
    private Button extraButton;
    private RelativeLayout fontSizeLayout;
    private FontSizePopupWindow fontSizePopup;
    private RelativeLayout titleBar;
    private RelativeLayout notifyToggleLayout;
    private ImageView notifyToggleIcon;
    private RelativeLayout adToggleLayout;
    private ImageView adToggleIcon;
    private RelativeLayout fullscreenToggleLayout;
    private ImageView fullscreenToggleIcon;
    private RelativeLayout clearBufferLayout;
    private ImageView fontSizeArrow;
    private TextView fontSizeText;
    private TextView fontSettingText;
    private TextView clearBufferText;
    private LinearLayout settingLayout;
    private TextView labelText;
    private TextView hintText;
    private int textSize;
    /**
     * Display names indexed by the stored font size; applyFontSize only uses indices inside this
     * array.
     */
    private String[] fontSizeNames;
    private SettingStore fontSizeSetting;
    private int currentFontSize = 1;
    private int sizeCounter = 1;
    private boolean isBusy = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        AppContext.register(this);

        initView();
        initSettings();
        setClickListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void initView() {
        titleBar = (RelativeLayout) findViewById(R.id.title_bar);
        notifyToggleLayout = (RelativeLayout) findViewById(R.id.rl_notify_toggle);
        notifyToggleIcon = (ImageView) findViewById(R.id.iv_notify_toggle);
        adToggleLayout = (RelativeLayout) findViewById(R.id.rl_ad_toggle);
        adToggleIcon = (ImageView) findViewById(R.id.iv_ad_toggle);
        fullscreenToggleLayout = (RelativeLayout) findViewById(R.id.rl_fullscreen_toggle);
        fullscreenToggleIcon = (ImageView) findViewById(R.id.iv_fullscreen_toggle);
        // The fullscreen row is hidden, though its icon and click listener are still set up.
        fullscreenToggleLayout.setVisibility(View.GONE);
        fontSizeLayout = (RelativeLayout) findViewById(R.id.rl_font_size);
        fontSizeText = (TextView) findViewById(R.id.tv_font_size);
        clearBufferLayout = (RelativeLayout) findViewById(R.id.rl_clear_buffer);
        fontSettingText = (TextView) findViewById(R.id.tv_font_setting);
        clearBufferText = (TextView) findViewById(R.id.tv_clear_buffer);
        settingLayout = (LinearLayout) findViewById(R.id.ll_setting);
        fontSizeArrow = (ImageView) findViewById(R.id.iv_font_size_go);
        exitButton = (Button) findViewById(R.id.btn_exit_login);
        // Makes the settings container match its parent in both width and height.
        settingLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // These read stored state into views found above, so they must run after every
        // findViewById call.
        updateExitVisibility();
        updateAdToggle();
        updateFullscreenToggle();
    }

    private void updateExitVisibility() {
        // The logout button is shown only while logged in.
        boolean isLoggedIn = LoginManager.getInstance(getApplicationContext()).isLoggedIn();
        exitButton.setVisibility(isLoggedIn ? View.VISIBLE : View.GONE);
    }

    private void initSettings() {
        currentFontSize = 1;
        fontSizeNames = getResources().getStringArray(R.array.font_size_item_name);
        fontSizeSetting = new SettingStore(this);
        // Needs fontSizeNames and fontSizeText, so it runs after the array is loaded and after
        // initView.
        applyFontSize();
        initFontSizeOptions();
        updateNotifyToggle();
    }

    private void updateNotifyToggle() {
        // Defaults to true, so notifications count as on until turned off.
        boolean toggle = ConfigPrefs.getBoolean(AppContext.getContext(), "notify_toggle", true);
        if (toggle) {
            notifyToggleIcon.setImageResource(R.drawable.ic_on);
        } else {
            notifyToggleIcon.setImageResource(R.drawable.ic_off);
        }
    }

    private void updateAdToggle() {
        // Defaults to true, so ad filtering counts as on until turned off.
        boolean toggle = ConfigPrefs.getBoolean(AppContext.getContext(), "ad_toggle", true);
        if (toggle) {
            adToggleIcon.setImageResource(R.drawable.ic_on);
        } else {
            adToggleIcon.setImageResource(R.drawable.ic_off);
        }
    }

    private void updateFullscreenToggle() {
        // Defaults to false, unlike the other two toggles.
        boolean toggle = ConfigPrefs.getBoolean(AppContext.getContext(), "fullscreen_toggle", false);
        if (toggle) {
            fullscreenToggleIcon.setImageResource(R.drawable.ic_on);
        } else {
            fullscreenToggleIcon.setImageResource(R.drawable.ic_off);
        }
    }

    private void showFontSizePopup() {
        View parent = getWindow().getDecorView();
        int width = AppInfoUtils.getScreenWidth(this);
        int height = AppContext.getScreenHeight(this);
        // Built with Integer.MIN_VALUE for both size arguments, then sized to the full screen
        // width and height through setSize.
        fontSizePopup = new FontSizePopupWindow(this, parent, Integer.MIN_VALUE,
                Integer.MIN_VALUE);
        fontSizePopup.setSize(width, height);
        fontSizePopup.showCentered();
        // On dismiss the stored size is reapplied, so the label and text size follow whatever was
        // picked in the popup.
        fontSizePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                applyFontSize();
            }
        });
    }

    /**
     * Reads the stored index and applies it only when it lies within fontSizeNames. For example,
     * index 2 logs big, shows fontSizeNames[2], and stores fontSizeBig both in text_size and in
     * AppContext.textSize. An out-of-range index changes nothing, and every in-range call logs an
     * analytics event, including on screen open.
     */
    private void applyFontSize() {
        int fontSize = new SettingStore(this).getFontSize();
        if (fontSize < fontSizeNames.length && fontSize >= 0) {
            AnalyticsUtils.onEvent("10", fontSizeKey(fontSize));
            fontSizeText.setText(fontSizeNames[fontSize]);
            ConfigPrefs.putInt(AppContext.getContext(), "text_size", fontSizeValue(fontSize));
            AppContext.textSize = fontSizeValue(fontSize);
        }
    }

    /**
     * Analytics label for indices 0 to 3; any other index gives null.
     */
    private String fontSizeKey(int fontsize) {
        switch (fontsize) {
            case 0:
                return "small";
            case 1:
                return "mid";
            case 2:
                return "big";
            case 3:
                return "biggest";
            default:
                return null;
        }
    }

    /**
     * Maps an index to a text size; any index outside 0 to 3 falls back to the mid size.
     */
    private int fontSizeValue(int fontsize) {
        switch (fontsize) {
            case 0:
                return AppContext.fontSizeSmall;
            case 1:
                return AppContext.fontSizeMid;
            case 2:
                return AppContext.fontSizeBig;
            case 3:
                return AppContext.fontSizeBiggest;
            default:
                return AppContext.fontSizeMid;
        }
    }

    private void initFontSizeOptions() {
    }
    private Handler handler = new Handler();
    private void setClickListeners() {
        notifyToggleLayout.setOnClickListener(new View.OnClickListener() {
            private void addTag(String s) {
                Set<String> tagSet = new HashSet<String>();
                tagSet.add(s);
            }

            @Override
            public void onClick(View v) {
                // Reads the current value, stores its inverse, and draws the icon from the new
                // value: stored false becomes true and shows ic_on.
                boolean toggle = ConfigPrefs.getBoolean(AppContext.getContext(), "notify_toggle", true);
                ConfigPrefs.putBoolean(AppContext.getContext(), "notify_toggle", !toggle);
                if (!toggle) {
                    notifyToggleIcon.setImageResource(R.drawable.ic_on);
                } else {
                    notifyToggleIcon.setImageResource(R.drawable.ic_off);
                }
                // Push setup is rerun after every toggle, in both directions, once the new value
                // is stored.
                BaseApplication.initPush(getApplicationContext(), true);
            }
        });
        adToggleLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean toggle = ConfigPrefs.getBoolean(AppContext.getContext(), "ad_toggle", true);
                ConfigPrefs.putBoolean(AppContext.getContext(), "ad_toggle", !toggle);
                // Keeps the global ad-filtering flag equal to the newly stored value.
                BaseApplication.isAdfiltering = !toggle;
                if (!toggle) {
                    adToggleIcon.setImageResource(R.drawable.ic_on);
                } else {
                    adToggleIcon.setImageResource(R.drawable.ic_off);
                }
            }
        });
        fullscreenToggleLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean toggle = ConfigPrefs.getBoolean(AppContext.getContext(), "fullscreen_toggle", false);
                ConfigPrefs.putBoolean(AppContext.getContext(), "fullscreen_toggle", !toggle);
                // Unlike the other toggles, this one redraws by reading the stored value back.
                updateFullscreenToggle();
            }
        });
        fontSizeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Raises the global font-changed flag before the popup opens.
                BaseApplication.isFongSizeChanged = true;
                changeFontSize();
            }
        });
        clearBufferLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The success toast shows at once, before the clearing work has run.
                ToastUtils.showToast(SettingActivity.this, R.string.clear_cache_success);
                // Clearing touches files and databases, so it runs on a worker thread; UI work
                // inside is posted back to the main thread.
                new Thread() {
                    @Override
                    public void run() {
                        clearCaches();
                        clearPreferences();
                        clearDatabases();
                        // Walks the app's root directory and deletes regular files, keeping any
                        // whose name contains refresh.
                        deleteFiles(SettingActivity.this,
                                new File(AppConstants.ROOT_DIR_NAME));
                        // After a one-second delay on the main-thread handler, System.exit ends
                        // the process.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent();
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setClass(SettingActivity.this, MainActivity.class);
                                System.exit(0);
                                startActivity(intent);
                            }
                        }, 1000);
                    }
                }.start();
            }
        });

        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });
    }

    private void logout() {
        // Login state is checked again after logout; the screen closes with a toast only when no
        // longer logged in, and otherwise stays open with the button updated.
        LoginManager.getInstance(SettingActivity.this).logout(SettingActivity.this);
        updateExitVisibility();
        boolean isLoggedIn = LoginManager.getInstance(getApplicationContext()).isLoggedIn();
        if (!isLoggedIn) {
            ToastUtils.showToast(this, R.string.exit_success);
            finish();
        }
    }

    /**
     * Recursive walk that deletes only regular files and leaves the directories in place. A null,
     * missing or non-directory argument returns without doing anything.
     */
    private static void deleteFiles(Context context, File file) {
        if (file == null || !file.exists() || !file.isDirectory())
            return;
        for (File f : file.listFiles()) {
            if (f.isDirectory()) {
                deleteFiles(context, f);
            } else {
                if (!f.getName().contains("refresh"))
                    f.delete();
            }
        }
    }

    protected void clearPreferences() {
        ConfigPrefs.clearAll(AppContext.getContext());
    }

    private void clearDatabases() {
        // Builds the app's databases directory path from the package name and deletes it through
        // FileUtils.
        File dbDir = new File("/data/data/" +
                getPackageName() + "/databases");
        FileUtils.deleteDirectory(dbDir);
    }

    private void changeFontSize() {
        showFontSizePopup();
        // Runs once right after the popup opens, and again through the dismiss listener.
        applyFontSize();
    }

    /**
     * Clears WebView storage first, then starts the async AQuery cache cleanup without waiting for
     * it.
     */
    private void clearCaches() {
        clearWebViewCache();
        AQUtility.cleanCacheAsync(AppContext.getContext());
        // Glide clears its memory cache only on the main thread; this runs on the clearing thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                com.bumptech.glide.Glide.get(SettingActivity.this).clearMemory();
            }
        });
    }

    public void clearWebViewCache() {
        // needClearCache is set only if both deleteDatabase calls return without throwing.
        try {
            this.deleteDatabase("webview.db");
            this.deleteDatabase("webviewCache.db");
            BaseApplication.needClearCache = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // getDir creates this directory when it is missing, so it normally exists and is emptied
        // and removed below.
        File appCacheDir = this.getDir("cache", Context.MODE_PRIVATE);
        String webViewCachePath = appCacheDir.getPath();
        File file = new File(webViewCachePath);
        // WebView cache folder under the app's cache directory, removed only if present.
        File file1 = new File(getCacheDir().getAbsolutePath() + "/webviewCache");
        if (file1.exists()) {
            deleteFile(file1);
        }
        if (file.exists()) {
            deleteFile(file);
        }
    }

    /**
     * Depth-first delete: children go first, then the directory itself, since File.delete does not
     * remove a non-empty directory.
     */
    public void deleteFile(File file) {
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteFile(files[i]);
                }
            }
            file.delete();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays a left-to-right slide as the screen closes.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
