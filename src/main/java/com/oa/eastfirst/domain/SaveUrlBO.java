package com.oa.eastfirst.domain;

import android.graphics.Bitmap;

/**
 * A quick-navigation bookmark: page title and address, and the site icon as bytes (stored) and
 * as a bitmap (shown).
 */
public class SaveUrlBO {

    private String title;
    private String url;
    private String faviconUrl;
    private byte[] favicon;
    private Bitmap faviconBitmap;

    public SaveUrlBO() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setFaviconUrl(String faviconUrl) {
        this.faviconUrl = faviconUrl;
    }

    public byte[] getFavicon() {
        return favicon;
    }

    public void setFavicon(byte[] favicon) {
        this.favicon = favicon;
    }

    public void setFaviconBitmap(Bitmap faviconBitmap) {
        this.faviconBitmap = faviconBitmap;
    }
}
