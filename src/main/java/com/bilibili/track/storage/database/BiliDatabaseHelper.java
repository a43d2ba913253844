/*
 * Defines the SQLite database that holds track records: one table, created on first open, with an
 * autoincrement _logid key and one column per record field.
 */
package com.bilibili.track.storage.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.Nullable;

/**
 * Create databaseHelper
 */

public class BiliDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Table name, shared with the code that queries this table.
     */
    public static final String TB_NAME = "BaseBean";

    private static final String DB_NAME = "trackDatabase.db";

    /**
     * Raising this value makes SQLiteOpenHelper call onUpgrade on databases already created at
     * version 1.
     */
    private static final int DB_VER = 1;


    public BiliDatabaseHelper(@Nullable Context context) {
        super(context, DB_NAME, null, DB_VER);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // SQLite takes column affinity from the declared type text: INTAGER contains INT and so
        // gets integer affinity, and LONG gets numeric affinity.
        String createTable = "CREATE TABLE IF NOT EXISTS " + TB_NAME + "(_logid INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "eventId VARCHAR,"
                + "trackDetail VARCHAR, "
                + "pageName VARCHAR, "
                + "logType VARCHAR, "
                + "user_id VARCHAR, "
                + "deviceInfo VARCHAR, "
                + "logLevel VARCHAR, "
                + "trace_id VARCHAR, "
                + "server_id VARCHAR, "
                + "game_id VARCHAR, "
                + "sdk_ver VARCHAR, "
                + "app_id VARCHAR, "
                + "model_name VARCHAR, "
                + "is_focus INTAGER, "
                + "Uploaded INTAGER, "
                + "logTime LONG, "
                + "trackSn INTAGER" + ")";
        db.execSQL(createTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
