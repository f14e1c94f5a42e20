package com.rendario.example;

import com.rendario.basketball.gp.GameEntry;
import com.rendario.galabasesdk.base.GalaUnityCallSdkHelper;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/**
 * Not a test: the start of the program as a phone would run it, with Unity's part played from a file.
 * Robolectric starts the manifest's application and GameEntry; then each line of the calls file
 * (function name, a tab, the data) goes through GalaUnityCallSdkHelper as Unity sends it, the main
 * looper runs, and the return value is printed. Messages to Unity are printed by the Unity stand-in.
 * Run it with the command in README.md (system property "calls" names the file).
 */
@RunWith(RobolectricTestRunner.class)
public class UnityCallsExample {

    @Test
    public void run() throws Exception {
        List<String> lines = Files.readAllLines(Paths.get(System.getProperty("calls")), StandardCharsets.UTF_8);
        GameEntry activity = Robolectric.buildActivity(GameEntry.class).setup().get();
        GalaUnityCallSdkHelper unity = new GalaUnityCallSdkHelper();
        for (String line : lines) {
            if (line.trim().isEmpty()) {
                continue;
            }
            int tab = line.indexOf('\t');
            String function = tab < 0 ? line.trim() : line.substring(0, tab);
            String data = tab < 0 ? "" : line.substring(tab + 1);
            String result = unity.onUnityGALASDKBaseCallNativeWithReturn(function, data, activity);
            System.out.println("call " + function + " -> " + result);
            ShadowLooper.idleMainLooper();
            Thread.sleep(200);
            ShadowLooper.idleMainLooper();
        }
    }

    public static void main(String[] args) {
        for (Failure failure : JUnitCore.runClasses(UnityCallsExample.class).getFailures()) {
            System.err.println(failure.getTrace());
            System.exit(1);
        }
        System.exit(0);
    }
}
