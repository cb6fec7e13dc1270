/*
 * Holds one process-wide manager that a game drives in order. init stores the ids and listener in
 * YXFAppService's static fields. showLogin keeps the game Activity and opens LoginActivity. The
 * login screen then calls LoginSuccess, which starts YXFAppService to refresh the balances,
 * fetches the unread-notice count and finally shows the float icon on the kept Activity. showPay
 * and loginOut both check YXFAppService.isLogin, and loginOut resets the same static state that
 * login fills. Network calls go through GetDataImpl, on AsyncTask background threads with results
 * handled in onPostExecute, or on ThreadPoolManager.
 */
package com.game.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.game.sdk.domain.DeviceMsg;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.domain.OnPaymentListener;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.domain.RoleInfo;
import com.game.sdk.domain.RoleResult;
import com.game.sdk.domain.RolecallBack;
import com.game.sdk.domain.YXFSDKListener;
import com.game.sdk.domain.onRoleListener;
import com.game.sdk.ui.floatView.FloatManager;
import com.game.sdk.ui.mainUI.ChargeActivity;
import com.game.sdk.ui.mainUI.LoginActivity;
import com.game.sdk.util.DimensionUtil;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.NetworkImpl;
import com.game.sdk.util.ThreadPoolManager;
import com.game.sdk.util.Tip;
import com.game.sdk.util.Util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's entry to the SDK: init, then showLogin, showPay, getRoleInfo and loginOut. The float
 * icon belongs to the game's Activity given to showLogin.
 */
public class YXFSDKManager {

	private static final String TAG = "-----YXFSDKManager-----";
	/**
	 * Created by the first getInstance call and never replaced, so a later call with another
	 * Context still returns this first instance.
	 */
	private static YXFSDKManager instance;
	/** 账号是否已实名认证 */
	public static boolean isIdentity = false;
	/** 未读公告数，浮标上的红点 */
	public static int redNoticesCount = 0;

	public YXFSDKListener mListener;
	private Context mContext;
	/**
	 * Set only by showLogin; while it is null, showFloatView and removeFloatView do nothing.
	 */
	private Activity mActivity; // 游戏的Activity，浮标挂在它上面
	/**
	 * Selects which margin getWindow subtracts; it stays false until init sets it.
	 */
	private boolean isLandscape = false;

	private YXFSDKManager(Context context) {
		// Stores the application context, which outlives any single Activity; it backs the
		// SharedPreferences, toasts and GetDataImpl calls here.
		mContext = context.getApplicationContext();
	}

	/**
	 * Synchronized so that two threads calling first at the same moment still get one instance;
	 * the context argument matters only on that first call.
	 */
	public static synchronized YXFSDKManager getInstance(Context context) {
		if (instance == null) {
			instance = new YXFSDKManager(context);
		}
		return instance;
	}

	/**
	 * 游戏初始化SDK
	 * @param isLandscape 游戏是否横屏
	 */
	public void init(String appid, String gameid, String agentid, boolean isLandscape, YXFSDKListener listener) {
		// These static ids go into every request body built here and into url(); calling init
		// again overwrites them.
		YXFAppService.appid = appid;
		YXFAppService.gameid = gameid;
		YXFAppService.agentid = agentid;
		this.isLandscape = isLandscape;
		this.mListener = listener;
	}

	public boolean isLandscape() {
		return isLandscape;
	}

	/**
	 * 打开登录界面
	 * @param activity 游戏的Activity，登录后浮标显示在它上面
	 * @param listener 可为null
	 */
	public void showLogin(Activity activity, OnLoginListener listener) {
		// Must run before any showFloatView, because FloatManager attaches the float icon to this
		// Activity.
		mActivity = activity;
		// The login screen gets its listener and flags through static fields, so they are set
		// before startActivity.
		LoginActivity.loginListener = listener;
		SharedPreferences sp = mContext.getSharedPreferences("config", Context.MODE_PRIVATE);
		LoginActivity.isShowQuikLogin = sp.getBoolean("is_show_quik_login", false);
		LoginActivity.isRemeberPas = sp.getBoolean("is_remeber_pas", false);
		// Device info is placed in YXFAppService.dm before the login screen starts.
		YXFAppService.dm = getDeviceMsg(activity, sp);
		activity.startActivity(new Intent(activity, LoginActivity.class));
	}

