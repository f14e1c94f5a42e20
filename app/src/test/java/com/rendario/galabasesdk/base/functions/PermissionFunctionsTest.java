/*
 * Drives the location and calendar functions through the game entry call and checks what reaches
 * Unity before and after the system answers a permission request. The answer helper replays the
 * last request recorded by Robolectric back into the activity. So each test calls a function, then
 * grants or denies, then reads the newest Unity message for that callback name. Calendar tests
 * register FakeCalendarProvider under the calendar authority, so the SDK's inserts, queries and
 * deletes land in in-memory tables that the assertions then read. Replies are split on "{#}" into
 * a status and a payload, with "0" as success.
 */
package com.rendario.galabasesdk.base.functions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.CalendarContract;

import com.rendario.testsupport.GameEntryCalls;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Functions that ask for a permission first: location (1003) and the calendar (1001, 1002). */
@RunWith(RobolectricTestRunner.class)
public class PermissionFunctionsTest extends GameEntryCalls {
    /**
     * Callback names under which unity.last finds the replies; each assertion reads only the
     * newest message for a name.
     */
    private static final String LOCATION = "on_base_call_back_sdk_get_location_info";
    private static final String ADDED = "on_base_call_back_sdk_add_calender_event";
    private static final String DELETED = "on_base_call_back_sdk_delete_calender_event";

    /** The system's answer to the last permission request, handed to the activity as Android does. */
    private void answer(int expectedCode, int result) {
        // The request code is checked before answering, so a function that asks with the wrong
        // code fails here instead of still getting an answer.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(expectedCode, request.requestCode);
        // Every requested permission gets the same result; the mixed-answer test builds its own
        // array instead.
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, result);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /**
     * The time set here decides which provider's last-known fix counts as the newest.
     */
    private static Location location(String provider, double lat, double lng, long time) {
        Location location = new Location(provider);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(time);
        return location;
    }

    @Test
    public void locationAfterGrantIsTheNewestLastKnownFix() throws Exception {
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // The GPS fix has time 1000 and the network fix 2000, so the newer network fix, 22.54 and
        // 114.06, is the one expected after the grant.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, location(LocationManager.GPS_PROVIDER, 31.23, 121.47, 1000));
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location(LocationManager.NETWORK_PROVIDER, 22.54, 114.06, 2000));

        // Without the permission the call returns "" and sends nothing to Unity until the answer
        // arrives.
        assertEquals("", call("gala_base_get_location_info", ""));
        assertEquals(null, unity.last(LOCATION));
        // The permission is granted on the application as well as answered, as a real grant would
        // be, before the result is delivered.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        answer(1003, PackageManager.PERMISSION_GRANTED);
        String[] result = unity.last(LOCATION).split("\\{#\\}");
        assertEquals("0", result[0]);
        assertEquals(22.54, new JSONObject(result[1]).getDouble("latitude"), 1e-9);
        assertEquals(114.06, new JSONObject(result[1]).getDouble("longitude"), 1e-9);

