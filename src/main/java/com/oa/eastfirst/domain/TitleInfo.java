package com.oa.eastfirst.domain;

/**
 * A news channel (tab). selected is 1 when the channel is shown in the tab bar; diy is 1 for a
 * keyword channel the user added. The video channel has type "799999".
 */
public class TitleInfo {

    private String type;
    private String name;
    private String url;
    public int selected;
    private int diy;
    private int isclicked;

    public TitleInfo() {
    }

    public TitleInfo(String type, String name, String url, int selected) {
        this.type = type;
        this.name = name;
        this.url = url;
        this.selected = selected;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public Integer getDiy() {
        return diy;
    }

    public void setDiy(int diy) {
        this.diy = diy;
    }

    public int getIsclicked() {
        return isclicked;
    }

    public void setIsclicked(int isclicked) {
        this.isclicked = isclicked;
    }
}
