package com.oa.eastfirst.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.oa.eastfirst.entity.FileInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载记录
 */
public class DownloadDao {
    public static final String TABLE_DOWNLOAD = "table_download";
    private static final String COLUMN_URL = "url";
    private static final String COLUMN_NAME = "name";
    private static final String COLUMN_PATH = "path";
    private static final String COLUMN_SIZE = "size";
    private static final String COLUMN_STATUS = "status";
    public static final String CREATE_SQL = "create table " + TABLE_DOWNLOAD + "("
            + "_auto_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
            + COLUMN_URL + " text," + COLUMN_NAME + " text," + COLUMN_PATH + " text,"
            + COLUMN_SIZE + " text," + COLUMN_STATUS + " text)";
    private static final String[] COLUMNS = {COLUMN_URL, COLUMN_NAME, COLUMN_PATH, COLUMN_SIZE, COLUMN_STATUS};

    private Context context;

    public DownloadDao(Context context) {
        this.context = context;
    }

    public void insert(FileInfo info) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_URL, info.getUrl());
        values.put(COLUMN_NAME, info.getName());
        values.put(COLUMN_PATH, info.getPath());
        values.put(COLUMN_SIZE, info.getSize());
        values.put(COLUMN_STATUS, info.getStatus());
        AppDatabaseHelper dbHelper = new AppDatabaseHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.insert(TABLE_DOWNLOAD, null, values);
        dbHelper.close();
    }

    /**
     * 全部下载记录，最新的在前；没有时返回空列表
     */
    public List<FileInfo> queryAll() {
        List<FileInfo> list = new ArrayList<FileInfo>();
        AppDatabaseHelper dbHelper = new AppDatabaseHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.query(TABLE_DOWNLOAD, COLUMNS, null, null, null, null, "_auto_id desc");
        while (cursor.moveToNext()) {
            FileInfo info = new FileInfo();
            info.setUrl(cursor.getString(0));
            info.setName(cursor.getString(1));
            info.setPath(cursor.getString(2));
            info.setSize(cursor.getString(3));
            info.setStatus(cursor.getString(4));
            list.add(info);
        }
        cursor.close();
        dbHelper.close();
        return list;
    }

    public void deleteAll() {
        AppDatabaseHelper dbHelper = new AppDatabaseHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete(TABLE_DOWNLOAD, null, null);
        dbHelper.close();
    }

    public void deleteByPath(String path) {
        AppDatabaseHelper dbHelper = new AppDatabaseHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete(TABLE_DOWNLOAD, COLUMN_PATH + "=?", new String[]{path});
        dbHelper.close();
    }
}
