/*
 * Fetches, saves and parses a user's profile. fetchUserInfo returns the trimmed raw reply, and
 * parseUserInfo turns it into a map keyed user_name, identity, age_group and child_grade.
 * saveUserInfo posts the three profile fields and reports success when the server replies with
 * exactly OK.
 */
package com.ixtevex.parenthelper.network;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 用户信息API
 * 
 */
public final class UserInfoApi {

	/**
	 * 获取用户基本信息
	 * 
	 * @param userId
	 *            用户ID
	 * @return jsonResponse
	 * @throws IOException
	 */
	public static String fetchUserInfo(String userId) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userid", userId);

		return HttpUtil.post(
				"http://www.news-site.example/getUserInfo.php",
				params, "UTF-8").trim();
	}

	/**
	 * 保存用户基本信息信息
	 * 
	 * @param userId
	 *            用户ID
	 * @param identity
	 *            用户身份
	 * @param ageGroup
	 *            年龄信息
	 * @param childGrade
	 *            孩子的年级类别
	 * @return success
	 * @throws IOException
	 */
	public static boolean saveUserInfo(String userId, String identity, String ageGroup, String childGrade) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userid", userId);
		// Null values become empty strings so that every form field is always sent. For example, a
		// null childGrade posts les with an empty value.
		if (ageGroup == null) {
			ageGroup = "";
		}
		if (childGrade == null) {
			childGrade = "";
		}
		if (identity == null) {
			identity = "";
		}

		// The server's field names differ from the local ones: identity is sent as sex, ageGroup
		// as age and childGrade as les. parseUserInfo reads the same three names back.
		params.put("sex", identity);
		params.put("age", ageGroup);
		params.put("les", childGrade);

		String response = HttpUtil.post(
				"http://www.news-site.example/smbUserInfo.php",
				params, "UTF-8").trim();
		return "OK".equals(response);
	}

	/**
	 * 解析用户信息
	 * 
	 * @return 用户信息
	 */
	public static Map<String, String> parseUserInfo(String json) {
		// Null input, or a reply that is exactly NO, yields null. The check is case-sensitive and
		// sees the text after fetchUserInfo has trimmed it.
		if (json != null && !"NO".equals(json)) {
			String username = null;
			String identity = null;
			String ageGroup = null;
			String childGrade = null;
			try {
				JSONArray userInfoJsonArray = new JSONArray(json);
				// Only the first array element is read. An empty array throws, and the method
				// returns null.
				JSONObject userInfoJsonObject = userInfoJsonArray.getJSONObject(0);
				// get(...).toString() accepts numbers as well as strings, so a numeric tel such as
				// 123 becomes the text 123, and a JSON null becomes the text null.
				username = userInfoJsonObject.get("tel").toString();
				identity = userInfoJsonObject.get("sex").toString();
				ageGroup = userInfoJsonObject.get("age").toString();
				childGrade = userInfoJsonObject.get("les").toString();
			} catch (JSONException e) {
				return null;
			}

			Map<String, String> items = new HashMap<String, String>();

			// The tel value is returned under the user_name key.
			items.put("user_name", username);
			items.put("identity", identity);
			items.put("age_group", ageGroup);
			items.put("child_grade", childGrade);
			return items;
		}
		return null;
	}

}
