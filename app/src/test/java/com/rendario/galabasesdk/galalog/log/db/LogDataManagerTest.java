/*
 * Tests LogDataManager's row merging directly against the database, which is cleared before each
 * test and closed after it. Inserting a log whose info and extra match an existing row adds to
 * that row's amount and widens its time span instead of adding a new row. A repeat of an uploaded
 * row goes back to pending or to deferred, depending on its count and on how long ago it was
 * uploaded.
 */
package com.rendario.galabasesdk.galalog.log.db;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LogDataManagerTest {
    private static final long HOUR = 3600 * 1000L;
    private LogDataManager db;

    @Before
    public void setUp() {
        db = new LogDataManager(RuntimeEnvironment.getApplication());
        db.clear();
    }

    @After
    public void tearDown() {
        db.close();
    }

    @Test
    public void repeatsOfTheSameLogMergeIntoOneRowWithTheirCount() {
        db.insertOrUpdate(bean("a", "x", 1000, 1, 0, 0));
        db.insertOrUpdate(bean("a", "x", 2000, 1, 0, 0));
        // A different extra gives a separate row, so these three inserts make two rows.
        db.insertOrUpdate(bean("a", "other extra", 3000, 1, 0, 0));
        List<LogBean> rows = db.queryAllByUploadStatus(0);
        assertEquals(2, rows.size());
        // Query order is not assumed; the merged row is picked by its extra.
        LogBean merged = "x".equals(rows.get(0).extraInfo) ? rows.get(0) : rows.get(1);
        assertEquals(2, merged.amount);
        // The merged row keeps the first start time (1000), takes the latest end time (2000), and
        // has amount 2.
        assertEquals(1000, merged.startTime);
        assertEquals(2000, merged.endTime);
    }

    @Test
    public void aRepeatOfAnUploadedLogWaitsForTwentyRepeatsAndAnHourOrForADay() {
        long now = System.currentTimeMillis();
        // Each case stores a row, then inserts one repeat. An uploaded row repeated after 2 hours
        // stays deferred at -1. With 20 earlier occurrences it goes to 0. With 20 after half an
        // hour it stays -1. After 25 hours a single repeat goes to 0. A row already at -1 stays
        // there.
        assertEquals(-1, statusAfterRepeat("soon", 1, 1, now - 2 * HOUR));
        assertEquals(0, statusAfterRepeat("20 repeats", 20, 1, now - 2 * HOUR));
        assertEquals(-1, statusAfterRepeat("20 repeats, 30 min", 20, 1, now - HOUR / 2));
        assertEquals(0, statusAfterRepeat("a day", 1, 1, now - 25 * HOUR));
        assertEquals(-1, statusAfterRepeat("deferred stays", 3, -1, now - 2 * HOUR));
    }

    /**
     * Returns the status, from -1 to 1, under which the repeated row is now found, after checking
     * that the repeat raised its amount by one.
     */
    private int statusAfterRepeat(String info, int amount, int status, long uploadTime) {
        db.insertOrUpdate(bean(info, "x", uploadTime, amount, status, uploadTime));
        db.insertOrUpdate(bean(info, "x", System.currentTimeMillis(), 1, 0, 0));
        for (int s = -1; s <= 1; s++) {
            for (LogBean row : db.queryAllByUploadStatus(s)) {
                if (row.logInfo.equals(info)) {
                    assertEquals(amount + 1, row.amount);
                    return s;
                }
            }
        }
        throw new AssertionError(info);
    }

    private static LogBean bean(String info, String extra, long time, int amount, int status, long uploadTime) {
        LogBean bean = new LogBean();
        bean.logInfo = info;
        bean.extraInfo = extra;
        bean.startTime = time;
        bean.endTime = time;
        bean.amount = amount;
        bean.uploadStatus = status;
        bean.uploadTime = uploadTime;
        return bean;
    }
}
