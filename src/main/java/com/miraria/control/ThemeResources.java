/*
 * Gathers theme helpers: createStateDrawable merges up to three drawables into one
 * StateListDrawable, getDimenPixelSize reads a dimension resource in pixels, and the string
 * constants are lookup keys kept in one place. Nothing here looks a key up or caches anything, so
 * the class holds no state beyond compile-time constants.
 */
package com.miraria.control;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public class ThemeResources {

    /**
     * Each icon adds two entries, one requiring state_enabled and one without it, so it also
     * matches a disabled view. A StateListDrawable uses the first entry whose states are all
     * present, so the order focused, pressed, normal matters. A view both focused and pressed
     * shows focusedIcon, and a pressed unfocused one shows pressedIcon. The empty set for
     * normalIcon catches everything else and must stay last. Null icons are skipped; with all
     * three null the drawable has no entries.
     */
    public static Drawable createStateDrawable(Drawable normalIcon, Drawable focusedIcon, Drawable pressedIcon) {
        StateListDrawable background = new StateListDrawable();
        if (focusedIcon != null) {
            background.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_focused}, focusedIcon);
            background.addState(new int[]{android.R.attr.state_focused}, focusedIcon);
        }
        if (pressedIcon != null) {
            background.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, pressedIcon);
            background.addState(new int[]{android.R.attr.state_pressed}, pressedIcon);
        }
        if (normalIcon != null) {
            background.addState(new int[]{android.R.attr.state_enabled}, normalIcon);
            background.addState(new int[]{}, normalIcon);
        }
        return background;
    }

    /**
     * Twenty weather keys; all but the first two share the fos_weather_weather_ prefix.
     */
    public static final String weatherPlace = "fos_weather_place";
    public static final String weatherNa = "fos_weather_na";
    public static final String weatherDayu = "fos_weather_weather_dayu";
    public static final String weatherDuoyun = "fos_weather_weather_duoyun";
    public static final String weatherDuoyunToQing = "fos_weather_weather_duoyuntoqing";
    public static final String weatherDuoyunToYin = "fos_weather_weather_duoyuntoyin";
    public static final String weatherLei = "fos_weather_weather_lei";
    public static final String weatherQing = "fos_weather_weather_qing";
    public static final String weatherQingToDuoyun = "fos_weather_weather_qingtoduoyun";
    public static final String weatherWu = "fos_weather_weather_wu";
    public static final String weatherXiaoToZhongyu = "fos_weather_weather_xiaotozhongyu";
    public static final String weatherXiaoxue = "fos_weather_weather_xiaoxue";
    public static final String weatherXiaoyu = "fos_weather_weather_xiaoyu";
    public static final String weatherYin = "fos_weather_weather_yin";
    public static final String weatherYinToDuoyun = "fos_weather_weather_yintoduoyun";
    public static final String weatherYinToXiaoyu = "fos_weather_weather_yintoxiaoyu";
    public static final String weatherYujiaxue = "fos_weather_weather_yujiaxue";
    public static final String weatherZhenyu = "fos_weather_weather_zhenyu";
    public static final String weatherZhongxue = "fos_weather_weather_zhongxue";
    public static final String weatherZhongyu = "fos_weather_weather_zhongyu";

    public static final String defaultWallpaper = "fos_default_wallpaper";

    /**
     * Icon keys here come as pairs differing only in the normal and active part; the info pair is
     * split, with infoActiveIcon declared further down.
     */
    public static final String trashcanNormalIcon = "fos_ic_launcher_trashcan_normal_holo";
    public static final String trashcanActiveIcon = "fos_ic_launcher_trashcan_active_holo";

    public static final String clearNormalIcon = "fos_ic_launcher_clear_normal_holo";
    public static final String clearActiveIcon = "fos_ic_launcher_clear_active_holo";
    public static final String infoNormalIcon = "fos_ic_launcher_info_normal_holo";

    /**
     * Hotseat keys are numbered per side: left 1 here, with left 2 and right 1 and 2 declared
     * further down.
     */
    public static final String hotseatLeft1 = "fos_hotseat_l_1";
    /**
     * Nineteen keys sharing the fos_icon_app_ prefix.
     */
    public static final String appIconCamera = "fos_icon_app_camera";
    public static final String appIconGallery = "fos_icon_app_gallery";
    public static final String appIconMusic = "fos_icon_app_music";
    public static final String appIconBrowser = "fos_icon_app_browser";
    public static final String appIconMarket = "fos_icon_app_market";
    public static final String appIconClock = "fos_icon_app_clock";
    public static final String appIconCalendar = "fos_icon_app_calendar";
    public static final String appIconSetting = "fos_icon_app_setting";
    public static final String appIconPhone = "fos_icon_app_phone";
    public static final String appIconContacts = "fos_icon_app_contacts";
    public static final String appIconMessage = "fos_icon_app_message";
    public static final String appIconTheme = "fos_icon_app_theme";
    public static final String appIconNumerator = "fos_icon_app_numerator";
    public static final String appIconMap = "fos_icon_app_map";
    public static final String appIconEmail = "fos_icon_app_email";
    public static final String appIconExplorer = "fos_icon_app_explorer";
    public static final String appIconQq = "fos_icon_app_qq";
    public static final String appIconWeixin = "fos_icon_app_weixin";
    public static final String appIconWeibo = "fos_icon_app_weibo";
    /**
     * These six keys, like wallpaperSetting below, carry no fos_ prefix, unlike most keys in this
     * class.
     */
    public static final String swiftStyle = "swift_style";
    public static final String swiftLike = "swift_like";
    public static final String folderMakeStyle = "folder_makestyle";
    public static final String folderStyleDown = "folder_styledown";
    public static final String folderWallpaper = "folder_wallpaper";
    public static final String folderFont = "folder_font";

    public static final String workspaceColor = "fos_workspace_color";
    public static final String infoActiveIcon = "fos_ic_launcher_info_active_holo";
    public static final String allAppsBottomBg = "fos_allapps_bottom_bg";

    /**
     * From here the button keys pair a base key with a _pressed twin, the same two-image split
     * that the normal and pressed arguments of createStateDrawable take.
     */
    public static final String searchIcon = "fos_ic_search";
    public static final String searchPressedIcon = "fos_ic_search_pressed";

    public static final String homeIcon = "fos_ic_home";
    public static final String homePressedIcon = "fos_ic_home_pressed";

    public static final String memoryIcon = "fos_ic_memory";
    public static final String memoryPressedIcon = "fos_ic_memory_pressed";

    public static final String screenPanel = "fos_screenpanel";
    public static final String screenPanelHover = "fos_screenpanel_hover";
    public static final String overscrollGlowLeft = "fos_overscroll_glow_left";
    public static final String overscrollGlowRight = "fos_overscroll_glow_right";
    public static final String pageHoverLeft = "fos_page_hover_left_holo";
    public static final String pageHoverRight = "fos_page_hover_right_holo";

    public static final String widgetIcon = "fos_ic_widget";
    public static final String widgetPressedIcon = "fos_ic_widget_pressed";
    public static final String settingIcon = "fos_ic_setting";
    public static final String settingPressedIcon = "fos_ic_setting_pressed";
    public static final String wallpaperIcon = "fos_ic_wallpaper";
    public static final String wallpaperPressedIcon = "fos_ic_wallpaper_pressed";

    public static final String pageIndicatorAdd = "fos_ic_pageindicator_add";
    public static final String pageIndicatorCurrent = "fos_ic_pageindicator_current";
    public static final String pageIndicatorDefault = "fos_ic_pageindicator_default";

    public static final String iconBackground = "fos_icon_background";
    public static final String iconMask = "fos_icon_mask";
    public static final String iconForeground = "fos_icon_foreground";

    public static final String hotseatLeft2 = "fos_hotseat_l_2";

    /**
     * These three are CamelCase, like the MenuBgColor key that CustomAlertDialog passes to
     * Setting.GetColorConfigFromTheme, rather than fos_ style names.
     */
    public static final String deskTextColor = "DeskTextColor";
    public static final String deskTextShadowColor = "DeskTextShadowColor";
    public static final String weatherShadowColor = "WeatherShadowColor";
    public static final String portalRingRest = "fos_portal_ring_rest";

    public static final String wallpaperSetting = "wallpaper_setting";
    public static final String hotseatRight1 = "fos_hotseat_r_1";
    public static final String hotseatRight2 = "fos_hotseat_r_2";

    public static final String hotseatBg = "fos_hotseat_bg";
    public static final String hotseatBg1 = "fos_hotseat_bg1";
    public static final String allAppsIcon = "fos_ic_allapps";
    public static final String allAppsPressedIcon = "fos_ic_allapps_pressed";

    /**
     * Eleven clock keys numbered 0 through 10; this block also holds a line key and separate am
     * and pm keys.
     */
    public static final String weatherClock0 = "fos_weather_clock_0";
    public static final String weatherClock1 = "fos_weather_clock_1";
    public static final String weatherClock2 = "fos_weather_clock_2";
    public static final String weatherClock3 = "fos_weather_clock_3";
    public static final String weatherClock4 = "fos_weather_clock_4";
    public static final String weatherClock5 = "fos_weather_clock_5";
    public static final String weatherClock6 = "fos_weather_clock_6";
    public static final String weatherClock7 = "fos_weather_clock_7";
    public static final String weatherClock8 = "fos_weather_clock_8";
    public static final String weatherClock9 = "fos_weather_clock_9";
    public static final String weatherClock10 = "fos_weather_clock_10";
    public static final String weatherClockLine = "fos_weather_clock_line";
    /**
     * Background keys: one unnumbered and three more suffixed 01 to 03, declared around the am and
     * pm keys.
     */
    public static final String weatherBackground = "fos_weather_bj";
    public static final String weatherClockAm = "fos_weather_clock_am";
    public static final String weatherClockPm = "fos_weather_clock_pm";
    public static final String weatherBackground01 = "fos_weather_bj01";
    public static final String weatherBackground02 = "fos_weather_bj02";
    public static final String weatherBackground03 = "fos_weather_bj03";

    /**
     * Returns the dimension converted to whole pixels for the current display, rounded, with any
     * non-zero size kept at one pixel or more; an id that is not a dimension resource makes
     * Resources throw NotFoundException.
     */
    public static final int getDimenPixelSize(Context context, int id) {
        return context.getResources().getDimensionPixelSize(id);
    }
}
