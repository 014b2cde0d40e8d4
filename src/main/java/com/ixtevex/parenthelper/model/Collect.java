/*
 * Carries one saved news item as FavoriteApi builds it from the server's favourites reply: news
 * id, title, channel name, source, image URL, the time it was saved, the article's own creation
 * time and the owning user id. Every field except the int id is a plain String, and the class
 * validates and derives nothing.
 */
package com.ixtevex.parenthelper.model;

/**
 * 
 * Collect Model
 * 
 */
public final class Collect {
	/**
	 * Has a setter but no getter, so only toString reads it.
	 */
	private int id;
	private String newsId;
	private String newsTitle;
	private String newsChannel;
	private String newsFrom;
	/**
	 * Holds the article's own creation time, which FavoriteApi fills from news_create_time. The
	 * server's create_time field goes into collectTime instead.
	 */
	private String createTime;
	/**
	 * FavoriteApi stores a full URL here, built by putting the site address in front of the
	 * server's relative path.
	 */
	private String newsImageUrl;
	private String collectTime;
	private String userId;
	
	public final String getNewsId() {
		return newsId;
	}
	
	public final void setId(int id) {
		this.id = id;
	}
	
	public final void setNewsId(String newsId) {
		this.newsId = newsId;
	}
	
	public final String getNewsTitle() {
		return newsTitle;
	}
	
	public final void setNewsTitle(String newsTitle) {
		this.newsTitle = newsTitle;
	}
	
	public final String getCreateTime() {
		return createTime;
	}
	
	public final void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	
	public final String getNewsImageUrl() {
		return newsImageUrl;
	}
	
	public final void setNewsImageUrl(String newsImageUrl) {
		this.newsImageUrl = newsImageUrl;
	}
	
	public final String getCollectTime() {
		return collectTime;
	}
	
	public final void setCollectTime(String collectTime) {
		this.collectTime = collectTime;
	}
	
	public final String getUserId() {
		return userId;
	}
	
	public final void setUserId(String userId) {
		this.userId = userId;
	}
	
	public final String getNewsChannel() {
		return newsChannel;
	}
	
	public final void setNewsChannel(String newsChannel) {
		this.newsChannel = newsChannel;
	}
	
	public final String getNewsFrom() {
		return newsFrom;
	}
	
	public final void setNewsFrom(String newsFrom) {
		this.newsFrom = newsFrom;
	}

	@Override
	public final String toString() {
		return "Collect [id=" + id + ", newsId=" + newsId + ", newsTitle=" + newsTitle + ", newsChannel=" + newsChannel + ", newsFrom=" + newsFrom + ", createTime=" + createTime
				+ ", newsImageUrl=" + newsImageUrl + ", collectTime=" + collectTime + ", userId=" + userId + "]";
	}

}
