/*
 * Caches a channel row's icon and name views.
 */
package com.ixtevex.parenthelper.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class ChannelViewHolder {
	ImageView icon;
	TextView name;
}
