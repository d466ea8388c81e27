/*
 * Keeps saved web addresses with their title and favicon bytes, and offers both blocking calls and
 * background versions that report through java.util.Observable. saveAsync and loadAllAsync each
 * start a thread that runs save or queryAll, then calls setChanged and notifyObservers with a
 * HashMap keyed by KEY_SAVE_URL, KEY_FLAG or KEY_LIST. Observers are called on that worker thread,
 * not on the caller's. A busy flag for each kind of work causes a second request to be ignored
 * while one is still running.
 */
package com.oa.eastfirst.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.oa.eastfirst.domain.SaveUrlBO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;

/**
 * 保存网址的数据库操作类，异步结果通过观察者通知
 */
public class SaveUrlStore extends Observable {
    public static final String TABLE_SAVE_URL = "save_url";
    public static final String CREATE_SQL = "create table " + TABLE_SAVE_URL
            + "(" + "_auto_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
            + "id integer," + "title text," + "url text," + "favicon blob)";
    private static final String COLUMN_ID = "id";
    private static final String COLUMN_TITLE = "title";
    private static final String COLUMN_URL = "url";
    private static final String COLUMN_FAVICON = "favicon";
    private static final String COLUMN_FAVICON_URL = "favicon_url";
    private static final int MAX_ITEMS = 20;

    /**
     * Static, so it is shared by all instances and saves from any store run one at a time.
     */
    private static final byte[] LOCK = new byte[0];
    private static final String[] COLUMNS = {COLUMN_ID, COLUMN_TITLE,
            COLUMN_URL, COLUMN_FAVICON};
    /**
     * Keys for observer payloads: KEY_LIST carries the loaded list, KEY_SAVE_URL the saved object
     * and KEY_FLAG the caller's flag, passed through unchanged.
     */
    public static final Integer KEY_SAVE_URL = 1;
    public static final Integer KEY_LIST = 2;

    public static final Integer KEY_FLAG = 3;
    boolean savingInProgress;
    private boolean loadingInProgress;
    private Context context;

    public SaveUrlStore(Context context) {
        this.context = context;
    }

    private class QueryAllTask implements Runnable {
        public QueryAllTask(Context context) {

        }

        @Override
        public void run() {
            // queryAll never returns null, so observers always get a list, possibly an empty one.
            List<SaveUrlBO> list = queryAll();
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    SaveUrlBO saveAdUrl = list.get(i);
                }
                HashMap<Integer, Object> map = new HashMap<Integer, Object>();
                map.put(KEY_LIST, list);
                SaveUrlStore.this.setChanged();
                SaveUrlStore.this.notifyObservers(map);
                loadingInProgress = false;
            }
        }
    }

    // save
    private class SaveTask implements Runnable {
        SaveUrlBO bo = null;
        boolean flag = true;

        public SaveTask(Context context, SaveUrlBO bo, boolean flag) {
            this.bo = bo;
            this.flag = flag;
        }

        @Override
        public void run() {
            if (bo != null) {
                HashMap<Integer, Object> map = new HashMap<Integer, Object>();
                save(bo);
                map.put(KEY_SAVE_URL, bo);
                // The flag plays no part in saving; it is handed to observers as given.
                map.put(KEY_FLAG, this.flag);
                SaveUrlStore.this.setChanged();
                SaveUrlStore.this.notifyObservers(map);
            }
            // Cleared even when bo is null, so a null request does not block later saves.
            savingInProgress = false;
        }
    }

    // save
    public void save(SaveUrlBO bo) {
        if (bo == null)
            return;

        synchronized (LOCK) {
            AppDatabaseHelper dbHelper = new AppDatabaseHelper(context);
            SQLiteDatabase db = dbHelper.getWritableDatabase();

            // A null or empty URL saves nothing; the helper is closed before returning so the
            // early exit leaves nothing open.
            if (bo.getUrl() == null || bo.getUrl().equals("")) {
                dbHelper.close();
                return;
            }
            ContentValues values = new ContentValues();
            values.put(COLUMN_TITLE, bo.getTitle());
            values.put(COLUMN_URL, bo.getUrl());
            values.put(COLUMN_FAVICON, bo.getFavicon());
            // The table's only key is _auto_id, which is not set here, so replace adds a new row
            // each time; exists can be used to check a URL first.
            db.replace(TABLE_SAVE_URL, null, values);
            dbHelper.close();
        }
    }

    // 根据URL查询是否有数据
    public boolean exists(SaveUrlBO bo) {
        List<SaveUrlBO> list = new ArrayList<SaveUrlBO>();
        try {
            AppDatabaseHelper dbHelper = new AppDatabaseHelper(context);
            SQLiteDatabase db = dbHelper.getWritableDatabase();

            String[] selectionArgs = {bo.getUrl()};
            Cursor cursor = db.query(TABLE_SAVE_URL, COLUMNS, COLUMN_URL + "=?", selectionArgs,
                    null, null, null);
            // Returns true as soon as one row has this URL; a null bo throws inside the try and
            // yields false.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                cursor.close();
                dbHelper.close();
                return true;
            }
            cursor.close();
            dbHelper.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public List<SaveUrlBO> queryAll() {
        List<SaveUrlBO> list = new ArrayList<SaveUrlBO>();
        try {
            AppDatabaseHelper dbHelper = new AppDatabaseHelper(context);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            Log.d("TAG", "query EXIST INFO");
            // Returns at most MAX_ITEMS rows (20), ordered by _auto_id descending.
            Cursor cursor = db.query(TABLE_SAVE_URL, COLUMNS, null, null, null,
                    null, "_auto_id desc limit 0," + MAX_ITEMS);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                SaveUrlBO topNewsInfo = new SaveUrlBO();
                // Indexes follow COLUMNS: 1 is title, 2 url and 3 favicon; the id at index 0 is
                // not copied.
                topNewsInfo.setTitle(cursor.getString(1));
                topNewsInfo.setUrl(cursor.getString(2));
                topNewsInfo.setFavicon(cursor.getBlob(3));
                Log.d("TAG", "query EXIST INFO" + topNewsInfo.getUrl() + " topNewsInfo.getTitle "
                        + topNewsInfo.getTitle() + " bitmap" + topNewsInfo.getFavicon());
                list.add(topNewsInfo);
                cursor.moveToNext();
            }
            cursor.close();
            dbHelper.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 根据url删除
     */
    public boolean deleteByUrl(String url) {
        try {
            AppDatabaseHelper dbHelper = new AppDatabaseHelper(context);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // Returns false only when an exception is thrown; deleting a URL that isn't stored
            // still returns true.
            db.delete(TABLE_SAVE_URL, "url=?", new String[]{url});

            dbHelper.close();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public void saveAsync(SaveUrlBO bo, boolean flag) {
        // A call made while a save is still running is dropped, not queued.
        if (!savingInProgress) {
            savingInProgress = true;
            Thread t = new Thread(new SaveTask(context, bo, flag));
            try {
                t.start();
            } catch (Exception e) {
                e.printStackTrace();
                // If the thread could not start, the flag is cleared so later saves are not
                // blocked.
                savingInProgress = false;
            }
        }
    }

    public void loadAllAsync() {
        // Same gating as saveAsync; the flag is cleared by QueryAllTask after observers have been
        // notified.
        if (!loadingInProgress) {
            loadingInProgress = true;
            Thread t = new Thread(new QueryAllTask(context));
            try {
                t.start();
            } catch (Exception e) {
                e.printStackTrace();
                loadingInProgress = false;
            }
        }
    }


}
