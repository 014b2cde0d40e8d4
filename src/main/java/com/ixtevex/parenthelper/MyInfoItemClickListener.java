package com.ixtevex.parenthelper;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ixtevex.parenthelper.model.Collect;
import com.ixtevex.parenthelper.model.Comment;

/**
 * Routes list taps by tab and mode. Tab 0 holds collects and tab 1 holds comments. Edit mode 0
 * opens the news details, and edit mode 1 deletes the tapped item. Any other tab or mode ignores
 * the tap.
 */
final class MyInfoItemClickListener implements AdapterView.OnItemClickListener {
	
	final MyInfoActivity activity;
	
	MyInfoItemClickListener(MyInfoActivity activity) {
		this.activity = activity;
	}
	
	String newsId;
	
	String newsTitle;
	
	String newsChannel;
	
	String newsFrom;
	
	String newsImageUrl;
	
	String createTime;

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (activity.tabIndex == 0) {
			if (activity.editMode == 0) {
				// view collect's details
				Intent intent = new Intent(MyInfoActivity.instance, NewsDetailsActivity.class);
				
				// The position indexes collectItems, and the cast assumes that list holds only
				// Collect objects.
				newsId = ((Collect) activity.collectItems.get(position)).getNewsId();
				newsTitle = ((Collect) activity.collectItems.get(position)).getNewsTitle();
				newsChannel = ((Collect) activity.collectItems.get(position)).getNewsChannel();
				newsFrom = ((Collect) activity.collectItems.get(position)).getNewsFrom();
				newsImageUrl = ((Collect) activity.collectItems.get(position)).getNewsImageUrl();
				createTime = ((Collect) activity.collectItems.get(position)).getCreateTime();
				
				// Both tabs pass the same six extra keys to NewsDetailsActivity.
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
				activity.selectedItem = (Collect) activity.collectItems.get(position);
				
				// DeleteInfoTask sends this news id as currentFlag.
				activity.currentFlag = activity.selectedItem.getNewsId();
				
				activity.deleteSelectedCollect();
			}
		}
		else if (activity.tabIndex == 1) {
			if (activity.editMode == 0) {
				// view comment's details
				Intent intent = new Intent(MyInfoActivity.instance, NewsDetailsActivity.class);
				
				// The position indexes commentItems, and the cast assumes that list holds only
				// Comment objects.
				newsId = ((Comment) activity.commentItems.get(position)).getNewsId();
				newsTitle = ((Comment) activity.commentItems.get(position)).getNewsTitle();
				newsImageUrl = ((Comment) activity.commentItems.get(position)).getNewsImageUrl();
				newsChannel = ((Comment) activity.commentItems.get(position)).getNewsChannel();
				newsFrom = ((Comment) activity.commentItems.get(position)).getNewsFrom();
				createTime = ((Comment) activity.commentItems.get(position)).getCreateTime();
				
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
				activity.pendingValue = ((Comment) activity.commentItems.get(position)).getCommentId();
				
				activity.loadUserInfo();
			}
		}
	}

}
