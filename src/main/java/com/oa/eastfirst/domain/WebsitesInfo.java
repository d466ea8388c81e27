package com.oa.eastfirst.domain;

import java.util.ArrayList;

/**
 * A group of history entries under one day label.
 */
public class WebsitesInfo {

    private ArrayList<WebsiteInfo> infos;
    private String time;

    public WebsitesInfo() {
    }

    public ArrayList<WebsiteInfo> getInfos() {
        return infos;
    }

    public void setInfos(ArrayList<WebsiteInfo> infos) {
        this.infos = infos;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
