/*
 * Stores fetched response bodies in a SQLite table keyed by URL, with an insert time in seconds,
 * and caps the table at Max rows by deleting the lowest id before an insert. Callers construct it,
 * call open before any query because db stays null until then, and call close when done. Each
 * method that returns a Cursor leaves closing it to the caller.
 */
package com.example.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBCache {
	public static final String KEY_URL = "url";
	public static final String KEY_RESULT = "result";
	public static final String KEY_TIME = "time";
	/**
	 * Row cap checked by insertRecords; a count of 200 or more triggers one deletion per insert.
	 */
	public static final int Max = 200;
	public static final String TAG = "CacheDB";
	private static final String DATABASE_NAME = "WebServices";
	private static final String DATABASE_TABLE = "Services";
	private static final int DATABASE_VERSION = 1;
	/**
	 * time is an integer column; Cache stores Unix seconds in it.
	 */
	private static final String DATABASE_CREATE = "create table "
			+ DATABASE_TABLE
			+ " (id integer primary key autoincrement, "
			+ "url text, result text, time integer)";
	private DatabaseHelper dbhelper;
	private SQLiteDatabase db;
	Context cont;

	public DBCache(Context context) {
		this.cont = context;
		dbhelper = new DatabaseHelper(cont);
	}

	public DBCache open() throws SQLException {
		db = dbhelper.getWritableDatabase();
		return this;
	}

	public void close() {
		db.close();
	}

	/**
	 * Returns the new row id, or -1 if the insert fails. Example: with 200 rows, ids 1 to 200, row
	 * 1 is deleted and the insert gets id 201, leaving 200 rows.
	 */
	public long insertRecords(String url, String result, Integer time) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_URL, url);
		initialValues.put(KEY_RESULT, result);
		initialValues.put(KEY_TIME, time);
		if (isMax(Max)) {
			int min = getMinId();
			deleteRecords(min);
		}
		return db.insert(DATABASE_TABLE, null, initialValues);
	}

	/**
	 * Returns the number of rows changed; the int id is placed straight into the where clause.
	 */
	public long updateRecords(String url, String result, Integer time, int id) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_URL, url);
		initialValues.put(KEY_RESULT, result);
		initialValues.put(KEY_TIME, time);
		return db.update(DATABASE_TABLE, initialValues, "id =" + id, null);
	}

	public void deleteRecords(int id) {
		String sql = "delete from " + DATABASE_TABLE + " where " + "id=" + id;
		db.execSQL(sql);
	}

	/**
	 * The url is bound as a parameter, so quotes in it need no escaping.
	 */
	public void deleteRecordsByUrl(String url) {
		String sql = "delete from " + DATABASE_TABLE + " where " + "url=?";
		db.execSQL(sql, new Object[] { String.valueOf(url) });
	}

	public Cursor getRecords() {
		Cursor cursor = null;
		String sql = "select * from " + DATABASE_TABLE;
		cursor = db.rawQuery(sql, null);
		return cursor;
	}

	public int getMinId() {
		int min = 0;
		String sql = "select min(id) from " + DATABASE_TABLE;
		Cursor cursor = db.rawQuery(sql, null);
		// The aggregate always yields one row, so moveToFirst succeeds.
		cursor.moveToFirst();
		min = cursor.getInt(0);
		cursor.close();
		return min;
	}

	public boolean isMax(int size) {
		boolean max = false;
		String sql = "select count(*) from " + DATABASE_TABLE;
		Cursor cursor = db.rawQuery(sql, null);
		cursor.moveToFirst();
		int current = cursor.getInt(0);
		cursor.close();
		// size is a limit, not an index: with size 200, a table of exactly 200 rows counts as
		// full.
		if (current >= size) {
			max = true;
		}
		return max;
	}

	public Cursor getRecordsByUrl(String url) {
		Cursor cursor = null;
		String sql = "select * from " + DATABASE_TABLE + " where "
				+ "url=? order by id desc";
		cursor = db.rawQuery(sql, new String[] { String.valueOf(url) });
		return cursor;
	}

	public Cursor getRecordsByTime(String url, Integer time) {
		Cursor cursor = null;
		// Matches rows stored strictly after the cutoff; with no ORDER BY, SQLite decides which
		// matching row comes first.
		String sql = "select * from " + DATABASE_TABLE + " where "
				+ "url=? and time > " + time;
		cursor = db.rawQuery(sql, new String[] { String.valueOf(url) });
		return cursor;
	}

	class DatabaseHelper extends SQLiteOpenHelper {

		public DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);

		}

		public DatabaseHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);

		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// A failing CREATE is ignored, so the table is then missing and later queries throw.
			try {
				db.execSQL(DATABASE_CREATE);
			} catch (SQLException e) {
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldV, int newV) {
			Log.w(TAG,
					"Upgrading database from version oldVersion to "
							+ " newVersion , which will destroy all old data");
			// Drops the table with all cached rows and recreates it; runs only when
			// DATABASE_VERSION is raised.
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
			onCreate(db);
		}
	}
}
