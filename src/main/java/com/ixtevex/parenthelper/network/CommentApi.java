/*
 * Posts new comments and fetches and parses comment lists over HTTP. Every request goes through
 * HttpUtil.post as a single UTF-8 form field named json. buildCommentJson produces the body that
 * submitComment sends, so those two are called in that order. fetchComments builds its own one-key
 * body and passes the trimmed reply to parseUserComments. parseCommentList handles a different
 * reply shape and looks up channel names through NewsApi. All parsers return null on null, empty
 * or malformed input, so callers must tell null apart from an empty list.
 */
package com.ixtevex.parenthelper.network;

import com.ixtevex.parenthelper.model.Comment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 关于评论的所有网络API
 * 
 */
public final class CommentApi {

	/**
	 * 发表评论请求Json数据构造<br>
	 * 格式:<code>{"userid":"用户ID","cid":"76929"，"arctitle":"列宁的遗嘱","value":"好文章写的"}</code>
	 * 
	 * @param userName
	 *            用户ID，通常是手机号
	 * @param newsId
	 *            新闻ID号
	 * @param newsTitle
	 *            新闻标题
	 * @param commentContent
	 *            评论内容
	 * @return commentJson
	 */
	public static String buildCommentJson(String userName, String newsId, String newsTitle, String commentContent) {
		// A JSONException from any put yields null rather than an exception, and the caller has to
		// check for it before calling submitComment.
		JSONObject commentJson = new JSONObject();
		try {
			commentJson.put("userid", userName);
			commentJson.put("cid", newsId);
			commentJson.put("arctitle", newsTitle);
			commentJson.put("value", commentContent);
			return commentJson.toString();
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * 提交评论请求<br>
	 * 
	 * @param json
	 *            评论表单对应的json数据，通过{@code buildCommentJson(String username, String
	 *            newsId, String newsTitle, String comment)}创建得到
	 * @return 评论提交成功，返回true
	 * @throws IOException
	 */
	public static boolean submitComment(String json) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("json", json);

		// The reply is trimmed so that surrounding whitespace or a trailing newline does not break
		// the exact, case-sensitive match with OK.
		String submitStatus = HttpUtil.post(
				"http://www.news-site.example/Newsbbslist1.php",
				params, "UTF-8").trim();
		return "OK".equals(submitStatus);
	}

	/**
	 * 获取某条新闻的全部评论
	 * 
	 * @param newsId:新闻ID号
	 * @return List<Comment>
	 * @throws IOException
	 */
	public static List<Comment> fetchComments(String newsId) throws IOException {
		// The request body is a single cid key holding newsId. A JSONException here returns null
		// before any network call is made.
		JSONObject json = new JSONObject();
		try {
			json.put("cid", newsId);
		} catch (JSONException e) {
			return null;
		}

		Map<String, String> params = new HashMap<String, String>();
		params.put("json", json.toString());

		String response = HttpUtil.post(
				"http://www.news-site.example/Newsbbslist.php",
				params, "UTF-8").trim();
		return parseUserComments(response);
	}

	/**
	 * 解析用户的评论列表
	 * 
	 * @return List<Comment>
	 */
	public static List<Comment> parseCommentList(String jsonStr) {
		// Null or empty input returns null rather than an empty list. A valid but empty array,
		// such as [], returns an empty list.
		if (jsonStr != null && !"".equals(jsonStr)) {
			List<Comment> newsComments = new ArrayList<Comment>();

			try {
				JSONArray commentsJsonArray = new JSONArray(jsonStr);
				for (int i = 0; i < commentsJsonArray.length(); i++) {
					JSONObject commentJson = commentsJsonArray.getJSONObject(i);
					// getString and getInt throw on a missing key, so one incomplete entry makes
					// the whole call return null and drops the entries already parsed.
					String id = commentJson.getString("id");
					String aid = commentJson.getString("aid");
					String userName = commentJson.getString("user_name");
					String text = commentJson.getString("text");
					String arctitle = commentJson.getString("arctitle");
					String litpic = commentJson.getString("litpic");

					if (litpic == null) {
						litpic = "http://www.news-site.example";
					} else {
						// The relative litpic path is joined to the site address. For example,
						// /a.jpg becomes the site address followed by /a.jpg.
						litpic = "http://www.news-site.example" + litpic;
					}

					// The numeric channel id becomes a display name here, and any id that is not
					// in NewsApi's table gets the fallback name.
					int typeid = commentJson.getInt("typeid");
					String newsChannelName = NewsApi.getChannelName(typeid);
					String from = commentJson.getString("from");
					String time = commentJson.getString("time");
					String newsCreateTime = commentJson.getString("news_create_time");

					Comment comment = new Comment();
					comment.setCommentId(id);
					comment.setNewsId(aid);
					comment.setNewsTitle(arctitle);
					comment.setNewsImageUrl(litpic);
					comment.setUserId(userName);// userId中存放评论人的用户名
					comment.setCommentContent(text);
					comment.setNewsChannel(newsChannelName);
					comment.setNewsFrom(from);
					comment.setCommentTime(time);
					comment.setCreateTime(newsCreateTime);
					newsComments.add(comment);
				}
			} catch (JSONException e) {
				return null;
			}
			return newsComments;
		}
		return null;
	}

	/**
	 * 解析用户评论列表
	 * 
	 * @return List<Comment>
	 */
	private static List<Comment> parseUserComments(String jsonStr) {
		if (jsonStr != null && !"".equals(jsonStr)) {
			List<Comment> newsComments = new ArrayList<Comment>();

			try {
				JSONArray commentsJsonArray = new JSONArray(jsonStr);
				for (int i = 0; i < commentsJsonArray.length(); i++) {
					JSONObject commentJson = commentsJsonArray.getJSONObject(i);
					// Reads a different set of keys from parseCommentList: user_id and tel appear
					// here in place of aid, litpic, typeid, from and news_create_time, and
					// user_name is read by both.
					String id = commentJson.getString("id");
					String userId = commentJson.getString("user_id");
					String arctitle = commentJson.getString("arctitle");
					String text = commentJson.getString("text");
					String time = commentJson.getString("time");
					String tel = commentJson.getString("tel");
					String userName = commentJson.getString("user_name");

					Comment comment = new Comment();
					comment.setCommentId(id);
					comment.setNewsId(userId);
					comment.setNewsTitle(arctitle);
					comment.setCommentContent(text);
					comment.setCommentTime(time);
					comment.setCommentFrom(tel);
					comment.setUserId(userName);
					newsComments.add(comment);
				}
			} catch (JSONException e) {
				return null;
			}
			return newsComments;
		}
		return null;
	}
}
