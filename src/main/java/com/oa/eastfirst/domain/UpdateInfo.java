package com.oa.eastfirst.domain;

/**
 * The answer of the user update call: stat "0" is success, "101" a stale key.
 */
public class UpdateInfo {

    private String stat;
    private String msg;

    public UpdateInfo() {
    }

    public String getStat() {
        return stat;
    }

    public void setStat(String stat) {
        this.stat = stat;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
