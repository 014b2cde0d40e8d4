/*
 * Holds one news list entry as NewsApi's parsers build it: id, title, source, formatted creation
 * time, summary, channel name and image URL. The image URL is stored as the server sent it. Every
 * field is set only through its setter, and no accessor derives or checks a value.
 */
package com.ixtevex.parenthelper.model;

/**
 * 
 * News模型
 * 
 */
public final class News {
	private String newsId;
	private String newsTitle;
	private String newsFrom;
	/**
	 * Receives the value only after both parsers have passed it through AppUtils.formatTime, not
	 * the raw server string.
	 */
	private String createTime;
	/**
	 * Stays null when the entry comes from parseSimpleNewsList, which reads no description field.
	 */
	private String newsSummary;
	private String newsChannel;
	private int commentCount;
	private int collectCount;
	private String userId;
	private String newsImageUrl;
	private int isClicked;

	public final String getNewsId() {
		return newsId;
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

	public final String getNewsSummary() {
		return newsSummary;
	}

	public final void setNewsSummary(String newsSummary) {
		this.newsSummary = newsSummary;
	}

	public final String getNewsFrom() {
		return newsFrom;
	}

	public final void setNewsFrom(String newsFrom) {
		this.newsFrom = newsFrom;
	}

	public final String getNewsChannel() {
		return newsChannel;
	}

	public final void setNewsChannel(String newsChannel) {
		this.newsChannel = newsChannel;
	}

	public final String getNewsImageUrl() {
		return newsImageUrl;
	}

	public final void setNewsImageUrl(String newsImageUrl) {
		this.newsImageUrl = newsImageUrl;
	}

	@Override
	public final String toString() {
		return "News [newsId=" + newsId + ", newsTitle=" + newsTitle + ", newsFrom=" + newsFrom + ", createTime=" + createTime + ", newsSummary=" + newsSummary + ", newsChannel="
				+ newsChannel + ", commentCount=" + commentCount + ", collectCount=" + collectCount + ", userId=" + userId + ", newsImageUrl=" + newsImageUrl + ", isClicked=" + isClicked
				+ "]";
	}

}
