/*
 * Creates the local SQLite schema for channels, users, saved news and news ids through Android's
 * SQLiteOpenHelper, which calls onCreate only when the database file does not yet exist. The name
 * and version passed to the superclass decide which file is opened and whether onUpgrade runs.
 */
package com.ixtevex.parenthelper.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 
 * 创建数据表
 * 
 */
public final class DatabaseHelper extends SQLiteOpenHelper {
	
	private static final String DB_NAME = "JZHelper.db";
	/**
	 * SQLiteOpenHelper compares this with the version stored in the file, and a higher value makes
	 * it call onUpgrade on the next open.
	 */
	private static final int DB_VERSION = 1;

	public DatabaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		// IF NOT EXISTS lets each statement run again without failing on an existing table. The
		// four tables have no foreign keys between them.
		String channels = "CREATE TABLE IF NOT EXISTS t_channel(_id INTEGER PRIMARY KEY AUTOINCREMENT,channel_name VARCHAR(30) NOT NULL,channel_icon BLOB NOT NULL,channel_small_icon BLOB NOT NULL,is_selected INTEGER NOT NULL)";
		db.execSQL(channels);
		String user = "CREATE TABLE IF NOT EXISTS t_user(_id INTEGER PRIMARY KEY AUTOINCREMENT,user_name VARCHAR(30) NOT NULL,type INTEGER NOT NULL,user_header BLOB,user_id VARCHAR(20) NOT NULL,identity VARCHAR(10),age_group VARCHAR(20),child_grade VARCHAR(20),collect_count INTEGER)";
		db.execSQL(user);
		String collect = "CREATE TABLE IF NOT EXISTS t_collect(_id INTEGER PRIMARY KEY AUTOINCREMENT,news_id VARCHAR(20) NOT NULL,news_title VARCHAR(20) NOT NULL,news_channel VARCHAR(20) NOT NULL,news_from VARCHAR(20) NOT NULL,news_image_url VARCHAR(200) NOT NULL,collect_time VARCHAR(30) NOT NULL,user_id VARCHAR(20))";
		db.execSQL(collect);
		String news = "CREATE TABLE IF NOT EXISTS t_news(_id INTEGER PRIMARY KEY AUTOINCREMENT,news_id VARCHAR(20) NOT NULL)";
		db.execSQL(news);
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
