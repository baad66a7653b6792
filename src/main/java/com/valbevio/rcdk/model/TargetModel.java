/*
 * Describes one recurring target as a Serializable value object: its schedule, appearance,
 * counters and sync fields, with a COLUMN_ key string for each stored field. The no-argument
 * constructor fills a daily schedule with every weekday on, running 365 days from today. The copy
 * constructor carries over only schedule, look and reminder settings. splitDate and genDateList
 * convert dateList between its "1;0;..." text and an integer list, and the weekday accessors go
 * through them. isInTargetDate and isInTargetDateTime test a Date against bounds parsed through
 * DateUtil.
 */
package com.valbevio.rcdk.model;

import android.text.TextUtils;

import com.valbevio.dkzxj.LogUtils;
import com.valbevio.rcdk.utils.DateUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class TargetModel implements Serializable {

	public static final String COLUMN_NAME = "NAME";
	public static final String COLUMN_MAX_TIME = "MAX_TIME";
	public static final String COLUMN_CUR_TIME = "CUR_TIME";
	public static final String COLUMN_SORT_IDNEX = "SORT_INDEX";
	public static final String COLUMN_STATE = "STATE";
	public static final String COLUMN_USER_ID = "USER_ID";
	public static final String COLUMN_TARGET_ID = "TARGET_ID";
	public static final String COLUMN_ID = "ID";
    public static final String COLUMN_DESCRIBE = "DESCRIBE";
    public static final String COLUMN_DEFAUTL_ID = "DEFAULT_ID";
    public static final String COLUMN_COLOR_INDEX = "COLOR_INDEX";

    public static final String COLUMN_START_TIME = "START_TIME";
    public static final String COLUMN_END_TIME = "END_TIME";
    public static final String COLUMN_START_DATE = "START_DATE";
    public static final String COLUMN_END_DATE = "END_DATE";
    public static final String COLUMN_IS_POPUP = "IS_POPUP";
    public static final String COLUMN_REPEAT_TYPE = "REPEAT_TYPE";
    public static final String COLUMN_DATE_LIST = "DATE_LIST";
    public static final String COLUMN_ICON_INDEX = "ICON_INDEX";
    public static final String COLUMN_ICON_PATH = "ICON_PATH";
    public static final String COLUMN_TOTAL_CYCLE = "TOTAL_CYCLE";
    public static final String COLUMN_CUR_CYCLE = "CUR_CYCLE";
    public static final String COLUMN_MAX_CONTINUE = "MAX_CONTINUE";
    public static final String COLUMN_CUR_CONTINUE = "CUR_CONTINUE";
    public static final String COLUMN_TOTAL_DAYS = "TOTAL_DAYS";
    public static final String COLUMN_CUR_DAYS = "CUR_DAYS";
    public static final String COLUMN_LAST_CLICK_TIME = "LAST_CLICK_TIME";
    public static final String COLUMN_CAL_URI = "CAL_URI";
    public static final String COLUMN_IS_REMIND = "IS_REMIND";
    public static final String COLUMN_REMIND_URI = "REMIND_URI";
    public static final String COLUMN_SYNC_STATE = "SYNC_STATE";
    public static final String COLUMN_FINISH_DATE = "LAST_FINISH_DATE";


    /**
     * These are the values stored in state. The no-argument constructor starts at STATE_UNFINISH,
     * while the copy constructor leaves state at 0, which equals STATE_FINISH.
     */
    public static final int STATE_FINISH = 0;
	public static final int STATE_UNFINISH = 1;
    public static final int STATE_DISABLE = 2;

    /**
     * These are the values stored in repeatType. Only REPEAET_TYPE_DAY changes what
     * isInTargetDateTime checks, because its weekday test runs only for that type.
     */
    public static final int REPEAET_TYPE_DAY = 0;
    public static final int REPEAET_TYPE_WEEK = 1;
    public static final int REPEAET_TYPE_MONTH = 2;

	public String name;
	public int maxTime;     //最大允许打卡次数
    public int curTime;      //当前这个周期内完成的次数
	public int sort_index;
	public int state;
	public String userId;
	public String targetId;
	public int id;
    public String describe;

    //颜色
    public int colorIndex;
    //开始结束时间
    public String startTime;
    public String endTime;
    //开始结束日期
    public String startDate;
    public String endDate;
    //是否定时显示
    public int isPopup;
    //时间重复类型，每天，每周，每月
    public int repeatType;
    //时间列表
    public String dateList; //"0;1;1;1;0;0;0"
    //使用图标
    public int iconIndex;
    public String iconPath;
    //总循环次数
    public int totalCycle;
    //当前循环进度
    public int curCycle;
    //最大连续打卡次数
    public int maxContinue;
    //当前连续打卡次数
    public int curContinue;
    //目标最大进度
    public int totalDays;
    //目标当前进度
    public int curDays;

    //上一次点击的时间
    public String lastClickTime;
    //上一次完成的日期
    public String lastFinishDate;
    //日历提醒Uri
    public String mCalUri;
    //提醒uri
    public String remindUri;
    //是否响铃
    public int isRemind;

    //默认目标id
    public String defaultId;

    public int syncState;

    public int getSyncState() {
        return syncState;
    }

    public void setSyncState(int syncState) {
        this.syncState = syncState;
    }

    public int getCurCycle() {
        return curCycle;
    }

    public void setCurCycle(int curCycle) {
        this.curCycle = curCycle;
    }

    public String getLastClickTime() {
        return lastClickTime;
    }

    public void setLastClickTime(String lastClickTime) {
        this.lastClickTime = lastClickTime;
    }

    public int getCurContinue() {
        return curContinue;
    }

    public void setCurContinue(int curContinue) {
        this.curContinue = curContinue;
    }

    public int getTotalDays() {
        return totalDays;
    }

    public void setTotalDays(int totalDays) {
        this.totalDays = totalDays;
    }

    public int getCurDays() {
        return curDays;
    }

    public void setCurDays(int curDays) {
        this.curDays = curDays;
    }

    public int getTotalCycle() {
        return totalCycle;
    }

    public void setTotalCycle(int totalCycle) {
        this.totalCycle = totalCycle;
    }

    public int getMaxContinue() {
        return maxContinue;
    }

    public void setMaxContinue(int maxContinue) {
        this.maxContinue = maxContinue;
    }

    public int getIconIndex() {
        return iconIndex;
    }

    public void setIconIndex(int iconIndex) {
        this.iconIndex = iconIndex;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public int getColorIndex() {
        return colorIndex;
    }

    public void setColorIndex(int colorIndex) {
        this.colorIndex = colorIndex;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public int getIsPopup() {
        return isPopup;
    }

    public void setIsPopup(int isPopup) {
        this.isPopup = isPopup;
    }

    public int getRepeatType() {
        return repeatType;
    }

    public void setRepeatType(int repeatType) {
        this.repeatType = repeatType;
    }

    public String getDateList() {
        return dateList;
    }

    public void setDateList(String dateList) {
        this.dateList = dateList;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getMaxTime() {
        return maxTime;
    }

    public void setMaxTime(int maxTime) {
        this.maxTime = maxTime;
    }

    public int getCurTime() {
        return curTime;
    }

    public void setCurTime(int curTime) {
        this.curTime = curTime;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

	public String getmCalUri() {
		return mCalUri;
	}

	public int getIsRemind() {
		return isRemind;
	}

	public void setIsRemind(int isRemind) {
		this.isRemind = isRemind;
	}

	public void setmCalUri(String mUri) {
		this.mCalUri = mUri;
	}

    /**
     * Rewrites one flag by a full round trip: split dateList, replace the entry at index with 1 or
     * 0, then rebuild the string. For example, "1;1;1;1;1;1;1" with index 2 and false becomes
     * "1;1;0;1;1;1;1". An index outside the split list throws IndexOutOfBoundsException from
     * List.set and leaves dateList unchanged.
     */
    public void setDateEnable(int index,boolean isEnable) {
        List<Integer> datelist = splitDate();
        int enableInt = isEnable?1:0;
        datelist.set(index, enableInt);
        dateList = genDateList(datelist);
    }

    /**
     * Returns true only when the entry is exactly 1, so any other number counts as disabled. An
     * index out of range throws IndexOutOfBoundsException.
     */
    public boolean getDateEnable(int index) {
        List<Integer> datelist = splitDate();
        return datelist.get(index) == 1;
    }
    public TargetModel() {
        targetId = UUID.randomUUID().toString();//随机生成一个字符串
        state = STATE_UNFINISH;
        startTime = "08:00";
        endTime = "21:00";
        // startDate is today's local date. Calendar.MONTH is zero-based, hence the +1, and %02d
        // pads month and day to two digits so the string matches the yyyy-MM-dd pattern parsed
        // next.
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH)+1;
        int day = cal.get(Calendar.DAY_OF_MONTH);
        startDate = String.format("%d-%02d-%02d", year, month, day);
        Date sdate = DateUtil.str2Date(startDate, "yyyy-MM-dd");
        // endDate is the parsed startDate plus a fixed 365 days in milliseconds. That is
        // 31,536,000,000, which needs the long suffix because it exceeds the int range. When the
        // span contains a February 29, the end therefore falls one calendar day before the same
        // date next year.
        long edata_l = sdate.getTime() + 1000L * 60 * 60 * 24 * 365;
        Date edate = new Date();
        edate.setTime(edata_l);
        endDate = DateUtil.date2Str(edate, "yyyy-MM-dd");

        // The default schedule is a daily repeat with all seven weekday flags on, maxTime 1,
        // curTime 0 and curCycle starting at 1.
        repeatType = REPEAET_TYPE_DAY;
        isPopup = 1;
        dateList = "1;1;1;1;1;1;1";
        maxTime = 1;
        curTime = 0;
        curCycle = 1;
        iconPath = "";
        curContinue = 0;
        colorIndex = 0;
		//最后一次完成日期
		lastFinishDate = "";
    }
    /**
     * Copies only schedule, appearance, owner and reminder fields from model, and does not run the
     * no-argument constructor. Everything else keeps Java defaults: targetId, describe and
     * lastFinishDate are null, and state, curTime and curCycle are 0. model must be non-null.
     */
    public TargetModel(TargetModel model) {
        this.dateList = model.dateList;
        this.startTime = model.startTime;
        this.endTime = model.endTime;
        this.startDate = model.startDate;
        this.endDate = model.endDate;
        this.colorIndex = model.colorIndex;

        this.iconPath = model.iconPath;
        this.iconIndex = model.iconIndex;
        this.repeatType = model.repeatType;
        this.maxTime = model.maxTime;
        this.isPopup = model.isPopup;
        this.name = model.name;
        this.userId = model.userId;
        this.isRemind = model.isRemind;
        this.mCalUri = model.mCalUri;
        this.remindUri = model.remindUri;
    }

    /**
     * Overloads rather than overrides Object.equals, so collections and equals(Object) still
     * compare by identity. It compares the fields the copy constructor copies, except userId,
     * mCalUri and remindUri. It calls equals on this object's Strings, so a null dateList, time,
     * date, iconPath or name here throws NullPointerException, while nulls in t just make the
     * result false.
     */
    public boolean equals(TargetModel t) {
        if(!dateList.equals(t.dateList))
            return false;
        if(!startTime.equals(t.startTime))
            return false;
        if(!endTime.equals(t.endTime))
            return false;
        if(!startDate.equals(t.startDate))
            return false;
        if(!endDate.equals(t.endDate))
            return false;
        if(colorIndex != t.colorIndex)
            return false;
        if(!iconPath.equals(t.iconPath))
            return false;
        if(this.iconIndex != t.iconIndex)
            return false;
        if(this.repeatType != t.repeatType)
            return false;
        if(this.maxTime != t.maxTime)
            return false;
        if(this.isPopup != t.isPopup)
            return false;
        if(!this.name.equals(t.name))
            return false;
        if(this.isRemind != t.isRemind)
            return false;
        return true;
    }
    /**
     * Each element equal to 1 becomes "1" and any other value "0", joined with ";" and no trailing
     * separator: [1, 0, 1] gives "1;0;1". A null element throws NullPointerException when it is
     * unboxed for the comparison.
     */
    public String genDateList(List<Integer> list){
        String result = "";
        for(int i=0; i<list.size(); ++i) {
            if(list.get(i) == 1){
                result += "1";
            }else{
                result += "0";
            }
            if(i != list.size()-1)
                result += ";";
        }
        return result;
    }

    public String getDefaultId() {
        return defaultId;
    }

    public void setDefaultId(String defaultId) {
        this.defaultId = defaultId;
    }

    /**
     * Splits on ";" and parses each part with Integer.valueOf, so every part must be a decimal
     * integer or NumberFormatException is thrown; "1;0;1" yields [1, 0, 1]. Each call returns a
     * new ArrayList, so changes to it do not touch dateList until genDateList writes it back.
     */
    public List<Integer> splitDate(){
        List<Integer> result = new ArrayList<Integer>();
        String[] arr = dateList.split(";");
        for(int i=0; i<arr.length; ++i){
            result.add(Integer.valueOf(arr[i]));
        }
        return result;
    }
	/**
	 * 判断该目标在该日期是否可以点击（日期在起止范围内且按天重复时，判断周几的有效性）
	 * @param date
	 */
	public boolean isInTargetDateTime(Date date, int... dayOfWeekParam) {
		Date date_ = new Date();
		date_.setTime(date.getTime());
		Date start_date = null;
		Date end_date = null;

		// These bounds include the time of day. With the constructor defaults, the window starts
		// at 08:00 on startDate and ends at 21:00 on endDate.
		if(!TextUtils.isEmpty(startDate)) {
			start_date = DateUtil.str2Date(startDate+" "+startTime, "yyyy-MM-dd HH:mm");
		}

		if(!TextUtils.isEmpty(startDate)) {
			end_date = DateUtil.str2Date(endDate+" "+endTime, "yyyy-MM-dd HH:mm");
		}
		LogUtils.d("isInTargetDate => ,date = "+date_+",start_date = "+startDate+",end_date = "+endDate);
		//只在日期范围内检查周几
        if(!date_.before(start_date) && !date_.after(end_date) && repeatType == REPEAET_TYPE_DAY) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(date_);
            int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
            // This weekday value is used directly as an index into splitDate, so it must fall
            // between 0 and the number of flags minus one.
            dayOfWeek = DateUtil.getDayOfWeek(date_);
            //定时时间
            if(splitDate().get(dayOfWeek) != 1) {
                return false;
            }
        }
		return true;
	}

	/**
	 * Parses startDate and startTime together with the same yyyy-MM-dd HH:mm pattern that
	 * isInTargetDateTime uses.
	 */
	public Date getStartDateTime() {
        return DateUtil.str2Date(startDate + " " + startTime, "yyyy-MM-dd HH:mm");
	}
	public String getStartDateTimeStr() {
		return (startDate + " " + startTime);
	}
	/**
	 * The end counterpart of getStartDateTime, built from endDate and endTime with the same
	 * pattern.
	 */
	public Date getEndDateTime() {
        return DateUtil.str2Date(endDate+" "+endTime, "yyyy-MM-dd HH:mm");
	}
	/**
	 * endDate endTime, yyyy-MM-dd HH:mm
	 */
	public String getEndDateTimeStr() {
		return (endDate + " " + endTime);
	}

	/**
	 * 判断该日期是否在目标的起止日期内
	 * @param date
	 */
	public boolean isInTargetDate(Date date) {
		//将date的HH-mm-ss转换成0
		Date date_ = new Date();
		// Clears hours, minutes and seconds in the local time zone through the deprecated Date
		// setters. Milliseconds are left as they were, which still keeps the value well before the
		// 23:59 end bound.
		date_.setTime(date.getTime());
		date_.setHours(0);
		date_.setMinutes(0);
		date_.setSeconds(0);

		Date start_date = null;
		Date end_date = null;

		// These are whole-day bounds, 00:00 on startDate through 23:59 on endDate, and they ignore
		// startTime and endTime. If startDate is empty, both stay null and the comparison below
		// throws NullPointerException.
		if(!TextUtils.isEmpty(startDate)) {
			start_date = DateUtil.str2Date(startDate + " 00:00", "yyyy-MM-dd HH:mm");
		}

		if(!TextUtils.isEmpty(startDate)) {
			end_date = DateUtil.str2Date(endDate+" 23:59", "yyyy-MM-dd HH:mm");
		}

		LogUtils.d("isInTargetDate => ,date = "+date_+",start_date = "+startDate+",end_date = "+endDate);
		//判断日期
		if(date_.before(start_date) || date_.after(end_date)) {
			return false;
		}
		return true;
	}

    @Override
    public String toString() {
        return "TargetModel{" +
                "name='" + name + '\'' +
                ", maxTime=" + maxTime +
                ", curTime=" + curTime +
                ", sort_index=" + sort_index +
                ", state=" + state +
                ", userId='" + userId + '\'' +
                ", targetId='" + targetId + '\'' +
                ", id=" + id +
                ", describe='" + describe + '\'' +
                ", colorIndex=" + colorIndex +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", startDate='" + startDate + '\'' +
                ", endDate='" + endDate + '\'' +
                ", isPopup=" + isPopup +
                ", repeatType=" + repeatType +
                ", dateList='" + dateList + '\'' +
                ", iconIndex=" + iconIndex +
                ", iconPath='" + iconPath + '\'' +
                ", totalCycle=" + totalCycle +
                ", curCycle=" + curCycle +
                ", maxContinue=" + maxContinue +
                ", curContinue=" + curContinue +
                ", totalDays=" + totalDays +
                ", curDays=" + curDays +
                ", lastClickTime='" + lastClickTime + '\'' +
                ", lastFinishDate='" + lastFinishDate + '\'' +
                ", mCalUri='" + mCalUri + '\'' +
                ", remindUri='" + remindUri + '\'' +
                ", isRemind=" + isRemind +
                ", defaultId='" + defaultId + '\'' +
                ", syncState=" + syncState +
                '}';
    }

	public String getLastFinishDate() {
		return lastFinishDate;
	}

	public void setLastFinishDate(String lastFinishDate) {
		this.lastFinishDate = lastFinishDate;
	}

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getSort_index() {
        return sort_index;
    }

    public void setSort_index(int sort_index) {
        this.sort_index = sort_index;
    }

    public String getRemindUri() {
        return remindUri;
    }

    public void setRemindUri(String remindUri) {
        this.remindUri = remindUri;
    }
}
