/*
 * Keeps a list of favourite bayaans in a single SQLite table, one row per Favourites_model,
 * through SQLiteOpenHelper, which creates the table on first open. Rows are added, read back as
 * models, rewritten and counted. Lookups and deletes go either by the bayaan id column or by the
 * song path column, so callers can use whichever they hold. The Context given to the constructor
 * is kept for the Toast messages shown after an add or a delete.
 */
package com.example.helping;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class DBHandler extends SQLiteOpenHelper {

	 /**
	  * Used only for the Toast messages in AddFavourite and the two delete methods.
	  */
	 Context context;

	// All Static variables
	// Database Version
	private static final int DATABASE_VERSION = 1;

	// Database Name
	private static final String DATABASE_NAME = "favourite";
	// Favourites table name
	private static final String TABLE_FAVOURITE = "favourite_table";

	// Bayan Table Columns names
	private static final String KEY_BAYAN_ID = "id";
	private static final String KEY_BAYAN_IMAGE = "songImage";
	private static final String KEY_BAYAN_TITLE = "bayaanName";
	/**
	 * Row key column. As an INTEGER PRIMARY KEY, SQLite assigns it on insert, since no method here
	 * sets it, and no method reads it back.
	 */
	private static final String KEY_ID = "key";
	private static final String KEY_BAYAN_PATH = "songPath";

	private static final String KEY_BAYAN_ALBUM = "songAlbum";

	public DBHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	// Creating Tables
	@Override
	public void onCreate(SQLiteDatabase db) {

		// This column order fixes the indexes GetAllFavourite reads: 0 key, 1 id, 2 title, 3 path,
		// 4 image. The bayaan id is not unique, so the same bayaan can be stored more than once.
		String CREATE_FAVOURITE_TABLE = "CREATE TABLE " + TABLE_FAVOURITE + "("
				+ KEY_ID + " INTEGER PRIMARY KEY," + KEY_BAYAN_ID + " INTEGER,"
				+ KEY_BAYAN_TITLE + " TEXT," + KEY_BAYAN_PATH + " TEXT,"
				+ KEY_BAYAN_IMAGE + " TEXT" + ")";

		db.execSQL(CREATE_FAVOURITE_TABLE);
	}

	// Upgrading database
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drop older table if existed
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_FAVOURITE);

		db.close();
	}

	/**
	 * Inserts a new row on each call, even when the bayaan id or path is already stored; callers
	 * can check isAvailable or isAvailable1 first.
	 */
	public void AddFavourite(Favourites_model Fav) {
		SQLiteDatabase db = this.getReadableDatabase();

		ContentValues values = new ContentValues();
		values.put(KEY_BAYAN_ID, Fav.getID());
		values.put(KEY_BAYAN_TITLE, Fav.get_bayaanTitle());
		values.put(KEY_BAYAN_PATH, Fav.get_bayanPath());
		values.put(KEY_BAYAN_IMAGE, Fav.get_image());

		db.insert(TABLE_FAVOURITE, null, values);

		Toast.makeText(context, "Bayaan Added to favourite", Toast.LENGTH_LONG)
				.show();

		db.close();
	}

	/**
	 * The first row with this bayaan id, or null when there is none.
	 */
	public Favourites_model GetFavourite(int id) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(TABLE_FAVOURITE, new String[] { KEY_BAYAN_ID,
				KEY_BAYAN_TITLE, KEY_BAYAN_PATH, KEY_BAYAN_IMAGE }, KEY_BAYAN_ID + " = ?",
				new String[] { String.valueOf(id) }, null, null, null);
		Favourites_model favourite = null;
		if (cursor.moveToFirst()) {
			// The projection puts id, title, path and image at 0 to 3, in the order the
			// four-argument constructor takes them.
			favourite = new Favourites_model(cursor.getInt(0), cursor.getString(1),
					cursor.getString(2), cursor.getString(3));
		}
		cursor.close();
		return favourite;
	}

	public List<Favourites_model> GetAllFavourite() {
		List<Favourites_model> fav = new ArrayList<Favourites_model>();

		String selectQuery = "SELECT  * FROM " + TABLE_FAVOURITE;

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		if (cursor.moveToFirst()) {
			do {
				Favourites_model favourite = new Favourites_model();
				// Index 1 is the bayaan id, and column 0 (the row key) is skipped. The id is read
				// as text and parsed back to an int.
				favourite.setID(Integer.parseInt(cursor.getString(1)));
				favourite.set_bayaanTitle(cursor.getString(2));
				favourite.set_path(cursor.getString(3));
				favourite.set_image(cursor.getString(4));

				// Adding favourite to list
				fav.add(favourite);
			} while (cursor.moveToNext());
		}
		cursor.close();

		return fav;
	}

	/**
	 * Rewrites title, path and image of the rows with this bayaan id; returns how many changed.
	 */
	public int UpdateFavourite(Favourites_model Fav) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(KEY_BAYAN_TITLE, Fav.get_bayaanTitle());
		values.put(KEY_BAYAN_PATH, Fav.get_bayanPath());
		values.put(KEY_BAYAN_IMAGE, Fav.get_image());

		return db.update(TABLE_FAVOURITE, values, KEY_BAYAN_ID + " = ?",
				new String[] { String.valueOf(Fav.getID()) });
	}

	public int GetFavouriteCount() {
		String countQuery = "SELECT  * FROM " + TABLE_FAVOURITE;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(countQuery, null);
		// The count is the number of rows the select returns, that is every row in the table, and
		// 0 when it is empty.
		int count = cursor.getCount();
		cursor.close();

		// return count
		return count;
	}

	public void DeleteFavourite(String value) {
		SQLiteDatabase db = this.getWritableDatabase();

		// Removes every row whose bayaan id matches, so duplicates all go; the Toast shows even
		// when nothing matched.
		db.delete(TABLE_FAVOURITE, KEY_BAYAN_ID + " = ?",
				new String[] { String.valueOf(value) });
		Toast.makeText(context, "Data Deleted", 2000).show();
		db.close();
	}

	public void DeleteFavourite1(String value) {
		SQLiteDatabase db = this.getWritableDatabase();

		// Same as DeleteFavourite but matches on the song path column.
		db.delete(TABLE_FAVOURITE, KEY_BAYAN_PATH + " = ?",
				new String[] { String.valueOf(value) });
		Toast.makeText(context, "Data Deleted", 2000).show();
		db.close();
	}

	public boolean isAvailable(String id) {
		SQLiteDatabase db = this.getReadableDatabase();
		// True when at least one row has this bayaan id; the id is bound to the query as a string.
		Cursor cursor = db.rawQuery("select * from " + TABLE_FAVOURITE
				+ " where " + KEY_BAYAN_ID + " = ?",
				new String[] { String.valueOf(id) });
		int count = cursor.getCount();
		cursor.close();
		// return count
		if (count > 0)
			return true;
		else
			return false;
	}
  
	public boolean isAvailable1(String path) {
		SQLiteDatabase db = this.getReadableDatabase();
		// Same check as isAvailable, but by song path, as an exact string match.
		String query = "SELECT * FROM " + TABLE_FAVOURITE + " WHERE  "
				+ KEY_BAYAN_PATH + "  = ?";
		String selectionArgs[] = new String[] { path };

		Cursor cursor = db.rawQuery(query, selectionArgs);

		int count = cursor.getCount();
		cursor.close();
		// return count
		if (count > 0) {
			return true;
		} else
			return false;
	}

}
