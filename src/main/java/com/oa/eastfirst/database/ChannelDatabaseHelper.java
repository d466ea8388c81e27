/*
 * Defines the SQLite file, its version and two channel tables with their column names, and creates
 * both tables on first open or on any version change. Other code reads the public column constants
 * to build its own queries against these tables.
 */
package com.oa.eastfirst.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 辅助适配SQLiteOpenHelper类
 */
public class ChannelDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Raising this value makes SQLiteOpenHelper call onUpgrade on the next open of a file whose
     * stored version is lower.
     */
    public static final int DATABASE_VERSION = 6; // 数据库版本
    public static final String DATABASE_NAME = "database.db";
    public static final String TABLE_CHANNEL = "channel";
    public static final String TABLE_CHANNEL_NEW = "channel_new";
    private static final String TABLE_TEMP_CHANNEL = "temp_channel";
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_NAME = "name"; // 栏目名称
    public static final String COLUMN_URL = "url";
    public static final String COLUMN_SELECTED = "selected"; // 否被选中
    public static final String COLUMN_SORTID = "sortid"; // 栏目排序字段
    public static final String COLUMN_ISCLICKED = "isclicked";
    public static final String COLUMN_ISDIY = "isdiy"; // 是否自定义频道
    private Context context;

    public ChannelDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    public Context getContext() {
        return this.context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists " + TABLE_CHANNEL
                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " + COLUMN_TYPE
                + " TEXT , " + COLUMN_NAME + " TEXT , " + COLUMN_URL
                + " TEXT , " + COLUMN_SELECTED + " SELECTED , " + COLUMN_SORTID
                + " SORTID)");

        // channel_new adds the click and custom flags; isclicked starts at 0 when an insert leaves
        // it out.
        db.execSQL("create table if not exists " + TABLE_CHANNEL_NEW
                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " + COLUMN_TYPE
                + " TEXT , " + COLUMN_NAME + " TEXT , " + COLUMN_URL
                + " TEXT , " + COLUMN_SELECTED + " INTEGER , " + COLUMN_SORTID
                + " INTEGER ," + COLUMN_ISCLICKED + " INTEGER DEFAULT 0,"
                + COLUMN_ISDIY + " INTEGER )");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Re-running onCreate only adds missing tables, because both statements use if not exists;
        // existing tables keep their rows and columns.
        this.onCreate(db);
    }

}
