/*
 * Stores log entries in the SQLite table log_data and matches repeated entries by the bean's md5.
 * A write either inserts a new row or merges into the existing one, counting occurrences and
 * setting the next upload status; other methods update single rows or batches, query by status,
 * delete old uploaded rows, clear, and close. If the database fails to open, the field stays null
 * and each read or write method does nothing or returns an empty list.
 */
package com.rendario.galabasesdk.galalog.log.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.rendario.galabasesdk.utils.io.IoUtil;
import com.rendario.galabasesdk.utils.log.GalaLogManager;

import java.util.ArrayList;
import java.util.List;

public class LogDataManager implements LogDataOperator {

    /**
     * Null after a failed open or after close; each method copies it to a local before testing it.
     */
    private SQLiteDatabase database;
    private final static int ONE_HOUR = 60 * 60 * 1000;
    /**
     * 86,400,000 ms, which still fits in an int.
     */
    private final static int ONE_DAY = 24 * ONE_HOUR;

    @SuppressWarnings("all")
    public LogDataManager(Context context) {
        try {
            // Open errors are caught so the constructor never throws; the manager is then built
            // with a store that drops writes.
            this.database = new LogDbHelper(context).getWritableDatabase();
        } catch (Exception e) {
            this.database = null;
            GalaLogManager.e("日志系统", "数据库打开失败", e);
        }
    }

    /**
     * 因为可能曾经产生过一样的日志数据，从数据库中进行查询操作
     * 查询到了的话日志记录合并，数量增加，开始时间保持原记录的时间
     * 查询不到的话就新增一条
     *
     * @param logBean 日志数据
     */
    public void insertOrUpdate(LogBean logBean) {
        SQLiteDatabase db = this.database;
        if (db == null) {
            return;
        }

        // The limit "1" means at most one existing row for this md5 is read.
        Cursor cursor = db.query("log_data",//按md5查询已有的记录
                new String[]{
                        "amount",
                        "upload_time",
                        "upload_status",
                        "start_time"
                }, "md5=?", new String[]{logBean.getMd5()}, null, null, null, "1");
        if (cursor.moveToNext()) {
            int amount = cursor.getInt(cursor.getColumnIndex("amount"));//处理原先已存在的记录的数据
            long previousUploadTime = cursor.getLong(cursor.getColumnIndex("upload_time"));
            int previousUploadStatus = cursor.getInt(cursor.getColumnIndex("upload_status"));
            long startTime = cursor.getLong(cursor.getColumnIndex("start_time"));

            long currentStartTime = logBean.startTime;
            // The stored count before this occurrence, not the incremented one, is what the rule
            // below tests.
            logBean.amount = amount + 1;
            logBean.startTime = startTime;
            logBean.uploadStatus = previousUploadStatus;
            logBean.uploadTime = previousUploadTime;

            // For example, a stored amount of 20 with this entry 2 hours after the last upload
            // passes both tests (20 % 20 == 0 and 7,200,000 > 3,600,000), giving status 0. An
            // amount of 7 after 3 hours with previous status 1 becomes -1. Any amount after 25
            // hours gives 0.
            long durationTime = currentStartTime - previousUploadTime;
            //数量每满20条且距上次上传超过1小时，或距上次上传超过1天，改为待上传状态
            if ((amount % 20 == 0 && durationTime > ONE_HOUR) || durationTime > ONE_DAY) {
                logBean.uploadStatus = 0;
            } else {
                if (logBean.uploadStatus == 1) {
                    logBean.uploadStatus = -1;//已上传过的日志再次出现时，改为延迟上传
                }
            }

            // The row is replaced with all of the bean's values, so it keeps the original start
            // time but takes every other field from the new occurrence.
            update(db, logBean);
        } else {
            // A new md5 is inserted with the amount and status the caller's bean already holds.
            db.insert("log_data", null, logBean.getContentValues());
        }
        cursor.close();
    }


    public void update(LogBean logBean) {
        SQLiteDatabase database = this.database;
        if (database != null) {
            this.update(database, logBean);
        }
    }

    private void update(SQLiteDatabase db, LogBean logBean) {
        db.update("log_data",
                logBean.getContentValues(),
                "md5=?",
                new String[]{logBean.getMd5()});
    }

    @Override
    public void updateAll(List<LogBean> logBeanList) {
        SQLiteDatabase db = this.database;
        if (db != null) {
            // If any update throws, setTransactionSuccessful is skipped and endTransaction rolls
            // back the whole batch.
            db.beginTransaction();
            try {
                for (LogBean log : logBeanList) {
                    this.update(db, log);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }

    @Override
    public List<LogBean> queryAllByUploadStatus(int uploadStatus) {
        List<LogBean> result = new ArrayList<>();
        SQLiteDatabase db = this.database;
        if (db != null) {
            // Null columns selects every column, so LogBean(Cursor) can read the full row.
            Cursor cursor = db.query("log_data",
                    null,
                    "upload_status=?",
                    new String[]{String.valueOf(uploadStatus)},
                    null, null, null);
            while (cursor.moveToNext()) {
                result.add(new LogBean(cursor));
            }
            cursor.close();
        }
        return result;
    }

    @Override
    public void clear() {
        SQLiteDatabase db = this.database;
        if (db != null) {
            db.delete("log_data", null, null);
        }
    }

    public void deleteUploadedRecordBeforeDate(long startTime) {
        SQLiteDatabase db = this.database;
        if (db != null) {
            String[] whereArgs = new String[]{
                    String.valueOf(1),
                    String.valueOf(startTime)
            };
            // Status 1 marks uploaded records. start_time is the first occurrence's time and
            // survives merges, so a record's age counts from when it first appeared.
            db.delete("log_data", "upload_status=? and start_time<?", whereArgs);
        }
    }

    public void close() {
        // The field is cleared afterwards so later calls do nothing.
        IoUtil.closeQuietly(database);
        database = null;
    }
}
