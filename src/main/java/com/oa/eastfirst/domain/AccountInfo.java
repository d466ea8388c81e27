package com.oa.eastfirst.domain;

import java.io.Serializable;
import java.util.Map;

/**
 * The signed-in state: the account of each platform (keyed by platform) and the one in use.
 */
public class AccountInfo implements Serializable {

    private Map<Integer, LoginInfo> infos;
    private boolean onLine;
    private int currentLoginType;
    private String accid;
    private boolean needAutoLogin;

    public AccountInfo(Map<Integer, LoginInfo> infos, boolean onLine, int currentLoginType) {
        this.infos = infos;
        this.onLine = onLine;
        this.currentLoginType = currentLoginType;
    }

    public Map<Integer, LoginInfo> getInfos() {
        return infos;
    }

    public void setInfos(Map<Integer, LoginInfo> infos) {
        this.infos = infos;
    }

    public boolean isOnLine() {
        return onLine;
    }

    public void setOnLine(boolean onLine) {
        this.onLine = onLine;
    }

    public int getCurrentLoginType() {
        return currentLoginType;
    }

    public String getAccid() {
        return accid;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    public void setNeedAutoLogin(boolean needAutoLogin) {
        this.needAutoLogin = needAutoLogin;
    }
}
