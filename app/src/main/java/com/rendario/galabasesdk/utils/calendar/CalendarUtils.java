/*
 * Writes to the device calendar through the CalendarContract content provider. addCalendarEvent
 * first resolves a calendar id with getOrCreateCalendarId, then inserts the event row, and when
 * asked also inserts a reminder row tied to the new event id. deleteCalendarEvent removes an event
 * row by its id. Provider errors are logged and returned as -1 or false instead of being thrown.
 */
package com.rendario.galabasesdk.utils.calendar;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import com.rendario.galabasesdk.utils.io.IoUtil;
import com.rendario.galabasesdk.utils.log.GalaLogManager;

import java.util.TimeZone;

/**
 * 系统日历读写：添加带提醒的日历事件、按id删除日历事件。调用方需已获得日历读写权限。
 */
public class CalendarUtils {

    /**
     * Serves as the created calendar's name, display name, account name and owner account, and as
     * the account in the sync-adapter URI, so the URI parameters and the row values agree.
     */
    private static final String CALENDAR_ACCOUNT_NAME = "GalaSdk";

    /**
     * 在第一个可用的日历中添加事件；minuteAhead >= 0 时在开始前 minuteAhead 分钟提醒。
     *
     * @return 事件id，失败时返回 -1
     */
    public static long addCalendarEvent(Context context, String title, String description, long startTimeMillis, long endTimeMillis, int minuteAhead) {
        try {
            // A negative id means the provider was unreachable or no calendar could be made, so no
            // event insert is tried.
            long calendarId = getOrCreateCalendarId(context);
            if (calendarId < 0) {
                return -1;
            }
            ContentValues event = new ContentValues();
            event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
            event.put(CalendarContract.Events.TITLE, title);
            event.put(CalendarContract.Events.DESCRIPTION, description);
            event.put(CalendarContract.Events.DTSTART, startTimeMillis);
            event.put(CalendarContract.Events.DTEND, endTimeMillis);
            // The provider requires an event timezone for timed events; DTSTART and DTEND stay
            // epoch milliseconds whatever zone is set.
            event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            // HAS_ALARM and the reminder insert below use the same test, so minuteAhead 0 means an
            // alert at the start time and -1 means no reminder.
            event.put(CalendarContract.Events.HAS_ALARM, minuteAhead >= 0 ? 1 : 0);
            Uri eventUri = context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
            if (eventUri == null) {
                return -1;
            }
            // The new row's URI ends in its id, which is what the reminder row and
            // deleteCalendarEvent need.
            long eventId = ContentUris.parseId(eventUri);
            if (minuteAhead >= 0) {
                ContentValues reminder = new ContentValues();
                reminder.put(CalendarContract.Reminders.EVENT_ID, eventId);
                reminder.put(CalendarContract.Reminders.MINUTES, minuteAhead);
                reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
                // A failed reminder is only logged, because the event already exists and its id is
                // still returned.
                if (context.getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, reminder) == null) {
                    GalaLogManager.LogE("CalendarUtils: 日历提醒添加失败, eventId=" + eventId);
                }
            }
            return eventId;
        } catch (Exception e) {
            GalaLogManager.logE(e);
            return -1;
        }
    }

    /**
     * @return 删除了该id的事件时为 true
     */
    public static boolean deleteCalendarEvent(Context context, long eventId) {
        try {
            Uri uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId);
            // delete returns the number of rows removed, so an unknown id gives 0 and therefore
            // false.
            return context.getContentResolver().delete(uri, null, null) > 0;
        } catch (Exception e) {
            GalaLogManager.logE(e);
            return false;
        }
    }

    /**
     * 第一个日历的id；设备上没有任何日历时建一个本地日历。没有日历服务时为 -1。
     */
    private static long getOrCreateCalendarId(Context context) {
        Cursor cursor = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID}, null, null, null);
        // A null cursor means the calendar provider is unavailable, so creating a calendar is not
        // attempted either.
        if (cursor == null) {
            return -1;
        }
        try {
            if (cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        } finally {
            // Closing in finally covers the early return above; the code below runs only when the
            // query returned no rows.
            IoUtil.closeQuietly(cursor);
        }

        ContentValues calendar = new ContentValues();
        calendar.put(CalendarContract.Calendars.NAME, CALENDAR_ACCOUNT_NAME);
        calendar.put(CalendarContract.Calendars.ACCOUNT_NAME, CALENDAR_ACCOUNT_NAME);
        calendar.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        calendar.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, CALENDAR_ACCOUNT_NAME);
        calendar.put(CalendarContract.Calendars.VISIBLE, 1);
        calendar.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        calendar.put(CalendarContract.Calendars.OWNER_ACCOUNT, CALENDAR_ACCOUNT_NAME);
        calendar.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        calendar.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());
        // 本地账户的日历只能以同步适配器的身份创建
        Uri uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, CALENDAR_ACCOUNT_NAME)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
                .build();
        Uri created = context.getContentResolver().insert(uri, calendar);
        // A refused insert gives -1, which addCalendarEvent turns into its own -1.
        return created == null ? -1 : ContentUris.parseId(created);
    }
}
