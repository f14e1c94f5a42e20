/*
 * Checks that the game's JSON map from epoch milliseconds to texts becomes alarms aimed at
 * PushReceiver, one per future entry, plus a reset alarm repeating daily at 06:00. The receiver
 * turns a due push intent into a notification whose title and text are split at "{#}", and a reset
 * intent schedules the alarms again from the stored map. The shadow alarm manager fetched in setUp
 * is shared by both tests to read what was scheduled.
 */
package com.rendario.galabasesdk.base.functions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.rendario.galabasesdk.utils.notification.PushNotification;
import com.rendario.galabasesdk.utils.notification.PushReceiver;
import com.rendario.testsupport.GameEntryCalls;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.List;

/** Local push: the game's map of times to texts becomes alarms, and the alarms become notifications. */
@RunWith(RobolectricTestRunner.class)
public class NotificationFunctionTest extends GameEntryCalls {
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
    }

    private String update(String data) {
        return call("gala_base_update_notification", data);
    }

    private static Intent intentOf(ShadowAlarmManager.ScheduledAlarm alarm) {
        // The intent saved in the alarm's PendingIntent, which carries the action and push extras.
        return shadowOf(alarm.operation).getSavedIntent();
    }

    @Test
    public void futureEntriesBecomeAlarmsAndADailyResetIsScheduled() {
        long now = System.currentTimeMillis();
        // Entries one and two hours ahead are kept and the one a minute past is dropped, so 2
        // pushes plus the reset make 3 alarms.
        assertEquals("true", update("{\"" + (now + 3_600_000) + "\":\"Match{#}Your match starts\","
                + "\"" + (now + 7_200_000) + "\":\"Come back\",\"" + (now - 60_000) + "\":\"Too late\"}"));
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(3, scheduled.size());
        int pushes = 0;
        for (ShadowAlarmManager.ScheduledAlarm alarm : scheduled) {
            Intent intent = intentOf(alarm);
            assertEquals(PushReceiver.class.getName(), intent.getComponent().getClassName());
            if (PushNotification.PUSH_SERVICE_ACTION.equals(intent.getAction())) {
                pushes++;
                assertTrue(alarm.triggerAtTime > now);
                // The text is stored whole with its separator; splitting happens only when the
                // notification is built.
                assertTrue(intent.getStringExtra(PushNotification.EXTRA_PUSH_CONTENT).matches("Match\\{#\\}Your match starts|Come back"));
            } else {
                assertEquals(PushNotification.PUSH_SERVICE_ACTION_RESET, intent.getAction());
                assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
                Calendar at = Calendar.getInstance();
                at.setTimeInMillis(alarm.triggerAtTime);
                // The reset fires at 06:00 local time, repeating each day.
                assertEquals(6, at.get(Calendar.HOUR_OF_DAY));
                assertEquals(0, at.get(Calendar.MINUTE));
            }
        }
        assertEquals(2, pushes);

        // an empty map cancels the pushes and keeps only the daily reset
        update("{}");
        // An empty map cancels every push alarm, leaving only the reset.
        assertEquals(1, alarms.getScheduledAlarms().size());
        // a map that is not times to texts is refused and the stored one is kept
        assertEquals("false", update("{\"tomorrow\":\"x\"}"));
        assertEquals("false", update("soon"));
        assertEquals("{}", PreferenceManager.getDefaultSharedPreferences(activity).getString(PushNotification.PUSH_DATA, ""));
    }

    @Test
    public void receiverShowsTheDueTextAndReschedulesOnReset() {
        long now = System.currentTimeMillis();
        update("{\"" + (now + 3_600_000) + "\":\"Match{#}Your match starts\"}");
        ShadowAlarmManager.ScheduledAlarm push = null;
        // Picks the push alarm out of the push and reset pair.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (PushNotification.PUSH_SERVICE_ACTION.equals(intentOf(alarm).getAction())) {
                push = alarm;
            }
        }
        Intent due = intentOf(push);
        new PushReceiver().onReceive(activity.getApplicationContext(), due);
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification id comes from EXTRA_PUSH_CODE; -1 is only the fallback if the extra is
        // absent.
        Notification shown = shadowOf(manager).getNotification(due.getIntExtra(PushNotification.EXTRA_PUSH_CODE, -1));
        // "Match{#}Your match starts" is split into title "Match" and text "Your match starts".
        assertEquals("Match", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your match starts", shown.extras.getString(Notification.EXTRA_TEXT));

        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // Clearing every alarm first shows the reset below rebuilds them from the stored map: one
        // push plus the reset gives 2.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            alarmManager.cancel(alarm.operation);
        }
        new PushReceiver().onReceive(activity.getApplicationContext(), new Intent(PushNotification.PUSH_SERVICE_ACTION_RESET));
        assertEquals(2, alarms.getScheduledAlarms().size());
    }
}
