package com.valbevio.dkzxj.model;

/**
 * A check-in of the morning challenge: when ("yyyy-MM-dd HH:mm:ss") and the reward in yuan.
 */
public class ClickRecord {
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
