/*
 * Schedules local push notifications from a JSON map saved in default shared preferences and shows
 * them through NotificationManager. setTodayPush clears the alarm slots for an action. It then
 * turns each future epoch-millisecond key into an RTC_WAKEUP alarm via setAlarmTime, and finally
 * arms a daily 06:00 reset broadcast with resetPush. All alarms target the same receiver
 * component, and setTodayPush and deleteAlarm share the request-code block starting at
 * ALARM_ID_START, so the codes they use must stay aligned. doNotificationWithProgress builds the
 * visible notification, with or without a progress bar, and the private helpers supply its icon
 * and accent color.
 */
package com.rendario.galabasesdk.utils.notification;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;

import com.rendario.galabasesdk.utils.R;
import com.rendario.galabasesdk.utils.dataProcessing.StringUtil;
import com.rendario.galabasesdk.utils.log.GalaLogManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class PushNotification {
    /**
     * Base request code for push alarms; setTodayPush numbers them upward from here, and
     * deleteAlarm cancels codes 99999999 through 100000028.
     */
    public static final int ALARM_ID_START = 99999999;
    /**
     * Request code of the daily reset alarm; it lies outside the push block, so re-arming it does
     * not collide with push alarms in that range.
     */
    public static final int ALARM_REPEAT_CODE = 999999998;
    /**
     * Extra keys on each push alarm's intent: the notification text, its request code and the app
     * package.
     */
    public static final String EXTRA_PUSH_CONTENT = "push_content";
    public static final String EXTRA_PUSH_CODE = "push_code";
    public static final String EXTRA_PACKAGE_NAME = "package_name";

    public static final String PUSH_SERVICE_ACTION_RESET = "com.rendario.galabasesdk.utils.notification.pushservice_reset";
    public static final String PUSH_SERVICE_ACTION = "com.rendario.galabasesdk.utils.notification.pushservice";

    /**
     * Shared-preferences key of a JSON object that maps epoch-millisecond strings to notification
     * text.
     */
    public static final String PUSH_DATA = "com.rendario.galabasesdk.utils.notification.pushData";

    /**
     * Rebuilds the push schedule for the given intent action. Old alarms are cancelled first so
     * entries removed from the stored JSON don't still fire. When nothing is stored it returns
     * right after that, leaving the reset alarm untouched. Example: at now=1000, entries
     * "900":"a", "1500":"b", "2000":"c" met in that order schedule "b" with code 99999999 and "c"
     * with 100000000.
     */
    public static void setTodayPush(Context context, String action) {
        deleteAlarm(context, action);
        SharedPreferences mySharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String pushContent = mySharedPreferences.getString(PUSH_DATA, "");
        if (pushContent.equals("")) {
            return;
        }
        try {
            Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
            Long nowTime = calendar.getTimeInMillis();
            GalaLogManager.LogI("notification:now time:" + nowTime);
            JSONObject jsonObject = new JSONObject(pushContent);
            Iterator it = jsonObject.keys();
            // Counts only scheduled entries, so skipped or past entries leave no gaps in the
            // request codes.
            int i = 0;
            while (it.hasNext()) {
                String key = String.valueOf(it.next());
                String value = jsonObject.getString(key);
                if ("".equals(key) || "".equals(value)) {
                    continue;
                }
                // Keys must parse as a long; a non-numeric key throws NumberFormatException, which
                // the JSONException handler below does not catch.
                calendar.setTimeInMillis(Long.parseLong(key));
                GalaLogManager.LogI("notification:push time:" + calendar.getTimeInMillis());
                // Only strictly earlier times are skipped; an entry at the current millisecond is
                // still scheduled.
                if (calendar.getTimeInMillis() < nowTime) {
                    continue;
                }
                setAlarmTime(context, action, calendar.getTimeInMillis(), value, i + ALARM_ID_START);
                i++;
            }
            // A string that isn't valid JSON fails in the constructor before any alarm is set, so
            // only the stack trace is printed and this line is not reached.
            resetPush(context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Arms a PUSH_SERVICE_ACTION_RESET broadcast that repeats every 24 hours, first firing
     * tomorrow at 06:00 local time.
     */
    public static void resetPush(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(PUSH_SERVICE_ACTION_RESET);
        intent.setComponent(new ComponentName(context.getPackageName(),
                "com.rendario.galabasesdk.utils.notification.PushReceiver"));
        PendingIntent pi = PendingIntent.getBroadcast(context, ALARM_REPEAT_CODE, intent,
                IntentUtil.appendImmutableFlag(PendingIntent.FLAG_CANCEL_CURRENT));

        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        // Calendar is lenient by default, so adding one to DATE rolls over month and year ends.
        // Seconds and milliseconds keep their current values, so a call at 14:23:45 on a month's
        // last day first fires on the next month's 1st at 06:00:45.
        calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) + 1);
        calendar.set(Calendar.HOUR_OF_DAY, 6);
        calendar.set(Calendar.MINUTE, 0);

        // Cancelling the matching PendingIntent first clears any reset alarm from an earlier call
        // before the new one is registered.
        am.cancel(pi);
        // 24 * 3600 * 1000 = 86,400,000 ms, which fits in an int; repeating alarms are inexact
        // from KitKat on, so delivery may drift.
        am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), 24 * 3600 * 1000, pi);
    }

    /**
     * Schedules one broadcast to the receiver at timeInMillis carrying the text and code. The
     * PendingIntent is matched by action, component and alarmId, with extras ignored, so
     * scheduling again with the same id replaces the earlier alarm.
     */
    public static void setAlarmTime(Context context, String action, long timeInMillis, String pushContent,
                                    int alarmId) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(action);
        intent.setComponent(new ComponentName(context.getPackageName(),
                "com.rendario.galabasesdk.utils.notification.PushReceiver"));
        intent.putExtra(EXTRA_PUSH_CONTENT, pushContent);
        intent.putExtra(EXTRA_PUSH_CODE, alarmId);
        intent.putExtra(EXTRA_PACKAGE_NAME, context.getPackageName());
        PendingIntent pi = PendingIntent.getBroadcast(context, alarmId, intent,
                IntentUtil.appendImmutableFlag(PendingIntent.FLAG_CANCEL_CURRENT));
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH_mm_ss");
        GalaLogManager.LogI("推送时间-》" + sdf.format(new Date(timeInMillis)));
        // The API level decides precision. From S, set() needs no exact-alarm permission but may
        // be delayed; M to R use an exact alarm that still fires while idle; Lollipop to L MR1
        // register an alarm clock, exact and shown to the user; KitKat uses setExact; older
        // releases use set, which is exact there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            am.set(AlarmManager.RTC_WAKEUP, timeInMillis, pi);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, timeInMillis, pi);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            am.setAlarmClock(new AlarmManager.AlarmClockInfo(timeInMillis, pi), pi);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            am.setExact(AlarmManager.RTC_WAKEUP, timeInMillis, pi);
        } else {
            am.set(AlarmManager.RTC_WAKEUP, timeInMillis, pi);
        }
    }

    /**
     * Cancels this action's alarms under request codes ALARM_ID_START to ALARM_ID_START + 29;
     * since matching ignores extras, an intent with only action and component finds those made by
     * setAlarmTime.
     */
    public static void deleteAlarm(Context context, String action) {
        AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(action);
        intent.setComponent(new ComponentName(context.getPackageName(),
                "com.rendario.galabasesdk.utils.notification.PushReceiver"));
        for (int i = ALARM_ID_START; i < ALARM_ID_START + 30; i++) {
            PendingIntent pi = PendingIntent.getBroadcast(context, i, intent,
                    IntentUtil.appendImmutableFlag(PendingIntent.FLAG_CANCEL_CURRENT));
            mgr.cancel(pi);
        }
    }

    /**
     * A progress of -1 selects the plain notification with default sound.
     */
    public static void doNotification(Context context, int notificationID, String content) {
        doNotificationWithProgress(context, notificationID, content, -1);
    }

    /**
     * Posts or updates notification notificationID. progress >= 0 adds a determinate 0–100 bar on
     * a low-importance, silent channel; a negative value gives a high-importance notification with
     * default sound. Posting again with the same ID updates the shown notification.
     */
    public static void doNotificationWithProgress(Context context, int notificationID, String content, int progress) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String contentTitle = "";
        String contentText = content;
        // "title{#}text" carries its own title
        if (content.contains("{#}")) {
            // Limit -1 keeps trailing empty parts, so "Title{#}" yields an empty body rather than
            // a one-element array. Example: "Sale{#}Half price" gives title "Sale" and body "Half
            // price".
            String[] parts = content.split("\\{#\\}", -1);
            contentTitle = parts[0];
            contentText = parts[1];
            // the body shows the text without its title
            content = parts[1];
        }

        // Only the ticker uses this cut copy; a 25-character body keeps its first 20 characters
        // here while the content text shows in full.
        if (contentText.length() >= 20) {
            contentText = contentText.substring(0, 20);
        }

        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Without a launchable activity there is nothing to open, so no notification is posted.
        if (intent == null) {
            return;
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("isNotification", true);

        // Using the notification ID as request code gives each notification its own PendingIntent
        // rather than overwriting another's.
        PendingIntent pi = PendingIntent.getActivity(context, notificationID, intent,
                IntentUtil.appendImmutableFlag(PendingIntent.FLAG_CANCEL_CURRENT));

        Notification notification = null;

        try {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The channel ID is the package name, so progress and plain notifications share
                // one channel, labelled with the app name.
                String channelId = context.getPackageName();
                CharSequence name = "" + context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).loadLabel(context.getPackageManager());

                NotificationChannel channel = null;
                if (progress >= 0) {
                    channel = new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_LOW);
                    channel.setSound(null, null);
                } else {
                    channel = new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_HIGH);
                }

                notificationManager.createNotificationChannel(channel);

                Notification.Builder mBuilder = new Notification.Builder(context, channelId);
                mBuilder.setTicker(contentText)
                        .setContentTitle(StringUtil.checkIsEmpty(contentTitle)
                                ? "" + context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).loadLabel(context.getPackageManager())
                                : contentTitle)
                        .setContentText(content)
                        .setContentIntent(pi)
                        .setSmallIcon(getSmallIcon(context))
                        .setColor(getColorInt(context))
                        .setLargeIcon(getAppIcon(context.getPackageManager(), context.getPackageName()));

                if (progress >= 0) {
                    mBuilder.setProgress(100, progress, false);
                }

                notification = mBuilder.build();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
                mBuilder.setTicker(contentText)
                        .setContentTitle(StringUtil.checkIsEmpty(contentTitle)
                                ? "" + context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).loadLabel(context.getPackageManager())
                                : contentTitle)
                        .setContentText(content)
                        .setContentIntent(pi)
                        .setSmallIcon(getSmallIcon(context))
                        .setColor(getColorInt(context))
                        .setLargeIcon(((BitmapDrawable) context.getApplicationInfo()
                                .loadIcon(context.getPackageManager())).getBitmap());
                if (progress >= 0) {
                    mBuilder.setProgress(100, progress, false);
                }
                notification = mBuilder.build();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                Notification.Builder mBuilder = new Notification.Builder(context);
                mBuilder.setTicker(contentText)
                        .setContentTitle(StringUtil.checkIsEmpty(contentTitle)
                                ? "" + context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).loadLabel(context.getPackageManager())
                                : contentTitle)
                        .setContentText(content)
                        .setContentIntent(pi)
                        .setSmallIcon(getSmallIcon(context))
                        .setLargeIcon(((BitmapDrawable) context.getApplicationInfo()
                                .loadIcon(context.getPackageManager())).getBitmap());
                if (progress >= 0) {
                    mBuilder.setProgress(100, progress, false);
                }
                notification = mBuilder.build();
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the label lookup fails, notification stays null and nothing is posted.
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
        }

        if (notification != null) {
            // Progress updates stay silent; vibration and lights are added to every posted
            // notification, and auto-cancel removes it when tapped.
            if (progress < 0) {
                notification.defaults |= Notification.DEFAULT_SOUND;
            }
            notification.defaults |= Notification.DEFAULT_VIBRATE;
            notification.defaults |= Notification.DEFAULT_LIGHTS;
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notificationManager.notify(notificationID, notification);
        }
    }

    /**
     * Takes a drawable named gala_notify_icon from the app package when it exists (getIdentifier
     * returns 0 otherwise), else the application icon.
     */
    private static int getSmallIcon(Context context) {
        int iconRes = 0;
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        iconRes = context.getResources().getIdentifier("gala_notify_icon", "drawable", applicationInfo.packageName);
        return iconRes != 0 ? iconRes : context.getApplicationInfo().icon;
    }

    /**
     * Same lookup for a color named colorDark; without it the library's colorTransparent is used.
     */
    private static int getColorInt(Context context) {
        int colorRes = 0;
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        colorRes = context.getResources().getIdentifier("colorDark", "color", applicationInfo.packageName);
        return colorRes != 0 ? context.getResources().getColor(colorRes) : context.getResources().getColor(R.color.colorTransparent);

    }

    public static void cancelNotification(Context context, int notificationID) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(notificationID);
    }

    /**
     * Returns the package icon as a Bitmap, or null for an unknown package or for a drawable that
     * is neither bitmap nor adaptive.
     */
    public static Bitmap getAppIcon(PackageManager pm, String packageName) {
        try {
            Drawable drawable = pm.getApplicationIcon(packageName);
            if (drawable instanceof BitmapDrawable) {
                return ((BitmapDrawable) drawable).getBitmap();
            } else if (drawable instanceof AdaptiveIconDrawable) {
                // Background is layer 0 and foreground layer 1, so the foreground draws on top.
                // AdaptiveIconDrawable exists from API 26, and doNotificationWithProgress calls
                // this only in its O-and-later branch.
                Drawable[] layers = new Drawable[2];
                layers[0] = ((AdaptiveIconDrawable) drawable).getBackground();
                layers[1] = ((AdaptiveIconDrawable) drawable).getForeground();

                LayerDrawable layerDrawable = new LayerDrawable(layers);

                Bitmap bitmap = Bitmap.createBitmap(layerDrawable.getIntrinsicWidth(), layerDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                layerDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                layerDrawable.draw(canvas);

                return bitmap;
            }
        } catch (PackageManager.NameNotFoundException e) {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
        }
        return null;
    }
}
