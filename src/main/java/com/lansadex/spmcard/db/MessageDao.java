/*
 * Reads and writes message_list rows as MessageInfo objects through one shared instance. The
 * constructor fetches the DBHelper singleton and one database handle, which the count, list,
 * delete and mark-read methods reuse, while insert goes through DBHelper.insert instead. Read
 * state lives in the isRead column: inserts store 0 and markAllRead sets 1.
 */
package com.lansadex.spmcard.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.lansadex.spmcard.core.model.MessageInfo;

import java.util.ArrayList;
import java.util.List;

public class MessageDao {

	private static MessageDao instance = null;

	private DBHelper dbHelper = null;
	private SQLiteDatabase database = null;

	private MessageDao(Context context) {
		if (dbHelper == null) {
			dbHelper = DBHelper.getInstance(context);
			database = dbHelper.getReadableDatabase();
		}
	}

	/**
	 * The context passed on the first call builds the instance, and contexts passed later are
	 * ignored.
	 */
	public static MessageDao getInstance(Context context) {
		if (instance == null) {
			instance = new MessageDao(context);
		}
		return instance;
	}

	/**
	 * 新插入一条记录
	 */
	public long insert(MessageInfo info) {

		ContentValues values = new ContentValues();
		values.put(MessageColumn.Title, info.getTitle());
		values.put(MessageColumn.APPid, info.getAppid());
		values.put(MessageColumn.Description, info.getDescription());
		values.put("img_url", info.getImg());
		values.put(MessageColumn.Msgid, info.getMsgid());
		values.put(MessageColumn.Type, info.getType());
		// Appending three zeros multiplies the number by 1000 as text, so "1500" becomes
		// "1500000". getMessages hands back these stored strings unchanged.
		values.put(MessageColumn.EndDate, info.getEnd_date() + "000");
		values.put(MessageColumn.StratDate, info.getStart_date() + "000");
		values.put(MessageColumn.TIMESTAMP, info.getTime());
		values.put(MessageColumn.IsRead, 0);

		// ext1 is written only for a non-empty aid, so otherwise it stays NULL and getMessages
		// then leaves aid unset.
		if (!TextUtils.isEmpty(info.getAid())) {
			values.put(MessageColumn.ext1, info.getAid());
		}

		return dbHelper.insert(MessageColumn.TABLE_NAME, values);
	}

	/**
	 * 获取未读消息的个数
	 */
	public int getUnreadCount() {
		int unreadCount = 0;
		Cursor cursor = null;
		// Counts unread rows of types 0 through 3, which includes type 0 rows that getMessages
		// does not list.
		String sql = String
				.format("SELECT COUNT(*) FROM "
						+ MessageColumn.TABLE_NAME
						+ " WHERE isRead=0 and (type = '0' or type = '1' or type = '2' or type = '3')");
		try {
			cursor = database.rawQuery(sql, null);

			// COUNT(*) yields one row, so the count stays 0 only when the query throws.
			if (cursor != null && cursor.moveToFirst()) {
				unreadCount = cursor.getInt(0);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			if (cursor != null) {
				cursor.close();
			}
		}
		return unreadCount;
	}

	public List<MessageInfo> getMessages() {

		List<MessageInfo> messageInfos = new ArrayList<MessageInfo>();
		Cursor cursor = null;

		try {
			cursor = database.query(MessageColumn.TABLE_NAME, new String[] {
					MessageColumn.Title, MessageColumn.Description,
					MessageColumn.Url, MessageColumn.Msgid, MessageColumn.Type,
					MessageColumn.TIMESTAMP, MessageColumn.StratDate,
					MessageColumn.EndDate, MessageColumn.IsRead,
					MessageColumn.ext1 },
					MessageColumn.Type+ "= '1' or "+MessageColumn.Type+" = '2' or "+MessageColumn.Type+" = '3'", null, null, null,
					MessageColumn.TIMESTAMP + " DESC");

			while (cursor.moveToNext()) {

				MessageInfo info = new MessageInfo();
				info.setTitle(cursor.getString(0));
				info.setDescription(cursor.getString(1));
				info.setImg(cursor.getString(2));
				info.setMsgid(cursor.getString(3));
				info.setType(cursor.getString(4));
				info.setTime(cursor.getString(5));
				info.setStart_date(cursor.getString(6));
				info.setEnd_date(cursor.getString(7));
				info.setReadStatus(cursor.getInt(8));
				if (!TextUtils.isEmpty(cursor.getString(9))) {
					info.setAid(cursor.getString(9));
				}

				messageInfos.add(info);
			}

			// An empty list means nothing matched, while null is returned only if the query
			// throws.
			return messageInfos;

		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	public int deleteAll() {

		int count = 0;

		try {
			// A null where clause deletes every row, and the result is the number of rows removed,
			// or 0 if delete throws.
			count = database.delete(MessageColumn.TABLE_NAME, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return count;
	}

	public int markAllRead() {

		int updateCount = 0;

		try {
			ContentValues values = new ContentValues();
			values.put(MessageColumn.IsRead, 1);

			// The first argument binds isRead to 0 and the other four bind types 0 to 3, so only
			// unread rows of those types change and the returned count leaves out rows already
			// read.
			updateCount = database.update(MessageColumn.TABLE_NAME, values,
					MessageColumn.IsRead + " = ? and (" + MessageColumn.Type
							+ " = ? or " + MessageColumn.Type + " = ? or "
							+ MessageColumn.Type + " = ? or "
							+ MessageColumn.Type + " = ?)", new String[] { "0",
							"0", "1", "2", "3" });
		} catch (Exception e) {
			e.printStackTrace();
		}
		return updateCount;
	}

}
