/*
 * Turns a URL into a fixed-length hex key that can be used as a file name.
 */
package com.ixtevex.parenthelper.cache;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

final class CacheKeys {

	/**
	 * A file-name-safe key for a URL: the hex MD5 of its UTF-8 bytes.
	 */
	static String fromUrl(String url) {
		try {
			// MD5 gives 16 bytes, so every key has 32 hex characters, whatever the URL's length.
			byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
			StringBuilder builder = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xFF makes negative bytes print as two digits, so -1 becomes "ff".
				builder.append(String.format("%02x", b & 0xFF));
			}
			return builder.toString();
		} catch (NoSuchAlgorithmException e) {
			// Java requires every platform to provide MD5 and UTF-8, so these catches only wrap
			// checked exceptions.
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
