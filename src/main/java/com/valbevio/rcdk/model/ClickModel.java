/*
 * Holds one click record as a Serializable value object: the COLUMN_ constants are fixed key
 * strings for its fields, and the public fields carry the values. Each getter and setter reads or
 * writes one field directly with no checks, so callers can use either the accessors or the fields
 * themselves. toString prints every field, including b_delete_animation, for logging.
 */
package com.valbevio.rcdk.model;

import java.io.Serializable;
import java.util.UUID;

public class ClickModel implements Serializable {

	public static final String COLUMN_ID = "ID";
	public static final String COLUMN_DESCRIBE = "DESCRIBE";
	public static final String COLUMN_CLICK_DATE = "CLICK_DATE";
    public static final String COLUMN_CLICK_TIME = "CLICK_TIME";
	/**
	 * The key string is "TARGETID" with no underscore, while the other multi-word keys here use
	 * one. Any code that builds or reads records with these keys must use the constant as written.
	 */
	public static final String COLUMN_TARGET_ID = "TARGETID";
	public static final String COLUMN_CLICK_ID = "CLICK_ID";
	public static final String COLUMN_USER_ID = "USER_ID";
	public static final String COLUMN_SYNC_STATE = "SYNC_STATE";

	public int id;
	/**
	 * describe, clickTime, clickDate and targetId start as empty strings. click_id starts as a
	 * random UUID (sync and restore match clicks by it); user_id stays null until set.
	 */
	public String describe = "";
    public String clickTime = ""; //打卡时间
	public String clickDate = ""; //打卡日期
    public String targetId = "";
	public String click_id = UUID.randomUUID().toString();
	/**
	 * Each new instance starts with syncState 1, while id stays at the int default 0 until set.
	 */
	public int syncState=1;

	public String user_id;

    public ClickModel() {
	}

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getDescribe() {
		return describe;
	}
	public void setDescribe(String describe) {
		this.describe = describe;
	}
	public String getTargetId() {
		return targetId;
	}
	/**
	 * Setters store the argument as given, so passing null replaces the empty-string defaults of
	 * the String fields.
	 */
	public void setTargetId(String target_id) {
		this.targetId = target_id;
	}
    public String getClickTime() {
        return clickTime;
    }
    public void setClickTime(String click_time) {
        this.clickTime = click_time;
    }

    public String getClickDate() {
        return clickDate;
    }
    public void setClickDate(String clickDate) {
        this.clickDate = clickDate;
    }

	public String getClick_id() {
		return click_id;
	}

	public void setClick_id(String click_id) {
		this.click_id = click_id;
	}
	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

    public int getSyncState() {
        return syncState;
    }

    public void setSyncState(int syncState) {
        this.syncState = syncState;
    }

    /**
     * Has no COLUMN_ constant and no accessor; it is a plain flag that toString prints first.
     */
    public boolean b_delete_animation;

    @Override
    public String toString() {
        return "ClickModel{" +
                "b_delete_animation=" + b_delete_animation +
                ", id=" + id +
                ", describe='" + describe + '\'' +
                ", targetId='" + targetId + '\'' +
                ", clickTime='" + clickTime + '\'' +
                ", clickDate='" + clickDate + '\'' +
                ", click_id='" + click_id + '\'' +
                ", user_id='" + user_id + '\'' +
                ", syncState=" + syncState +
                '}';
    }
}
