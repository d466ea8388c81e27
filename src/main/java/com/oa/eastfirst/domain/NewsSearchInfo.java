package com.oa.eastfirst.domain;

import java.util.List;

/**
 * One page of a keyword search or subscription. stkey, lastcol and splitwordsarr are the paging
 * keys the server sent, passed back to fetch the next page.
 */
public class NewsSearchInfo {

    private String splitwordsarr;
    private String stkey;
    private String lastcol;
    private List<String> splitWordList;
    private List<TopNewsInfo> newsList;

    public NewsSearchInfo(String splitwordsarr, String stkey, String lastcol, List<String> splitWordList,
            List<TopNewsInfo> newsList) {
        this.splitwordsarr = splitwordsarr;
        this.stkey = stkey;
        this.lastcol = lastcol;
        this.splitWordList = splitWordList;
        this.newsList = newsList;
    }

    public String getSplitwordsarr() {
        return splitwordsarr;
    }

    public String getStkey() {
        return stkey;
    }

    public String getLastcol() {
        return lastcol;
    }

    public List<String> getSplitWordList() {
        return splitWordList;
    }

    public List<TopNewsInfo> getNewsList() {
        return newsList;
    }
}
