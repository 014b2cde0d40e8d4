// Stand-in for the Umeng social SDK's RequestType (the SDK is not served); only the value the app uses.
package com.umeng.socialize.controller;

public enum RequestType {
	SOCIAL
}
