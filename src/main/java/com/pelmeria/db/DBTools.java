/*
 * Caches JSON strings in SQLite: one table keyed by category holds list data, and four detail
 * tables keyed by id hold detail data, all with the same two text columns. Writes use replace, so
 * each key keeps only its latest JSON. Reads return the first matching row, or an empty string
 * when there is none. All public methods are synchronized on the instance, so a background writer
 * and a reader sharing one DBTools do not interleave.
 */
package com.pelmeria.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelmeria.utils.Config;

/**
 * 本地缓存数据库：t_json 按类别保存列表JSON，各详情表按id保存详情JSON
 */
public class DBTools extends SQLiteOpenHelper {

	/**
	 * onCreate gives every name listed here the id/json schema, so insertIntoDetail works only
	 * with these tables.
	 */
	private static final String[] DETAIL_TABLES = { Config.TABLE_DETAIL_NEWS,
			Config.TABLE_DETAIL_ANNOUNCE, Config.TABLE_DETAIL_JOB, Config.TABLE_DETAIL_COACH };

	public DBTools(Context context) {
		// Schema version 1. onUpgrade does nothing, so raising this number alone would not change
		// tables that already exist.
		super(context, Config.DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + Config.TABLE_JSON + " (category TEXT PRIMARY KEY, json TEXT)");
		for (String table : DETAIL_TABLES) {
			db.execSQL("CREATE TABLE " + table + " (id TEXT PRIMARY KEY, json TEXT)");
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	// 保存某一类别的列表数据，已有则替换
	public synchronized void insertJSONIntoTable(String category, String json) {
		ContentValues values = new ContentValues();
		values.put("category", category);
		values.put("json", json);
		// replace resolves a primary-key conflict by deleting the old row, so saving the same
		// category twice leaves one row.
		getWritableDatabase().replace(Config.TABLE_JSON, null, values);
	}

	// 保存详情数据，已有则替换
	public synchronized void insertIntoDetail(String table, String id, String json) {
		ContentValues values = new ContentValues();
		values.put("id", id);
		values.put("json", json);
		getWritableDatabase().replace(table, null, values);
	}

	// 取出 column=value 那一行的JSON，没有时返回 ""
	public synchronized String selectJSONString(String table, String column, String value) {
		// column is concatenated into the SQL as a column name, while value is bound as an
		// argument.
		Cursor cursor = getReadableDatabase().query(table, new String[] { "json" },
				column + "=?", new String[] { value }, null, null, null);
		// When several rows match, only the first row's JSON is returned.
		String json = cursor.moveToFirst() ? cursor.getString(0) : "";
		cursor.close();
		return json;
	}

	/**
	 * Returns true when at least one row has that value; only the queried column is fetched.
	 */
	public synchronized boolean isExist(String table, String column, String value) {
		Cursor cursor = getReadableDatabase().query(table, new String[] { column },
				column + "=?", new String[] { value }, null, null, null);
		boolean exist = cursor.getCount() > 0;
		cursor.close();
		return exist;
	}
}
