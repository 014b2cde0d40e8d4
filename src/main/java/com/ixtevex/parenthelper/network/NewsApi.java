/*
 * Builds and posts news requests and parses the news lists the server returns. buildTagsRequest
 * produces a JSON body that postJson sends as the json form field. The reply then goes to
 * parseNewsList or parseSimpleNewsList. Both map each entry onto News, turn numeric channel ids
 * into names with getChannelName and format times with AppUtils.formatTime. CommentApi and
 * FavoriteApi also call getChannelName, so its table decides channel names in all three classes.
 */
package com.ixtevex.parenthelper.network;

import com.ixtevex.parenthelper.cache.AppUtils;
import com.ixtevex.parenthelper.model.News;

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
 * News相关API<br>
 * 
 */
public final class NewsApi {

	/**
	 * 根据频道ID获取频道名称
	 * 
	 * @param typeid
	 *            频道ID
	 * @return channelName String
	 */
	protected static String getChannelName(int typeid) {
		// Compares the id against a fixed table of twelve values. Any id that is not listed, such
		// as 0 or a negative number, gets the last name as a fallback, so the method never returns
		// null.
		String newsCategoryname = null;
		if (typeid == 77) {
			newsCategoryname = "学龄前";
		} else if (typeid == 50) {
			newsCategoryname = "小学生";
		} else if (typeid == 81) {
			newsCategoryname = "初中生";
		} else if (typeid == 78) {
			newsCategoryname = "高中生";
		} else if (typeid == 53) {
			newsCategoryname = "中考生";
		} else if (typeid == 54) {
			newsCategoryname = "高考生";
		} else if (typeid == 80) {
			newsCategoryname = "网络精选";
		} else if (typeid == 55) {
			newsCategoryname = "育儿圣经";
		} else if (typeid == 56) {
			newsCategoryname = "父母必读";
		} else if (typeid == 57) {
			newsCategoryname = "子女健康";
		} else if (typeid == 58) {
			newsCategoryname = "出国留学";
		} else if (typeid == 82) {
			newsCategoryname = "社会热点";
		} else {
			newsCategoryname = "教育头条";
		}
		return newsCategoryname;
	}

	/**
	 * 构造根据ID请求新闻的JSON数据<br>
	 * 格式:<code>{"offset":0,"length":1,"tags":["19328"]}</code>
	 * 
	 * @param offset
	 *            起始
	 * @param length
	 *            长度
	 * @param tagId
	 *            新闻ID
	 * @return request JSON Data
	 */
	public static String buildTagsRequest(int offset, int length, String[] tagId) {
		// For example, offset 20, length 10 and tagId {"5","6"} give an object with offset 20,
		// length 10 and tags ["5","6"]. A null tagId throws NullPointerException in the loop.
		JSONObject tagsJson = new JSONObject();
		try {
			tagsJson.put("offset", offset);
			tagsJson.put("length", length);
			JSONArray tagJsonArray = new JSONArray();
			for (int i = 0; i < tagId.length; i++) {
				tagJsonArray.put(tagId[i]);
			}
			tagsJson.put("tags", tagJsonArray);
			return tagsJson.toString();
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * 提交JSON请求
	 * 
	 * @return JSON Data
	 * @throws IOException
	 */
	public static String postJson(String jsonStr) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("json", jsonStr);

		// Unlike the other API calls, this reply is returned without trim, so callers receive any
		// surrounding whitespace exactly as sent.
		return HttpUtil.post("http://www.news-site.example/json.php", params, "UTF-8");
	}

	/**
	 * 解析新闻列表
	 * 
	 * @return 新闻列表
	 */
	public static List<News> parseNewsList(String jsonStr) {
		// Only null returns null at this point. An empty string reaches new JSONArray, fails
		// there, and also ends in null.
		if (jsonStr != null) {
			List<News> newsList = new ArrayList<News>();

			try {
				JSONArray newsJsonArray = new JSONArray(jsonStr);
				for (int i = 0; i < newsJsonArray.length(); i++) {
					JSONObject newsJson = newsJsonArray.getJSONObject(i);
					// Every key is required. A missing key throws JSONException, the whole list is
					// lost and the method returns null.
					String id = newsJson.getString("id");
					String name = newsJson.getString("name");
					int typeid = newsJson.getInt("typeid");
					String from = newsJson.getString("from");

					if (from == null) {
						from = "";
					}

					String createTime = newsJson.getString("create_time");
					String description = newsJson.getString("description");
					String litpic = newsJson.getString("litpic");
					News news = new News();
					news.setNewsId(id);
					news.setNewsTitle(name);
					news.setNewsChannel(NewsApi.getChannelName(typeid));
					news.setNewsFrom(from);
					news.setCreateTime(AppUtils.formatTime(createTime));
					news.setNewsSummary(description);
					// litpic is stored exactly as sent, without the site prefix that CommentApi
					// and FavoriteApi add.
					news.setNewsImageUrl(litpic);
					newsList.add(news);
				}
				return newsList;
			} catch (JSONException e) {
				return null;
			}
		}
		return null;
	}

	/**
	 * 解析新闻列表(不含摘要)
	 * 
	 * @return 新闻列表
	 */
	public static List<News> parseSimpleNewsList(String jsonStr) {
		// Works like parseNewsList, but it reads no description, so newsSummary stays null, and it
		// does not replace the from value.
		if (jsonStr != null) {
			List<News> newsList = new ArrayList<News>();

			try {
				JSONArray newsJsonArray = new JSONArray(jsonStr);
				for (int i = 0; i < newsJsonArray.length(); i++) {
					JSONObject newsJson = newsJsonArray.getJSONObject(i);
					String id = newsJson.getString("id");
					String name = newsJson.getString("name");
					int typeid = newsJson.getInt("typeid");
					String from = newsJson.getString("from");
					String createTime = newsJson.getString("create_time");
					String litpic = newsJson.getString("litpic");
					News news = new News();
					news.setNewsId(id);
					news.setNewsTitle(name);
					news.setNewsChannel(NewsApi.getChannelName(typeid));
					news.setNewsFrom(from);
					news.setCreateTime(AppUtils.formatTime(createTime));
					news.setNewsImageUrl(litpic);
					newsList.add(news);
				}
				return newsList;
			} catch (JSONException e) {
				return null;
			}
		}
		return null;
	}
}
