package com.game.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.game.sdk.domain.DeviceMsg;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.UserInfo;
import com.game.sdk.util.Util;

/**
 * Holds the SDK's state in static fields. Started with the extra "login_success" (after login and
 * after a payment), it refreshes the two balances into ttb and yxb in the background and stops.
 */
public class YXFAppService extends Service {

	public static String appid, gameid, agentid, ptbkey, wechat_key, service_qq, service_tel, wechat, bbs_url;
	public static DeviceMsg dm;
	public static UserInfo userinfo;
	public static LogincallBack logincallBack;
	public static boolean isLogin, share;
	/** 通用饭团、专属饭团余额；ttbrate：1元人民币兑换的饭团数 */
	public static int ttb, yxb, ttbrate = 10;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Refreshes only for a start carrying "login_success" while logged in. Any other start
		// does nothing and stops.
		if (intent != null && intent.hasExtra("login_success") && isLogin) {
			Util.refreshTTB(this);
			Util.refreshYXB(this);
		}
		// Stops after every start. START_NOT_STICKY keeps the system from recreating it after it
		// is killed.
		stopSelf(startId);
		return START_NOT_STICKY;
	}
}
