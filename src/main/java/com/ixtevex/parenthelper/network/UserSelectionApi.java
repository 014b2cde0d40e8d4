/*
 * Uploads a user's selection string to the server in one blocking post and reports whether the
 * trimmed reply is exactly OK.
 */
package com.ixtevex.parenthelper.network;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class UserSelectionApi {
	
	/**
	 * 更新用户所选的数据，返回“OK”表示执行成功状态
	 * 
	 * @throws IOException
	 */
	public static boolean uploadSelData(String userId, String selData)
			throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userid", userId);
		// selData is sent unchanged, and this method neither builds nor checks its format.
		params.put("selData", selData);

		String response = HttpUtil.post(
				"http://www.news-site.example/smbUserSelData.php",
				params, "UTF-8").trim();
		return "OK".equals(response);
	}

}
