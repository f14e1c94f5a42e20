/*
 * Opens gala_log.db and creates its single table. The column names are package-private so that
 * LogBean, in the same package, uses them both to read rows from a Cursor and to build
 * ContentValues.
 */
package com.rendario.galabasesdk.galalog.log.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 日志数据库，只有一张表 log_data，每行是一条（可能合并过的）日志，md5 唯一。
 */
public class LogDbHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "gala_log.db";
    /**
     * Only version 1 exists; raising the version would call onUpgrade, whose body is empty.
     */
    private static final int DB_VERSION = 1;

    static final String MD5 = "md5";
    static final String TAG = "tag";
    static final String LOG_LEVEL = "log_level";
    static final String LOG_INFO = "log_info";
    static final String EXTRA_INFO = "extra_info";
    static final String START_TIME = "start_time";
    static final String END_TIME = "end_time";
    static final String AMOUNT = "amount";
    static final String UPLOAD_STATUS = "upload_status";
    static final String UPLOAD_TIME = "upload_time";
    static final String NETWORK_TYPE = "network_type";
    static final String IP = "ip";
    static final String USER_ID = "user_id";
    static final String SYSTEM_VERSION = "system_version";
    static final String GAME_VERSION = "game_version";
    static final String SERVER_ID = "server_id";
    static final String SERVER_NAME = "server_name";
    static final String PACKAGE_TAG = "package_tag";

    public LogDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The md5 column is NOT NULL UNIQUE. LogBean derives md5 from tag, level, info and extra
        // alone, so a plain insert of a repeated log violates the constraint. When an insert
        // leaves them out, amount defaults to 1, upload_status to 0 (pending, per LogBean) and
        // upload_time to 0.
        db.execSQL("CREATE TABLE log_data ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + MD5 + " TEXT NOT NULL UNIQUE,"
                + TAG + " INTEGER,"
                + LOG_LEVEL + " INTEGER,"
                + LOG_INFO + " TEXT,"
                + EXTRA_INFO + " TEXT,"
                + START_TIME + " INTEGER,"
                + END_TIME + " INTEGER,"
                + AMOUNT + " INTEGER DEFAULT 1,"
                + UPLOAD_STATUS + " INTEGER DEFAULT 0,"
                + UPLOAD_TIME + " INTEGER DEFAULT 0,"
                + NETWORK_TYPE + " INTEGER,"
                + IP + " TEXT,"
                + USER_ID + " TEXT,"
                + SYSTEM_VERSION + " TEXT,"
                + GAME_VERSION + " TEXT,"
                + SERVER_ID + " TEXT,"
                + SERVER_NAME + " TEXT,"
                + PACKAGE_TAG + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 只有一个版本
    }
}
