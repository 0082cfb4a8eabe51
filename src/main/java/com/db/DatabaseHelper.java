/*
 * Creates the SQLite file itrules.db at version 1 and builds the rules table when the file is
 * first created. It also offers three single-statement helpers: a one-column equality query, an
 * insert and an update. The query uses the readable database and hands its open cursor to the
 * caller. The insert and update each open the writable database and close it after their one
 * statement.
 */
package com.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the rules database; the columns of rules are in the order RulesDataSource reads them.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	public static final String DATABASE_NAME = "itrules.db";
	public static final int DATABASE_VERSION = 1;

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE rules (id INTEGER PRIMARY KEY, title TEXT, content TEXT, active INTEGER, parent_id INTEGER, section_id INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * The value is bound through "?" as its decimal string, but the table and column names go
	 * straight into the SQL text. The caller owns the returned cursor and must close it.
	 */
	public Cursor findRow(String table, String column, int value) {
		return getReadableDatabase().query(table, null, column + " = ?", new String[] { String.valueOf(value) }, null, null, null);
	}

	public void insertRow(ContentValues values, String table) {
		SQLiteDatabase db = getWritableDatabase();
		db.insert(table, null, values);
		// The handle is closed as soon as the single insert ends.
		db.close();
	}

	public void updateRow(String table, ContentValues values, String where, String[] whereArgs) {
		SQLiteDatabase db = getWritableDatabase();
		db.update(table, values, where, whereArgs);
		db.close();
	}
}
