/*
 * Defines the string names and integer codes that a home screen and its widgets share over
 * intents: actions, keys for extras, error types, notifications and home pause or resume
 * broadcasts. Each string is intentPrefix followed by an upper-case suffix, and the constants are
 * grouped into nested holder classes by role. Nothing here sends or receives; the constants only
 * have to match, character for character, the names used on the other side.
 */
package com.ixrinix.content;

import android.content.Intent;

/**
 * Declares no fields or constructors beyond the constants, so an instance is just an ordinary
 * Intent with no action set.
 */
public class LauncherIntent extends Intent {
  /**
   * A compile-time constant ending in a dot, so each suffix joins cleanly: actionReady becomes
   * this prefix directly followed by ACTION_READY. Every derived string is also a constant
   * expression that the compiler copies into the code using it, so changing this prefix means
   * recompiling those users as well.
   */
  public static final String intentPrefix = "mobi.intuitit.android.hpp.";
  
  /**
   * Extra key names, reached as LauncherIntent.Extras.appWidgetId and so on; the list-related
   * groups are nested one and two levels deeper.
   */
  public static final class Extras {
    public static final String appWidgetId = intentPrefix + "EXTRA_APPWIDGET_ID";
    public static final String imageViewId = intentPrefix + "EXTRA_IMAGEVIEW_ID";
    public static final String animationId = intentPrefix + "EXTRA_ANIMATION_ID";
    public static final String viewId = intentPrefix + "EXTRA_VIEW_ID";
    public static final String animationStartTime = intentPrefix + "EXTRA_ANIMATION_STARTTIME";
    public static final String errorMessage = intentPrefix + "EXTRA_ERROR_MESSAGE";
    public static final String apiVersion = intentPrefix + "EXTRA_API_VERSION";
    
    public static final class ListViewExtras {
      /**
       * The only integer constants here: six distinct values running from 99 to 104, so a receiver
       * can tell them apart in a switch, and a new code needs a value outside that range.
       */
      public static final class RequestCodes {
        public static final int readyCode = 99;
        public static final int finishCode = 100;
        public static final int itemClickCode = 101;
        public static final int viewClickCode = 102;
        public static final int startCode = 103;
        public static final int stopCode = 104;
      } 
      
      public static final String dataUri = intentPrefix + "EXTRA_DATA_URI";
      public static final String listViewPosition = intentPrefix + "EXTRA_LISTVIEW_POSITION";
      public static final String dataProviderAllowRequery = intentPrefix + "EXTRA_DATA_PROVIDER_ALLOW_REQUERY";
      public static final String itemChildrenClickable = intentPrefix + "EXTRA_ITEM_CHILDREN_CLICKABLE";
      public static final String projection = intentPrefix + "EXTRA_PROJECTION";
      public static final String selection = intentPrefix + "EXTRA_SELECTION";
      public static final String selectionArguments = intentPrefix + "EXTRA_SELECTION_ARGUMENTS";
      public static final String sortOrder = intentPrefix + "EXTRA_SORT_ORDER";
      public static final String listViewLayoutId = intentPrefix + "EXTRA_LISTVIEW_LAYOUT_ID";
      public static final String listViewRemoteViews = intentPrefix + "EXTRA_LISTVIEW_REMOTEVIEWS";
      public static final String itemLayoutId = intentPrefix + "EXTRA_ITEM_LAYOUT_ID";
      public static final String itemLayoutRemoteViews = intentPrefix + "EXTRA_ITEM_LAYOUT_REMOTEVIEWS";
      public static final String listViewId = intentPrefix + "EXTRA_LISTVIEW_ID";
      public static final String itemPos = intentPrefix + "EXTRA_ITEM_POS";
      public static final String itemSourceBounds = intentPrefix + "EXTRA_ITEM_SOURCE_BOUNDS";
      public static final String itemActionViewUriIndex = intentPrefix + "EXTRA_ITEM_ACTION_VIEW_URI_INDEX";

