/*
 * Stores browsing history and bookmarks as rows of URL, image URL, title and time, in two tables
 * with the same columns. The public bookMode flag picks the table for every read and write, so one
 * instance serves one list at a time unless the flag is changed. Each operation opens its own
 * AppDatabaseHelper, gets a writable database and closes the helper afterwards, so no connection
 * is kept between calls. Inserts into history are followed by a trim that keeps at most
 * MAX_HISTORY_SIZE rows.
 */
package com.oa.eastfirst.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.oa.eastfirst.domain.WebsiteInfo;
import com.songheng.framework.base.BaseLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * 足迹数据库操作执行类
 */
public class HistoryBookStore extends BaseLogger {
    public static final String TABLE_HISTORY = "table_usr_history";
    public final static String TABLE_BOOK = "table_usr_book";

    private final static String COLUMN_URL = "url";
    private final static String COLUMN_IMAGE_URL = "imageurl";
    private final static String COLUMN_TITLE = "title";
    private final static String COLUMN_TIME = "time";

    /**
     * Cap on history rows; bookmarks have no cap. For example, with 50 rows an insert makes 51,
     * and the oldest one is then deleted.
     */
    private final static int MAX_HISTORY_SIZE = 50;

    private static final String[] COLUMNS = {COLUMN_URL, COLUMN_IMAGE_URL,COLUMN_TITLE,
            COLUMN_TIME};
    /**
     * Both create statements build the same columns and differ only in table name, so code that
     * maps rows works on either table.
     */
    public static String CREATE_HISTORY_SQL = "create table " + TABLE_HISTORY
            + "(" + "_auto_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL" + ","
            + COLUMN_IMAGE_URL + " text" + "," + COLUMN_TITLE + " text" + ","
            + COLUMN_TIME + " text" + "," + COLUMN_URL + " text" + ")";
    public static String CREATE_BOOK_SQL = "create table " + TABLE_BOOK + "("
            + "_auto_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL" + ","
            + COLUMN_IMAGE_URL + " text" + "," + COLUMN_TITLE + " text" + ","
            + COLUMN_TIME + " text" + "," + COLUMN_URL + " text" + ")";
    /**
     * false targets history and true targets bookmarks; it is read on each call, not only at
     * construction.
     */
    public boolean bookMode = false;
    private static HistoryBookStore instance;
    private Context context;

