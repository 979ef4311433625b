/*
 * Stores push notifications in a local SQLite table and reads them back. Each method opens the
 * database, runs one statement and closes it again, so no connection is held between calls.
 */
package cn.jalmetia.chargeclient.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.jalmetia.chargeclient.bean.ApnData;
import cn.jalmetia.chargeclient.ui.main.Constants;

import java.util.ArrayList;

/**
 * 推送通知的本地存储
 */
public class ApnDaoUtil extends SQLiteOpenHelper {

	public ApnDaoUtil(Context context) {
		super(context, Constants.DBNAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The autoincrement primary key lets SQLite assign each new row an id larger than any used
		// before.
		db.execSQL("create table " + Constants.APN_TABLENAME
				+ " (id integer primary key autoincrement, title text, content text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void insert(ApnData data) {
		SQLiteDatabase db = getWritableDatabase();
		// Only title and content are bound; any id in data is ignored, and SQLite picks the new
		// row's id.
		db.execSQL("insert into " + Constants.APN_TABLENAME + " (title, content) values (?, ?)",
				new Object[] { data.getTitle(), data.getContent() });
		db.close();
	}

	public ArrayList<ApnData> getApnDataList() {
		ArrayList<ApnData> list = new ArrayList<ApnData>();
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.rawQuery("select id, title, content from " + Constants.APN_TABLENAME
				+ " order by id desc", null);
		while (c.moveToNext()) {
			list.add(new ApnData(c.getString(0), c.getString(1), c.getString(2)));
		}
		c.close();
		db.close();
		return list;
	}

	public ApnData getApnDataById(String id) {
		ApnData data = null;
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.rawQuery("select id, title, content from " + Constants.APN_TABLENAME
				+ " where id = ?", new String[] { id });
		if (c.moveToFirst()) {
			data = new ApnData(c.getString(0), c.getString(1), c.getString(2));
		}
		c.close();
		db.close();
		return data;
	}
}
