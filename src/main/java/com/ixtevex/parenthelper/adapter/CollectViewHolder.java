/*
 * Caches a collect row's title, time and delete-icon views.
 */
package com.ixtevex.parenthelper.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class CollectViewHolder {
	TextView title;
	TextView time;
	ImageView deleteIcon;
}
