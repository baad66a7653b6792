package com.valbevio.rcdk.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import com.valbevio.dkzxj.LogUtils;
import com.valbevio.rcdk.database.Database;
import com.valbevio.rcdk.model.TargetModel;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A target's reminder in the system calendar: a daily event over the target's time window, from
 * its start date to its end date, with an alert at the start time. The event's and the alert's
 * URIs are kept in the target (mCalUri / remindUri) and saved with it, so the event can be removed
 * later. The caller holds the calendar permissions.
 */
public class CalendarReminderUtils {

    private static final String ACCOUNT_NAME = "rcdk";

    /**
     * Replaces the target's event (if any) by a new one.
     */
    public static void addCalendarEvent(Context context, TargetModel target) {
        deleteCalendarEvent(context, target);
        ContentResolver resolver = context.getContentResolver();
        long calendarId = getCalendarId(context);
        if (calendarId < 0) {
            LogUtils.d("addCalendarEvent: no calendar");
            return;
        }
        long start = target.getStartDateTime().getTime();
        long end = DateUtil.str2Date(target.startDate + " " + target.endTime, "yyyy-MM-dd HH:mm").getTime();
        SimpleDateFormat until = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US);
        until.setTimeZone(TimeZone.getTimeZone("UTC"));

        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        event.put(CalendarContract.Events.TITLE, target.name);
        event.put(CalendarContract.Events.DTSTART, start);
        event.put(CalendarContract.Events.DURATION, "P" + Math.max(0, (end - start) / 1000) + "S");
        event.put(CalendarContract.Events.RRULE, "FREQ=DAILY;UNTIL=" + until.format(target.getEndDateTime()));
        event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        event.put(CalendarContract.Events.HAS_ALARM, 1);
        Uri eventUri = resolver.insert(CalendarContract.Events.CONTENT_URI, event);
        if (eventUri == null) {
            return;
        }

        ContentValues reminder = new ContentValues();
        reminder.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(eventUri));
        reminder.put(CalendarContract.Reminders.MINUTES, 0);
        reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        Uri remindUri = resolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder);

        target.mCalUri = eventUri.toString();
        target.remindUri = remindUri == null ? null : remindUri.toString();
        Database.getInstance(context).updateTarget(target);
    }

    /**
     * Removes the target's event and alert, if it has them.
     */
    public static void deleteCalendarEvent(Context context, TargetModel target) {
        if (TextUtils.isEmpty(target.mCalUri) && TextUtils.isEmpty(target.remindUri)) {
            return;
        }
        ContentResolver resolver = context.getContentResolver();
        if (!TextUtils.isEmpty(target.remindUri)) {
            resolver.delete(Uri.parse(target.remindUri), null, null);
        }
        if (!TextUtils.isEmpty(target.mCalUri)) {
            resolver.delete(Uri.parse(target.mCalUri), null, null);
        }
        target.mCalUri = null;
        target.remindUri = null;
        Database.getInstance(context).updateTarget(target);
    }

    /**
     * The first calendar on the device; without one, a local calendar is made for the app.
     * Returns -1 when there is none and none can be made.
     */
    private static long getCalendarId(Context context) {
        ContentResolver resolver = context.getContentResolver();
        try (Cursor cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        }
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Calendars.NAME, ACCOUNT_NAME);
        values.put(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME);
        values.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "日常打卡");
        values.put(CalendarContract.Calendars.VISIBLE, 1);
        values.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE);
        values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        values.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        values.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());
        values.put(CalendarContract.Calendars.OWNER_ACCOUNT, ACCOUNT_NAME);
        Uri uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
                .build();
        Uri calendar = resolver.insert(uri, values);
        return calendar == null ? -1 : ContentUris.parseId(calendar);
    }
}
