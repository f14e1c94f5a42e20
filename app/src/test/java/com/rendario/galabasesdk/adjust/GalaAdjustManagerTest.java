/*
 * Checks the token, callback parameters, revenue and currency that GalaAdjustManager reports for
 * level, event and pay calls. It captures System.out and keeps, from each line starting with
 * "Adjust trackEvent: ", the text before " appToken=".
 */
package com.rendario.galabasesdk.adjust;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GalaAdjustManagerTest {
    private static final String TRACKED = "Adjust trackEvent: ";

    /** Level and pay use their configured tokens; an event uses its own token when configured, else its id. */
    @Test
    public void eventsFollowTheTokenAndRevenueRules() {
        GalaAdjustManager adjust = new GalaAdjustManager();
        adjust.sdkInit(RuntimeEnvironment.getApplication(), "app-token", "");
        PrintStream original = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Everything printed while the calls run goes into the buffer; the finally block restores
        // the real stream even if a call throws.
        System.setOut(new PrintStream(printed, true));
        try {
            adjust.onSetLevel("{\"level\":\"12\"}");
            adjust.onEvent("{\"eventId\":\"tutorial_complete\"}");
            adjust.onEvent("{\"eventId\":\"boss_win\"}");
            // An empty eventId tracks nothing, which is why five calls give only four tracked
            // lines.
            adjust.onEvent("{\"eventId\":\"\"}");
            // The amount "199" is expected as revenue 1.99, so amounts are read in hundredths.
            adjust.onPay("{\"currencyType\":\"EUR\",\"currencyAmount\":\"199\"}");
        } finally {
            System.setOut(original);
        }
        List<String> tracked = new ArrayList<>();
        for (String line : printed.toString().split("\n")) {
            if (line.startsWith(TRACKED)) {
                tracked.add(line.substring(TRACKED.length(), line.indexOf(" appToken=")));
            }
        }
        assertEquals(Arrays.asList(
                "token=lvl4ch callbackParameters={level=12} revenue=null currency=null",
                "token=tut0cp callbackParameters={} revenue=null currency=null",
                "token=boss_win callbackParameters={} revenue=null currency=null",
                "token=pay7tk callbackParameters={} revenue=1.99 currency=EUR"), tracked);
    }
}