    /**
     * 根据标题或者时间删除数据
     */
    public boolean deleteByTitleOrTime(String title, String time) {
        // A row is deleted if either its title or its time matches, so a shared title removes
        // every row with that title. Errors are printed and swallowed, and true is returned on
        // every path.
        try {
            AppDatabaseHelper dbHelper = new AppDatabaseHelper(context);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            String table = null;
            if(!bookMode) {
                table = TABLE_HISTORY;
            } else {
                table = TABLE_BOOK;
            }
            db.delete(table, "title=?"+" or "+"time=?", new String[] { title,time });

            dbHelper.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    public HistoryBookStore(Context context,boolean bookMode) {
        this.context = context;
        this.bookMode = bookMode;
    }



    /**
     * Empty or null fields are left out of the values, so insert stores NULL for them and update
     * leaves those columns as they were. Null info gives null.
     */
    public ContentValues toContentValues(WebsiteInfo info) {

        ContentValues values = null;
        if (info != null) {
            values = new ContentValues();
            if (!TextUtils.isEmpty(info.getUrl())) {
                values.put(COLUMN_URL, info.getUrl());
            }
            if (!TextUtils.isEmpty(info.getTime())) {
                values.put(COLUMN_TIME, info.getTime());
            }
            if (!TextUtils.isEmpty(info.getTitle())) {
                values.put(COLUMN_TITLE, info.getTitle());
            }

            if (!TextUtils.isEmpty(info.getImageUrl())) {
                values.put(COLUMN_IMAGE_URL, info.getImageUrl());
            }
        }
        return values;
    }

    /**
     * 插入数据
     */
    public void insert(WebsiteInfo info) {
        if (info == null) {
            return;
        }
        try {
            AppDatabaseHelper dbHelper = new AppDatabaseHelper(context);
            SQLiteDatabase db = dbHelper.getWritableDatabase();

            ContentValues values = toContentValues(info);
            if (values != null) {
                String table = null;
                if(!bookMode) {
                    table = TABLE_HISTORY;
                    db.insert(table, null, values);
                } else {
                    table = TABLE_BOOK;
                    db.insert(table, null, values);
                }
            }
            // Trimming runs after the insert and only for history, on the same open database
            // before the helper is closed.
            if(!bookMode) {
                trimHistory(db);
            }
            dbHelper.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新数据
     */
    public void update(WebsiteInfo info) {
        if (info == null) {
            return;
        }
        try {
            AppDatabaseHelper dbHelper = new AppDatabaseHelper(context);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = toContentValues(info);
            if (values != null) {
                if(!bookMode) {
                    // Rows are matched on time, which acts as the record key; every row sharing
                    // that time is overwritten.
                    db.update(TABLE_HISTORY, values, "time=?",
                            new String[]{info.getTime()});
                } else {
                    db.update(TABLE_BOOK, values, "time=?",
                            new String[]{info.getTime()});
                }
            }
            dbHelper.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 只保留最近的 MAX_HISTORY_SIZE 条足迹，删除最早的记录
    private void trimHistory(SQLiteDatabase db) {
        // The row count comes from a full query of the history table, and the cursor is closed
        // before anything is deleted.
        Cursor cursor = db.query(TABLE_HISTORY, COLUMNS, null, null, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        if (count > MAX_HISTORY_SIZE && !bookMode) {
            // The num rows with the lowest _auto_id, the oldest inserts, are removed. For example,
            // 53 rows gives num 3 and leaves 50.
            int num = count - MAX_HISTORY_SIZE;
            db.execSQL("delete from table_usr_history where _auto_id in (select _auto_id from table_usr_history order by _auto_id limit 0,"
                    + num + ");");
        }
    }


    /**
     * 查询全部数据信息
     */
    public List<WebsiteInfo> queryAll() {
        List<WebsiteInfo> infos = new ArrayList<WebsiteInfo>();
        try {
            AppDatabaseHelper dbHelper = new AppDatabaseHelper(context);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            Cursor cursor = null;
            if(!bookMode) {
                cursor = db.query(TABLE_HISTORY, COLUMNS, null, null, null,
                        null, null);
            } else {
                cursor = db.query(TABLE_BOOK, COLUMNS, null, null, null,
                        null, null);
            }

            // No order is requested, so rows come in whatever order SQLite returns them. An
            // exception is swallowed and the list built so far is returned.
            while (cursor.moveToNext()) {
                WebsiteInfo website = new WebsiteInfo();
                website.setUrl(cursor.getString(cursor
                        .getColumnIndex(COLUMN_URL)));
                website.setTime(cursor.getString(cursor
                        .getColumnIndex(COLUMN_TIME)));
                website.setTitle(cursor.getString(cursor
                        .getColumnIndex(COLUMN_TITLE)));
                website.setImageUrl(cursor.getString(cursor
                        .getColumnIndex(COLUMN_IMAGE_URL)));
                infos.add(website);
            }
            cursor.close();
            dbHelper.close();
        } catch (Exception e) {

        }
        return infos;
    }

    /**
     * 清空全部数据
     */
    public void clearAll() {
        try {
            AppDatabaseHelper dbHelper = new AppDatabaseHelper(context);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            if(!bookMode) {
                // Deletes every row of the selected table; the other table is untouched.
                db.delete(TABLE_HISTORY, null, null);
            } else {
                db.delete(TABLE_BOOK, null, null);
            }

            dbHelper.close();
        } catch (Exception e) {
           e.printStackTrace();
        }

    }


}
