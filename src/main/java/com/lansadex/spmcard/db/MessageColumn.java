/*
 * Describes the message_list table for TableColumns: its name, its content URI under the
 * com.lansadex.spmcard.provider authority, and a map from each column name to the SQL type text
 * for that column.
 */
package com.lansadex.spmcard.db;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class MessageColumn extends TableColumns {

	public static final String TABLE_NAME = "message_list";
	public static final Uri CONTENT_URI = Uri
			.parse("content://com.lansadex.spmcard.provider/"+TABLE_NAME);

	// 列名常量
	public static final String TIMESTAMP = "timestamp";
	public static final String Url = "img_url";
	public static final String APPid = "app_id";
	public static final String Msgid = "msg_id";
	public static final String Type = "type";
	public static final String Title = "title";
	public static final String StratDate = "start_date";
	public static final String EndDate = "end_date";
	public static final String Description = "description";
	public static final String IsRead = "isRead";
	public static final String ext1 = "ext1";
	public static final String ext2 = "ext2";
	public static final String ext3 = "ext3";

	/**
	 * A HashMap, so its iteration order does not follow the order of the put calls below.
	 */
	private static final Map<String, String> columnTypes = new HashMap<String, String>();

	static {
		// _id appears only in this map and not among the constants, and SQLite fills it in on
		// insert.
		columnTypes.put("_id", "integer primary key autoincrement");
		// SQLite accepts any type name, and TimeStamp matches none of its affinity keywords, so
		// this column gets NUMERIC affinity.
		columnTypes.put(TIMESTAMP, "TimeStamp");
		columnTypes.put(Url, "text");
		columnTypes.put(APPid, "text");
		columnTypes.put(Msgid, "text");
		columnTypes.put(Type, "text");
		columnTypes.put(Title, "text");
		columnTypes.put(StratDate, "text");
		columnTypes.put(EndDate, "text");
		columnTypes.put(Description, "text");
		columnTypes.put(IsRead, "integer");
		columnTypes.put(ext1, "text");
		columnTypes.put(ext2, "text");
		columnTypes.put(ext3, "text");
	}

	@Override
	protected Map<String, String> getTableMap() {
		return columnTypes;
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public Uri getTableContent() {
		return CONTENT_URI;
	}

}
