/*
 * Builds news rows for a ListView and manages their thumbnails. The constructor installs a scroll
 * listener that pauses and resumes the ImageLoader, plus a recycler listener. getView dims titles
 * of news that NewsDao reports as existing. It shows a cached thumbnail, or a placeholder while
 * ImageLoader fetches the image. Fetched images reach the row through ImageLoadCallback, which
 * finds the thumbnail by its URL tag, so the tag set here and that lookup must stay in step.
 */
package com.ixtevex.parenthelper.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtevex.parenthelper.R;
import com.ixtevex.parenthelper.cache.ImageLoader;
import com.ixtevex.parenthelper.model.News;
import com.ixtevex.parenthelper.storage.NewsDao;
import com.ixtevex.parenthelper.view.ThumbnailView;

import java.util.List;

/**
 * use baseadapter to display the list for views.
 *
 */
public final class NewsListAdapter extends BaseAdapter {
	
	private Context context;
	
	private LayoutInflater inflater;
	
	private List<News> items;
	
	NewsViewHolder holder;
	
	String title;
	
	String summary;
	
	String imageUrl;
	
	NewsDao reader;
	
	/**
	 * The list view is kept so ImageLoadCallback can search it for a thumbnail by tag.
	 */
	ListView listView;
	
	ImageLoader imageLoader;
	
	/**
	 * Both listeners are created during field initialization, before the constructor body installs
	 * them on the list view.
	 */
	AbsListView.OnScrollListener scrollListener = new NewsListScrollListener(this);
	
	AbsListView.RecyclerListener recyclerListener = new NewsRecycleListener(this);
	
	public NewsListAdapter(Context context, List<News> items, ListView listView) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.items = items;
		this.reader = new NewsDao(this.context);
		this.listView = listView;
		
		// set the scroll listener
		this.listView.setOnScrollListener(scrollListener);
		
		// set the recycle listener
		listView.setRecyclerListener(recyclerListener);
		
		imageLoader = new ImageLoader(this.context);
	}

	@Override
	public final int getCount() {
		return ((items == null) ? 0 : items.size());
	}

	@Override
	public final Object getItem(int position) {
		// Positions at or past getCount return null instead of throwing. A null list still throws
		// for a negative position.
		return (position >= this.getCount() ? null : items.get(position));
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new NewsViewHolder();
			
			convertView = this.inflater.inflate(R.layout.vw_news_list_item, null);
			holder.title = (TextView)convertView.findViewById(R.id.tv_news_title);
			holder.summary = (TextView)convertView.findViewById(R.id.tv_news_summary);
			holder.image = (ThumbnailView)convertView.findViewById(R.id.iv_news_content_icon);
			
			// The border is set once per inflated row. Recycled rows keep the border they already
			// have.
			holder.image.resetBorderColor();
			holder.image.setThinBorder();
			
			convertView.setTag(holder);
		}
		else {
			holder = (NewsViewHolder)convertView.getTag();
		}
		
		if ((items == null) || (items.size() == 0)) {
			return null;
		}
		
		News item = items.get(position);
		
		// set the title color
		if (this.reader.exists(item)) {
			holder.title.setTextColor(0xFF666666);
		}
		else {
			holder.title.setTextColor(Color.BLACK);
		}
		
		title = item.getNewsTitle();
		summary = item.getNewsSummary();
		imageUrl = item.getNewsImageUrl();
		
		// The URL tag is what ImageLoadCallback matches. A recycled row gets the new URL here, so
		// a load still pending for its old item no longer finds it.
		holder.image.setTag(imageUrl);
		
		holder.title.setText(title);
		holder.summary.setText(summary);
		
		// A cached bitmap is shown immediately. Otherwise the placeholder is set first, so no
		// stale image from a recycled row shows while the load runs.
		Bitmap bitmap = imageLoader.getBitmap(imageUrl);
		if (bitmap == null) {
			holder.image.setImageResource(R.drawable.ic_news_no_pic);
			imageLoader.display(imageUrl, holder.image, new ImageLoadCallback(this));
		} else {
			holder.image.setImageBitmap(bitmap);
		}
		
		return convertView;
	}

}
