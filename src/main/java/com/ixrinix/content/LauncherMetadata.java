/*
 * Holds requirement key names built by concatenating private prefixes, so apiVersionKey is
 * LauncherMetadata.Requirements.APIVersion, alongside the integer FORMAT_VERSION of 2.
 */
package com.ixrinix.content;

public final class LauncherMetadata {
  private static final String prefix = "LauncherMetadata.";
  
  public static final int FORMAT_VERSION = 2;
  
  public static final class Requirements {
    private static final String requirementsPrefix = prefix + "Requirements.";

    public static final String apiVersionKey = requirementsPrefix + "APIVersion";
    public static final String scrollableKey = requirementsPrefix + "Scrollable";
    public static final String animationKey = requirementsPrefix + "Animation";
  }
}
