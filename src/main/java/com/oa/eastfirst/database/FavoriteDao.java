package com.oa.eastfirst.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.oa.eastfirst.domain.TopNewsInfo;
import com.oa.eastfirst.entity.FavoritesItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻收藏。列表或搜索页打开新闻时先记下这条新闻(待收藏新闻)，详情页收藏时保存它。
 */
public class FavoriteDao {
    public static final String TABLE_FAVORITES = "table_favorites";
    private static final String COLUMN_TOPIC = "topic";
    private static final String COLUMN_URL = "url";
    private static final String COLUMN_FAV_TIME = "fav_time";
    private static final String COLUMN_JSON = "json";
    public static final String CREATE_SQL = "create table " + TABLE_FAVORITES + "("
            + "_auto_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
            + COLUMN_TOPIC + " text," + COLUMN_URL + " text," + COLUMN_FAV_TIME + " integer,"
            + COLUMN_JSON + " text)";

    /** 待收藏新闻 */
    private static TopNewsInfo pendingInfo;
    /** 待收藏新闻需由详情页的新闻替换 */
    private static boolean needSync;

    private Context context;
    /** 收藏后清除待收藏新闻 */
    private boolean autoCommit = true;

    public FavoriteDao(Context context) {
        this.context = context;
    }

    /** 记下打开的新闻 */
    public void recordNews(TopNewsInfo info) {
        pendingInfo = info;
    }

    public boolean hasPendingInfo() {
        return needSync || pendingInfo == null;
    }

    public TopNewsInfo getPendingInfo() {
        return pendingInfo;
    }

    /** 丢弃之前记下的新闻，换成详情页自己的新闻 */
    public void removePendingInfo(TopNewsInfo info) {
        pendingInfo = info;
    }

    public void setNeedSync(boolean needSync) {
        FavoriteDao.needSync = needSync;
    }

    public void setAutoCommit(boolean autoCommit) {
        this.autoCommit = autoCommit;
    }

    public boolean isFavorite(String topic, String url) {
        AppDatabaseHelper dbHelper = new AppDatabaseHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.query(TABLE_FAVORITES, new String[]{COLUMN_TOPIC}, COLUMN_TOPIC + "=? and " + COLUMN_URL
                + "=?", new String[]{topic, url}, null, null, null);
        boolean exists = cursor.getCount() > 0;
        cursor.close();
        dbHelper.close();
        return exists;
    }

    /**
     * 以 topic 为标题收藏待收藏新闻，没有待收藏新闻时返回 false
     */
    public boolean addFavorite(String topic) {
        TopNewsInfo info = pendingInfo;
        if (info == null) {
            return false;
        }
        info.setTopic(topic);
        info.setFav(true);
        ContentValues values = new ContentValues();
        values.put(COLUMN_TOPIC, topic);
        values.put(COLUMN_URL, info.getUrl());
        values.put(COLUMN_FAV_TIME, System.currentTimeMillis());
        values.put(COLUMN_JSON, new Gson().toJson(info));
        AppDatabaseHelper dbHelper = new AppDatabaseHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        long id = db.insert(TABLE_FAVORITES, null, values);
        dbHelper.close();
        if (autoCommit) {
            pendingInfo = null;
        }
        return id != -1;
    }

    public void removeFavorite(String topic, String url) {
        AppDatabaseHelper dbHelper = new AppDatabaseHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete(TABLE_FAVORITES, COLUMN_TOPIC + "=? and " + COLUMN_URL + "=?", new String[]{topic, url});
        dbHelper.close();
    }

    /**
     * 全部收藏，最新的在前
     */
    public List<FavoritesItem> queryFavorites() {
        List<FavoritesItem> list = new ArrayList<FavoritesItem>();
        Gson gson = new Gson();
        AppDatabaseHelper dbHelper = new AppDatabaseHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.query(TABLE_FAVORITES, new String[]{COLUMN_FAV_TIME, COLUMN_JSON}, null, null, null,
                null, COLUMN_FAV_TIME + " desc");
        while (cursor.moveToNext()) {
            FavoritesItem item = new FavoritesItem();
            item.setFavTime(cursor.getLong(0));
            item.setTopNewsInfo(gson.fromJson(cursor.getString(1), TopNewsInfo.class));
            list.add(item);
        }
        cursor.close();
        dbHelper.close();
        return list;
    }
}
