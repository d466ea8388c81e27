package com.oa.eastfirst.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.oa.eastfirst.data.NewsDbLoader;

/**
 * 应用数据库：历史/书签、推送消息、快捷导航、订阅新闻、收藏、下载记录和频道新闻缓存。
 * 与 ChannelDatabaseHelper (database.db) 分开存放。
 */
public class AppDatabaseHelper extends SQLiteOpenHelper {
    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "eastfirst.db";

    private static final String[] TABLES = {HistoryBookStore.TABLE_HISTORY, HistoryBookStore.TABLE_BOOK,
            NewsPushStore.TABLE_NOTIFY, SaveUrlStore.TABLE_SAVE_URL, SubscribeNewsStore.TABLE_SUBSCRIBE_NEWS,
            FavoriteDao.TABLE_FAVORITES, DownloadDao.TABLE_DOWNLOAD, NewsDbLoader.TABLE_NEWS_CACHE};

    public AppDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(HistoryBookStore.CREATE_HISTORY_SQL);
        db.execSQL(HistoryBookStore.CREATE_BOOK_SQL);
        db.execSQL(NewsPushStore.CREATE_SQL);
        db.execSQL(SaveUrlStore.CREATE_SQL);
        db.execSQL(SubscribeNewsStore.CREATE_SQL);
        db.execSQL(FavoriteDao.CREATE_SQL);
        db.execSQL(DownloadDao.CREATE_SQL);
        db.execSQL(NewsDbLoader.CREATE_SQL);
    }

    /**
     * 升级时删除旧表后重建
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (String table : TABLES) {
            db.execSQL("drop table if exists " + table);
        }
        onCreate(db);
    }
}
