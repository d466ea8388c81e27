package com.oa.eastfirst.domain;

import java.io.Serializable;

/**
 * One signed-in account of a platform: 1 phone account, 3 QQ, 4 WeChat, 5 Weibo. sex is 1 boy,
 * 2 girl, 0 secret; bonus and yesterdaybonus are in cents.
 */
public class LoginInfo implements Serializable {

    private String msg;
    private String account;
    private String nickname;
    private String password;
    private boolean remPwd;
    private int sex;
    private String email;
    private String figureurl;
    private String id;
    private String accid;
    private int platform;
    private String binddate;
    private String stat;
    private String thirdLoginName;
    private boolean binding;
    private int bonus;
    private int yesterdaybonus;

    public LoginInfo() {
    }

    public LoginInfo(String msg, String account, String nickname, String password, boolean remPwd, int sex,
            String email, String figureurl, String id, String accid, int platform, String binddate, String stat) {
        this.msg = msg;
        this.account = account;
        this.nickname = nickname;
        this.password = password;
        this.remPwd = remPwd;
        this.sex = sex;
        this.email = email;
        this.figureurl = figureurl;
        this.id = id;
        this.accid = accid;
        this.platform = platform;
        this.binddate = binddate;
        this.stat = stat;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isRemPwd() {
        return remPwd;
    }

    public void setRemPwd(boolean remPwd) {
        this.remPwd = remPwd;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getFigureurl() {
        return figureurl;
    }

    public void setFigureurl(String figureurl) {
        this.figureurl = figureurl;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAccid() {
        return accid;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public String getStat() {
        return stat;
    }

    public void setStat(String stat) {
        this.stat = stat;
    }

    public String getThirdLoginName() {
        return thirdLoginName;
    }

    public void setThirdLoginName(String thirdLoginName) {
        this.thirdLoginName = thirdLoginName;
    }

    public void setBinding(boolean binding) {
        this.binding = binding;
    }

    public int getBonus() {
        return bonus;
    }

    public void setBonus(int bonus) {
        this.bonus = bonus;
    }

    public int getYesterdaybonus() {
        return yesterdaybonus;
    }

    public void setYesterdaybonus(int yesterdaybonus) {
        this.yesterdaybonus = yesterdaybonus;
    }
}
