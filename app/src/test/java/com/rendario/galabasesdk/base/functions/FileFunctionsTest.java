/*
 * Tests the asset and file functions Unity calls: copying assets or main-OBB entries to a path,
 * file size and free space, asset text, string preferences, and applying a binary patch to the
 * installed APK. Copying and patching run in the background and report through Unity messages, so
 * the copy helper and the update tests poll the recorded messages instead of using a return value.
 * The patch test builds its own patch with jbsdiff and expects the patched APK to be offered to
 * the installer through the app's FileProvider.
 */
package com.rendario.galabasesdk.base.functions;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.rendario.galabasesdk.utils.dataProcessing.FileUtil;
import com.rendario.testsupport.GameEntryCalls;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import io.sigpipe.jbsdiff.Diff;

/** Asset and file functions, preferences and the incremental update. */
@RunWith(RobolectricTestRunner.class)
public class FileFunctionsTest extends GameEntryCalls {
    private static final String COPY_STATE = "gala_base_copy_file_2_path_state";
    private static final String UPDATE = "gala_base_incremental_update";

    /**
     * Reads a whole asset as UTF-8. The \A delimiter makes the Scanner return everything up to the
     * end in one token.
     */
    private String asset(String name) throws Exception {
        return new java.util.Scanner(activity.getAssets().open(name), "UTF-8").useDelimiter("\\A").next();
    }

    /** Copies, then waits for the final copy state (the progress events come first). */
    private String copy(String json) throws Exception {
        // Only messages recorded after this index are scanned, so a state left over from an
        // earlier copy can't end the wait.
        int before = unity.all().size();
        call("gala_base_copy_file_2_path", json);
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            for (JSONObject message : unity.all().subList(before, unity.all().size())) {
                // Progress messages share the function name but carry copyFileName and
                // copyFileIndex. Only the final message contains copyState.
                if (COPY_STATE.equals(message.getString("functionName")) && message.getString("parameter").contains("copyState")) {
                    Thread.sleep(200); // a wrong "success" after a "fail" would come now
                    return new JSONObject(unity.last(COPY_STATE)).getString("copyState");
                }
            }
            Thread.sleep(20);
        }
        // Gives null if no final state arrives within 5 seconds, and the caller's assertEquals
        // then fails.
        return null;
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void copyFile2PathCopiesAnAssetAndReportsAMissingOne() throws Exception {
        File target = new File(activity.getFilesDir(), "copied/game_config.properties");
        target.getParentFile().mkdirs();
        assertEquals("success", copy("{\"sourcePath\":\"game_config.properties\",\"targetPath\":\"" + target + "\"}"));
        assertEquals(asset("game_config.properties"), read(target));
        // The message just before the final state is the progress message for the one copied file,
        // at index 0.
        assertEquals("{\"copyFileName\":\"game_config.properties\",\"copyFileIndex\":\"0\"}", unity.all().get(unity.all().size() - 2).getString("parameter"));

        assertEquals("fail", copy("{\"sourcePath\":\"no_such.txt\",\"targetPath\":\"" + target + ".2\"}"));
        // A request without a targetPath reports "fail".
        assertEquals("fail", copy("{\"sourcePath\":\"game_config.properties\"}"));
    }

