/*
 * Handles a user's saved news on the server. fetchCollects posts the user id and turns the JSON
 * array reply into Collect objects. deleteFavorite and addAllFavorites post ids and report success
 * by comparing the trimmed reply text. Each call is a blocking HttpUtil.post with UTF-8 form
 * parameters and lets IOException reach the caller. The delete endpoint signals success with
 * lower-case ok, while the add endpoint uses OK.
 */
package com.ixtevex.parenthelper.network;

import com.ixtevex.parenthelper.model.Collect;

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
 * 关于用户收藏的所有信息API
 * 
 */
public final class FavoriteApi {

	/**
	 * 加载用户收藏
	 * 
	 * @param userId
	 *            用户ID
	 * @return List<Collect>
	 * @throws IOException
	 */
	public static List<Collect> fetchCollects(String userId) throws IOException {
		// A null userId returns null without sending any request.
		if (userId != null) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("userid", userId);

			String response = HttpUtil.post(
					"http://www.news-site.example/MyNewlist.php",
					params, "UTF-8").trim();

			List<Collect> collects = new ArrayList<Collect>();

			if (response != null) {
				try {
					// A reply that is not an array, or an entry with a missing key, throws
					// JSONException, which throws away every parsed entry and returns null.
					JSONArray collectsJsonArray = new JSONArray(response);
					for (int i = 0; i < collectsJsonArray.length(); i++) {
						JSONObject collectJson = collectsJsonArray.getJSONObject(i);
						String id = collectJson.getString("id");
						String name = collectJson.getString("name");
						int typeid = collectJson.getInt("typeid");
						String from = collectJson.getString("from");
						String createTime = collectJson.getString("create_time");
						String litpic = collectJson.getString("litpic");

						if (litpic == null) {
							litpic = "http://www.news-site.example";
						} else {
							// The server sends a relative image path, so the site address is put
							// in front to make a full URL.
							litpic = "http://www.news-site.example" + litpic;
						}

						String newsCreateTime = collectJson
								.getString("news_create_time");
						String collectUserId = collectJson.getString("user_id");
						Collect collect = new Collect();
						// Maps the reply onto Collect: id becomes the news id, name the title,
						// create_time the time it was saved and news_create_time the article's own
						// time.
						collect.setNewsId(id);
						collect.setNewsTitle(name);
						collect.setNewsChannel(NewsApi.getChannelName(typeid));
						collect.setNewsFrom(from);
						collect.setNewsImageUrl(litpic);
						collect.setCollectTime(createTime);
						collect.setCreateTime(newsCreateTime);
						collect.setUserId(collectUserId);
						collects.add(collect);
					}
				} catch (JSONException e) {
					return null;
				}
			} else {
				return null;
			}
			return collects;
		}
		return null;
	}

	/**
	 * 删除用户收藏的某条新闻
	 * 
	 * @param sid
	 *            用户ID
	 * @param nid
	 *            新闻ID号
	 * @return 删除成功，返回true
	 * @throws IOException
	 */
	public static boolean deleteFavorite(String sid, String nid)
			throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("sid", sid);
		params.put("nid", nid);

		String response = HttpUtil.post(
				"http://www.news-site.example/del_favor.php",
				params, "UTF-8").trim();
		// Success is the exact lower-case text ok after trimming. Anything else, including OK,
		// counts as failure.
		return "ok".equals(response);
	}

	/**
	 * 把选中的新闻收藏
	 * 
	 * @param sid
	 *            用户ID
	 * @param sdata
	 *            新闻ID号
	 * @return 收藏成功，返回true
	 * @throws IOException
	 */
	public static boolean addAllFavorites(String sid, String sdata)
			throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("sid", sid);
		// sdata is sent unchanged, and this method neither splits nor validates it.
		params.put("sdata", sdata);

		String response = HttpUtil.post(
				"http://www.news-site.example/add_allfavor.php",
				params, "UTF-8").trim();
		// Unlike deleteFavorite, success here requires upper-case OK.
		return "OK".equals(response);
	}
}
