/*
 * Caches a comment row's text, time, title and delete-icon views.
 */
package com.ixtevex.parenthelper.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class CommentViewHolder {
	TextView content;
	TextView time;
	TextView title;
	ImageView deleteIcon;
}
