/*
 * Holds one channel in memory, matching the t_channel columns: an id, a name, large and small icon
 * bitmaps and an integer selection flag.
 */
package com.ixtevex.parenthelper.model;

import android.graphics.Bitmap;

/**
 * 
 * Channel Model
 * 
 */
public final class Channel {
	private int id;
	private Bitmap channelIcon;
	private String channelName;
	private Bitmap channelSmallIcon;
	/**
	 * Kept as an int, like the is_selected column, rather than a boolean. The class gives no
	 * meaning to particular values.
	 */
	private int selectFlag;

	public final void setId(int id) {
		this.id = id;
	}

	public final void setChannelIcon(Bitmap channelIcon) {
		this.channelIcon = channelIcon;
	}

	public final void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public final String getChannelName() {
		return channelName;
	}

	public final void setChannelSmallIcon(Bitmap channelSmallIcon) {
		this.channelSmallIcon = channelSmallIcon;
	}

	public final Bitmap getChannelSmallIcon() {
		return channelSmallIcon;
	}

	public final void setSelectFlag(int selectFlag) {
		this.selectFlag = selectFlag;
	}

	public final int getSelectFlag() {
		return selectFlag;
	}

	@Override
	public final String toString() {
		// id has a setter but no getter, so this is the only place it is read.
		return "Channel [id=" + id + ", channelIcon=" + channelIcon + ", channelName=" + channelName + ", channelSmallIcon=" + channelSmallIcon + ", selectFlag=" + selectFlag + "]";
	}

	public final Bitmap getChannelIcon() {
		return channelIcon;
	}

}
