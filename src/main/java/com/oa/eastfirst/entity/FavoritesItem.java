package com.oa.eastfirst.entity;

import com.oa.eastfirst.domain.TopNewsInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A saved news item and the time (milliseconds) it was saved.
 */
public class FavoritesItem {

    private TopNewsInfo topNewsInfo = new TopNewsInfo();
    private long favTime;

    public FavoritesItem() {
    }

    /** The save time as "yyyy-MM-dd HH:mm". */
    public String getFormatFavoritesTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(favTime));
    }

    public TopNewsInfo getTopNewsInfo() {
        return topNewsInfo;
    }

    public void setTopNewsInfo(TopNewsInfo topNewsInfo) {
        this.topNewsInfo = topNewsInfo;
    }

    public void setFavTime(long favTime) {
        this.favTime = favTime;
    }
}
