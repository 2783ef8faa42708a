/*
 * Process-wide SQLite helper. getInstance lazily creates one instance bound to the application
 * context. onCreate builds the message table from the SQL that MessageColumn generates on first
 * open, and insert writes a row through the writable database.
 */
package com.lansadex.spmcard.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库（消息表 message_list），单例。
 */
public class DBHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "spmcard.db";
	private static final int DB_VERSION = 1;

	private static DBHelper instance;

	private DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	public static synchronized DBHelper getInstance(Context context) {
		if (instance == null) {
			// Uses the application context so that the static field never holds an Activity.
			instance = new DBHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(new MessageColumn().getCreateSql());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public long insert(String table, ContentValues values) {
		// Returns the new row id, or -1 on failure, as SQLiteDatabase.insert does.
		return getWritableDatabase().insert(table, null, values);
	}
}
