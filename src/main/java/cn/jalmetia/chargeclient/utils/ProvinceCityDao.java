/*
 * Read-only lookups in myaddress.db at the external storage root. Each method opens the database,
 * reads, and closes it, so no connection is shared between calls. The results give province names,
 * each province's cities, and a name-to-id map.
 */
package cn.jalmetia.chargeclient.utils;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 读取存储卡上的省市数据库 myaddress.db，每个列表的第一项为“请选择”
 */
public class ProvinceCityDao {

	private static SQLiteDatabase open() {
		String path = new File(Environment.getExternalStorageDirectory(), "myaddress.db").getPath();
		// NO_LOCALIZED_COLLATORS skips setting up locale collation, so the file needs no
		// android_metadata table.
		return SQLiteDatabase.openDatabase(path, null,
				SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
	}

	/**
	 * 省份名对应其城市列表
	 */
	public static HashMap<String, ArrayList<String>> getData() {
		HashMap<String, ArrayList<String>> data = new HashMap<String, ArrayList<String>>();
		SQLiteDatabase db = open();
		Cursor pro = db.rawQuery("select id, name from province order by id", null);
		while (pro.moveToNext()) {
			ArrayList<String> cities = new ArrayList<String>();
			// One city query per province, bound by its id; the HashMap does not keep the province
			// order.
			Cursor city = db.rawQuery("select name from city where province_id = ? order by id",
					new String[] { pro.getString(0) });
			while (city.moveToNext()) {
				cities.add(city.getString(0));
			}
			city.close();
			data.put(pro.getString(1), cities);
		}
		pro.close();
		db.close();
		return data;
	}

	/**
	 * 省份名列表
	 */
	public static ArrayList<String> getProNames() {
		ArrayList<String> names = new ArrayList<String>();
		SQLiteDatabase db = open();
		Cursor c = db.rawQuery("select name from province order by id", null);
		while (c.moveToNext()) {
			names.add(c.getString(0));
		}
		c.close();
		db.close();
		return names;
	}

	/**
	 * 省份名与城市名对应的id
	 */
	public static HashMap<String, Integer> getProCity() {
		HashMap<String, Integer> ids = new HashMap<String, Integer>();
		SQLiteDatabase db = open();
		// Provinces and cities share one map keyed by name, so a duplicate name keeps the id of
		// the later row, and city rows come after province rows.
		Cursor c = db.rawQuery("select name, id from province union all select name, id from city", null);
		while (c.moveToNext()) {
			ids.put(c.getString(0), c.getInt(1));
		}
		c.close();
		db.close();
		return ids;
	}
}
