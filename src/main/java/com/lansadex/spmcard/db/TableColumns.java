/*
 * Base for table descriptions: subclasses supply the table name, the column map and the content
 * Uri, and getCreateSql turns them into a CREATE TABLE statement.
 */
package com.lansadex.spmcard.db;

import android.net.Uri;

import java.util.Map;

/**
 * 一张表的结构：表名、列名到 SQL 类型的映射，以及内容 Uri。
 */
public abstract class TableColumns {

	protected abstract Map<String, String> getTableMap();

	public abstract String getTableName();

	public abstract Uri getTableContent();

	/**
	 * 建表语句。
	 */
	String getCreateSql() {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(getTableName()).append(" (");
		for (Map.Entry<String, String> column : getTableMap().entrySet()) {
			sql.append(column.getKey()).append(' ').append(column.getValue()).append(',');
		}
		// Replaces the trailing comma with the closing paren. For example, {_id:"INTEGER",
		// title:"TEXT"} gives "CREATE TABLE IF NOT EXISTS t (_id INTEGER,title TEXT)"; column
		// order follows the map's iteration order.
		sql.setCharAt(sql.length() - 1, ')');
		return sql.toString();
	}
}
