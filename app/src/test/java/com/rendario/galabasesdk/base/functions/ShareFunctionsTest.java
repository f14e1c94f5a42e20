/*
 * Checks the share function for the Gallery channel, which copies an image only while the storage
 * permission is held, and for intent channels, which hand the image to another installed app. Each
 * share builds the JSON request, runs it through the game entry and idles the main looper. That
 * lets posted work and Unity replies finish before any assertion. Outcomes are read from the
 * gala_base_sdk_share_success and gala_base_sdk_share_fail callbacks.
 */
package com.rendario.galabasesdk.base.functions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.rendario.testsupport.GameEntryCalls;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

/** The Gallery channel (storage permission) and the intent channels TikTok, Instagram and Twitter. */
@RunWith(RobolectricTestRunner.class)
public class ShareFunctionsTest extends GameEntryCalls {
    private String image;

    @Before
    public void setUp() throws Exception {
        // An empty file is enough: the tests check routing and whether the file exists, not image
        // content.
        File file = new File(activity.getExternalFilesDir(null), "shot.png");
        file.createNewFile();
        image = file.getAbsolutePath();
    }

    private void share(String channel, String path) {
        call("gala_base_sdk_share", "{\"shareWayType\":\"" + channel + "\",\"shareType\":\"Image\",\"imageUrl\":\"" + path + "\"}");
        // Share work is posted to the main thread, so idling is needed before replies can be read.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void galleryCopiesTheImageOnlyWithTheStoragePermission() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        share("Gallery", image);
        assertEquals("", unity.last("gala_base_sdk_share_success"));
        assertNull(unity.last("gala_base_sdk_share_fail"));

        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        share("Gallery", image);
        // With the permission denied, the request goes through a fragment found by this tag, and
        // its answer, request code 1, is delivered straight to that fragment.
        Fragment asking = activity.getFragmentManager().findFragmentByTag("gala_permission_fragment");
        asking.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        ShadowLooper.idleMainLooper();
        assertEquals("", unity.last("gala_base_sdk_share_fail"));
    }

    @Test
    public void intentChannelsSendTheImageToAnInstalledAppOrReportWhy() throws Exception {
        PackageInfo instagram = new PackageInfo();
        instagram.packageName = "com.instagram.android";
        shadowOf(activity.getPackageManager()).installPackage(instagram);
        share("Instagram", image);
        // Instagram is installed, so an ACTION_SEND intent targets its package and carries a
        // content URI from the app's own file provider with a read grant, letting the other app
        // open the file.
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.instagram.android", sent.getPackage());
        assertEquals("image/*", sent.getType());
        Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals(activity.getPackageName() + ".galafileprovider", stream.getAuthority());
        assertTrue((sent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertNull(unity.last("gala_base_sdk_share_fail"));

        share("TikTok", image);
        // TikTok is not installed: the failure is code 2001 with the channel name.
        JSONObject notInstalled = new JSONObject(unity.last("gala_base_sdk_share_fail"));
        assertEquals(2001, notInstalled.getInt("code"));
        assertEquals("TikTok", notInstalled.getString("shareWayType"));

        // The path does not exist, and code 2002 is expected even though Twitter is not installed
        // either, so a missing file is reported ahead of a missing app and no activity is started.
        share("Twitter", image + ".missing");
        JSONObject missing = new JSONObject(unity.last("gala_base_sdk_share_fail"));
        assertEquals(2002, missing.getInt("code"));
        assertEquals("Twitter", missing.getString("shareWayType"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