	/** 设备信息：首次从设备读取并保存，之后从"config"读取 */
	private DeviceMsg getDeviceMsg(Activity activity, SharedPreferences sp) {
		DeviceMsg dm = new DeviceMsg();
		// Once the info has been saved, the stored values are returned and the device is not
		// queried again; a missing key reads as an empty string.
		if (sp.getBoolean("isFirstSaveDM", false)) {
			dm.imeil = sp.getString("imeil", "");
			dm.deviceinfo = sp.getString("deviceinfo", "");
			dm.userua = sp.getString("userua", "");
			dm.mac = sp.getString("mac", "");
			dm.android_id = sp.getString("android_id", "");
			return dm;
		}
		String imei = null, phone = null;
		// Either telephony call can throw; both values then stay null and the fallbacks below
		// apply.
		try {
			TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
			imei = tm.getDeviceId();
			phone = tm.getLine1Number();
		} catch (Exception e) { // 没有READ_PHONE_STATE权限
			LogUtil.getInstance(TAG).d("相关权限尚未开启");
		}
		// With no IMEI, the current time in milliseconds is used as a decimal string; because it
		// is saved, the value stays fixed on later calls.
		dm.imeil = TextUtils.isEmpty(imei) ? String.valueOf(System.currentTimeMillis()) : imei;
		// Example: a null phone on release 9 gives "||android9"; with a number, that number comes
		// before "||android" and the release.
		dm.deviceinfo = (phone == null ? "" : phone) + "||android" + Build.VERSION.RELEASE;
		dm.userua = Util.getUserUa(activity);
		dm.mac = NetworkImpl.getLocalMacAddressFromWifiInfo(activity);
		dm.android_id = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
		// Saving sets isFirstSaveDM, so the next call takes the stored branch above.
		saveDmInfo(dm);
		return dm;
	}

	public void saveDmInfo(DeviceMsg dm) {
		SharedPreferences.Editor editor = mContext.getSharedPreferences("config", Context.MODE_PRIVATE).edit();
		editor.putString("imeil", dm.imeil);
		editor.putString("deviceinfo", dm.deviceinfo);
		editor.putString("userua", dm.userua);
		editor.putString("mac", dm.mac);
		editor.putString("android_id", dm.android_id);
		editor.putBoolean("isFirstSaveDM", true);
		// commit writes synchronously and returns after the values are stored.
		editor.commit();
	}

	/**
	 * 打开支付界面（需已登录）
	 * @param money 金额(元)
	 * @param listener 可为null
	 */
	public void showPay(Activity activity, String roleid, int money, String serverid, String productname,
			String productdesc, String fcallbackurl, String attach, OnPaymentListener listener) {
		// Without a session, only a toast is shown and the listener is never called.
		if (!YXFAppService.isLogin) {
			Toast.makeText(activity, "请先登录", Toast.LENGTH_SHORT).show();
			return;
		}
		// ChargeActivity gets its listener through this static field, so a second showPay replaces
		// the first listener.
		ChargeActivity.paymentListener = listener;
		Intent intent = new Intent(activity, ChargeActivity.class);
		intent.putExtra("roleid", roleid);
		intent.putExtra("money", money);
		intent.putExtra("serverid", serverid);
		intent.putExtra("productname", productname);
		intent.putExtra("productdesc", productdesc);
		intent.putExtra("fcallbackurl", fcallbackurl);
		intent.putExtra("attach", attach);
		// The float icon is taken off the game Activity before the payment screen opens.
		removeFloatView();
		activity.startActivity(intent);
	}

