package com.oa.eastfirst.domain;

import java.util.List;

/**
 * One page of comments of an article, with the comment it answers (when any). endkey is the
 * paging key of the next page; totalrev the comment count of the article.
 */
public class ReviewInfo {

    private int code;
    private List<CommentInfo> commentList;
    private String endkey;
    private int isban;
    private int isblack;
    private String msg;
    private String newsid;
    private int totalrev;
    private int totalding;
    private TopNewsInfo topNewsInfo;
    private CommentInfo commentInfo;

    public ReviewInfo(int code, List<CommentInfo> commentList, String endkey, int isban, int isblack, String msg,
            String newsid, int totalrev, int totalding, TopNewsInfo topNewsInfo, CommentInfo commentInfo) {
        this.code = code;
        this.commentList = commentList;
        this.endkey = endkey;
        this.isban = isban;
        this.isblack = isblack;
        this.msg = msg;
        this.newsid = newsid;
        this.totalrev = totalrev;
        this.totalding = totalding;
        this.topNewsInfo = topNewsInfo;
        this.commentInfo = commentInfo;
    }

    public int getCode() {
        return code;
    }

    public List<CommentInfo> getCommentList() {
        return commentList;
    }

    public String getEndkey() {
        return endkey;
    }

    public int getIsban() {
        return isban;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getTotalrev() {
        return totalrev;
    }

    public TopNewsInfo getTopNewsInfo() {
        return topNewsInfo;
    }

    public void setTopNewsInfo(TopNewsInfo topNewsInfo) {
        this.topNewsInfo = topNewsInfo;
    }

    public CommentInfo getCommentInfo() {
        return commentInfo;
    }
}
