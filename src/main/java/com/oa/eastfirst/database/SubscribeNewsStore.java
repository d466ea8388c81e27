/*
 * Caches news lists for subscribed channels, one row per article, tagged with the subscription id.
 * saveNews writes a NewsSearchInfo page with running indexes, queryByType rebuilds a
 * NewsSearchInfo from the rows of one id, and deleteByType removes them. The page-level
 * splitwordsarr, stkey and lastcol values are copied into every row and recovered from the rows on
 * read. Image lists are joined into one text column by ImageListCodec on write and split back on
 * read.
 */
package com.oa.eastfirst.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.oa.eastfirst.common.ImageListCodec;
import com.oa.eastfirst.domain.NewsSearchInfo;
import com.oa.eastfirst.domain.TopNewsInfo;
import com.songheng.framework.base.BaseLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * 订阅频道里面的新闻
 */
public class SubscribeNewsStore extends BaseLogger {

    public static final String TABLE_SUBSCRIBE_NEWS = "table_subscribe_news";
    public static final String CREATE_SQL = "create table "
            + TABLE_SUBSCRIBE_NEWS
            + "("
            + "_auto_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
            + "news_index integer,"
            + "news_type text,"
            + "splitwordsarr text,"
            + "stkey text,"
            + "lastcol text,"
            + "url text,"
            + "ts text,"
            + "title text,"
            + "source text,"
            + "date text,"
            + "src text," + "type text)";
    private final static String COLUMN_SPLITWORDS = "splitwordsarr";
    private final static String COLUMN_STKEY = "stkey";
    private final static String COLUMN_LASTCOL = "lastcol";
    private final static String COLUMN_URL = "url";
    private final static String COLUMN_TITLE = "title";
    private final static String COLUMN_SOURCE = "source";
    private final static String COLUMN_DATE = "date";
    private final static String COLUMN_TS = "ts";
    private final static String COLUMN_SRC = "src";
    private final static String COLUMN_TYPE = "type";
    private final static String COLUMN_NEWS_TYPE = "news_type";
    private final static String COLUMN_NEWS_INDEX = "news_index";


    /**
     * Static, so writes from every instance of this store are serialized.
     */
    private static final byte[] LOCK = new byte[0];
    /**
     * queryByType reads cursor columns by position, so this order must hold: 0 news_index, 1
     * news_type, 2 splitwordsarr, 3 stkey, 4 lastcol, 5 url, 6 ts, 7 title, 8 source, 9 date, 10
     * src, 11 type.
     */
    private static final String[] COLUMNS = {COLUMN_NEWS_INDEX,
            COLUMN_NEWS_TYPE, COLUMN_SPLITWORDS, COLUMN_STKEY, COLUMN_LASTCOL,
            COLUMN_URL, COLUMN_TS, COLUMN_TITLE, COLUMN_SOURCE, COLUMN_DATE,
            COLUMN_SRC, COLUMN_TYPE};

    private Context context;

    /**
     * Holds the list from the most recent saveNews call that received a non-null NewsSearchInfo.
     */
    private List<TopNewsInfo> newsList;

    public SubscribeNewsStore(Context context) {
        this.context = context;
    }

    public ContentValues toContentValues(String splitwordsarr, String stkey,
                                         String lastcol, TopNewsInfo topNewsInfo, String subscribeId,
                                         int newsIndex) {

        ContentValues values = null;
        if (topNewsInfo == null) {
            return values;
        }
        values = new ContentValues();

        // news_type and type both get subscribeId, and queries filter on news_type. A null
        // topNewsInfo gives null values.
        values.put(COLUMN_NEWS_INDEX, newsIndex);
        values.put(COLUMN_NEWS_TYPE, subscribeId);
        values.put(COLUMN_SPLITWORDS, splitwordsarr);
        values.put(COLUMN_STKEY, stkey);
        values.put(COLUMN_LASTCOL, lastcol);
        values.put(COLUMN_URL, topNewsInfo.getUrl());
        values.put(COLUMN_TS, topNewsInfo.getTs());
        values.put(COLUMN_TITLE, topNewsInfo.getTopic());
        values.put(COLUMN_SOURCE, topNewsInfo.getSource());
        values.put(COLUMN_DATE, topNewsInfo.getDate());
        values.put(COLUMN_SRC,
                ImageListCodec.joinImageSources(topNewsInfo.getMiniimg()));
        values.put(COLUMN_TYPE, subscribeId);
        return values;
    }

