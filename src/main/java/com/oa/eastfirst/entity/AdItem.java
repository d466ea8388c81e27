package com.oa.eastfirst.entity;

/**
 * An ad of the home config: its page, picture, the app package it promotes and the address that
 * reports a share.
 */
public class AdItem {

    public String title;
    public String url;
    public String imageUrl;
    public String pkg;
    public String shareResultUrl;

    public AdItem() {
    }
}
