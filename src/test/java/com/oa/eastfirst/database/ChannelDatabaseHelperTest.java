package com.oa.eastfirst.database;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ChannelDatabaseHelperTest {

    @Test
    public void channelTablesKeepRowsAcrossUpgradeAndDefaultUnclicked() {
        ChannelDatabaseHelper helper = new ChannelDatabaseHelper(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(ChannelDatabaseHelper.COLUMN_TYPE, "toutiao");
        values.put(ChannelDatabaseHelper.COLUMN_NAME, "头条");
        values.put(ChannelDatabaseHelper.COLUMN_SELECTED, 1);
        values.put(ChannelDatabaseHelper.COLUMN_SORTID, 0);
        db.insert(ChannelDatabaseHelper.TABLE_CHANNEL_NEW, null, values);

        helper.onUpgrade(db, 5, ChannelDatabaseHelper.DATABASE_VERSION);

        Cursor c = db.query(ChannelDatabaseHelper.TABLE_CHANNEL_NEW, null, null, null, null, null, null);
        c.moveToFirst();
        assertEquals(1, c.getCount());
        assertEquals("头条", c.getString(c.getColumnIndex(ChannelDatabaseHelper.COLUMN_NAME)));
        assertEquals(0, c.getInt(c.getColumnIndex(ChannelDatabaseHelper.COLUMN_ISCLICKED)));
        c.close();
        Cursor old = db.query(ChannelDatabaseHelper.TABLE_CHANNEL, null, null, null, null, null, null);
        assertEquals(0, old.getCount());
        old.close();
        db.close();
    }
}
