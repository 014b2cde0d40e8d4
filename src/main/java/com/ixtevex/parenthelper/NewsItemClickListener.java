/*
 * Opens the detail page for a tapped row of the news list, after mapping the row position to a
 * News from the activity's lists. Rows from position 2 on come from newsItems, row 1 is the first
 * entry of pictureNewsItems, and row 0 maps to no article. The chosen article's fields are copied
 * into this listener's fields, which then feed both analytics events and the Intent extras, so
 * they must be filled before either is built. Without a network connection nothing is recorded and
 * only a toast is shown.
 */
package com.ixtevex.parenthelper;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ixtevex.parenthelper.cache.AppUtils;
import com.ixtevex.parenthelper.cache.NetworkUtil;
import com.ixtevex.parenthelper.model.News;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

final class NewsItemClickListener implements AdapterView.OnItemClickListener {
	final NewsMainActivity activity;
	/**
	 * These hold the last clicked article and keep their values between clicks on the same
	 * listener.
	 */
	String newsId;
	String newsTitle;
	String newsChannel;
	String newsFrom;
	String createTime;
	String newsImageUrl;

	NewsItemClickListener(NewsMainActivity activity) {
		this.activity = activity;
	}

	public final void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (NetworkUtil.isNetworkAvailable(activity)) {
			TextView headTextView = (TextView) view
					.findViewById(R.id.tv_news_header_title);
			TextView textView = (TextView) view
					.findViewById(R.id.tv_news_title);
			// 跳转到新闻详情页的Intent
			Intent intent = new Intent(NewsMainActivity.instance,
					NewsDetailsActivity.class);

			// Two rows come before the list data, so position 5 reads newsItems index 3.
			if (position > 1) {// 由于头标的存在，页面的第一个数据实际指的是下标为1的list数据
				if (activity.newsItems == null) {
					return;
				}
				News news = activity.newsItems.get(position - 2);
				newsId = news.getNewsId();
				newsTitle = news.getNewsTitle();
				newsChannel = news.getNewsChannel();
				newsFrom = news.getNewsFrom();
				createTime = news.getCreateTime();
				newsImageUrl = news.getNewsImageUrl();
				// The clicked News is passed to articleStore.addIfAbsent before navigating.
				activity.articleStore.addIfAbsent(news);

				// Recolors the tapped row's title to #666666.
				if (textView != null)
					textView.setTextColor(Color.parseColor("#666666"));
			} else if (position == 1) {
				if (activity.pictureNewsItems == null || activity.pictureNewsItems.isEmpty()) {
					return;
				}
				// The header row always stands for the first picture item; a null or empty list
				// returns early.
				News news = activity.pictureNewsItems.get(0);
				newsId = news.getNewsId();
				newsTitle = news.getNewsTitle();
				newsChannel = news.getNewsChannel();
				newsFrom = news.getNewsFrom();
				createTime = news.getCreateTime();
				newsImageUrl = news.getNewsImageUrl();
				activity.articleStore.addIfAbsent(news);
				if (headTextView != null)
					headTextView.setTextColor(Color.parseColor("#666666"));
			}
			// 添加新闻点击统计
			Map<String, String> map = new HashMap<String, String>();
			map.put("device_id", AppUtils.getDeviceId(activity));
			map.put("news_id", newsId);
			map.put("news_title", newsTitle);
			// Two events are sent: one keyed by article id and title, one by channel, both tagged
			// with the device id.
			MobclickAgent.onEvent(activity, "event_news_click", map);
			Map<String, String> channelMap = new HashMap<String, String>();
			channelMap.put("device_id", AppUtils.getDeviceId(activity));
			channelMap.put("news_column", newsChannel);
			MobclickAgent.onEvent(activity, "event_column_news_click",
					channelMap);

			// All six values travel as string extras under these keys.
			intent.putExtra("news_id", newsId);
			intent.putExtra("news_title", newsTitle);
			intent.putExtra("news_channel", newsChannel);
			intent.putExtra("news_from", newsFrom);
			intent.putExtra("create_time", createTime);
			intent.putExtra("news_image_url", newsImageUrl);
			activity.startActivity(intent);
		} else {
			// 状态不可用时给出提示
			AppUtils.showToast(activity, R.string.network_has_problem_hint);
		}
	}
}
