/*
 * Stand-in for ShareSDK's customised share panel (MobTech share service): how a share ended.
 */
package cn.sharesdk.customshare;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;

public interface ShareCompleteImpl {

    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onError();

    void onCancel();
}
