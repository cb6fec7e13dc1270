/*
 * Static helpers whose only shared state is the random source. Most are plain string checks and
 * formatting. refresh is the exception: it queues a getYXB request on ThreadPoolManager, writes
 * the balance into YXFAppService and posts it to an optional TextView on that view's UI thread.
 */
package com.game.sdk.util;

import android.content.Context;
import android.os.Build;
import android.util.Patterns;
import android.webkit.WebSettings;
import android.widget.TextView;

import com.game.sdk.YXFAppService;
import com.game.sdk.domain.ResultCode;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 输入校验、显示用的打码、随机账号与余额刷新
 */
public class Util {

	private static final String CHARS = "abcdefghijklmnopqrstuvwxyz0123456789";
	private static final SecureRandom RANDOM = new SecureRandom();

	/** 不是只由英文字母和数字组成时返回true（长度由调用处另查） */
	public static boolean isRule(String str) {
		// Null counts as breaking the rule, and so does the empty string, because + needs at least
		// one character.
		return str == null || !str.matches("[A-Za-z0-9]+");
	}

	public static boolean isEmail(String str) {
		return str != null && Patterns.EMAIL_ADDRESS.matcher(str).matches();
	}

	/** 13812345678 -> 138****5678 */
	public static String SpiltPhone(String phone) {
		if (phone == null || phone.length() < 8) {
			return phone;
		}
		// Input shorter than 8 characters comes back unchanged, so at least one character is
		// always hidden between the kept 3 and 4.
		return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
	}

	/** abcdef@qq.com -> abc****@qq.com */
	public static String SpiltEmail(String email) {
		int at = email == null ? -1 : email.indexOf('@');
		if (at <= 0) {
			return email;
		}
		return email.substring(0, Math.min(3, (at + 1) / 2)) + "****" + email.substring(at);
	}

	/** 随机8位账号/密码：字母开头，英文小写与数字 */
	public static String initNum() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 8; i++) {
			// The first draw comes from the first 26 characters only, so the result always starts
			// with a letter.
			sb.append(CHARS.charAt(RANDOM.nextInt(i == 0 ? 26 : CHARS.length())));
		}
		return sb.toString();
	}

	public static String getUserUa(Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			try {
				return WebSettings.getDefaultUserAgent(context);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Reached before API 17 and whenever getDefaultUserAgent throws.
		return System.getProperty("http.agent");
	}

	/** 后台刷新平台币余额到YXFAppService.ttb */
	public static void refreshTTB(Context context) {
		refresh(context, true, null);
	}

	/** 后台刷新游戏币余额到YXFAppService.yxb */
	public static void refreshYXB(Context context) {
		refresh(context, false, null);
	}

	/** 后台刷新余额（ttb为true时平台币，否则游戏币），取回后写进shown（可为null） */
	public static void refresh(final Context context, final boolean ttb, final TextView shown) {
		// Without a logged-in user there is no username to send, so nothing is queued.
		if (YXFAppService.userinfo == null) {
			return;
		}
		ThreadPoolManager.getInstance().addTask(new Runnable() {
			@Override
			public void run() {
				JSONObject json = new JSONObject();
				try {
					json.put("a", YXFAppService.appid);
					json.put("b", YXFAppService.userinfo.username);
					json.put("c", YXFAppService.gameid);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				ResultCode result = GetDataImpl.getInstance(context).getYXB(json.toString());
				// -2：没有余额记录，记为0
				if (result != null && (result.code == 1 || result.code == -2)) {
					// Reached only for code 1 or -2; a null result or any other code leaves the
					// stored balance and the TextView unchanged.
					if (ttb) {
						YXFAppService.ttb = result.code == 1 ? result.ptb : 0;
					} else {
						YXFAppService.yxb = result.code == 1 ? result.yxb : 0;
					}
					if (shown != null) {
						// post moves setText onto the view's UI thread, and the value is read from
						// YXFAppService when that posted code runs.
						shown.post(() -> shown.setText(String.valueOf(ttb ? YXFAppService.ttb : YXFAppService.yxb)));
					}
				}
			}
		});
	}

	/** 服务器发来的秒数按pattern显示，不是数字时原样显示 */
	public static String date(String seconds, String pattern) {
		try {
			// The server sends seconds while Date takes milliseconds, so 90 becomes 90000. A null
			// or non-numeric value throws NumberFormatException and comes back as given.
			return new SimpleDateFormat(pattern).format(new Date(Long.parseLong(seconds) * 1000));
		} catch (NumberFormatException e) {
			return seconds;
		}
	}
}
