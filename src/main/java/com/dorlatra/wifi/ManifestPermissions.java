/*
 * Permission name strings for push message delivery, grouped in a nested holder class.
 */
package com.dorlatra.wifi;

public final class ManifestPermissions {
  public static final class PushPermissions {
    public static final String JPUSH_MESSAGE_PERMISSION = ".permission.JPUSH_MESSAGE";
    public static final String MIPUSH_RECEIVE_PERMISSION = "com.dorlatra.wifi.permission.MIPUSH_RECEIVE";
  }
}