    public void saveNews(NewsSearchInfo newsSearchInfo, String subscribeId,
                         int nextCount) {
        if (newsSearchInfo == null) {
            return;
        }
        // Null input or an empty list writes nothing and opens no database.
        List<TopNewsInfo> newsList = this.newsList = newsSearchInfo.getNewsList();
        if (newsList == null || newsList.size() == 0) {
            return;
        }
        logDebug("insert type=" + subscribeId + "start = " + nextCount);
        synchronized (LOCK) {
            AppDatabaseHelper dbHelper = new AppDatabaseHelper(context);
            SQLiteDatabase db = dbHelper.getWritableDatabase();

            for (TopNewsInfo info : newsList) {
                // With no unique column besides _auto_id, replace inserts each article as a new
                // row, so saving the same page twice stores it twice.
                db.replace(
                        TABLE_SUBSCRIBE_NEWS,
                        null,
                        toContentValues(newsSearchInfo.getSplitwordsarr(),
                                newsSearchInfo.getStkey(),
                                newsSearchInfo.getLastcol(), info, subscribeId,
                                nextCount));
                // Indexes continue from the caller's start: nextCount 20 with three articles
                // stores 20, 21 and 22.
                nextCount++;
            }
            dbHelper.close();
        }
    }

    public NewsSearchInfo queryByType(String subscribeId) {
        List<TopNewsInfo> list = new ArrayList<TopNewsInfo>();
        String splitwordsarr = "";
        String stkey = "";
        String lastcol = "";
        try {
            AppDatabaseHelper dbHelper = new AppDatabaseHelper(context);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            String[] selectionArgs = {subscribeId};
            // No order is given, so rows come back in SQLite's order; news_index is stored but not
            // used to sort here.
            Cursor cursor = db.query(TABLE_SUBSCRIBE_NEWS, COLUMNS,
                    COLUMN_NEWS_TYPE + "=?", selectionArgs, null, null, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                TopNewsInfo info = new TopNewsInfo();
                info.setUrl(cursor.getString(5));
                info.setTopic(cursor.getString(7));
                info.setTs(cursor.getString(6));
                info.setSource(cursor.getString(8));
                info.setDate(cursor.getString(9));
                info.setMiniimg(ImageListCodec.splitImageSources(cursor
                        .getString(10)));
                // miniimg_size is derived from the split list, and is 0 when the codec returns
                // null.
                info.setMiniimg_size(info.getMiniimg() == null ? 0 : info
                        .getMiniimg().size());
                info.setType(cursor.getString(1));
                // These are overwritten on each row, so the result carries the values of the last
                // row read, or empty strings when there are none.
                splitwordsarr = cursor.getString(2);
                stkey = cursor.getString(3);
                lastcol = cursor.getString(4);
                list.add(info);
                cursor.moveToNext();
            }

            cursor.close();
            dbHelper.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A NewsSearchInfo is always returned, with an empty list when nothing matched or the
        // query failed.
        NewsSearchInfo newsSearchInfo = new NewsSearchInfo(splitwordsarr,
                stkey, lastcol, null, list);
        return newsSearchInfo;
    }

    public void deleteByType(String subscribeId){
        try{
            AppDatabaseHelper dbHelper = new AppDatabaseHelper(context);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // Removes every cached article for this id; errors are ignored without logging.
            db.delete(TABLE_SUBSCRIBE_NEWS,COLUMN_NEWS_TYPE+"=?",new String[]{subscribeId});
            dbHelper.close();
        }catch (Exception e){

        }
    }

}