    @Test
    public void copyFile2PathReadsTheMainObbWhenThereIsOne() throws Exception {
        // Registers an external storage directory before getObbDir is used.
        ShadowEnvironment.addExternalDir("sdcard");
        // The expected OBB name is "main." followed by the version code and the package name, then
        // ".obb".
        File obb = new File(activity.getObbDir(), "main.5000001." + activity.getPackageName() + ".obb");
        obb.getParentFile().mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(obb))) {
            // Entries are stored under assets/. Asking for "levels" copies that folder's files,
            // nested ones included, with the prefix removed, and leaves assets/other.txt behind.
            zip.putNextEntry(new ZipEntry("assets/levels/"));
            zip.putNextEntry(new ZipEntry("assets/levels/court.txt"));
            zip.write("court".getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("assets/levels/night/arena.txt"));
            zip.write("arena".getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("assets/other.txt"));
            zip.write("other".getBytes(StandardCharsets.UTF_8));
        }
        try {
            File target = new File(activity.getFilesDir(), "levels");
            assertEquals("success", copy("{\"sourcePath\":\"levels\",\"targetPath\":\"" + target + "\"}"));
            assertEquals("court", read(new File(target, "court.txt")));
            assertEquals("arena", read(new File(target, "night/arena.txt")));
            assertFalse(new File(target, "other.txt").exists());
        } finally {
            // The OBB is deleted so later tests find no OBB and fall back to the packaged assets.
            obb.delete();
        }
    }

    @Test
    public void fileInformationAndAssetText() throws Exception {
        // Registers total, free and available block counts for the files directory.
        ShadowStatFs.registerStats(activity.getFilesDir(), 4096, 1024, 768);
        long blockSize = new android.os.StatFs(activity.getFilesDir().getPath()).getBlockSizeLong();
        // The free space is given in whole megabytes: available blocks × block size / 1024 / 1024.
        // For example, 768 × 4096 = 3145728 bytes, which gives "3".
        assertEquals(String.valueOf(768 * blockSize / 1024 / 1024),
                call("gala_base_file_information", "{\"type\":\"GET_AVAILABLE_SPACE_SIZE\",\"data\":\"" + activity.getFilesDir() + "\"}"));
        // The test expects "0" for an asset name, and "" for a missing name or no data key.
        assertEquals("0", call("gala_base_file_information", "{\"type\":\"GET_FILE_SIZE\",\"data\":\"game_config.properties\"}"));
        assertEquals("", call("gala_base_file_information", "{\"type\":\"GET_FILE_SIZE\",\"data\":\"no_such.txt\"}"));
        assertEquals("", call("gala_base_file_information", "{\"type\":\"GET_FILE_SIZE\"}"));

        assertEquals(asset("gala_sdk_config.properties"), call("gala_base_fetch_txt_for_file", "gala_sdk_config.properties"));
        assertEquals(asset("game_config.properties"), call("gala_base_fetch_txt_for_file", "game_config.properties"));
        // A missing asset answers the text "null".
        assertEquals("null", call("gala_base_fetch_txt_for_file", "no_such.txt"));
    }

    /** FileUtil.copy takes the whole stream, also one whose available() reports less than remains. */
    @Test
    public void fileUtilCopiesAStreamToItsEnd() throws Exception {
        File target = new File(activity.getCacheDir(), "copied.txt");
        // available() claims only 5 bytes although 15 remain. The copy must keep reading until the
        // stream ends, or the file would be cut short.
        FileUtil.copy(target, new java.io.ByteArrayInputStream("court and arena".getBytes(StandardCharsets.UTF_8)) {
            @Override
            public synchronized int available() {
                return 5;
            }
        });
        assertEquals("court and arena", read(target));
    }

    @Test
    public void prefsKeepStringsByKey() {
        assertEquals("", call("gala_base_prefs_set_string", "{\"key\":\"coach\",\"value\":\"Lee\"}"));
        call("gala_base_prefs_set_string", "{\"key\":\"team\",\"value\":\"Tigers\"}");
        assertEquals("Lee", call("gala_base_prefs_get_string", "{\"key\":\"coach\"}"));
        assertEquals("Tigers", call("gala_base_prefs_get_string", "{\"key\":\"team\"}"));
        // Setting without a value leaves the stored string as it was.
        call("gala_base_prefs_set_string", "{\"key\":\"coach\"}");
        assertEquals("Lee", call("gala_base_prefs_get_string", "{\"key\":\"coach\"}"));
        assertEquals("", call("gala_base_prefs_get_string", "{\"key\":\"unset\"}"));
        // An unknown key, and a parameter that is not JSON, both answer an empty string.
        assertEquals("", call("gala_base_prefs_get_string", "coach"));
    }

    @Test
    public void incrementalUpdatePatchesTheInstalledApkAndOpensTheInstaller() throws Exception {
        // the installed APK is only read (under Robolectric it is the build's resource APK)
        byte[] oldApk = Files.readAllBytes(new File(activity.getApplicationInfo().sourceDir).toPath());
        // The new APK is the old one with 1000 zero bytes added and one bit flipped at byte 100,
        // so the patch has both a change and added data to apply.
        byte[] newApk = java.util.Arrays.copyOf(oldApk, oldApk.length + 1000);
        newApk[100] ^= 1;
        File patch = new File(activity.getCacheDir(), "update.patch");
        try (FileOutputStream out = new FileOutputStream(patch)) {
            Diff.diff(oldApk, newApk, out);
        }

        // Cleared before the call so FileProvider reads this test's directories, and cleared again
        // afterwards so the next test doesn't inherit them.
        clearFileProviderRoots();
        assertEquals("", call("gala_base_incremental_update", patch.getPath()));
        // The result arrives as a Unity message: a status code, then "{#}", then the path of the
        // patched APK. "0" means success.
        String[] result = unity.await(UPDATE, 5000).split("\\{#\\}");
        clearFileProviderRoots();
        assertEquals("0", result[0]);
        assertArrayEquals(newApk, Files.readAllBytes(new File(result[1]).toPath()));
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer receives a content URI from the app's own provider authority, with read
        // permission granted so the installer can open it.
        assertEquals(activity.getPackageName() + ".galafileprovider", install.getData().getAuthority());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    /** FileProvider keeps the roots it read in a static cache, and each test has its own data folders. */
    private static void clearFileProviderRoots() throws Exception {
        // sCache is FileProvider's private static map of roots by authority, reached by reflection
        // so it can be emptied.
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void incrementalUpdateReportsAMissingOrBrokenPatch() throws Exception {
        call("gala_base_incremental_update", new File(activity.getCacheDir(), "none.patch").getPath());
        // A missing patch file is reported with status 1 right away.
        assertEquals("1{#}补丁文件不存在", unity.last(UPDATE));
        File broken = new File(activity.getCacheDir(), "broken.patch");
        Files.write(broken.toPath(), "not a patch".getBytes(StandardCharsets.UTF_8));
        call("gala_base_incremental_update", broken.getPath());
        long end = System.currentTimeMillis() + 5000;
        // The broken patch is processed later, so the loop waits, up to 5 seconds, until the last
        // message no longer carries the first error's prefix.
        while (unity.last(UPDATE).startsWith("1{#}补丁文件") && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals("1{#}补丁合成失败", unity.last(UPDATE));
        // After a failed patch no installer intent is started.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
