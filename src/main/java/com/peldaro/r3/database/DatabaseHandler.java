/*
 * Wraps one SQLite file at a fixed absolute path. openDatabase opens it, creating it if absent,
 * and keeps the handle in mDatabase, which both execute methods use. The helper callbacks are
 * empty, so no schema is created or migrated here.
 */
package com.peldaro.r3.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHandler extends SQLiteOpenHelper {
	
	// DB Version
	static int DATABASE_VERSION = 1;
	
	public SQLiteDatabase mDatabase;

	/**
	 * Constructor
	 * @param context
	 */
	public DatabaseHandler(Context context) {
		super(context, "/data/data/com.peldaro.r3/project_courage.sqlite", null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

	public boolean openDatabase(){
		// Opened directly rather than through the helper, so onCreate and onUpgrade play no part.
		mDatabase = SQLiteDatabase.openDatabase("/data/data/com.peldaro.r3/project_courage.sqlite", null, SQLiteDatabase.CREATE_IF_NECESSARY);
		return mDatabase != null;
	}

	/**
	 * execute SQL
	 * @param sql
	 */
	public int executeSQL(String sql) {
		// Returns 0 on success and -1 on any exception, including a call made before openDatabase
		// while mDatabase is still null.
		int ret = 0;	
		try {
			mDatabase.execSQL(sql);
		} catch (Exception e){
			e.printStackTrace();
			ret = -1;
		}
		return ret;
	}

	/**
	 * execute raw SQL
	 * @param sql
	 * @return
	 */
	public Cursor executeRawSQL(String sql) {
		
		// Stays null when the query throws, so callers must check for null before using the
		// cursor.
		Cursor cursor = null;
		try {
			cursor = mDatabase.rawQuery(sql, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}
}
