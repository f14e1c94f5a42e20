/*
 * Tests the app-level functions that Unity calls by name: package and version lookup, opening
 * other apps or links, mail, the link the game was started with, and ping. Each test sends a
 * function name and a parameter through call from GameEntryCalls, and checks either the returned
 * string or what the activity then started. Ping replies come back later and are read from the
 * recorded Unity messages with unity.last. Robolectric's shadow package manager supplies the
 * "installed" apps and the handlers for links.
 */
package com.rendario.galabasesdk.base.functions;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.rendario.basketball.gp.GameEntry;
import com.rendario.galabasesdk.base.GalaUnityCallSdkHelper;
import com.rendario.testsupport.GameEntryCalls;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Other apps, the way the game was started, mail and ping. */
@RunWith(RobolectricTestRunner.class)
public class AppFunctionsTest extends GameEntryCalls {
    /**
     * Registers a package with the shadow package manager, so installed-app and version lookups
     * can find it without any real APK.
     */
    private void install(String packageName, String versionName, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = versionName;
        info.versionCode = versionCode;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    @Test
    public void installedAppsAndTheirVersions() throws Exception {
        // After install, the check answers the string "true". An unknown package and an empty name
        // both answer "false" rather than failing.
        install("com.example.scoreboard", "2.3.1", 231);
        assertEquals("true", call("gala_base_check_if_app_installed", "com.example.scoreboard"));
        assertEquals("false", call("gala_base_check_if_app_installed", "com.example.absent"));
        assertEquals("false", call("gala_base_check_if_app_installed", ""));

        // The version reply is a JSON object. With the package installed as 2.3.1 and 231, the
        // object's versionName is "2.3.1" and its versionCode is 231.
        JSONObject other = new JSONObject(call("gala_base_get_version_info_by_package_name", "com.example.scoreboard"));
        assertEquals("2.3.1", other.getString("versionName"));
        assertEquals(231, other.getLong("versionCode"));
        // The app's own package goes through the same lookup and reports the build's version name
        // and code.
        JSONObject own = new JSONObject(call("gala_base_get_version_info_by_package_name", activity.getPackageName()));
        assertEquals("5.0.1", own.getString("versionName"));
        assertEquals(5000001, own.getLong("versionCode"));
        // A package that can't be found, or an empty name, gives an empty string rather than a
        // JSON object.
        assertEquals("", call("gala_base_get_version_info_by_package_name", "com.example.absent"));
        assertEquals("", call("gala_base_get_version_info_by_package_name", ""));
    }

    @Test
    public void jumpAppOpensTheBrowserTheShopOrAnInstalledHandler() {
        // "Browser" opens a VIEW intent on the given jumpBrowserUrl as it stands.
        call("gala_base_jump_app", "{\"jumpAppName\":\"Browser\",\"jumpBrowserUrl\":\"https://example.com/news\"}");
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.com/news", browser.getDataString());

        // the shop app is not installed: its web page
        call("gala_base_jump_app", "{\"jumpAppName\":\"Jd\",\"jumpAppType\":\"product\",\"skuId\":\"42\"}");
        assertEquals("https://item.m.jd.com/product/42.html", shadowOf(activity).getNextStartedActivity().getDataString());

        // any other name is a link that some installed app must handle
        assertEquals("", call("gala_base_jump_app", "{\"jumpAppName\":\"market://details?id=com.example.scoreboard\"}"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.scoreboard"));
        // Once a handler resolves the same VIEW intent, the call returns "true" and starts an
        // intent with the same data.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(market, handler("com.example.store"));
        assertEquals("true", call("gala_base_jump_app", "{\"jumpAppName\":\"market://details?id=com.example.scoreboard\"}"));
        assertEquals(market.getData(), shadowOf(activity).getNextStartedActivity().getData());
        // A parameter without a jumpAppName key returns an empty string.
        assertEquals("", call("gala_base_jump_app", "{\"name\":\"Browser\"}"));
    }

    /**
     * Builds the minimal ResolveInfo the shadow package manager needs in order to report an
     * activity for an intent.
     */
    private static ResolveInfo handler(String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        return info;
    }

    @Test
    public void sendMailOffersTheMailApps() {
        // toRecipients is split on commas into the EXTRA_EMAIL array. The send intent is wrapped
        // in a chooser, so the user picks the mail app.
        call("gala_base_send_mail", "{\"toRecipients\":\"a@example.com,b@example.com\",\"ccRecipients\":\"c@example.com\",\"title\":\"Bug\",\"content\":\"Score froze\"}");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"a@example.com", "b@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Score froze", mail.getStringExtra(Intent.EXTRA_TEXT));
        // The same call without a ccRecipients key starts no activity at all.
        call("gala_base_send_mail", "{\"toRecipients\":\"a@example.com\",\"title\":\"Bug\",\"content\":\"x\"}");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void startWayIsTheLinkTheGameWasOpenedWith() {
        // The class name is set so Robolectric builds GameEntry with this exact link as its
        // starting intent.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("basketball://open?from=poster&callUnity=court"));
        link.setClassName(activity, GameEntry.class.getName());
        Activity opened = Robolectric.buildActivity(GameEntry.class, link).setup().get();
        // The helper is called with the newly opened activity, not the base class's activity. Its
        // answer is the whole link data string, query included.
        assertEquals("basketball://open?from=poster&callUnity=court",
                new GalaUnityCallSdkHelper().onUnityGALASDKBaseCallNativeWithReturn("gala_base_app_start_way", "", opened));
    }

    @Test
    public void pingReportsWhetherTheHostAnswers() throws Exception {
        // An empty host answers at once with reachable false and a time of -1.
        call("gala_base_ping", "");
        JSONObject empty = new JSONObject(unity.last("on_base_call_back_ping_result"));
        assertFalse(empty.getBoolean("reachable"));
        assertEquals(-1, empty.getLong("time"));
        for (String host : new String[]{"127.0.0.1", "localhost"}) {
            // For a real host the call itself returns an empty string, and the result comes later
            // as a Unity message.
            assertEquals("", call("gala_base_ping", host));
            JSONObject result = null;
            long end = System.currentTimeMillis() + 5000;
            // Polls for up to 5 seconds until the last ping message names this host, because the
            // message from the previous ping may still be the latest one.
            while ((result == null || !host.equals(result.getString("host"))) && System.currentTimeMillis() < end) {
                Thread.sleep(20);
                result = new JSONObject(unity.last("on_base_call_back_ping_result"));
            }
            assertEquals(host, result.getString("host"));
            assertTrue(result.getBoolean("reachable"));
            // A reachable host reports a time of zero or more milliseconds.
            assertTrue(result.getLong("time") >= 0);
        }
    }
}
