/*
 * Binds a list of Channel objects to list rows that show each channel's icon and name, plus a
 * check box that is ticked when its select flag is 1. getView inflates the row layout once for
 * each new row and keeps the row's three child views in a ViewHolder stored as the view's tag, so
 * recycled rows skip the lookups. A null list shows as zero rows.
 */
package com.ixtevex.parenthelper.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtevex.parenthelper.R;
import com.ixtevex.parenthelper.model.Channel;

import java.util.List;

public final class ChannelAdapter extends BaseAdapter {

	private List<Channel> channels;
	private Context context;
	private ViewHolder holder;
	/**
	 * These hold the values for the row being bound in getView and keep the last bound row's
	 * values between calls.
	 */
	Bitmap icon;
	String channelName;
	int selected;
	Channel channel;

	public ChannelAdapter(Context context, List<Channel> channels) {
		this.context = context;
		this.channels = channels;
	}

	@Override
	public final int getCount() {
		return channels == null ? 0 : channels.size();
	}

	@Override
	public final Object getItem(int position) {
		return channels.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.vw_subscibe_item, null);
			holder.iconView = (ImageView) convertView
					.findViewById(R.id.iv_channel_icon);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.tv_channel_name);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.cb_is_subscibe);
			convertView.setTag(holder);
		} else {
			// A recycled row reuses the holder that was attached when the row was first inflated.
			holder = (ViewHolder) convertView.getTag();
		}
		if (channels != null) {
			channel = channels.get(position);
			icon = channel.getChannelIcon();
			holder.iconView.setImageBitmap(icon);
			channelName = channel.getChannelName();
			holder.nameView.setText(channelName);
			selected = channel.getSelectFlag();
			// Any flag other than 1, e.g. 0, leaves the box unchecked. Both branches set the state
			// because a recycled row still carries the previous row's check state.
			if (selected == 1) {
				holder.checkBox.setChecked(true);
			} else {
				holder.checkBox.setChecked(false);
			}
		}
		return convertView;
	}
}
