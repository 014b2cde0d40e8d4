/*
 * Caches a news row's title, summary and thumbnail views.
 */
package com.ixtevex.parenthelper.adapter;

import android.widget.TextView;

import com.ixtevex.parenthelper.view.ThumbnailView;

final class NewsViewHolder {
	TextView title;
	TextView summary;
	ThumbnailView image;
}
