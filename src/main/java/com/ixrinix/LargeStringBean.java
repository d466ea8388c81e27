/*
 * Holds twelve independent text values for one record, each read and written only through its own
 * getter and setter pair. Nothing is validated, converted or defaulted, so every field stays null
 * until its setter runs, and a setter accepts null or any string.
 */
package com.ixrinix;

public class LargeStringBean {

    private String name;
    private String title;
    private String type;
    private String status;
    /**
     * Creation and update times are kept as raw strings, with no date parsing, so their format is
     * whatever the caller stores.
     */
    private String createTime;
    private String updateTime;
    private String avatar;
    private String phone;
    private String email;
    private String address;
    private String nickname;
    private String remark;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * Delegates to Object.toString, so the output is the class name and hash code, not any field
     * values; logging an instance does not show its contents.
     */
    @Override
    public String toString() {
        return super.toString();
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
