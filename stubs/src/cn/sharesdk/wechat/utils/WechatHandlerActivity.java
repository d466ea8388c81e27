/*
 * Stand-in for ShareSDK's WeChat entry screen (MobTech share service). WeChat starts it with a
 * request in the intent extras: command type 3 asks the app for a message, 4 shows the app a
 * message. It hands the request to the matching method and finishes.
 */
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class WechatHandlerActivity extends Activity {

    private static final String KEY_COMMAND_TYPE = "_wxapi_command_type";
    private static final String KEY_EXT_INFO = "_wxappextendobject_extInfo";
    private static final int COMMAND_GETMESSAGE_FROM_WX = 3;
    private static final int COMMAND_SHOWMESSAGE_FROM_WX = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            int type = intent.getIntExtra(KEY_COMMAND_TYPE, 0);
            WXMediaMessage msg = new WXMediaMessage();
            if (intent.hasExtra(KEY_EXT_INFO)) {
                WXAppExtendObject object = new WXAppExtendObject();
                object.extInfo = intent.getStringExtra(KEY_EXT_INFO);
                msg.mediaObject = object;
            }
            if (type == COMMAND_GETMESSAGE_FROM_WX) {
                onGetMessageFromWXReq(msg);
            } else if (type == COMMAND_SHOWMESSAGE_FROM_WX) {
                onShowMessageFromWXReq(msg);
            }
        }
        finish();
    }

    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
