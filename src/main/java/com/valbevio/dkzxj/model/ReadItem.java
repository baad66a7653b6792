package com.valbevio.dkzxj.model;

/**
 * One article of the reading feed; its id is the paging cursor.
 */
public class ReadItem {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
