package com.oa.eastfirst.domain;

/**
 * State of the news pager shared between its pages.
 */
public class PageHolder {

    /** index of the current channel */
    public static int page;
    public static int sCurPositionInner;
    public static boolean sIsHomeInner;
    public static boolean sIsOpenTopAd;
}
