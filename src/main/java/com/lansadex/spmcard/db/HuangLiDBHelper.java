/*
 * Looks up one row of the bundled huangli_result table by its gongli value and copies its eleven
 * text columns into a HuangLiData. Construction builds the shared HuangliDBManager and opens then
 * closes it once, so the database file is in place before any lookup. Each getHuangLiData call
 * then opens the database, queries it, and closes it again in its finally block.
 */
package com.lansadex.spmcard.db;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

public class HuangLiDBHelper {

	private static final String TAG = HuangLiDBHelper.class.getSimpleName();

	private static final String TABLE_NAME = "huangli_result";
	private static final String COLUMN_GONGLI = "gongli";
	private static final String COLUMN_NONGLI = "nongli";
	private static final String COLUMN_SUEICI = "sueici";
	private static final String COLUMN_TAISHEN = "taishen";
	private static final String COLUMN_WUXING = "wuxing";
	private static final String COLUMN_CHONG = "chong";
	private static final String COLUMN_PENGZU = "pengzu";
	private static final String COLUMN_JISHEN = "jishen";
	private static final String COLUMN_YI = "yi";
	private static final String COLUMN_XIONGSHEN = "xiongshen";
	private static final String COLUMN_JI = "ji";

	private Context mContext;
	/**
	 * Static, so every instance shares one manager, and each new HuangLiDBHelper replaces it.
	 */
	static HuangliDBManager huangliDBManager;

	public HuangLiDBHelper(Context mContext) {
		super();
		this.mContext = mContext;
		init(this.mContext);
	}

	private void init(Context context) {
		huangliDBManager = new HuangliDBManager(context);
		huangliDBManager.openDatabase();
		huangliDBManager.closeDatabase();
	}

	/**
	 * Binds gongli as a query argument and reads only the first matching row. With no match, or
	 * with a null database after opening, the result is the fresh empty HuangLiData.
	 */
	public HuangLiData getHuangLiData(String gongli) {

		Cursor cursor = null;
		huangliDBManager.openDatabase();
		String sql = "select * from "+TABLE_NAME+" where "+COLUMN_GONGLI+"=?";
		Log.d(TAG,"sql:"+sql);
		HuangLiData huangLiData = new HuangLiData();
		try {
			if (huangliDBManager.database != null) {
				cursor = huangliDBManager.database.rawQuery(sql, new String[] { gongli });
			}
			if (cursor != null && cursor.moveToNext()) {

				huangLiData.setGongli(cursor.getString(cursor.getColumnIndex(COLUMN_GONGLI)));
				huangLiData.setNongli(cursor.getString(cursor.getColumnIndex(COLUMN_NONGLI)));
				huangLiData.setSueici(cursor.getString(cursor.getColumnIndex(COLUMN_SUEICI)));
				huangLiData.setTaishen(cursor.getString(cursor.getColumnIndex(COLUMN_TAISHEN)));
				huangLiData.setWuxing(cursor.getString(cursor.getColumnIndex(COLUMN_WUXING)));
				huangLiData.setChong(cursor.getString(cursor.getColumnIndex(COLUMN_CHONG)));
				huangLiData.setPengzu(cursor.getString(cursor.getColumnIndex(COLUMN_PENGZU)));
				huangLiData.setJishen(cursor.getString(cursor.getColumnIndex(COLUMN_JISHEN)));
				huangLiData.setYi(cursor.getString(cursor.getColumnIndex(COLUMN_YI)));
				huangLiData.setXiongshen(cursor.getString(cursor.getColumnIndex(COLUMN_XIONGSHEN)));					
				huangLiData.setJi(cursor.getString(cursor.getColumnIndex(COLUMN_JI)));
			}
		} catch (Exception e) {
			// on failure, return whatever has been filled in so far
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			// Runs on every path, so the database is not left open between lookups.
			huangliDBManager.closeDatabase();
		}
		return huangLiData;
	}

}
