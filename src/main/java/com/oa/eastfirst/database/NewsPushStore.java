/*
 * Holds the column layout for pushed news notifications, turns a NewsPushInfo into insertable
 * values and removes stored notifications by their URL. Like the other stores, it opens and closes
 * its own AppDatabaseHelper on each call.
 */
package com.oa.eastfirst.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.oa.eastfirst.entity.NewsPushInfo;
import com.songheng.framework.base.BaseLogger;

/**
 * 推送新闻的消息付箱
 */
public class NewsPushStore extends BaseLogger {
    /**
     * Every column is text, including is_url, so its value is stored exactly as the string the
     * entity provides.
     */
    public static final String TABLE_NOTIFY = "table_usr_notify";

    private static final String COLUMN_TITLE = "title";
    private static final String COLUMN_CONTENT = "content";
    private final static String COLUMN_IS_URL = "is_url";
    private static final String COLUMN_CUSTOM_ICON = "custom_icon";
    private static final String COLUMN_ICON_URL = "icon_url";
    private static final String COLUMN_URL = "url";
    private static final String COLUMN_TIME = "time";

    private static final String[] COLUMNS = { COLUMN_TITLE, COLUMN_CONTENT,
            COLUMN_IS_URL, COLUMN_CUSTOM_ICON, COLUMN_ICON_URL, COLUMN_TIME,
            COLUMN_URL };

    /**
     * icon_url is declared UNIQUE, so two notifications with the same non-null icon URL conflict;
     * NULLs do not, since SQLite lets NULLs repeat in a UNIQUE column.
     */
    public static String CREATE_SQL = "create table " + TABLE_NOTIFY + "("
            + "_auto_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL" + ","
            + COLUMN_ICON_URL + " text UNIQUE" + "," + COLUMN_CUSTOM_ICON
            + " text" + "," + COLUMN_IS_URL + " text" + "," + COLUMN_CONTENT
            + " text" + "," + COLUMN_TIME + " text" + "," + COLUMN_TITLE
            + " text" + "," + COLUMN_URL + " text" + ")";

    private Context context;
    private boolean flag;

    public NewsPushStore(Context context) {
        super();
        this.context = context;
    }

    // 根据url删除
    public boolean deleteByUrl(String url) {
        // Every row whose url equals the argument is deleted. Exceptions are printed and
        // swallowed, and the method returns true on every path.
        try {
            AppDatabaseHelper dbHelper = new AppDatabaseHelper(context);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.delete(TABLE_NOTIFY, "url=?", new String[] { url });

            dbHelper.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Only non-empty fields are put, so a missing one is stored as NULL on insert; null input
     * gives null rather than empty values. For example, a notification with an empty icon_url
     * leaves that column NULL, which the UNIQUE constraint never rejects.
     */
    public ContentValues toContentValues(NewsPushInfo notifyInfo) {

        ContentValues values = null;
        if (notifyInfo != null) {
            values = new ContentValues();
            if (!TextUtils.isEmpty(notifyInfo.getTitle())) {
                values.put(COLUMN_TITLE, notifyInfo.getTitle());
            }
            if (!TextUtils.isEmpty(notifyInfo.getContent())) {
                values.put(COLUMN_CONTENT, notifyInfo.getContent());
            }
            if (!TextUtils.isEmpty(notifyInfo.getIs_url())) {
                values.put(COLUMN_IS_URL, notifyInfo.getIs_url());
            }
            if (!TextUtils.isEmpty(notifyInfo.getCustom_icon())) {
                values.put(COLUMN_CUSTOM_ICON, notifyInfo.getCustom_icon());
            }

            if (!TextUtils.isEmpty(notifyInfo.getIcon_url())) {
                values.put(COLUMN_ICON_URL, notifyInfo.getIcon_url());
            }
            if (!TextUtils.isEmpty(notifyInfo.getTime())) {
                values.put(COLUMN_TIME, notifyInfo.getTime());
            }
            if (!TextUtils.isEmpty(notifyInfo.getUrl())) {
                values.put(COLUMN_URL, notifyInfo.getUrl());
            }
        }
        return values;
    }
}
