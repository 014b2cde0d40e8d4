/*
 * Supplies collected-news rows to a list view. Each row shows the title, the collect time after a
 * fixed prefix, and a delete icon shown only when editMode is nonzero. Rows are recycled through a
 * CollectViewHolder stored as the view's tag.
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
import com.ixtevex.parenthelper.model.Collect;

import java.util.List;

public final class CollectAdapter extends BaseAdapter {
	
	private Context context;
	
	private List<Collect> collects;
	
	/**
	 * editMode is fixed for this adapter instance, so switching modes requires a new adapter.
	 */
	private int editMode;
	
	private Collect item;
	
	private String title;
	
	private String time;
	
	/**
	 * Shared holder reassigned on every getView call. It is meaningful only during that call.
	 */
	CollectViewHolder holder;
	
	public CollectAdapter(Context context, List<Collect> collects, int editMode) {
		this.context = context;
		this.collects = collects;
		this.editMode = editMode;
	}

	@Override
	public final int getCount() {
		return ((collects == null) ? 0 : collects.size());
	}

	@Override
	public final Object getItem(int position) {
		// Unlike getCount, this does not guard against a null list.
		return collects.get(position);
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
			holder = new CollectViewHolder();
			
			convertView = LayoutInflater.from(context).inflate(R.layout.vw_my_collect_item, null);
			holder.title = (TextView)convertView.findViewById(R.id.tv_news_title);
			holder.time = (TextView)convertView.findViewById(R.id.tv_collect_time);
			holder.deleteIcon = (ImageView)convertView.findViewById(R.id.iv_delete);
			
			convertView.setTag(holder);
		}
		else {
			holder = (CollectViewHolder)convertView.getTag();
		}
		
		if (collects != null) {
			item = collects.get(position);
			title = item.getNewsTitle();
			time = item.getCollectTime();
			
			holder.title.setText(title);
			holder.time.setText("收藏于：" + time);
			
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
