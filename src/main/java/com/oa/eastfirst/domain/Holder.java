package com.oa.eastfirst.domain;

/**
 * State of the loading page: 0 while it shows its empty view, 1 after any other redraw.
 */
public class Holder {

    public static int flag;
}
