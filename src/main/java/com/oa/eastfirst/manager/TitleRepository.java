package com.oa.eastfirst.manager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.oa.eastfirst.database.ChannelDatabaseHelper;
import com.oa.eastfirst.domain.TitleInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户频道(channel_new 表)：已选频道和未选频道，按 sortid 排序。
 */
public class TitleRepository {
	private static TitleRepository instance;

	private ChannelDatabaseHelper helper;

	private TitleRepository(ChannelDatabaseHelper helper) {
		this.helper = helper;
	}

	public static synchronized TitleRepository getInstance(ChannelDatabaseHelper helper) {
		if (instance == null) {
			instance = new TitleRepository(helper);
		}
		return instance;
	}

	public synchronized List<TitleInfo> getSelectedTitles() {
		return query(1);
	}

	public synchronized List<TitleInfo> getUnselectedTitles() {
		return query(0);
	}

	public synchronized void clearTable() {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.delete(ChannelDatabaseHelper.TABLE_CHANNEL_NEW, null, null);
	}

	public synchronized void selectTitles(List<TitleInfo> titles) {
		insert(titles, 1);
	}

	public synchronized void unselectTitles(List<TitleInfo> titles) {
		insert(titles, 0);
	}

	private ArrayList<TitleInfo> query(int selected) {
		ArrayList<TitleInfo> list = new ArrayList<TitleInfo>();
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor = db.query(ChannelDatabaseHelper.TABLE_CHANNEL_NEW, new String[]{
				ChannelDatabaseHelper.COLUMN_TYPE, ChannelDatabaseHelper.COLUMN_NAME, ChannelDatabaseHelper.COLUMN_URL,
				ChannelDatabaseHelper.COLUMN_ISCLICKED, ChannelDatabaseHelper.COLUMN_ISDIY},
				ChannelDatabaseHelper.COLUMN_SELECTED + "=?", new String[]{String.valueOf(selected)}, null, null,
				ChannelDatabaseHelper.COLUMN_SORTID);
		while (cursor.moveToNext()) {
			TitleInfo info = new TitleInfo(cursor.getString(0), cursor.getString(1), cursor.getString(2), selected);
			info.setIsclicked(cursor.getInt(3));
			info.setDiy(cursor.getInt(4));
			list.add(info);
		}
		cursor.close();
		return list;
	}

	private void insert(List<TitleInfo> titles, int selected) {
		if (titles == null) {
			return;
		}
		SQLiteDatabase db = helper.getWritableDatabase();
		int sortId = 0;
		for (TitleInfo info : titles) {
			ContentValues values = new ContentValues();
			values.put(ChannelDatabaseHelper.COLUMN_TYPE, info.getType());
			values.put(ChannelDatabaseHelper.COLUMN_NAME, info.getName());
			values.put(ChannelDatabaseHelper.COLUMN_URL, info.getUrl());
			values.put(ChannelDatabaseHelper.COLUMN_SELECTED, selected);
			values.put(ChannelDatabaseHelper.COLUMN_SORTID, sortId++);
			values.put(ChannelDatabaseHelper.COLUMN_ISCLICKED, info.getIsclicked());
			values.put(ChannelDatabaseHelper.COLUMN_ISDIY, info.getDiy());
			db.insert(ChannelDatabaseHelper.TABLE_CHANNEL_NEW, null, values);
		}
	}
}
