/*
 * Writes a CalenderEvent into the system calendar provider. addRemindEvent first gets a calendar
 * id from calendarId, which returns the first calendar the provider lists or else creates a local
 * one. It then inserts the event row, and after that a reminder row tied to the new event's id.
 * Both steps need the READ and WRITE calendar permissions that hasPermission checks.
 */
package cn.net.telridor.martin.utils.calender

import android.Manifest
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.provider.CalendarContract
import androidx.core.content.ContextCompat
import java.util.TimeZone

/**
 * Adds a page's reminder to the device's calendar: the event in the first calendar there is (a
 * local one is made when the device has none) and an alert at its start.
 */
object CalenderUtil {
    /**
     * hasPermission is true only when both of these are granted; without them, the provider calls
     * below fail.
     */
    val PERMISSIONS = arrayOf(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)

    /**
     * Used as the created calendar's name, account name and owner.
     */
    private const val ACCOUNT_NAME = "martin"

    fun hasPermission(context: Context) =
        PERMISSIONS.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }

    /** Returns false when no calendar could be had or the event was not added. */
    fun addRemindEvent(context: Context, event: CalenderEvent): Boolean {
        // With no calendar id, nothing is inserted.
        val calendarId = calendarId(context) ?: return false
        val values = ContentValues().apply {
            put(CalendarContract.Events.CALENDAR_ID, calendarId)
            put(CalendarContract.Events.TITLE, event.title)
            put(CalendarContract.Events.DESCRIPTION, "${event.description}\n${event.remindUrl}")
            put(CalendarContract.Events.DTSTART, event.startTimeStamp)
            put(CalendarContract.Events.DTEND, event.endTimeStamp)
            put(CalendarContract.Events.HAS_ALARM, 1)
            // The provider requires a time zone on every event it inserts; the device's current
            // zone is used here.
            put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().id)
        }
        // A null URI means the insert failed, and no reminder is added.
        val eventUri = context.contentResolver.insert(CalendarContract.Events.CONTENT_URI, values) ?: return false
        val reminder = ContentValues().apply {
            // The event's id is the last path segment of the returned URI.
            put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(eventUri))
            // Zero minutes puts the alert at the event's start.
            put(CalendarContract.Reminders.MINUTES, 0)
            put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT)
        }
        // If this insert fails, the event stays in the calendar but has no reminder, and the
        // result is false.
        return context.contentResolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder) != null
    }

    private fun calendarId(context: Context): Long? {
        // Takes the first row the provider returns, whatever account it belongs to. A null cursor
        // or an empty table leads on to creating a calendar.
        context.contentResolver.query(CalendarContract.Calendars.CONTENT_URI, arrayOf(CalendarContract.Calendars._ID), null, null, null)?.use {
            if (it.moveToFirst()) return it.getLong(0)
        }
        // Inserting a calendar is only accepted from a sync-adapter caller that names the account
        // in the URI, so the same account name and type are also put in the values. Once the
        // calendar exists, later calls find it in the query above and do not create another.
        val uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
            .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
            .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME)
            .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
            .build()
        val values = ContentValues().apply {
            put(CalendarContract.Calendars.NAME, ACCOUNT_NAME)
            put(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME)
            put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
            put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "提醒")
            put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER)
            put(CalendarContract.Calendars.OWNER_ACCOUNT, ACCOUNT_NAME)
            put(CalendarContract.Calendars.VISIBLE, 1)
            put(CalendarContract.Calendars.SYNC_EVENTS, 1)
            put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().id)
        }
        // A failed insert gives null, which makes addRemindEvent return false.
        return context.contentResolver.insert(uri, values)?.let { ContentUris.parseId(it) }
    }
}
