/*
 * Stand-in for ShareSDK (MobTech share and third-party sign-in service): told how a platform
 * action (here: reading the signed-in user) ended.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {

    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onError(Platform platform, int action, Throwable t);

    void onCancel(Platform platform, int action);
}
