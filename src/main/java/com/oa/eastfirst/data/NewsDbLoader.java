package com.oa.eastfirst.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.oa.eastfirst.database.AppDatabaseHelper;
import com.oa.eastfirst.domain.TopNewsInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道新闻的本地缓存(按频道类型，news_index 为显示顺序)
 */
public class NewsDbLoader {
	public static final String TABLE_NEWS_CACHE = "table_news_cache";
	private static final String COLUMN_NEWS_TYPE = "news_type";
	private static final String COLUMN_NEWS_INDEX = "news_index";
	private static final String COLUMN_ROWKEY = "rowkey";
	private static final String COLUMN_JSON = "json";
	public static final String CREATE_SQL = "create table " + TABLE_NEWS_CACHE + "("
			+ "_auto_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
			+ COLUMN_NEWS_TYPE + " text," + COLUMN_NEWS_INDEX + " integer,"
			+ COLUMN_ROWKEY + " text," + COLUMN_JSON + " text)";
	private static final Object LOCK = new Object();

	private Context context;
	private String type;
	private String ime;
	private Gson gson = new Gson();

	public NewsDbLoader(Context context, String type, String ime) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.type = type;
		this.ime = ime;
	}

	public List<TopNewsInfo> loadNews() {
		List<TopNewsInfo> list = new ArrayList<TopNewsInfo>();
		synchronized (LOCK) {
			AppDatabaseHelper dbHelper = new AppDatabaseHelper(context);
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			Cursor cursor = db.query(TABLE_NEWS_CACHE, new String[]{COLUMN_JSON}, COLUMN_NEWS_TYPE + "=?",
					new String[]{type}, null, null, COLUMN_NEWS_INDEX);
			while (cursor.moveToNext()) {
				list.add(gson.fromJson(cursor.getString(0), TopNewsInfo.class));
			}
			cursor.close();
			dbHelper.close();
		}
		return list;
	}

	public void clear() {
		synchronized (LOCK) {
			AppDatabaseHelper dbHelper = new AppDatabaseHelper(context);
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.delete(TABLE_NEWS_CACHE, COLUMN_NEWS_TYPE + "=?", new String[]{type});
			dbHelper.close();
		}
	}

	/**
	 * @param startIndex 第一条新闻的序号
	 */
	public void saveNews(List<TopNewsInfo> list, int startIndex) {
		synchronized (LOCK) {
			AppDatabaseHelper dbHelper = new AppDatabaseHelper(context);
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			insert(db, list, startIndex);
			dbHelper.close();
		}
	}

	/**
	 * 接在 rowkey 为 lastRowkey 的新闻后面保存(其后原有的缓存被替换)；找不到时接在最后。
	 */
	public void appendNews(List<TopNewsInfo> list, String lastRowkey) {
		synchronized (LOCK) {
			AppDatabaseHelper dbHelper = new AppDatabaseHelper(context);
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			int lastIndex = -1;
			Cursor cursor = db.query(TABLE_NEWS_CACHE, new String[]{COLUMN_NEWS_INDEX}, COLUMN_NEWS_TYPE + "=? and "
					+ COLUMN_ROWKEY + "=?", new String[]{type, lastRowkey == null ? "" : lastRowkey}, null, null, null);
			if (cursor.moveToFirst()) {
				lastIndex = cursor.getInt(0);
			}
			cursor.close();
			if (lastIndex < 0) {
				cursor = db.query(TABLE_NEWS_CACHE, new String[]{"max(" + COLUMN_NEWS_INDEX + ")"},
						COLUMN_NEWS_TYPE + "=?", new String[]{type}, null, null, null);
				if (cursor.moveToFirst() && !cursor.isNull(0)) {
					lastIndex = cursor.getInt(0);
				}
				cursor.close();
			}
			db.delete(TABLE_NEWS_CACHE, COLUMN_NEWS_TYPE + "=? and " + COLUMN_NEWS_INDEX + ">?",
					new String[]{type, String.valueOf(lastIndex)});
			insert(db, list, lastIndex + 1);
			dbHelper.close();
		}
	}

	private void insert(SQLiteDatabase db, List<TopNewsInfo> list, int startIndex) {
		if (list == null) {
			return;
		}
		int index = startIndex;
		for (TopNewsInfo info : list) {
			ContentValues values = new ContentValues();
			values.put(COLUMN_NEWS_TYPE, type);
			values.put(COLUMN_NEWS_INDEX, index++);
			values.put(COLUMN_ROWKEY, info.getRowkey());
			values.put(COLUMN_JSON, gson.toJson(info));
			db.insert(TABLE_NEWS_CACHE, null, values);
		}
	}
}
