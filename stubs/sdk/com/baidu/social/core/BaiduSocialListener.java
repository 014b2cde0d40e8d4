// Stand-in for the Baidu social SDK's BaiduSocialListener (the SDK is not served).
package com.baidu.social.core;

import android.os.Bundle;

public interface BaiduSocialListener {

	void onAuthComplete(Bundle values);

	void onApiComplete(String response);

	void onError(BaiduSocialException e);
}