	/** 退出登录：通知服务器，清空用户状态，移除浮标，回调onLoginOut */
	public void loginOut() {
		// Called while logged out, it does nothing and onLoginOut is not fired.
		if (!YXFAppService.isLogin) {
			return;
		}
		try {
			// The logout body is built on the calling thread, before userinfo is cleared below, so
			// the background task sends this captured string.
			final String json = YXFAppService.userinfo.outInfoToJson().toString();
			ThreadPoolManager.getInstance().addTask(new Runnable() {
				@Override
				public void run() {
					GetDataImpl.getInstance(mContext).loginOut(json);
				}
			});
		} catch (JSONException e) {
			// If the body cannot be built, no request is sent, but the local state is still
			// cleared.
			e.printStackTrace();
		}
		removeFloatView();
		// Once isLogin is false, showFloatView and showPay refuse to act until the next login.
		YXFAppService.isLogin = false;
		YXFAppService.userinfo = null;
		YXFAppService.logincallBack = null;
		YXFAppService.ptbkey = null;
		YXFAppService.ttb = 0;
		YXFAppService.yxb = 0;
		isIdentity = false;
		redNoticesCount = 0;
		// Fired last, after all state is reset, so the game sees a logged-out SDK inside the
		// callback.
		mListener.onLoginOut();
	}

	/**
	 * 登录/注册成功后由登录界面调用：关闭它，刷新余额和公告红点，显示浮标
	 * @param passwordGenerated 密码由系统生成（短信登录、一键注册），提示玩家记下账号密码
	 */
	public void LoginSuccess(Activity activity, boolean passwordGenerated) {
		// The generated password is read from YXFAppService.userinfo, which must already hold the
		// new account.
		if (passwordGenerated) {
			Toast.makeText(mContext, "账号：" + YXFAppService.userinfo.username + "\n密码："
					+ YXFAppService.userinfo.password + "\n请牢记您的账号和密码", Toast.LENGTH_LONG).show();
		}
		activity.finish();
		// The extra makes YXFAppService refresh ttb and yxb, but only if isLogin is true when the
		// service starts.
		Intent service = new Intent(mContext, YXFAppService.class);
		service.putExtra("login_success", "login_success");
		mContext.startService(service);
		// Fetches the unread-notice count off the main thread; onPostExecute runs on the main
		// thread and shows the float icon whether or not the request worked.
		new AsyncTask<Void, Void, ResultCode>() {
			@Override
			protected ResultCode doInBackground(Void... params) {
				try {
					JSONObject content = new JSONObject();
					content.put("gameid", YXFAppService.gameid);
					content.put("agent", YXFAppService.agentid);
					content.put("appid", YXFAppService.appid);
					content.put("userid", YXFAppService.userinfo.userid);
					JSONObject body = new JSONObject();
					body.put("redNotices", content);
					// Body shape: {"redNotices":{"gameid":…,"agent":…,"appid":…,"userid":…}}.
					return GetDataImpl.getInstance(mContext).redNotices(body.toString());
				} catch (JSONException e) {
					e.printStackTrace();
					return null;
				}
			}

			@Override
			protected void onPostExecute(ResultCode result) {
				// Only code 1 updates the red-dot count; on a failure or a null result, the
				// previous value stays (0 after loginOut).
				if (result != null && result.code == 1) {
					redNoticesCount = result.redNoticesCount;
				}
				showFloatView();
			}
		}.execute();
	}

	/** 显示浮标（已登录且游戏给过Activity时） */
	public void showFloatView() {
		// Both conditions are checked at call time, so a call before showLogin or after loginOut
		// is ignored.
		if (mActivity != null && YXFAppService.isLogin) {
			FloatManager.getInstance(mActivity).showFloatView();
		}
	}

	public void removeFloatView() {
		// Unlike showFloatView, removal does not check isLogin.
		if (mActivity != null) {
			FloatManager.getInstance(mActivity).removeFloatView();
		}
	}

	/** 浮标被拖到发射器上隐藏之后 */
	public void showTip() {
		Toast.makeText(mContext, "悬浮窗已隐藏，下次登录后会再次显示", Toast.LENGTH_LONG).show();
	}

