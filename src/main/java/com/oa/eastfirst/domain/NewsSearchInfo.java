package com.oa.eastfirst.domain;

import java.util.ArrayList;
import java.util.Arrays;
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
        // 没有给出分词列表时，由服务器返回的 splitwordsarr（逗号分隔）得出
        this.splitWordList = splitWordList != null ? splitWordList
                : splitwordsarr == null || splitwordsarr.isEmpty() ? new ArrayList<String>()
                : new ArrayList<String>(Arrays.asList(splitwordsarr.split(",")));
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
