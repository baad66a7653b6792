package com.valbevio.dkzxj.model;

/**
 * One question and its answer on the FAQ page.
 */
public class QAModel {
    private String title;
    private String text;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
