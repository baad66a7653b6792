/*
 * Holds one time-count record as a Serializable value object, with COLUMN_ key strings and public
 * fields. Its plain getters and setters each read or write one field with no checks. Each new
 * instance gets its own random timeCountId, a createTime stamped at construction, syncState 1 and
 * remainTime 0. toString prints every field for logging.
 */
package com.valbevio.rcdk.model;

import com.valbevio.rcdk.utils.DateUtil;

import java.io.Serializable;
import java.util.Date;
import java.util.UUID;

public class TimeCountModel implements Serializable {

	public static final String COLUMN_ID = "ID";
	public static final String COLUMN_TYPE = "TYPE";
	public static final String COLUMN_REMAIN_TIME = "REMAIN_TIME";
	public static final String COLUMN_CREATE_TIME = "CREATE_TIME";
	/**
	 * Uses the same "TARGETID" key string, without an underscore, as ClickModel's
	 * COLUMN_TARGET_ID.
	 */
	public static final String COLUMN_TARGET_ID = "TARGETID";
	public static final String COLUMN_TIMECOUNT_ID = "TIMECOUNT_ID";
	public static final String COLUMN_USER_ID = "USER_ID";
	public static final String COLUMN_SYNC_STATE = "SYNC_STATE";

	public int id;
	public String timeCountId = UUID.randomUUID().toString();
	public String targetId = "";
    public int remainTime = 0;
    /**
     * Formatted through DateUtil as yyyy-MM-dd HH:mm:ss from the clock at construction.
     * Deserialized copies skip field initializers and keep their stored value, and setCreateTime
     * can overwrite it for loaded records.
     */
    public String createTime = DateUtil.date2Str(new Date(), "yyyy-MM-dd HH:mm:ss"); //创建时间
	/**
	 * clickDate has no matching COLUMN_ constant. It starts empty and changes only through
	 * setClickDate or direct field access.
	 */
	public String clickDate = ""; //打卡日期
	public int syncState=1;
	/**
	 * type has no initializer, so it is 0 until set, and this class defines no named constants for
	 * its values.
	 */
	public int type;
    public String userId;


	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTimeCountId() {
		return timeCountId;
	}

	public void setTimeCountId(String timeCountId) {
		this.timeCountId = timeCountId;
	}

	public String getTargetId() {
		return targetId;
	}

	public void setTargetId(String targetId) {
		this.targetId = targetId;
	}

    public int getRemainTime() {
        return remainTime;
    }

    public void setRemainTime(int time) {
        this.remainTime = time;
    }

    public String getCreateTime() {
        return createTime;
    }
    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

  	public String getClickDate() {
		return clickDate;
	}

	public void setClickDate(String clickDate) {
		this.clickDate = clickDate;
	}

    public int getSyncState() {
        return syncState;
    }

    public void setSyncState(int syncState) {
        this.syncState = syncState;
    }

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

    @Override
    public String toString() {
        return "TimeCountModel{" +
                "id=" + id +
                ", timeCountId='" + timeCountId + '\'' +
                ", targetId='" + targetId + '\'' +
                ", remainTime=" + remainTime +
                ", createTime='" + createTime + '\'' +
                ", clickDate='" + clickDate + '\'' +
                ", syncState=" + syncState +
                ", type=" + type +
                ", userId='" + userId + '\'' +
                '}';
    }
}
