package com.valbevio.dkzxj.model;

/**
 * A sign-in reward: when and the amount in yuan.
 */
public class AdCashRecord {
    private String time;
    private String text;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
