/*
 * Manages user rows in t_user, where user_id is the key used to test for, update and delete a
 * user. add inserts every profile field, storing the header Bitmap as bytes through BitmapUtils,
 * and getAll reads them back into User objects. update rewrites only identity, age_group,
 * child_grade and collect_count, so name, type and header stay as they were inserted. Each method
 * opens and closes its own database handle from DatabaseHelper.
 */
package com.ixtevex.parenthelper.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;

import com.ixtevex.parenthelper.cache.BitmapUtils;
import com.ixtevex.parenthelper.database.DatabaseHelper;
import com.ixtevex.parenthelper.model.User;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户表操作
 * 
 */
public final class UserDao {

	/**
	 * Shared by every method in this class. Each call gets a database from it and closes that
	 * database before returning.
	 */
	DatabaseHelper helper;
	private Context context;

	/**
	 * 构造方法
	 * 
	 * @param context
	 *            上下文
	 */
	public UserDao(Context context) {
		this.context = context;
		this.helper = new DatabaseHelper(this.context);
	}

	/**
	 * 指定用户是否存在
	 * 
	 * @param user
	 *            —具体的用户
	 * @return true 存在
	 */
	private boolean exists(User user) {
		SQLiteDatabase db = helper.getReadableDatabase();
		boolean isExist = false;
		if (db.isOpen()) {
			Cursor cursor = db.rawQuery(
					"SELECT * FROM t_user WHERE user_id=?",
					new String[] { user.getUserId() });
			// Any row count above zero counts as present, and an unopened database reports false.
			if (cursor.getCount() > 0) {
				isExist = true;
			}
			cursor.close();
			db.close();
		}
		return isExist;
	}
	
	/**
	 * 判断用户表是否存在用户
	 * 
	 * @return true 存在
	 */
	public final boolean hasUsers() {
		// Builds the full user list, decoding each header, and returns true when it has at least
		// one entry.
		List<User> users = getAll();
		return (users.size() > 0);
	}

	/**
	 * 存储用户
	 * 
	 * @param user
	 *            要存储的用户
	 * @return true 保存成功
	 */
	public final boolean add(User user) {
		boolean flag = false;
		// A user whose user_id is already stored is not inserted again, and false is returned.
		if (!exists(user)) {
			SQLiteDatabase db = helper.getWritableDatabase();
			if (db.isOpen()) {
				ContentValues values = new ContentValues();
				values.put("user_name", user.getUserName());
				values.put("type", user.getType());
				values.put("user_header", BitmapUtils.toBytes(user.getUserHeader()));
				values.put("user_id", user.getUserId());
				values.put("identity", user.getIdentity());
				values.put("age_group", user.getAgeGroup());
				values.put("child_grade", user.getChildGrade());
				values.put("collect_count", user.getCollectCount());
				db.insert("t_user", null, values);
				db.close();
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * @return 用户表中所有数据
	 */
	public final List<User> getAll() {
		List<User> list = new ArrayList<User>();
		SQLiteDatabase db = helper.getReadableDatabase();
		if (db.isOpen()) {
			Cursor cursor = db.rawQuery("SELECT * FROM t_user;", null);
			// index holds each column's position in turn. Columns are looked up by name, so the
			// select order does not matter.
			int index = 0;
			while (cursor.moveToNext()) {
				index = cursor.getColumnIndex("_id");
				int id = cursor.getInt(index);
				index = cursor.getColumnIndex("user_name");
				String userName = cursor.getString(index);
				index = cursor.getColumnIndex("type");
				int type = cursor.getInt(index);
				index = cursor.getColumnIndex("user_header");
				// The stored header bytes are turned back into a Bitmap with BitmapUtils, the
				// reverse of what add does.
				Bitmap userHeader = BitmapUtils.toBitmap(cursor.getBlob(index));
				index = cursor.getColumnIndex("user_id");
				String userId = cursor.getString(index);
				index = cursor.getColumnIndex("identity");
				String identity = cursor.getString(index);
				index = cursor.getColumnIndex("age_group");
				String ageGroup = cursor.getString(index);
				index = cursor.getColumnIndex("child_grade");
				String childGrade = cursor.getString(index);
				index = cursor.getColumnIndex("collect_count");
				int collectCount = cursor.getInt(index);
				User user = new User();
				user.setId(id);
				user.setUserName(userName);
				user.setType(type);
				user.setUserHeader(userHeader);
				user.setUserId(userId);
				user.setIdentity(identity);
				user.setAgeGroup(ageGroup);
				user.setChildGrade(childGrade);
				user.setCollectCount(collectCount);
				list.add(user);
			}
			cursor.close();
			db.close();
		}
		return list;
	}

	/**
	 * 更新用户信息表
	 * 
	 * @param user
	 *            用户
	 * @return true 成功
	 */
	public final boolean update(User user) {
		boolean isUpdated = false;
		if (exists(user)) {
			SQLiteDatabase db = helper.getWritableDatabase();
			if (db.isOpen()) {
				ContentValues values = new ContentValues();
				values.put("identity", user.getIdentity());
				values.put("age_group", user.getAgeGroup());
				values.put("child_grade", user.getChildGrade());
				values.put("collect_count", user.getCollectCount());
				// Rows are matched by user_id, and columns not put in values keep their stored
				// contents.
				db.update("t_user", values, "user_id=?", 
						new String[]{user.getUserId()});
				db.close();
				isUpdated = true;
			}
		}
		return isUpdated;
	}

	/**
	 * 删除用户
	 * 
	 * @param user
	 *            要删除的用户
	 * @return true 删除成功
	 */
	public final boolean remove(User user) {
		boolean removed = false;
		// Returns false when no row has this user_id or when the writable database is not open.
		if (exists(user)) {
			SQLiteDatabase db = helper.getWritableDatabase();
			if (db.isOpen()) {
				db.execSQL("DELETE FROM t_user WHERE user_id=?",
						new String[] { user.getUserId() });
				db.close();
				removed = true;
			}
		}
		return removed;
	}
}
