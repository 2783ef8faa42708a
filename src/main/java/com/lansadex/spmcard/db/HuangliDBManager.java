/*
 * Opens the hl_ttq SQLite database, first copying it from the app's assets into the databases
 * directory when no file of that name exists there yet; closeDatabase releases it and clears the
 * public database field.
 */
package com.lansadex.spmcard.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lansadex.spmcard.application.SpmCardApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 黄历db
 */
public class HuangliDBManager {
	public static final String DB_PATH = "/data/data/"
			+ SpmCardApplication.getPackageName2() + "/databases/";
	public static final String DB_NAME = "hl_ttq";
	public SQLiteDatabase database;
	Context context;

	public HuangliDBManager(Context context) {
		this.context = context;
	}

	public void openDatabase() {
		if (!(new File(DB_PATH + DB_NAME)).exists()) {
			File dbp = new File(DB_PATH);
			if (!dbp.exists()) {
				dbp.mkdir();
			}
			try {
				InputStream is = context.getAssets().open(DB_NAME);
				OutputStream os = new FileOutputStream(DB_PATH + DB_NAME);
				byte[] buffer = new byte[1024];
				int len = 0;
				// Copies in 1024-byte chunks, and read returns -1 at end of stream, which ends the
				// loop.
				while ((len = is.read(buffer)) > 0) {
					os.write(buffer, 0, len);
				}
				os.flush();
				os.close();
				is.close();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			// Mode 0 is Context.MODE_PRIVATE, and if the copy threw, this still opens or creates a
			// file of that name.
			database = context.openOrCreateDatabase(DB_NAME, 0, null);
		} else {
			database = context.openOrCreateDatabase(DB_NAME, 0, null);
		}
	}

	public void closeDatabase() {
		if (database != null) {
			database.close();
			// Clearing the field makes a second close do nothing and lets callers test it for
			// null.
			database = null;
		}
	}

}
