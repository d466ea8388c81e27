package com.oa.eastfirst.domain;

import java.io.Serializable;

/**
 * One comment of an article. cts is the post time in milliseconds; rev is the reply count and
 * ding the praise count.
 */
public class CommentInfo implements Serializable {

    private String aid;
    private String ck;
    private String content;
    private long cts;
    private String date;
    private int ding;
    private int idx;
    private int isRoboot;
    private int isban;
    private int isblack;
    private int issyncart;
    private int rev;
    private String reviewto;
    private String rowkey;
    private String userid;
    private String username;
    private String userpic;
    private boolean toped;

    public CommentInfo(String aid, String ck, String content, long cts, String date, int ding, int idx,
            int isRoboot, int isban, int isblack, int issyncart, int rev, String reviewto, String rowkey,
            String userid, String username, String userpic, boolean toped) {
        this.aid = aid;
        this.ck = ck;
        this.content = content;
        this.cts = cts;
        this.date = date;
        this.ding = ding;
        this.idx = idx;
        this.isRoboot = isRoboot;
        this.isban = isban;
        this.isblack = isblack;
        this.issyncart = issyncart;
        this.rev = rev;
        this.reviewto = reviewto;
        this.rowkey = rowkey;
        this.userid = userid;
        this.username = username;
        this.userpic = userpic;
        this.toped = toped;
    }

    public String getAid() {
        return aid;
    }

    public String getCk() {
        return ck;
    }

    public String getContent() {
        return content;
    }

    public long getCts() {
        return cts;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getDing() {
        return ding;
    }

    public void setDing(int ding) {
        this.ding = ding;
    }

    public int getIsban() {
        return isban;
    }

    public int getRev() {
        return rev;
    }

    public void setRev(int rev) {
        this.rev = rev;
    }

    public String getRowkey() {
        return rowkey;
    }

    public String getUsername() {
        return username;
    }

    public String getUserpic() {
        return userpic;
    }

    public boolean isToped() {
        return toped;
    }

    public void setToped(boolean toped) {
        this.toped = toped;
    }
}