        // already granted: answered at once
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, location(LocationManager.GPS_PROVIDER, 39.9, 116.4, 3000));
        // The GPS fix now has time 3000, newer than the network fix at 2000, so 39.9 is expected;
        // with the permission already held the reply comes without a request.
        call("gala_base_get_location_info", "");
        assertEquals(39.9, new JSONObject(unity.last(LOCATION).split("\\{#\\}")[1]).getDouble("latitude"), 1e-9);
    }

    @Test
    public void locationRefusedOrUnknownIsReported() {
        call("gala_base_get_location_info", "");
        // A denial reports status 1001 with the refusal text and no fix.
        answer(1003, PackageManager.PERMISSION_DENIED);
        assertEquals("1001{#}用户拒绝授权", unity.last(LOCATION));
        // With fine location held but no last-known fix set on any provider, the call answers at
        // once with status 1 instead.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        call("gala_base_get_location_info", "");
        assertTrue(unity.last(LOCATION).startsWith("1{#}"));
    }

    @Test
    public void calendarEventIsAddedWithItsReminderAndDeletedById() throws Exception {
        // Registering the fake under CalendarContract.AUTHORITY makes the SDK's calendar URIs
        // resolve to it; both permissions are granted first, so no request is made.
        FakeCalendarProvider calendar = Robolectric.setupContentProvider(FakeCalendarProvider.class, CalendarContract.AUTHORITY);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);

        // Start and end are epoch milliseconds one hour apart, and minuteAhead 15 is expected as a
        // 15-minute reminder.
        call("gala_base_add_calender_event", "{\"title\":\"Match\",\"description\":\"final\",\"startTimeMillis\":1700000000000,\"endTimeMillis\":1700003600000,\"minuteAhead\":15}");
        String[] added = unity.last(ADDED).split("\\{#\\}");
        assertEquals("0", added[0]);
        ContentValues event = calendar.table("events").get(0);
        // The payload after "{#}" is the event row's id, the same string later passed to delete.
        assertEquals(added[1], event.getAsString("_id"));
        assertEquals("Match", event.getAsString(CalendarContract.Events.TITLE));
        // The event must point at the first calendar row, whatever id the fake gave that row.
        assertEquals(calendar.table("calendars").get(0).getAsLong("_id"), event.getAsLong(CalendarContract.Events.CALENDAR_ID));
        ContentValues reminder = calendar.table("reminders").get(0);
        assertEquals(15, (int) reminder.getAsInteger(CalendarContract.Reminders.MINUTES));
        assertEquals(added[1], reminder.getAsString(CalendarContract.Reminders.EVENT_ID));

        // With no minuteAhead, the second add reuses the one calendar, adds no reminder row and
        // stores HAS_ALARM 0.
        call("gala_base_add_calender_event", "{\"title\":\"Training\",\"startTimeMillis\":1,\"endTimeMillis\":2}");
        assertEquals("0", unity.last(ADDED).split("\\{#\\}")[0]);
        assertEquals(1, calendar.table("calendars").size());
        assertEquals(1, calendar.table("reminders").size());
        assertEquals(0, (int) calendar.table("events").get(1).getAsInteger(CalendarContract.Events.HAS_ALARM));

        // Delete takes the raw id string; the first delete removes the row, while a repeat of that
        // id and a non-numeric id both report failure.
        call("gala_base_delete_calender_event", added[1]);
        assertEquals("0{#}日历事件删除成功", unity.last(DELETED));
        assertEquals(1, calendar.table("events").size());
        call("gala_base_delete_calender_event", added[1]);
        assertEquals("1{#}日历事件删除失败", unity.last(DELETED));
        call("gala_base_delete_calender_event", "abc");
        assertEquals("1{#}日历事件删除失败", unity.last(DELETED));
        // Unparseable JSON fails the add with status 1 and the failure text.
        call("gala_base_add_calender_event", "{not json");
        assertEquals("1{#}日历事件添加失败", unity.last(ADDED));
    }

    @Test
    public void calendarAsksForPermissionFirst() {
        Robolectric.setupContentProvider(FakeCalendarProvider.class, CalendarContract.AUTHORITY);
        // Without calendar permissions the add asks with request code 1001 and the delete with
        // 1002, yet a denial reports status 1001 for both.
        call("gala_base_add_calender_event", "{\"title\":\"Match\",\"startTimeMillis\":1,\"endTimeMillis\":2}");
        answer(1001, PackageManager.PERMISSION_DENIED);
        assertEquals("1001{#}用户拒绝授权", unity.last(ADDED));
        call("gala_base_delete_calender_event", "5");
        answer(1002, PackageManager.PERMISSION_DENIED);
        assertEquals("1001{#}用户拒绝授权", unity.last(DELETED));

        // After a grant, the pending add goes ahead and succeeds.
        call("gala_base_add_calender_event", "{\"title\":\"Match\",\"startTimeMillis\":1,\"endTimeMillis\":2}");
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        answer(1001, PackageManager.PERMISSION_GRANTED);
        assertEquals("0", unity.last(ADDED).split("\\{#\\}")[0]);
    }

    @Test
    public void calendarAddNeedsBothPermissionsNotJustTheLastAnswered() {
        FakeCalendarProvider calendar = Robolectric.setupContentProvider(FakeCalendarProvider.class, CalendarContract.AUTHORITY);
        call("gala_base_add_calender_event", "{\"title\":\"Match\",\"startTimeMillis\":1,\"endTimeMillis\":2}");
        // WRITE_CALENDAR is asked first; denying it while granting the second permission must
        // still refuse and leave the events table empty.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_CALENDAR, request.requestedPermissions[0]);
        activity.onRequestPermissionsResult(1001, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertEquals("1001{#}用户拒绝授权", unity.last(ADDED));
        assertEquals(0, calendar.table("events").size());
    }

    /** The calendar provider of a phone, reduced to rows kept in memory per table. */
    public static class FakeCalendarProvider extends ContentProvider {
        /**
         * Rows per table name, taken from the URI's first path segment, e.g. "events" for an
         * events URI; a list is created on first use, so an unseen table reads as empty.
         */
        private final Map<String, List<ContentValues>> tables = new HashMap<>();
        /**
         * One counter serves every table, so ids are unique across calendars, events and
         * reminders: the first insert gets 100, the next 101.
         */
        private long nextId = 100;

        /**
         * Package-private so the tests can read a table's rows by name.
         */
        List<ContentValues> table(String name) {
            if (!tables.containsKey(name)) tables.put(name, new ArrayList<ContentValues>());
            return tables.get(name);
        }

        private List<ContentValues> table(Uri uri) {
            return table(uri.getPathSegments().get(0));
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Returns only the _id column of every row in the table, ignoring projection,
            // selection and order, which is enough for a lookup of an existing calendar id.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id"});
            for (ContentValues row : table(uri)) cursor.addRow(new Object[]{row.getAsLong("_id")});
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The id is written into the stored values, so assertions can read "_id" off a row;
            // the returned URI ends with it, e.g. an events URI with 101 appended.
            values.put("_id", nextId++);
            table(uri).add(values);
            return ContentUris.withAppendedId(uri, values.getAsLong("_id"));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Matches on the id at the end of the URI and ignores the selection; returning right
            // after remove leaves the loop before the list changes under its iterator, and an
            // absent id returns 0.
            for (ContentValues row : table(uri)) {
                if (row.getAsLong("_id") == ContentUris.parseId(uri)) return table(uri).remove(row) ? 1 : 0;
            }
            return 0;
        }
    }
}
