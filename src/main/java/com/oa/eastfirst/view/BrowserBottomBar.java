package com.oa.eastfirst.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.dorlatra.wifi.R;
import com.oa.eastfirst.FavoritesActivity;
import com.oa.eastfirst.IntegralActivity;
import com.oa.eastfirst.MainActivity;
import com.oa.eastfirst.SettingActivity;
import com.oa.eastfirst.common.FileUtils;
import com.oa.eastfirst.ui.widget.X5WebView;

/**
 * The bottom bar of the browser screens: back, forward, home and the menu of the app's screens.
 * Not a View itself; getView gives the bar to add. Mode 1 is the home (news) mode, in which links
 * of the home page open in the in-app browser; mode 2 is the web mode, in which pages load in
 * place and back walks the page history first.
 */
public class BrowserBottomBar implements View.OnClickListener {
    private static final int MODE_NEWS = 1;
    private static final int MODE_WEB = 2;

    private static final int MENU_FAVORITES = 1;
    private static final int MENU_ADD_BOOKMARK = 2;
    private static final int MENU_DOWNLOAD = 3;
    private static final int MENU_INTEGRAL = 4;
    private static final int MENU_SETTING = 5;
    private static final int MENU_MODE = 6;

    public interface BottomBarListener {
        /**
         * The home button was pressed on the main screen; the home page is loaded again.
         */
        void clickSeeButton();
    }

    private Activity activity;
    private LinearLayout contentView;
    private TextView backButton;
    private TextView forwardButton;
    private TextView homeButton;
    private TextView menuButton;
    private BottomBarListener listener;
    private int mode = MODE_NEWS;

    public BrowserBottomBar(Activity activity) {
        this.activity = activity;
        contentView = new LinearLayout(activity);
        contentView.setOrientation(LinearLayout.HORIZONTAL);
        contentView.setBackgroundColor(Color.WHITE);
        backButton = addButton(R.string.bottom_bar_back);
        forwardButton = addButton(R.string.bottom_bar_forward);
        homeButton = addButton(R.string.bottom_bar_home);
        menuButton = addButton(R.string.bottom_bar_menu);
    }

    private TextView addButton(int textRes) {
        TextView button = new TextView(activity);
        button.setText(textRes);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(Color.BLACK);
        button.setOnClickListener(this);
        contentView.addView(button, new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.MATCH_PARENT, 1));
        return button;
    }

    public View getView() {
        return contentView;
    }

    public void setListener(BottomBarListener listener) {
        this.listener = listener;
    }

    public void setMode(int mode) {
        this.mode = mode;
        // The news pager of the main screen covers its web page in home mode.
        if (activity instanceof MainActivity && ((MainActivity) activity).newsPager != null) {
            ((MainActivity) activity).newsPager.getContentView()
                    .setVisibility(mode == MODE_WEB ? View.GONE : View.VISIBLE);
        }
    }

    public int getMode() {
        return mode;
    }

    /**
     * The web view of the screen, when the screen is the browser's main screen.
     */
    private X5WebView getWebView() {
        if (activity instanceof MainActivity) {
            return ((MainActivity) activity).getWebView();
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            // MainActivity walks the page history in web mode; other screens close.
            activity.onBackPressed();
        } else if (v == forwardButton) {
            X5WebView webView = getWebView();
            if (webView != null && webView.canGoForward()) {
                webView.goForward();
            }
        } else if (v == homeButton) {
            goHome();
        } else if (v == menuButton) {
            showMenu();
        }
    }

    /**
     * On the main screen: back to the home page in home mode. Elsewhere: back to the main screen.
     */
    private void goHome() {
        if (activity instanceof MainActivity) {
            setMode(MODE_NEWS);
            ((MainActivity) activity).getWebViewPage().loadUrl(MainActivity.sUrlHome);
            if (listener != null) {
                listener.clickSeeButton();
            }
        } else {
            Intent intent = new Intent(activity, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivity(intent);
            activity.finish();
        }
    }

    private void showMenu() {
        PopupMenu popupMenu = new PopupMenu(activity, menuButton);
        Menu menu = popupMenu.getMenu();
        menu.add(Menu.NONE, MENU_FAVORITES, MENU_FAVORITES, R.string.favorites_title);
        // Adding a bookmark needs the page of the main screen.
        if (getWebView() != null) {
            menu.add(Menu.NONE, MENU_ADD_BOOKMARK, MENU_ADD_BOOKMARK, R.string.bottom_bar_add_bookmark);
        }
        menu.add(Menu.NONE, MENU_DOWNLOAD, MENU_DOWNLOAD, R.string.download_manage);
        if (!(activity instanceof IntegralActivity)) {
            menu.add(Menu.NONE, MENU_INTEGRAL, MENU_INTEGRAL, R.string.my_intergral);
        }
        menu.add(Menu.NONE, MENU_SETTING, MENU_SETTING, R.string.sys_setting);
        if (activity instanceof MainActivity) {
            menu.add(Menu.NONE, MENU_MODE, MENU_MODE,
                    mode == MODE_WEB ? R.string.news : R.string.bottom_bar_web_mode);
        }
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return onMenuItemSelected(item.getItemId());
            }
        });
        popupMenu.show();
    }

    private boolean onMenuItemSelected(int itemId) {
        switch (itemId) {
            case MENU_FAVORITES:
                activity.startActivity(new Intent(activity, FavoritesActivity.class));
                return true;
            case MENU_ADD_BOOKMARK: {
                // MainActivity stores the edited title and url as a bookmark.
                X5WebView webView = getWebView();
                Intent intent = new Intent(activity, EditNeturlActivity.class);
                intent.putExtra("title", webView.getTitle());
                intent.putExtra("url", webView.getUrl());
                activity.startActivityForResult(intent, MainActivity.EIDTBOOK_REQUESTCODE);
                return true;
            }
            case MENU_DOWNLOAD:
                FileUtils.openDownloadManager(activity);
                return true;
            case MENU_INTEGRAL:
                activity.startActivity(new Intent(activity, IntegralActivity.class));
                return true;
            case MENU_SETTING:
                activity.startActivityForResult(new Intent(activity, SettingActivity.class),
                        MainActivity.SETTING_REQUEST_CODE);
                return true;
            case MENU_MODE:
                setMode(mode == MODE_WEB ? MODE_NEWS : MODE_WEB);
                return true;
            default:
                return false;
        }
    }
}