      /**
       * Its full path is LauncherIntent.Extras.ListViewExtras.ViewExtras. Plural names such as
       * viewIds and cursorIndices are only keys; this class does not fix the shape of the values
       * stored under them.
       */
      public static final class ViewExtras {
        public static final String viewTypes = intentPrefix + "EXTRA_VIEW_TYPES";
        public static final String viewIds = intentPrefix + "EXTRA_VIEW_IDS";
        public static final String viewClickable = intentPrefix + "EXTRA_VIEW_CLICKABLE";
        public static final String defaultResources = intentPrefix + "EXTRA_DEFAULT_RESOURCES";
        public static final String cursorIndices = intentPrefix + "EXTRA_CURSOR_INDICES";
      }
    }
  }

  /**
   * Each error type is the prefix plus an ERROR_ suffix, so scrollCursorError is the prefix
   * followed by ERROR_SCROLL_CURSOR.
   */
  public static final class ErrorTypes {
    public static final String frameAnimationError = intentPrefix + "ERROR_FRAME_ANIMATION";
    public static final String tweenAnimationError = intentPrefix + "ERROR_TWEEN_ANIMATION";
    public static final String scrollCursorError = intentPrefix + "ERROR_SCROLL_CURSOR";
  }
  
  /**
   * Suffixes here start with ACTION_, those in Notifications with NOTIFICATION_ and those in
   * Broadcasts with BROADCAST_, so no two groups can produce the same string.
   */
  public static final class Actions {
    public static final String actionReady = intentPrefix + "ACTION_READY";
    public static final String actionFinish = intentPrefix + "ACTION_FINISH";
    public static final String actionItemClick = intentPrefix + "ACTION_ITEM_CLICK";
    public static final String actionViewClick = intentPrefix + "ACTION_VIEW_CLICK";
    public static final String actionStartFrameAnimation = intentPrefix + "ACTION_START_FRAME_ANIMATION";
    public static final String actionStopFrameAnimation = intentPrefix + "ACTION_STOP_FRAME_ANIMATION";
    public static final String actionStartTweenAnimation = intentPrefix + "ACTION_START_TWEEN_ANIMATION";
    
    /**
     * Second set of actions, each named ACTION_SCROLL_WIDGET_ plus a step.
     */
    public static final String actionScrollWidgetStart = intentPrefix + "ACTION_SCROLL_WIDGET_START";
    public static final String actionScrollWidgetSelectItem = intentPrefix + "ACTION_SCROLL_WIDGET_SELECT_ITEM";
    public static final String actionScrollWidgetClose = intentPrefix + "ACTION_SCROLL_WIDGET_CLOSE";
    public static final String actionScrollWidgetClearImageCache = intentPrefix + "ACTION_SCROLL_WIDGET_CLEAR_IMAGE_CACHE";
  }

  public static final class Notifications {
    public static final String notificationInViewport = intentPrefix + "NOTIFICATION_IN_VIEWPORT";
    public static final String notificationOutViewport = intentPrefix + "NOTIFICATION_OUT_VIEWPORT";
    public static final String notificationWidgetSettingsChanged = intentPrefix + "NOTIFICATION_WIDGET_SETTINGS_CHANGED";
    
    public static final String notificationFrameAnimationStarted = intentPrefix + "NOTIFICATION_FRAME_ANIMATION_STARTED";
    public static final String notificationFrameAnimationStopped = intentPrefix + "NOTIFICATION_FRAME_ANIMATION_STOPPED";
    public static final String notificationTweenAnimationStarted = intentPrefix + "NOTIFICATION_TWEEN_ANIMATION_STARTED";
    public static final String notificationTweenAnimationRepeated = intentPrefix + "NOTIFICATION_TWEEN_ANIMATION_REPEATED";
    public static final String notificationTweenAnimationEnded = intentPrefix + "NOTIFICATION_TWEEN_ANIMATION_ENDED";
  }
  
  public static final class Broadcasts {
    public static final String broadcastHomePause = intentPrefix + "BROADCAST_HOME_PAUSE";
    public static final String broadcastHomeResume = intentPrefix + "BROADCAST_HOME_RESUME";
  }
}
