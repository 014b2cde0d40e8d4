/*
 * Stores and reads saved news items in t_collect, keyed by news_id. add inserts only when exists
 * finds no row with that id, and remove deletes only when it does. isCollected wraps an id in a
 * new Collect so it can reuse the same check. getAll returns rows newest first by _id, and
 * joinNewsIds joins their ids in that order. Each call opens a database handle through
 * DatabaseHelper and closes it before returning.
 */
package com.ixtevex.parenthelper.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixtevex.parenthelper.database.DatabaseHelper;
import com.ixtevex.parenthelper.model.Collect;

import java.util.ArrayList;
import java.util.List;

/**
 * 操作收藏表
 * 
 */
public final class CollectDao {

	private DatabaseHelper helper;
	private Context context;

	public CollectDao(Context context) {
		this.context = context;
		this.helper = new DatabaseHelper(this.context);
	}

	/**
	 * 判断新闻是否已经收藏
	 * 
	 * @param collect
	 *            封装要查询的信息
	 * @return true 已收藏
	 */
	private boolean exists(Collect collect) {
		SQLiteDatabase db = helper.getReadableDatabase();
		boolean flag = false;
		if (db.isOpen()) {
			Cursor cursor = db.rawQuery(
					"SELECT * FROM t_collect WHERE news_id=?",
					new String[] { collect.getNewsId() });
			// One row is enough to know the id is present. Both paths close the cursor and the
			// database before returning, and an unopened database reports false.
			if (cursor.moveToNext()) {
				flag = true;
				cursor.close();
				db.close();
				return flag;
			}
			cursor.close();
			db.close();
		}
		return flag;
	}

	/**
	 * 获取所有的收藏历史
	 * 
	 * @return 已收藏的list
	 */
	public final List<Collect> getAll() {
		SQLiteDatabase db = helper.getReadableDatabase();
		List<Collect> list = new ArrayList<Collect>();
		if (db.isOpen()) {
			Cursor cursor = db.rawQuery(
					"SELECT * FROM t_collect ORDER BY _id DESC", null);
			// index is reused for each column lookup within a row. Columns are found by name, so
			// their order in the table does not matter.
			int index = 0;
			while (cursor.moveToNext()) {
				index = cursor.getColumnIndex("_id");
				int id = cursor.getInt(index);
				index = cursor.getColumnIndex("news_id");
				String newsId = cursor.getString(index);
				index = cursor.getColumnIndex("news_title");
				String newsTitle = cursor.getString(index);
				index = cursor.getColumnIndex("news_channel");
				String newsChannel = cursor.getString(index);
				index = cursor.getColumnIndex("news_from");
				String newsFrom = cursor.getString(index);
				index = cursor.getColumnIndex("news_image_url");
				String newsImageUrl = cursor.getString(index);
				// A missing image URL becomes an empty string, so callers get a non-null value for
				// that field. Other text columns can still be null.
				if (newsImageUrl == null) {
					newsImageUrl = "";
				}
				index = cursor.getColumnIndex("collect_time");
				String collectTime = cursor.getString(index);
				index = cursor.getColumnIndex("user_id");
				String userId = cursor.getString(index);
				Collect collect = new Collect();
				collect.setId(id);
				collect.setNewsId(newsId);
				collect.setNewsTitle(newsTitle);
				collect.setNewsChannel(newsChannel);
				collect.setNewsFrom(newsFrom);
				collect.setNewsImageUrl(newsImageUrl);
				collect.setCollectTime(collectTime);
				collect.setUserId(userId);
				list.add(collect);
			}
			cursor.close();
			db.close();
		}
		return list;
	}

	/**
	 * 收藏新闻
	 * 
	 * @param collect
	 *            新闻对象
	 * @return true 收藏成功
	 */
	public final boolean add(Collect collect) {
		boolean flag = false;
		// An already collected news_id is not inserted twice, and false is returned.
		if (!exists(collect)) {
			SQLiteDatabase db = helper.getWritableDatabase();
			if (db.isOpen()) {
				ContentValues values = new ContentValues();
				values.put("news_id", collect.getNewsId());
				values.put("news_title", collect.getNewsTitle());
				values.put("news_channel", collect.getNewsChannel());
				values.put("news_from", collect.getNewsFrom());
				values.put("news_image_url", collect.getNewsImageUrl());
				values.put("collect_time", collect.getCollectTime());
				values.put("user_id", collect.getUserId());
				db.insert("t_collect", null, values);
				db.close();
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * 判断新闻是否已收藏
	 * 
	 * @param newsId
	 *            新闻ID
	 * @return true 已经收藏
	 */
	public final boolean isCollected(String newsId) {
		// Only newsId is set, because exists reads no other field.
		Collect collect = new Collect();
		collect.setNewsId(newsId);
		return exists(collect);
	}

	/**
	 * 组装成以|为分隔符的字符串
	 * 
	 * @return 已收藏新闻的ID
	 */
	public final String joinNewsIds() {
		List<Collect> list = getAll();
		StringBuilder builder = new StringBuilder();
		if (list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				// Ids are joined with | and the trailing separator is removed, so ids a1 then b2
				// in getAll order give "a1|b2". No collects gives null.
				builder.append(list.get(i).getNewsId()).append("|");
			}
			builder.deleteCharAt(builder.length() - 1);
			return builder.toString();
		}
		return null;
	}

	/**
	 * 移除收藏的新闻
	 * 
	 * @param collect
	 *            封装移除信息
	 * @return true 成功移除
	 */
	public final boolean remove(Collect collect) {
		boolean flag = false;
		if (exists(collect)) {
			SQLiteDatabase db = helper.getWritableDatabase();
			if (db.isOpen()) {
				// Deletes every row with this news_id, whatever its _id.
				db.execSQL("DELETE FROM t_collect WHERE news_id=?",
						new String[] { collect.getNewsId() });
				db.close();
				flag = true;
			}
		}
		return flag;
	}
}
