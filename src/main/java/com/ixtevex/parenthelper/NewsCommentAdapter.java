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
		return activity.comments == null ? 0 : activity.comments.size();
	}

	@Override
	public final Object getItem(int position)
	{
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
			activity.commentAdapter = new CommentViewHolder(activity);
			convertView = LayoutInflater.from(NewsCommentActivity.instance).inflate(R.layout.vw_news_comment_item, null);
			activity.commentAdapter.content = (TextView) convertView.findViewById(R.id.tv_comment_content);
			activity.commentAdapter.title = (TextView) convertView.findViewById(R.id.tv_news_title);
			activity.commentAdapter.from = (TextView) convertView.findViewById(R.id.tv_comment_from);
			activity.commentAdapter.time = (TextView) convertView.findViewById(R.id.tv_comment_time);
			convertView.setTag(activity.commentAdapter);
		} else
		{
			activity.commentAdapter = (CommentViewHolder) convertView.getTag();
		}
		if (activity.comments != null)
		{
			Comment comment = activity.comments.get(position);
			title = comment.getNewsTitle();
			content = comment.getCommentContent();
			time = comment.getCommentTime();
			from = comment.getCommentFrom();
			
			activity.commentAdapter.content.setText(content);
			activity.commentAdapter.title.setText(title);
			activity.commentAdapter.from.setText("来自：" + from);
			activity.commentAdapter.time.setText("时间：" + time);
		}
		return convertView;
	}
}
