/*
 * Routes a tap on a MyInfoActivity row using two activity fields. tabIndex chooses the
 * collected-news list (0) or the comment list (1), and editMode chooses viewing (0) or deleting
 * (1). Viewing copies six fields of the tapped item into extras for NewsDetailsActivity. Deleting
 * stores the item's ids on the activity and asks it to delete. Any other tabIndex or editMode
 * value leaves the tap without effect.
 */
package com.ixtevex.parenthelper;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class MyInfoItemClickListener implements AdapterView.OnItemClickListener {
	
	final MyInfoActivity activity;
	
	MyInfoItemClickListener(MyInfoActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * These fields hold the last viewed item's values. They are overwritten on each view tap and
	 * only feed the intent extras.
	 */
	String newsId;
	
	String newsTitle;
	
	String newsChannel;
	
	String newsFrom;
	
	String newsImageUrl;
	
	String createTime;

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position is trusted as a valid index into whichever list the current tab shows.
		if (activity.tabIndex == 0) {
			if (activity.editMode == 0) {
				// view collect's details
				Intent intent = new Intent(MyInfoActivity.instance, NewsDetailsActivity.class);
				
				// The position indexes collectItems.
				newsId = activity.collectItems.get(position).getNewsId();
				newsTitle = activity.collectItems.get(position).getNewsTitle();
				newsChannel = activity.collectItems.get(position).getNewsChannel();
				newsFrom = activity.collectItems.get(position).getNewsFrom();
				newsImageUrl = activity.collectItems.get(position).getNewsImageUrl();
				createTime = activity.collectItems.get(position).getCreateTime();
				
				// Both branches put the same six extra keys, so NewsDetailsActivity gets identical
				// extras whichever tab was tapped.
				intent.putExtra("news_id", newsId);
				intent.putExtra("news_title", newsTitle);
				intent.putExtra("news_channel", newsChannel);
				intent.putExtra("news_from", newsFrom);
				intent.putExtra("news_image_url", newsImageUrl);
				intent.putExtra("create_time", createTime);
				
				activity.startActivity(intent);
			}
			else if (activity.editMode == 1) {
				// delete collect
				activity.selectedItem = activity.collectItems.get(position);
				
				// DeleteInfoTask sends this news id to the server.
				activity.selectedNewsId = activity.selectedItem.getNewsId();
				
				// selectedItem and selectedNewsId are assigned before this call, because
				// DeleteInfoTask later reads them.
				activity.deleteSelectedCollect();
			}
		}
		else if (activity.tabIndex == 1) {
			if (activity.editMode == 0) {
				// view comment's details
				Intent intent = new Intent(MyInfoActivity.instance, NewsDetailsActivity.class);
				
				// The position indexes commentItems.
				newsId = activity.commentItems.get(position).getNewsId();
				newsTitle = activity.commentItems.get(position).getNewsTitle();
				newsImageUrl = activity.commentItems.get(position).getNewsImageUrl();
				newsChannel = activity.commentItems.get(position).getNewsChannel();
				newsFrom = activity.commentItems.get(position).getNewsFrom();
				createTime = activity.commentItems.get(position).getCreateTime();
				
				// The extras are the same as in the collect branch, only put in a different order.
				intent.putExtra("news_id", newsId);
				intent.putExtra("news_title", newsTitle);
				intent.putExtra("news_image_url", newsImageUrl);
				intent.putExtra("news_channel", newsChannel);
				intent.putExtra("news_from", newsFrom);
				intent.putExtra("create_time", createTime);
				
				activity.startActivity(intent);
			}
			else if (activity.editMode == 1) {
				// delete comment
				activity.selectedCommentId = activity.commentItems.get(position).getCommentId();
				
				// selectedCommentId is assigned first because DeleteCommentTask reads it on its
				// background thread.
				activity.deleteSelectedComment();
			}
		}
	}

}
