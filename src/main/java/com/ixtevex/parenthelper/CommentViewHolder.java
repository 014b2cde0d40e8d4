/*
 * Holds the four text views of one comment row, so NewsCommentAdapter can reuse them through the
 * row's tag instead of looking them up again.
 */
package com.ixtevex.parenthelper;

import android.widget.TextView;

final class CommentViewHolder
{
	TextView content, title, time, from;
	final NewsCommentActivity activity;
	
	CommentViewHolder(NewsCommentActivity activity)
	{
		this.activity = activity;
	}
}
