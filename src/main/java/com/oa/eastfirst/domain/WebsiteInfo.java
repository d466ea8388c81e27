package com.oa.eastfirst.domain;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * A web site or app entry: history and bookmark rows, quick-nav and side-bar sites, and the app
 * download items of a feed row. installStatus is 0 to download and 1 when installed.
 */
public class WebsiteInfo implements Serializable {

    private String url;
    private String title;
    private String time;
    private String imageUrl;
    private String detail;
    private String pkg;
    private String size;
    private String tips;
    private String banner;
    private String downcount;
    private int imageRes;
    private int installStatus;
    private transient Bitmap imageBitmap;
    private boolean selected;
    private boolean homePageIcon;

    public WebsiteInfo() {
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getPkg() {
        return pkg;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getDowncount() {
        return downcount;
    }

    public void setDowncount(String downcount) {
        this.downcount = downcount;
    }

    public int getImageRes() {
        return imageRes;
    }

    public void setImageRes(int imageRes) {
        this.imageRes = imageRes;
    }

    public int getInstallStatus() {
        return installStatus;
    }

    public void setInstallStatus(int installStatus) {
        this.installStatus = installStatus;
    }

    public Bitmap getImageBitmap() {
        return imageBitmap;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isHomePageIcon() {
        return homePageIcon;
    }

    public void setIsHomePageIcon(boolean homePageIcon) {
        this.homePageIcon = homePageIcon;
    }
}
