/*
 * Toggles a channel's subscription when its row is tapped. It flips the row's checkbox and records
 * 1 for subscribed or 0 for not in the activity's subscribeStates, keyed by the channel name shown
 * in the row.
 */
package com.ixtevex.parenthelper;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtevex.parenthelper.model.Channel;

final class SubscibeItemClickListener implements AdapterView.OnItemClickListener {
	final SubscibeActivity activity;
	Bitmap icon;
	String channelName;
	Channel channel;

	SubscibeItemClickListener(SubscibeActivity activity) {
		this.activity = activity;
	}

	public final void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ImageView iconImageView = (ImageView) view
				.findViewById(R.id.iv_channel_icon);
		TextView textView = (TextView) view
				.findViewById(R.id.tv_channel_name);
		CheckBox checked = (CheckBox) view
				.findViewById(R.id.cb_is_subscibe);
		// 将图标view转化成bitmap保存
		iconImageView.buildDrawingCache();
		// The drawing cache is built first so that getDrawingCache has a bitmap of the icon to
		// return.
		icon = iconImageView.getDrawingCache();
		channelName = textView.getText().toString();
		//当前选中的栏目信息对象
		channel = new Channel();
		// The Channel keeps the icon and name of the last tapped row in this listener's fields.
		channel.setChannelIcon(icon);
		channel.setChannelName(channelName);
		
		if (checked.isChecked()) {
			checked.setChecked(false);
			activity.subscribeStates.remove(channelName);
			activity.subscribeStates.put(channelName, 0);
		} else {
			checked.setChecked(true);
			activity.subscribeStates.remove(channelName);
			activity.subscribeStates.put(channelName, 1);
		}

	}
}
