/*
 * Builds one of three account-registration screens (phone with SMS code, typed username, or
 * pre-filled one-tap account), chosen by the position set before the view is created. Button
 * handlers check the input, show a progress dialog and start an AsyncTask that posts a JSON
 * request through GetDataImpl. Each task's onPostExecute either shows a network-error toast or
 * forwards the ResultCode to mHandler. The handler updates the screen and, after a successful
 * registration, saves the login, fills the static YXFAppService session fields and notifies the
 * SDK listeners. initUserInfoData runs first on each view creation so YXFAppService.dm is set
 * before any request reads it.
 */
package com.game.sdk.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.YXFAppService;
import com.game.sdk.YXFSDKManager;
import com.game.sdk.db.impl.UserLoginInfodao;
import com.game.sdk.domain.DeviceMsg;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.RegisterResult;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.domain.UserInfo;
import com.game.sdk.ui.mainUI.LoginActivity;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.MResource;
import com.game.sdk.util.NetworkImpl;
import com.game.sdk.util.Tip;
import com.game.sdk.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class RegisterFragmentManager extends Fragment {
	private static final String TAG = "-----RegisterFragmentManager-----";
	/**
	 * Each init method rebinds these shared fields to widgets in whichever layout it inflated, so
	 * the click handlers and mHandler read the fields of the current screen.
	 */
	private EditText et_username, et_code;
	/**
	 * Static but assigned in the constructor, so every instance uses the Activity passed to the
	 * most recently constructed fragment.
	 */
	private static Activity activity;
	private View mView;
	private SharedPreferences sp;
	/**
	 * Selects the layout in onCreateView: 0 phone, 1 username, 2 one-tap; it must be set before
	 * the view is created.
	 */
	private int position;
	/**
	 * Holds the session id from the SMS-code reply; PhoneReigsterAsyTask reads it back and sends
	 * it with the code.
	 */
	private TextView sessionId;
	private EditText et_pwd;
	private Button btn_send_code, btn_game_in;
	/**
	 * Created only in initPhoneRegister; mHandler starts it after a successful code request, so it
	 * exists only on the phone screen.
	 */
	private TimeCount time;
	/**
	 * Set in register for type 0 and not reset anywhere in this class; passed to LoginSuccess
	 * after a successful registration.
	 */
	private boolean isOneReigster = false;
	
	/**
	 * Set to true whenever a registration reply reaches mHandler, whether or not the code is 1.
	 */
	public static boolean isSelfRegister = false;
	/**
	 * Filled after a successful registration with the returned username and the password field's
	 * text at that moment.
	 */
	public static String username,pwd;

	private static final int GETMOBILESMS = 1001;// 获取手机验证码
	private static final int PHONE_REGISTER = 1002;// 手机注册

	/**
	 * Takes the host Activity, which is used for resources, toasts, preferences and the SDK
	 * singletons.
	 */
	public RegisterFragmentManager(Activity activity) {
		this.activity = activity;
	}




	public void setPosition(int position) {
		this.position = position;
	}

	/**
	 * Runs on the main thread; both AsyncTasks post their results here so UI and SDK state change
	 * only on that thread.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GETMOBILESMS:
				try {
					DialogUtil.dismissDialog();
				} catch (Exception e) {
					e.printStackTrace();
				}
				ResultCode resultcode = (ResultCode) msg.obj;
				// The session id is shown even when the code request fails, so a later
				// registration sends whatever the server returned.
				sessionId.setText(resultcode.sessionId);
				// Code 1 means the SMS was sent: the 120-second countdown starts and the send
				// button stays locked until it ends.
				if (resultcode.code == 1) {
					// 倒计时
					time.start();
					Toast.makeText(activity, Tip.SEND_SMS_CODE_SUCCESS,
							Toast.LENGTH_SHORT).show();
				} else {
					// An empty or null server message is replaced by the network-error tip so the
					// toast always has text.
					if (resultcode.msg == null || resultcode.msg.equals("")) {
						resultcode.msg = Tip.NET_WORSE;
					}
					Toast.makeText(activity, resultcode.msg, Toast.LENGTH_SHORT)
							.show();
				}
				break;
			case PHONE_REGISTER:
				try {
					DialogUtil.dismissDialog();
				} catch (Exception e) {
					e.printStackTrace();
				}
				isSelfRegister = true;
				resultcode = (ResultCode) msg.obj;
				if (resultcode.code == 1) {
					
					// The password is read from the field again here rather than taken from the
					// task, so edits made while the request ran are saved.
					username = resultcode.username;
					pwd = et_pwd.getText().toString().trim();
					YXFAppService.ptbkey = resultcode.ptbkey;
					LogincallBack lc = new LogincallBack();
					// If the name is already stored, its row is deleted before saving, so each
					// username keeps a single saved record.
					if (!UserLoginInfodao.getInstance(activity)
							.findUserLoginInfoByName(resultcode.username)) {
						UserLoginInfodao.getInstance(activity)
								.saveUserLoginInfo(resultcode.username,
										pwd);
					} else {
						UserLoginInfodao.getInstance(activity)
								.deleteUserLoginByName(resultcode.username);
						UserLoginInfodao.getInstance(activity)
								.saveUserLoginInfo(resultcode.username,
										pwd);
					}
					// Persists the login-screen flags from LoginActivity and marks the
					// first-install setup as done.
					SharedPreferences.Editor editor = sp.edit();
					editor.putBoolean("isfirst_install_config", false);
					editor.putBoolean("is_show_quik_login",
							LoginActivity.isShowQuikLogin);
					editor.putBoolean("is_remeber_pas",
							LoginActivity.isRemeberPas);
					editor.commit();
					UserInfo ui = new UserInfo();
					ui.username = resultcode.username;
					ui.agent = YXFAppService.agentid;
					ui.password = pwd;
					ui.userid = resultcode.userid;
					ui.imeil = YXFAppService.dm.imeil;
					ui.deviceinfo = YXFAppService.dm.deviceinfo;
					ui.phone = resultcode.phone;
					ui.email = resultcode.email;
					ui.gameName = resultcode.gameName;
					ui.choice = resultcode.choice;
					// A returned icon equal to this fixed site address is blanked, so UserInfo
					// gets an empty icon rather than that address.
					if ("http://www.gamesite.example".equals(resultcode.userIcon)) {
						resultcode.userIcon = "";
					}
					ui.userIcon = resultcode.userIcon;
					// Publishes the new user as the SDK's logged-in session; the IMEI and device
					// info come from the dm set by initUserInfoData.
					YXFAppService.userinfo = ui;
					YXFAppService.isLogin = true;
					lc.logintime = resultcode.logintime;
					lc.sign = resultcode.sign;
					lc.username = resultcode.username;
					lc.userId = resultcode.userid;
					YXFAppService.logincallBack = lc;
					// The login listener is told first, then the registration listener gets a
					// RegisterResult built from the same reply.
					LoginActivity.loginListener.loginSuccess(lc);
					RegisterResult rr = new RegisterResult();
					rr.setCode(resultcode.code);
					rr.setMsg(resultcode.msg);
					rr.setUsername(resultcode.username);
					rr.setUserId(resultcode.userid);
					rr.setLogintime(resultcode.logintime);
					rr.setSign(resultcode.sign);
					YXFSDKManager.getInstance(activity).mListener.onRegitserResult(rr);
					// The host activity is hidden before LoginSuccess runs, with the one-tap flag
					// telling it how the account was made.
					activity.setVisible(false);
					YXFSDKManager.getInstance(activity).LoginSuccess(activity,isOneReigster);

				} else {
					if (resultcode.msg == null || resultcode.msg.equals("")) {
						resultcode.msg = Tip.NET_WORSE;
					}
					Toast.makeText(activity, resultcode.msg, Toast.LENGTH_SHORT)
							.show();
				}

				break;
			}
		}

	};

	/**
	 * 手机 获取验证码
	 */
	private class PhoneSendCodeAsyTask extends AsyncTask<Void, Void, ResultCode> {
		/**
		 * The phone number typed in the username field, checked before the task is built.
		 */
		private String usertelephone;

		public PhoneSendCodeAsyTask(String usertelephone) {
			this.usertelephone = usertelephone;
		}

		@Override
		protected ResultCode doInBackground(Void... params) {
			ResultCode resultCode = null;
			try {
				JSONObject jsonStr = new JSONObject();
				// The code request sends an empty username and operatetype 0 along with the app id
				// and the mobile number.
				jsonStr.put("username", "");
				jsonStr.put("appid",YXFAppService.appid);
				jsonStr.put("mobile",usertelephone);
				jsonStr.put("operatetype",0);
				JSONObject json = new JSONObject();
				json.put("getMobileSms", jsonStr);
				LogUtil.getInstance(TAG).d("手机获取验证码-----jsonStr = " + jsonStr);
				// A JSONException while building the request skips this call, so the task returns
				// null and onPostExecute shows the network-error toast.
				resultCode = GetDataImpl.getInstance(activity).getMobileSms(json.toString());
				if (resultCode != null) {
					LogUtil.getInstance(TAG).d("手机获取验证码-----code = " + resultCode.code);
					LogUtil.getInstance(TAG).d("手机获取验证码-----msg = " + resultCode.msg);
					LogUtil.getInstance(TAG).d("手机获取验证码-----sessionId = " + resultCode.sessionId);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return resultCode;

		}

		@Override
		protected void onPostExecute(ResultCode result) {
			// A null reply always shows the network-error tip; when DialogUtil.flag is true, any
			// code other than 1 does too, and the server message is not shown.
			if (result == null || (DialogUtil.flag && result.code!=1)) {
				try {
					DialogUtil.dismissDialog();
					Toast.makeText(activity, Tip.NET_WORSE,
							Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				// Otherwise the reply goes to mHandler, which dismisses the dialog and either
				// starts the countdown or shows the server message.
				super.onPostExecute(result);
				Message msg = new Message();
				msg.what = GETMOBILESMS;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Opens the "config" preferences that mHandler later writes the login flags into.
		sp = activity.getSharedPreferences("config", Context.MODE_PRIVATE);
		
		// Must run before any task executes, since the request bodies read YXFAppService.dm.
		initUserInfoData();
		
		// Positions 1 and 2 inflate the same username layout; only the init method differs.
		switch (position) {
		case 0:// 手机注册
			mView = View.inflate(activity, MResource.getIdentifier(activity,
					"layout", "yxf_fragment_tel_register"), null);
			initPhoneRegister(mView);
			break;
		case 1:// 用户名注册
			mView = View.inflate(activity, MResource.getIdentifier(activity,
					"layout", "yxf_fragment_user_register"), null);
			initUserRegister(mView);
			break;
		case 2:
			mView = View.inflate(activity, MResource.getIdentifier(activity,
					"layout", "yxf_fragment_user_register"), null);
			initOneRegister(mView);
			break;

		// Any other position inflates nothing, so mView is returned unchanged, which is null on
		// first creation.
		default:
			break;
		}
		return mView;
	}

	/**
	 * 记录设备信息
	 */
	private void initUserInfoData() {
		SharedPreferences sp = activity.getSharedPreferences("config",Context.MODE_PRIVATE);
		LogUtil.getInstance(TAG).d("isFirstSaveDM = " + sp.getBoolean("isFirstSaveDM", false));
		DeviceMsg dm = new DeviceMsg();
		// Device data is read from the phone while "isFirstSaveDM" is false or missing; otherwise
		// the values stored in preferences are reused.
		if(!sp.getBoolean("isFirstSaveDM", false)){
			try {
				TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
				String imei = tm.getDeviceId();
				// An empty device id is replaced by the current time in milliseconds, so the imei
				// field is never empty.
				if(!TextUtils.isEmpty(imei)){
					dm.imeil = imei;
				}else{
					dm.imeil = String.valueOf(System.currentTimeMillis());
				}
				// deviceinfo is the line number, "||android" and the release: a null number with
				// release 9 gives "null||android9", an empty one gives "||android9".
				dm.deviceinfo = tm.getLine1Number()+"||android"+android.os.Build.VERSION.RELEASE;
				dm.userua = Util.getUserUa(activity);
				dm.mac = NetworkImpl.getLocalMacAddressFromWifiInfo(activity);
				dm.android_id = Settings.Secure.getString(activity.getBaseContext()
				         .getContentResolver(),Settings.Secure.ANDROID_ID);
			} catch (Exception e) {
				// If any telephony call throws, the same fields are filled with the time-based id
				// and an empty number part in deviceinfo.
				dm.imeil = String.valueOf(System.currentTimeMillis());
				dm.deviceinfo = "||android"+android.os.Build.VERSION.RELEASE;
				dm.userua = Util.getUserUa(activity);
				dm.mac = NetworkImpl.getLocalMacAddressFromWifiInfo(activity);
				dm.android_id = Settings.Secure.getString(activity.getBaseContext()
				         .getContentResolver(),Settings.Secure.ANDROID_ID);
				LogUtil.getInstance(TAG).d("相关权限尚未开启"+dm.toString());
				
			}
			YXFAppService.dm = dm;
			// Stored through the SDK manager; the else branch reads the keys imeil, deviceinfo,
			// userua, mac and android_id.
			YXFSDKManager.getInstance(activity).saveDmInfo(dm);
			
		}else{
			LogUtil.getInstance(TAG).d("imeil = " + sp.getString("imeil", ""));
			LogUtil.getInstance(TAG).d("deviceinfo = " + sp.getString("deviceinfo", ""));
			LogUtil.getInstance(TAG).d("userua = " + sp.getString("userua", ""));
			LogUtil.getInstance(TAG).d("mac = " + sp.getString("mac", ""));
			LogUtil.getInstance(TAG).d("android_id = " + sp.getString("android_id", ""));
					
			// Missing keys fall back to empty strings, so dm fields here are never null.
			dm.imeil = sp.getString("imeil", "");
			dm.deviceinfo = sp.getString("deviceinfo", "");
			dm.userua = sp.getString("userua", "");
			dm.mac = sp.getString("mac", "");
			dm.android_id = sp.getString("android_id", "");

			YXFAppService.dm = dm;
			LogUtil.getInstance(TAG).d("从SharePreferences中设备信息 = " + dm.toString());
		}
	}

		/**
		 * 一键注册
		 * @param view
		 */
		private void initOneRegister(View view) {
			// Uses the username layout, but both fields are made read-only so only the generated
			// values can be submitted.
			et_username = (EditText) view.findViewById(MResource.getIdentifier(activity, "id",
					"et_username"));
			et_pwd = (EditText) view.findViewById(MResource.getIdentifier(activity,
					"id", "et_pwd"));
			btn_game_in = (Button) view.findViewById(MResource.getIdentifier(activity,
					"id", "btn_game_in"));
			et_username.setCursorVisible(false);// 隐藏光标
			et_username.setFocusable(false);
			et_username.setFocusableInTouchMode(false);
			et_pwd.setCursorVisible(false);// 隐藏光标
			et_pwd.setFocusable(false);
			et_pwd.setFocusableInTouchMode(false);
			// 赋值
			et_username.setText(Util.initNum());
			// Both fields get values from Util.initNum, which register checks with the same
			// password rules as typed input.
			et_pwd.setText(Util.initNum());

			btn_game_in.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// One-tap lowercases both the name and the password after trimming, unlike the
					// username screen, which keeps the password's case.
					String username = et_username.getText().toString().trim().toLowerCase();
					String password = et_pwd.getText().toString().trim().toLowerCase();
					if (!NetworkImpl.isNetWorkConneted(activity)) {
						Toast.makeText(activity, Tip.NET_WORSE,
								Toast.LENGTH_SHORT).show();
						return;
					}
					// Type 0 skips the username checks in register and marks the registration as
					// one-tap.
					register(username , password,0);//清除前后空格，大写转小写
				}
			});
		}

	/**
	 * 用户名注册
	 * @param view
	 */
	private void initUserRegister(View view) {
		et_username = (EditText) view.findViewById(MResource.getIdentifier(activity, "id",
				"et_username"));
		et_pwd = (EditText) view.findViewById(MResource.getIdentifier(activity,
				"id", "et_pwd"));
		btn_game_in = (Button) view.findViewById(MResource.getIdentifier(activity,
				"id", "btn_game_in"));

		// Focus goes to the password field first, then to the username field, so the username
		// field ends up focused.
		et_pwd.setFocusable(true);
		et_pwd.setFocusableInTouchMode(true);
		et_pwd.requestFocus();
		et_pwd.findFocus();

		et_username.setFocusable(true);
		et_username.setFocusableInTouchMode(true);
		et_username.requestFocus();
		et_username.findFocus();

		btn_game_in.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String username = et_username.getText().toString().trim().toLowerCase();
				// The password is only trimmed here; the username is trimmed and lowercased.
				String password = et_pwd.getText().toString().trim();
				if (!NetworkImpl.isNetWorkConneted(activity)) {
					Toast.makeText(activity, Tip.NET_WORSE,
							Toast.LENGTH_SHORT).show();
					return;
				}
				
				register(username, password,1);
			}
		});
	}
	
	/**
	 * 用户注册，一键注册，普通注册
	 * @param username
	 * @param password
	 * @param type// 0：一键注册；1：普通注册
	 */
	private void register(String username,String password,int type){
		
		
		// Type 1 rejects an empty name, any name Util.isRule flags, and lengths outside 6 to 16;
		// e.g. "abc12" (5 chars) is rejected and the field cleared.
		if (type == 1) {// 普通注册
			if (username.equals("")) {
				Toast.makeText(activity, Tip.USERNAME_EMPTY,
						Toast.LENGTH_SHORT).show();
				return;
			}
			//用户名只能是6~16英文或数字
			if (Util.isRule(username) || username.length() < 6 || username.length() > 16) {
				Toast.makeText(activity, "用户名只能由6至16位英文或数字组成，请重新输入",
						Toast.LENGTH_SHORT).show();
				et_username.setText("");
				return;
			}
		}
		
		// The one-tap flag is set before the password checks, so it stays true even if those
		// checks then reject the input.
		if (type == 0) {
			isOneReigster = true;
		}
		
		if (password.equals("")) {
			Toast.makeText(activity, Tip.PASSWORD_EMPTY,
					Toast.LENGTH_SHORT).show();
			return;
		}
		//密码只能是6~16英文或数字
		if (password.length() < 6 || password.length() > 16 || Util.isRule(password)) {
			// Same rule for both types: a 5- or 17-character password, or one Util.isRule flags,
			// clears the field and stops.
			Toast.makeText(activity, "密码只能由6至16位英文或数字组成，请重新输入",
					Toast.LENGTH_SHORT).show();
			et_pwd.setText("");
			return;
		}
		
		// The dialog stays up until onPostExecute or mHandler dismisses it.
		DialogUtil
				.showDialog(activity, "正在注册账号...");
		new registerAsyTask(username,password).execute();
	}
	
	/**
	 * 普通注册，一键注册
	 * @param username
	 * @param password
	 */
	private class registerAsyTask extends AsyncTask<Void, Void, ResultCode> {
		/**
		 * Already checked by register; for one-tap they are the lowercased generated values.
		 */
		private String username,password;

		public registerAsyTask(String username,String password) {
			this.username = username;
			this.password = password;
		}

		@Override
		protected ResultCode doInBackground(Void... params) {
			ResultCode resultCode = null;
			try {
				JSONObject jsonStr = new JSONObject();
				jsonStr.put("username", username);
				jsonStr.put("password", password);
				// device is sent as the number 2, along with game, agent and app ids and the
				// stored device data.
				jsonStr.put("device", 2);
				jsonStr.put("gameid", YXFAppService.gameid);
				jsonStr.put("imei", YXFAppService.dm.imeil);
				jsonStr.put("agent", YXFAppService.agentid);
				jsonStr.put("appid", YXFAppService.appid);
				jsonStr.put("deviceinfo", YXFAppService.dm.deviceinfo);
				JSONObject json = new JSONObject();
				// Username and one-tap registration share the "userAndOneRegister" key; the server
				// cannot tell them apart from this body.
				json.put("userAndOneRegister", jsonStr);
				// 日志中不输出密码
				JSONObject logJson = new JSONObject(jsonStr.toString());
				// A copy of the body without the password is logged; the sent request still
				// contains it.
				logJson.remove("password");
				LogUtil.getInstance(TAG).d("用户名注册帐号-----jsonStr = " + logJson);
				resultCode = GetDataImpl.getInstance(activity).Register(json.toString());
				if (resultCode != null) {
					LogUtil.getInstance(TAG).d("用户名注册帐号-----code = " + resultCode.code);
					LogUtil.getInstance(TAG).d("用户名注册帐号-----msg = " + resultCode.msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return resultCode;

		}

		@Override
		protected void onPostExecute(ResultCode result) {
			// Same filtering as the code task; replies that pass go to mHandler as PHONE_REGISTER,
			// which does the success or failure handling.
			if (result == null || (DialogUtil.flag && result.code!=1)) {
				try {
					DialogUtil.dismissDialog();
					Toast.makeText(activity, Tip.NET_WORSE,
							Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				super.onPostExecute(result);
				Message msg = new Message();
				msg.what = PHONE_REGISTER;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
			
		}

	}

	/**
	 * Locks the send-code button while counting down and unlocks it in onFinish.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Runs after the full 120 seconds; the button becomes clickable again with a resend
			// label.
			btn_send_code.setText("重新发送");
			btn_send_code.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			btn_send_code.setClickable(false);
			// Whole seconds left, by integer division: 119500 ms shows "119秒".
			btn_send_code.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	private void initPhoneRegister(View view) {
		et_username = (EditText) view.findViewById(MResource.getIdentifier(activity, "id",
				"et_username"));
		et_pwd = (EditText) view.findViewById(MResource.getIdentifier(activity,
				"id", "et_pwd"));
		et_code = (EditText) view.findViewById(MResource.getIdentifier(activity,
				"id", "et_code"));
		sessionId = (TextView) view.findViewById(MResource.getIdentifier(activity,
				"id", "sessionId"));
		btn_send_code = (Button) view.findViewById(MResource.getIdentifier(activity,
				"id", "btn_send_code"));
		btn_game_in = (Button) view.findViewById(MResource.getIdentifier(activity,
				"id", "btn_game_in"));
		// 预获取焦点到密码框
		et_pwd.setFocusable(true);
		et_pwd.setFocusableInTouchMode(true);
		et_pwd.requestFocus();
		et_pwd.findFocus();
		// 预获取焦点到用户名框
		et_username.setFocusable(true);
		et_username.setFocusableInTouchMode(true);
		et_username.requestFocus();
		et_username.findFocus();
		// 清空会话ID
		sessionId.setText("");

		// 验证码计时
		time = new TimeCount(1000 * 120, 1000);

		// The username field holds the phone number; it must be non-empty and pass Util.isRule
		// before a code is requested.
		btn_send_code.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String usertelephone = et_username.getText().toString().trim();
				if (!NetworkImpl.isNetWorkConneted(activity)) {
					Toast.makeText(activity, Tip.NET_WORSE,
							Toast.LENGTH_SHORT).show();
					return;
				}
				if (usertelephone.equals("")) {
					Toast.makeText(activity, Tip.PHONE_EMPTY,
							Toast.LENGTH_SHORT).show();
					return;
				}
				if (Util.isRule(usertelephone)) {
					Toast.makeText(activity, Tip.PHONE_FALSE,
							Toast.LENGTH_SHORT).show();
					et_username.setText("");
					return;
				}
				// Tip.SEND_CODE is shown while PhoneSendCodeAsyTask runs; the dialog is dismissed
				// in onPostExecute or in mHandler.
				DialogUtil
						.showDialog(activity, Tip.SEND_CODE);
				new PhoneSendCodeAsyTask(usertelephone).execute();
			}
		});

		// Checks the number, the 6-to-16 password rule and a non-empty SMS code, in that order;
		// the first failure stops with a toast.
		btn_game_in.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String username = et_username.getText().toString().trim();
				String password = et_pwd.getText().toString().trim();
				String sendcode = et_code.getText().toString().trim();
				if (!NetworkImpl.isNetWorkConneted(activity)) {
					Toast.makeText(activity, Tip.NET_WORSE,
							Toast.LENGTH_SHORT).show();
					return;
				}

				if (username.equals("")) {
					Toast.makeText(activity, Tip.PHONE_EMPTY,
							Toast.LENGTH_SHORT).show();
					return;
				}
				// A number Util.isRule flags clears the field, so the user has to retype it.
				if (Util.isRule(username)) {
					Toast.makeText(activity, Tip.PHONE_FALSE,
							Toast.LENGTH_SHORT).show();
					et_username.setText("");
					return;
				}
				if (password.equals("")) {
					Toast.makeText(activity, Tip.PASSWORD_EMPTY,
							Toast.LENGTH_SHORT).show();
					return;
				}
				//密码只能是6~16英文或数字
				if (password.length() < 6 || password.length() > 16 || Util.isRule(password)) {
					Toast.makeText(activity, "密码只能由6至16位英文或数字组成，请重新输入",
							Toast.LENGTH_SHORT).show();
					et_pwd.setText("");
					return;
				}
				// Only emptiness of the code is checked here; whether it is right is left to the
				// server.
				if (sendcode.equals("")) {
					Toast.makeText(activity, Tip.SEND_CODE_EMPTY,
							Toast.LENGTH_SHORT).show();
					return;
				}
				// The session id is not passed in; the task reads it from the TextView when it
				// runs.
				DialogUtil.showDialog(activity,
						"正在注册账号...");
				new PhoneReigsterAsyTask(username, password, sendcode)
						.execute();
			}
		});
	}

	/**
	 * 手机 注册帐号
	 */
	private class PhoneReigsterAsyTask extends
			AsyncTask<Void, Void, ResultCode> {
		/**
		 * The phone number, password and SMS code, already checked by the register-button handler.
		 */
		String username, password, sendcode;

		public PhoneReigsterAsyTask(String username, String password,
				String sendcode) {
			this.username = username;
			this.password = password;
			this.sendcode = sendcode;
		}

		@Override
		protected ResultCode doInBackground(Void... params) {
			ResultCode resultCode = null;
			try {
				JSONObject jsonStr = new JSONObject();
				// The phone number from the username field is sent as "mobile".
				jsonStr.put("mobile", username);
				jsonStr.put("password", password);
				jsonStr.put("device", 2);
				jsonStr.put("gameid", YXFAppService.gameid);
				jsonStr.put("imei", YXFAppService.dm.imeil);
				jsonStr.put("agent", YXFAppService.agentid);
				jsonStr.put("appid", YXFAppService.appid);
				jsonStr.put("deviceinfo", YXFAppService.dm.deviceinfo);
				// Reads the session id that mHandler set from the code request; without that step
				// it is the empty string set in initPhoneRegister.
				jsonStr.put("sessionid", sessionId.getText().toString().trim());
				jsonStr.put("smscode", sendcode);
				// This second put for "device" replaces the earlier number 2 with the string "2".
				jsonStr.put("device", "2");
				JSONObject json = new JSONObject();
				json.put("mobileRegister", jsonStr);
				// 日志中不输出密码
				JSONObject logJson = new JSONObject(jsonStr.toString());
				logJson.remove("password");
				LogUtil.getInstance(TAG).d("手机注册帐号-----jsonStr = " + logJson);
				resultCode = GetDataImpl.getInstance(activity).Register(json.toString());
				if (resultCode != null) {
					LogUtil.getInstance(TAG).d("手机注册帐号-----code = " + resultCode.code);
					LogUtil.getInstance(TAG).d("手机注册帐号-----msg = " + resultCode.msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return resultCode;

		}

		@Override
		protected void onPostExecute(ResultCode result) {
			// A null reply, including one caused by a JSONException, shows the network-error tip;
			// replies that pass go to mHandler as PHONE_REGISTER.
			if (result == null || (DialogUtil.flag && result.code!=1)) {
				try {
					DialogUtil.dismissDialog();
					Toast.makeText(activity, Tip.NET_WORSE,
							Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				super.onPostExecute(result);
				Message msg = new Message();
				msg.what = PHONE_REGISTER;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		}

	}

}
