/*
 * Parses the server's version-check reply into a list holding at most one VersionInfo, reading
 * only the first element of the JSON array.
 */
package com.ixtevex.parenthelper.network;

import com.ixtevex.parenthelper.model.VersionInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 *版本信息API
 * 
 */
public final class VersionApi {

	/**
	 * 解析服务器返回的参数(检查软件版本更新)
	 * 
	 * @param json
	 *            json字符串
	 * @return versionInfos VersionInfo
	 */
	public static List<VersionInfo> parseVersionInfo(String json) {
		// Null json returns this empty list, while malformed input returns null. Callers therefore
		// see three outcomes: an empty list, null, or one entry.
		List<VersionInfo> versionInfos = new ArrayList<VersionInfo>();
		boolean updateFlag = false;
		String downloadUrl = "";
		String versionName = "";
		if (json != null) {
			VersionInfo versionInfo = new VersionInfo();
			try {
				JSONArray versionJsonArray = new JSONArray(json);
				JSONObject versionJsonObject = versionJsonArray.getJSONObject(0);
				int updata = versionJsonObject.getInt("updata");
				downloadUrl = versionJsonObject.getString("url");
				versionName = versionJsonObject.getString("ver");
				// For example, updata 0 sets updateFlag to true, and updata 1 or any other number
				// sets it to false.
				if (updata == 0) {
					updateFlag = true;
				} else {
					updateFlag = false;
				}

				versionInfo.setUpdateFlag(updateFlag);
				versionInfo.setDownloadUrl(downloadUrl);
				versionInfo.setVersionName(versionName);
				versionInfos.add(versionInfo);
			} catch (JSONException e) {
				return null;
			}
		}
		return versionInfos;
	}
}
