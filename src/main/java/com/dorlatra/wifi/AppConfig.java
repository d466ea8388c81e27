/*
 * Fixed build constants: a disabled debug flag, the application id, release build type, website
 * flavor, and version code and name.
 */
package com.dorlatra.wifi;

public final class AppConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.dorlatra.wifi";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "website";
  public static final int VERSION_CODE = 5;
  public static final String VERSION_NAME = "1.5";
}
