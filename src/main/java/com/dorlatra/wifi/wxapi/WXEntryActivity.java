/*
 * Receives WeChat requests through the share library's handler activity: a get-message request
 * relaunches the app at its launch screen, and a show-message request toasts the payload's extra
 * info.
 */
package com.dorlatra.wifi.wxapi;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import com.oa.eastfirst.common.ToastUtils;

public class WXEntryActivity extends WechatHandlerActivity {

  @Override
  public void onGetMessageFromWXReq(WXMediaMessage msg) {
    // 跳转到启动页面
    startActivity(getPackageManager().getLaunchIntentForPackage(getPackageName()));
  }

  @Override
  public void onShowMessageFromWXReq(WXMediaMessage msg) {
    // Only an app-extend payload is shown; a null message, null payload or other payload type is
    // ignored.
    if (msg != null && msg.mediaObject != null
        && (msg.mediaObject instanceof WXAppExtendObject)) {
      WXAppExtendObject appCmd = (WXAppExtendObject) msg.mediaObject;
      ToastUtils.showToast(this, appCmd.extInfo);
    }
  }

}
