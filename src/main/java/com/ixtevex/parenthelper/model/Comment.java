/*
 * Carries one comment together with details of the news item it belongs to, filled by the two
 * parsers in CommentApi. Which fields get values depends on the parser. parseCommentList fills the
 * news title, channel, source, image and creation time but leaves commentFrom null.
 * parseUserComments fills commentFrom instead and leaves channel, source, image and creation time
 * null.
 */
package com.ixtevex.parenthelper.model;

/**
 * 
 * Comment Model
 * 
 */
public final class Comment {
	private String commentId;
	private String newsId;
	private String newsTitle;
	/**
	 * Holds a display name produced by NewsApi.getChannelName, not the numeric channel id.
	 */
	private String newsChannel;
	private String newsFrom;
	private String createTime;
	private String newsImageUrl;
	private String commentContent;
	private String commentTime;
	/**
	 * There is a setter but no getter, so only toString reads it. Both CommentApi parsers put the
	 * commenter's user name here.
	 */
	private String userId;
	/**
	 * Only parseUserComments sets this, from the reply's tel field.
	 */
	private String commentFrom;

	public final String getCommentId() {
		return commentId;
	}

	public final void setCommentId(String commentId) {
		this.commentId = commentId;
	}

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

	public final String getNewsImageUrl() {
		return newsImageUrl;
	}

	public final void setNewsImageUrl(String newsImageUrl) {
		this.newsImageUrl = newsImageUrl;
	}

	public final String getCommentTime() {
		return commentTime;
	}

	public final void setCommentTime(String commentTime) {
		this.commentTime = commentTime;
	}

	public final String getCommentContent() {
		return commentContent;
	}

	public final void setCommentContent(String commentContent) {
		this.commentContent = commentContent;
	}

	public final String getCommentFrom() {
		return commentFrom;
	}

	public final void setUserId(String userId) {
		this.userId = userId;
	}

	public final String getNewsChannel() {
		return newsChannel;
	}

	public final void setCommentFrom(String commentFrom) {
		this.commentFrom = commentFrom;
	}

	public final String getNewsFrom() {
		return newsFrom;
	}

	public final void setNewsChannel(String newsChannel) {
		this.newsChannel = newsChannel;
	}

	public final void setNewsFrom(String newsFrom) {
		this.newsFrom = newsFrom;
	}

	@Override
	public final String toString() {
		return "Comment [commentId=" + commentId + ", newsId=" + newsId + ", newsTitle=" + newsTitle + ", newsChannel=" + newsChannel + ", newsFrom=" + newsFrom + ", createTime=" + createTime
				+ ", newsImageUrl=" + newsImageUrl + ", commentContent=" + commentContent + ", commentTime=" + commentTime + ", userId=" + userId + ", commentFrom=" + commentFrom + "]";
	}

}
