/*
 * MD5 of a string's UTF-8 bytes, as lowercase hex.
 */
package com.game.sdk.util;

import java.security.MessageDigest;

/**
 * MD5签名
 */
public class Md5Util {

	/** UTF-8字节的MD5，32位小写十六进制 */
	public static String md5(String str) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"))) {
				// Masking turns each signed byte into 0 to 255, and %02x pads it to two digits, so
				// 10 becomes 0a.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
