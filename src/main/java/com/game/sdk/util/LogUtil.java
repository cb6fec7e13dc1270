/*
 * Thin wrapper over Log.d; each getInstance call creates a new instance holding the tag.
 */
package com.game.sdk.util;

import android.util.Log;

/**
 * 调试日志
 */
public class LogUtil {

	private final String tag;

	private LogUtil(String tag) {
		this.tag = tag;
	}

	public static LogUtil getInstance(String tag) {
		return new LogUtil(tag);
	}

	public void d(String msg) {
		Log.d(tag, msg);
	}
}
