/*
 * Supplies the user's comment rows to a list view. Each row shows the comment text and time after
 * fixed prefixes, the news title, and a delete icon visible only when editMode is nonzero. Rows
 * are recycled through a CommentViewHolder stored as the view's tag.
 */
package com.ixtevex.parenthelper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtevex.parenthelper.R;
import com.ixtevex.parenthelper.model.Comment;

import java.util.List;

public final class CommentAdapter extends BaseAdapter {
	
	private Context context;
	
	private List<Comment> comments;
	
	/**
	 * editMode is fixed for this adapter instance, so switching modes requires a new adapter.
	 */
	private int editMode;
	
	private Comment item;
	
	private String content;
	
	private String time;
	
	private String title;
	
	/**
	 * Shared holder reassigned on every getView call. It is meaningful only during that call.
	 */
	CommentViewHolder holder;
	
	public CommentAdapter(Context context, List<Comment> comments, int editMode) {
		this.context = context;
		this.comments = comments;
		this.editMode = editMode;
	}

	@Override
	public final int getCount() {
		return ((comments == null) ? 0 : comments.size());
	}

	@Override
	public final Object getItem(int position) {
		// Unlike getCount, this does not guard against a null list.
		return comments.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when the list view offers none to recycle. Otherwise the holder
		// saved in the tag is reused.
		if (convertView == null) {
			holder = new CommentViewHolder();
			
			convertView = LayoutInflater.from(context).inflate(R.layout.vw_my_comment_item, null);
			holder.content = (TextView)convertView.findViewById(R.id.tv_comment_content);
			holder.time = (TextView)convertView.findViewById(R.id.tv_comment_time);
			holder.title = (TextView)convertView.findViewById(R.id.tv_news_title);
			holder.deleteIcon = (ImageView)convertView.findViewById(R.id.iv_delete);
			
			convertView.setTag(holder);
		}
		else {
			holder = (CommentViewHolder) convertView.getTag();
		}
		
		// Every text view is rewritten for each position, so a recycled row never keeps another
		// comment's text.
		if (comments != null) {
			item = comments.get(position);
			
			content = item.getCommentContent();
			time = item.getCommentTime();
			title = item.getNewsTitle();
			
			holder.content.setText("评论：" + content);
			holder.time.setText("时间：" + time);
			holder.title.setText(title);
			
			// INVISIBLE keeps the icon's space, so the row layout does not shift between modes.
			// Any nonzero editMode shows the icon.
			if (this.editMode == 0) {
				holder.deleteIcon.setVisibility(View.INVISIBLE);
			} else {
				holder.deleteIcon.setVisibility(View.VISIBLE);
			}
		}
		
		return convertView;
	}

}
