/*
 * Checks that LogcatManager.init starts capturing this process's log lines into files under the
 * app's files/logcat directory. The static logcatManager field is cleared by reflection so init
 * runs afresh. The shadow pid is set to the real JVM pid, so the process filter matches the lines
 * this test writes. A unique marker is logged, followed by filler, and the directory is polled for
 * up to 30 seconds for the formatted line.
 */
package com.rendario.galabasesdk.galalog.logcat;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;

/** Needs the logcat stand-in of stubs/runtime/bin on the PATH (surefire sets it up). */
@RunWith(RobolectricTestRunner.class)
public class LogcatManagerTest {

    @Test
    public void initWritesThisProcessesLogLinesToAFile() throws Exception {
        Field manager = LogcatManager.class.getDeclaredField("logcatManager");
        manager.setAccessible(true);
        manager.set(null, null);
        int pid = (int) ProcessHandle.current().pid();
        ShadowProcess.setPid(pid);
        Application app = RuntimeEnvironment.getApplication();

        LogcatManager.init(app, true);
        String marker = "marker " + System.nanoTime();
        Log.i("LogcatTest", marker);
        // grep hands lines on in blocks when it writes into a pipe: log enough after the marker to push it through.
        for (int i = 0; i < 800; i++) {
            Log.d("LogcatTest", "filler line " + i + " ................................................................");
        }

        // The expected line holds the level letter, the tag, the pid right-aligned in five columns
        // inside parentheses, and the message. Locale.ROOT keeps the digits ASCII.
        String expected = String.format(Locale.ROOT, "I/LogcatTest(%5d): %s", pid, marker);
        File dir = new File(app.getFilesDir(), "logcat");
        long end = System.currentTimeMillis() + 30000;
        boolean found = false;
        while (!found && System.currentTimeMillis() < end) {
            Thread.sleep(100);
            File[] files = dir.listFiles();
            // listFiles returns null while the directory does not exist yet, so the loop guards
            // against it.
            for (int i = 0; files != null && i < files.length; i++) {
                found |= new String(Files.readAllBytes(files[i].toPath()), StandardCharsets.UTF_8).contains(expected);
            }
        }
        assertTrue("no line '" + expected + "' in " + dir, found);
    }
}
