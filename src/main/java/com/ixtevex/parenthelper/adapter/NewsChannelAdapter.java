/*
 * Supplies channel rows, each an icon and a name, to an adapter view. Inflated rows are recycled
 * through a ChannelViewHolder kept in each row's tag.
 */
package com.ixtevex.parenthelper.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtevex.parenthelper.R;
import com.ixtevex.parenthelper.model.Channel;

import java.util.List;

/**
 * use baseadapter to display each item for channel.
 *
 */
public final class NewsChannelAdapter extends BaseAdapter {
	
	private Context context;
	
	private List<Channel> channels;
	
	/**
	 * Shared holder reassigned on every getView call. It is meaningful only during that call.
	 */
	ChannelViewHolder holder;
	
	public NewsChannelAdapter(Context context, List<Channel> channels) {
		this.context = context;
		this.channels = channels;
	}

	@Override
	public final int getCount() {
		return ((channels == null) ? 0 : channels.size());
	}

	@Override
	public final Object getItem(int position) {
		// Unlike getCount, this does not guard against a null list.
		return channels.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when none is offered for recycling. Otherwise the holder stored
		// in the tag is reused.
		if (convertView == null) {
			holder = new ChannelViewHolder();
			
			convertView = LayoutInflater.from(context).inflate(R.layout.vw_news_channel_item, null);
			holder.icon = (ImageView)convertView.findViewById(R.id.iv_channel_icon);
			holder.name = (TextView)convertView.findViewById(R.id.tv_channel_name);
			
			convertView.setTag(holder);
		}
		else {
			holder = (ChannelViewHolder)convertView.getTag();
		}
		
		if (channels != null) {
			Channel item = channels.get(position);
			Bitmap iconBitmap = item.getChannelSmallIcon();
			// A channel without a small icon falls back to ic_sub_default. The image is set in
			// both cases, so a recycled row never keeps another channel's icon.
			if (iconBitmap == null) {
				holder.icon.setImageResource(R.drawable.ic_sub_default);
			}
			else {
				holder.icon.setImageBitmap(iconBitmap);
			}
			
			String name = item.getChannelName();
			holder.name.setText(name);
		}
		
		return convertView;
	}

}
