/*
 * Carries five text values (label, value, code, note and extra) through plain getters and setters
 * with no checks, so each stays null until set. StringBeanFive has the same fields but is a
 * separate type, so neither can be passed where the other is expected.
 */
package com.ixrinix;

public class SmallStringBean {
    private String label;
    private String value;
    private String code;
    private String note;
    private String extra;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