	/**
	 * 设置界面窗口大小：宽为屏幕宽减去边距，高为屏幕高
	 * @param landscapeDp 横屏时的边距(dp)
	 * @param portraitDp 竖屏时的边距(dp)
	 */
	public void getWindow(Activity activity, int landscapeDp, int portraitDp) {
		Window w = activity.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		// Width is the screen width minus the chosen margin, converted to pixels by
		// DimensionUtil.dip2px; for example, if the margin converts to 80 px on a 1080 px screen,
		// the width is 1000. Height is the full screen height.
		lp.width = DimensionUtil.getWidth(activity) - DimensionUtil.dip2px(activity, isLandscape ? landscapeDp : portraitDp);
		lp.height = DimensionUtil.getHeight(activity);
		w.setAttributes(lp);
	}

	/** 页面地址加上用户参数 */
	public String url(String url) {
		// Without a session the username is empty; null ids or a null key also become empty
		// through encode.
		String username = YXFAppService.userinfo == null ? "" : YXFAppService.userinfo.username;
		// A url that already has a query gets & appended, otherwise ?; e.g. "a?x=1" becomes
		// "a?x=1&username=…", and a null url becomes "?username=…".
		return (url == null ? "" : url) + (url != null && url.contains("?") ? "&" : "?")
				+ "username=" + encode(username) + "&appid=" + encode(YXFAppService.appid)
				+ "&gameid=" + encode(YXFAppService.gameid) + "&agent=" + encode(YXFAppService.agentid)
				+ "&memkey=" + encode(YXFAppService.ptbkey);
	}

	private static String encode(String value) {
		try {
			// Null becomes "" before encoding; spaces encode as + and non-ASCII characters as
			// UTF-8 percent escapes.
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	/** 打开网页界面（ChargeWebActivity、ForumActivity） */
	public void web(Activity activity, Class<?> cls, String title, String url) {
		// title and url are passed unchanged as extras; url() is not applied here.
		Intent intent = new Intent(activity, cls);
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		activity.startActivity(intent);
	}

	/**
	 * 提交角色信息
	 * @param type 提交时机(1-5)，由游戏约定
	 */
	public void getRoleInfo(final Activity activity, final RoleInfo info, final int type, final onRoleListener listener) {
		new AsyncTask<Void, Void, ResultCode>() {
			@Override
			protected ResultCode doInBackground(Void... params) {
				// Without a session no request is made, and onPostExecute reports 请先登录.
				if (YXFAppService.userinfo == null) {
					return null;
				}
				try {
					JSONObject object = new JSONObject();
					object.put("roleName", info.getRoleName());
					object.put("roleVIP", info.getRoleVIP());
					object.put("roleLevel", info.getRoleLevel());
					object.put("serverID", info.getServerID());
					object.put("serverName", info.getServerName());
					object.put("username", YXFAppService.userinfo.username);
					object.put("userid", YXFAppService.userinfo.userid);
					object.put("appid", YXFAppService.appid);
					object.put("gameid", YXFAppService.gameid);
					object.put("agent", YXFAppService.agentid);
					// type is sent as given; no range check is made here.
					object.put("type", type);
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("getUserGameInfo", object);
					LogUtil.getInstance(TAG).d("提交角色信息-----jsonObject = " + jsonObject);
					return GetDataImpl.getInstance(activity).getUserGameInfo(jsonObject.toString());
				} catch (JSONException e) {
					e.printStackTrace();
					return null;
				}
			}

			@Override
			protected void onPostExecute(ResultCode result) {
				// Success needs code 1 copied from a server result; the not-logged-in and
				// null-result branches leave code unset.
				RolecallBack callBack = new RolecallBack();
				if (YXFAppService.userinfo == null) {
					callBack.msg = "请先登录";
				} else if (result == null) {
					callBack.msg = Tip.NET_WORSE;
				} else {
					callBack.code = result.code;
					callBack.msg = result.msg;
				}
				// The per-call listener is told first; then the listener from init gets the same
				// code and message together with type.
				if (callBack.code == 1) {
					listener.onSuccess(callBack);
				} else {
					listener.onError(callBack);
				}
				RoleResult roleResult = new RoleResult();
				roleResult.setCode(callBack.code);
				roleResult.setMsg(callBack.msg);
				roleResult.setType(type);
				mListener.onRoleResult(roleResult);
			}
		}.execute();
	}
}
