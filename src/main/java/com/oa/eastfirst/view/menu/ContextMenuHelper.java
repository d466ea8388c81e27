package com.oa.eastfirst.view.menu;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

import com.dorlatra.wifi.R;
import com.oa.eastfirst.common.FileUtils;
import com.oa.eastfirst.message.IntegralActivity;

/**
 * The long-press menu of a web page: on a link it offers to open the link in the in-app browser
 * or copy it; on an image, to save the image or copy its address.
 */
public class ContextMenuHelper {
    private static final int MENU_OPEN_LINK = 1;
    private static final int MENU_COPY_LINK = 2;
    private static final int MENU_SAVE_IMAGE = 3;

    private Activity activity;
    /**
     * The link or image address of the last long press.
     */
    private String extra;

    public ContextMenuHelper(Activity activity) {
        this.activity = activity;
    }

    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        WebView.HitTestResult result;
        if (v instanceof WebView) {
            result = ((WebView) v).getHitTestResult();
        } else if (v instanceof com.tencent.smtt.sdk.WebView) {
            result = ((com.tencent.smtt.sdk.WebView) v).getHitTestResult();
        } else {
            return;
        }
        if (result == null || result.getExtra() == null) {
            return;
        }
        extra = result.getExtra();
        switch (result.getType()) {
            case WebView.HitTestResult.SRC_ANCHOR_TYPE:
            case WebView.HitTestResult.ANCHOR_TYPE:
                menu.add(0, MENU_OPEN_LINK, 0, R.string.context_menu_open_link);
                menu.add(0, MENU_COPY_LINK, 1, android.R.string.copyUrl);
                break;
            case WebView.HitTestResult.IMAGE_TYPE:
            case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
                menu.add(0, MENU_SAVE_IMAGE, 0, R.string.context_menu_save_image);
                menu.add(0, MENU_COPY_LINK, 1, android.R.string.copyUrl);
                break;
            default:
                break;
        }
    }

    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case MENU_OPEN_LINK: {
                Intent intent = new Intent(activity, IntegralActivity.class);
                intent.putExtra("url", extra);
                activity.startActivity(intent);
                return true;
            }
            case MENU_COPY_LINK: {
                ClipboardManager clipboard = (ClipboardManager) activity
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText(null, extra));
                return true;
            }
            case MENU_SAVE_IMAGE:
                FileUtils.startDownload(extra, activity);
                return true;
            default:
                return false;
        }
    }
}
