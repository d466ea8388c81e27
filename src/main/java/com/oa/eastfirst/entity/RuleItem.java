package com.oa.eastfirst.entity;

/**
 * A rule of the home config: the script jsStr is run on pages whose address matches url.
 */
public class RuleItem {

    private String url;
    private String jsStr;

    public RuleItem() {
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getJsStr() {
        return jsStr;
    }

    public void setJsStr(String jsStr) {
        this.jsStr = jsStr;
    }
}
