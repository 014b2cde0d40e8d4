/*
 * Reads and writes channel rows in the t_channel table through a DatabaseHelper. The icon and
 * small icon are converted between Bitmap and byte blobs with BitmapUtils. Channels are matched by
 * channel_name: addChannel inserts only when no row has that name, and updateSelected changes
 * is_selected only when one does. Each method opens its own database handle and closes it before
 * returning, so calls share no open connection. joinSelectedFlags builds on getAllChannels to
 * produce a comma-separated flag string in query order.
 */
package com.ixtevex.parenthelper.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixtevex.parenthelper.cache.BitmapUtils;
import com.ixtevex.parenthelper.database.DatabaseHelper;
import com.ixtevex.parenthelper.model.Channel;

import java.util.ArrayList;
import java.util.List;

/**
 * 操作频道表
 * 
 */
public final class ChannelDao {

	private DatabaseHelper helper;
	private Context context;

	/**
	 * 构造方法
	 * 
	 * @param context
	 *            上下文
	 */
	public ChannelDao(Context context) {
		this.context = context;
		this.helper = new DatabaseHelper(this.context);
	}

	/**
	 * 该频道是否存在
	 * 
	 * @param channel
	 *            频道对象
	 * @return true 存在
	 */
	private boolean exists(Channel channel) {
		boolean isExist = false;
		SQLiteDatabase db = helper.getReadableDatabase();
		if (db.isOpen()) {
			Cursor cursor = db.rawQuery(
					"SELECT * FROM t_channel WHERE channel_name=?",
					new String[] { channel.getChannelName() });
			// Any count above zero means the name is present. If the database is not open, the
			// method reports false.
			int count = cursor.getCount();
			if (count > 0) {
				isExist = true;
			}
			cursor.close();
			db.close();
		}
		return isExist;
	}

	/**
	 * 获取所有订阅的频道
	 * 
	 * @return 订阅的频道列表
	 */
	public final List<Channel> getSelectedChannels() {
		SQLiteDatabase db = helper.getReadableDatabase();
		List<Channel> list = new ArrayList<Channel>();
		if (db.isOpen()) {
			Cursor cursor = db.rawQuery(
					"SELECT * FROM t_channel where is_selected=?",
					new String[] { String.valueOf(1) });
			while (cursor.moveToNext()) {
				Channel channel = new Channel();
				channel.setId(cursor.getInt(cursor.getColumnIndex("_id")));
				channel.setChannelName(cursor.getString(cursor
						.getColumnIndex("channel_name")));
				channel.setChannelIcon(BitmapUtils.toBitmap(cursor.getBlob(cursor
						.getColumnIndex("channel_icon"))));
				channel.setChannelSmallIcon(BitmapUtils.toBitmap(cursor.getBlob(cursor
						.getColumnIndex("channel_small_icon"))));
				channel.setSelectFlag(cursor.getInt(cursor
						.getColumnIndex("is_selected")));
				list.add(channel);
			}
			cursor.close();
			db.close();
		}
		return list;
	}

	/**
	 * 添加频道到频道表
	 * 
	 * @param channel
	 *            具体的频道对象
	 * @return true 添加成功
	 */
	public final boolean addChannel(Channel channel) {
		boolean flag = false;
		// exists closes its own handle before the writable one is opened here. A name that is
		// already stored returns false without writing.
		if (!exists(channel)) {
			SQLiteDatabase db = helper.getWritableDatabase();
			if (db.isOpen()) {
				ContentValues values = new ContentValues();
				byte[] icon = BitmapUtils.toBytes(channel.getChannelIcon());
				values.put("channel_name", channel.getChannelName());
				values.put("channel_icon", icon);
				values.put("channel_small_icon", BitmapUtils.toBytes(channel.getChannelSmallIcon()));
				values.put("is_selected", channel.getSelectFlag());
				db.insert("t_channel", null, values);
				db.close();
				// True here means the insert was issued on an open database.
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * 获取所有频道
	 * 
	 * @return 所有频道列表
	 */
	public final List<Channel> getAllChannels() {
		SQLiteDatabase db = helper.getReadableDatabase();
		List<Channel> list = new ArrayList<Channel>();
		if (db.isOpen()) {
			Cursor cursor = db.rawQuery("SELECT * FROM t_channel", null);
			while (cursor.moveToNext()) {
				Channel channel = new Channel();
				channel.setId(cursor.getInt(cursor.getColumnIndex("_id")));
				channel.setChannelName(cursor.getString(cursor
						.getColumnIndex("channel_name")));
				channel.setChannelIcon(BitmapUtils.toBitmap(cursor.getBlob(cursor
						.getColumnIndex("channel_icon"))));
				channel.setChannelSmallIcon(BitmapUtils.toBitmap(cursor.getBlob(cursor
						.getColumnIndex("channel_small_icon"))));
				channel.setSelectFlag(cursor.getInt(cursor
						.getColumnIndex("is_selected")));
				list.add(channel);
			}
			cursor.close();
			db.close();
		}
		return list;
	}

	/**
	 * 更新频道的订阅状态标志
	 * 
	 * @param channel
	 *            指定频道
	 * @return true - 成功
	 */
	public final boolean updateSelected(Channel channel) {
		boolean flag = false;
		if (exists(channel)) {
			SQLiteDatabase db = helper.getWritableDatabase();
			if (db.isOpen()) {
				// The flag is bound in its string form, e.g. 1 becomes "1", and the row is matched
				// by name; the channel's id is not used.
				db.execSQL("UPDATE t_channel SET is_selected=? WHERE channel_name=?", 
						new String[]{String.valueOf(channel.getSelectFlag()), channel.getChannelName()});
				db.close();
				flag = true;
			}
		}
		return flag;
	}
	
	/**
	 * 拼装成订阅标记字符串，1-选中，0-非选中。如：1,0,1,0,0 
	 * 
	 * @return 字符串或null
	 */
	public final String joinSelectedFlags() {
		List<Channel> channels = getAllChannels();
		int len = channels.size();
		StringBuilder builder = new StringBuilder();
		if (len > 0) {
			// Each flag is followed by a comma and the last comma is then dropped, so flags 1, 0,
			// 1 give "1,0,1". An empty table returns null rather than an empty string.
			for (int i = 0; i < len; i ++) {
				builder.append(channels.get(i).getSelectFlag()).append(",");
			}
			builder.deleteCharAt(builder.length() - 1);
			return builder.toString();
		}
		return null;
	}
}
