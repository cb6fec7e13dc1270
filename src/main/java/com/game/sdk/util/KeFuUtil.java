/*
 * Hands customer-service contacts to other apps. Each method builds an intent and goes through
 * start, which turns a missing handler into a toast instead of a crash.
 */
package com.game.sdk.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.ClipboardManager;
import android.widget.Toast;

/**
 * 客服中心：把联系方式交给手机上的应用
 */
public class KeFuUtil {

	/** 打开QQ与客服号聊天 */
	public static void initQQ(Activity activity, String qq) {
		// When no installed app handles this scheme, startActivity throws and the toast asks the
		// user to install QQ.
		start(activity, new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + qq)), "请先安装QQ");
	}

	/** 拨号界面填好客服电话 */
	public static void initPhone(Activity activity, String phone) {
		start(activity, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)), "无法拨打电话");
	}

	/** 复制微信号并打开微信 */
	public static void initWeChat(Activity activity, String wechat) {
		((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).setText(wechat);
		Toast.makeText(activity, "微信号已复制", Toast.LENGTH_SHORT).show();
		// This is null when WeChat is not installed. The id is then still copied and the first
		// toast still shows, but the install hint in start never appears.
		Intent intent = activity.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
		if (intent != null) {
			start(activity, intent, "请先安装微信");
		}
	}

	/** 浏览器打开客服网址 */
	public static void initNet(Activity activity, String url) {
		if (!url.startsWith("http://") && !url.startsWith("https://")) {
			url = "http://" + url;
		}
		start(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(url)), "无法打开网页");
	}

	private static void start(Activity activity, Intent intent, String fail) {
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(activity, fail, Toast.LENGTH_SHORT).show();
		}
	}
}
