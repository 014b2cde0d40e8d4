/*
 * Keeps a record of seen news ids in t_news so callers can tell whether an id has been recorded.
 * addIfAbsent runs the lookup and the insert as two separate steps, each with its own handle.
 * exists repeats the same lookup on its own.
 */
package com.ixtevex.parenthelper.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixtevex.parenthelper.database.DatabaseHelper;
import com.ixtevex.parenthelper.model.News;

/**
 * 处理新闻表数据
 * 
 */
public final class NewsDao {

	private DatabaseHelper helper;
	private Context context;

	/**
	 * 构造方法
	 * 
	 * @param context
	 *            上下文
	 */
	public NewsDao(Context context) {
		this.context = context;
		this.helper = new DatabaseHelper(this.context);
	}

	/**
	 * 不存在就保存这条新闻id，否则不作操作
	 * 
	 * @param news
	 *            新闻对象
	 * @return true 保存成功
	 */
	public final boolean addIfAbsent(News news) {
		SQLiteDatabase db = helper.getReadableDatabase();
		boolean isExist = false;
		if (db.isOpen()) {
			Cursor cursor = db.rawQuery(
					"SELECT * FROM t_news WHERE news_id=?;",
					new String[] { news.getNewsId() });
			// The read handle is closed on both branches before a writable one is opened below.
			if (cursor.moveToNext()) {
				isExist = true;
				cursor.close();
				db.close();
			} else {
				cursor.close();
				db.close();
			}
		}
		// If the read database was not open, isExist stays false and an insert is still attempted.
		if (!isExist) {
			SQLiteDatabase writableDatabase = helper.getWritableDatabase();
			if (writableDatabase.isOpen()) {
				ContentValues values = new ContentValues();
				values.put("news_id", news.getNewsId());
				writableDatabase.insert("t_news", null, values);
				writableDatabase.close();
				return true;
			}
		}
		// Returns false both when the id is already present and when the writable database is not
		// open.
		return false;
	}

	/**
	 * 判断新闻id是否存在
	 * 
	 * @param news
	 *            要判断的新闻对象
	 * @return true 已存在
	 */
	public final boolean exists(News news) {
		// Each call opens and closes its own handle, and an unopened database reports false.
		SQLiteDatabase db = helper.getReadableDatabase();
		if (db.isOpen()) {
			Cursor cursor = db.rawQuery(
					"SELECT * FROM t_news WHERE news_id=?;",
					new String[] { news.getNewsId() });
			if (cursor.moveToNext()) {
				cursor.close();
				db.close();
				return true;
			}
			cursor.close();
			db.close();
		}
		return false;
	}
}
