/*
 * Feeds the comment list from the activity's comments list, read afresh on each call, so changes
 * show once the list is refreshed. Rows use the view-holder pattern: a new row is inflated and its
 * four text views are stored in a CommentViewHolder tag, while a recycled row reuses that holder.
 * The holder in use is kept on the activity's commentViewHolder field, and each comment's strings
 * pass through this adapter's own fields before reaching the views.
 */
package com.ixtevex.parenthelper;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixtevex.parenthelper.model.Comment;

final class NewsCommentAdapter extends BaseAdapter
{
	final NewsCommentActivity activity;
	String content, title, time, from;

	NewsCommentAdapter(NewsCommentActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public final int getCount()
	{
		// A null list counts as empty, so the list shows no rows until comments are set.
		return activity.comments == null ? 0 : activity.comments.size();
	}

	@Override
	public final Object getItem(int position)
	{
		// Assumes the list is non-null, which holds whenever getCount has reported a positive
		// count.
		return activity.comments.get(position);
	}

	@Override
	public final long getItemId(int position)
	{
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			activity.commentViewHolder = new CommentViewHolder(activity);
			// Inflated with the static NewsCommentActivity.instance as context and with no parent
			// view.
			convertView = LayoutInflater.from(NewsCommentActivity.instance).inflate(R.layout.vw_news_comment_item, null);
			activity.commentViewHolder.content = (TextView) convertView.findViewById(R.id.tv_comment_content);
			activity.commentViewHolder.title = (TextView) convertView.findViewById(R.id.tv_news_title);
			activity.commentViewHolder.from = (TextView) convertView.findViewById(R.id.tv_comment_from);
			activity.commentViewHolder.time = (TextView) convertView.findViewById(R.id.tv_comment_time);
			convertView.setTag(activity.commentViewHolder);
		} else
		{
			// A recycled row already carries its holder, so the findViewById lookups are skipped.
			activity.commentViewHolder = (CommentViewHolder) convertView.getTag();
		}
		// If the list is null here, the row is returned still showing whatever text it held
		// before.
		if (activity.comments != null)
		{
			Comment comment = activity.comments.get(position);
			title = comment.getNewsTitle();
			content = comment.getCommentContent();
			time = comment.getCommentTime();
			from = comment.getCommentFrom();
			
			activity.commentViewHolder.content.setText(content);
			activity.commentViewHolder.title.setText(title);
			// Source and time get fixed text prefixes; title and content are shown unchanged.
			activity.commentViewHolder.from.setText("来自：" + from);
			activity.commentViewHolder.time.setText("时间：" + time);
		}
		return convertView;
	}
}
