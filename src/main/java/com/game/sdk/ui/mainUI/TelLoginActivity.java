/*
 * Runs phone-number login by SMS code. The send-code button posts the number, keeps the returned
 * session id in a text view and starts a two-minute resend countdown. The login button then sends
 * the number, the code and that session id. Each request runs in an AsyncTask whose onPostExecute
 * turns failures into a toast and passes every other result as a Message to mHandler, which picks
 * the next step from the message type and the result code. One bound account chains into an
 * account/password login, several open ChooseUserActivity, and code -1 chains into a direct SMS
 * login; both logins end in SaveDate, which stores the account, fills the shared YXFAppService
 * state and notifies the login listeners.
 */
package com.game.sdk.ui.mainUI;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.YXFAppService;
import com.game.sdk.YXFSDKManager;
import com.game.sdk.db.impl.UserLoginInfodao;
import com.game.sdk.domain.DeviceMsg;
import com.game.sdk.domain.LoginResult;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.domain.UserInfo;
import com.game.sdk.fragment.RegisterFragmentManager;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.MResource;
import com.game.sdk.util.NetworkImpl;
import com.game.sdk.util.Tip;
import com.game.sdk.util.Util;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class TelLoginActivity extends Activity implements View.OnClickListener {
	
	private static final String TAG = "-----TelLoginActivity-----";
	/**
	 * Message.what values that route each task's result to its own branch in mHandler; each task
	 * posts only its own value.
	 */
	private static final int GETMOBILESMS = 1001;
	private static final int LOGINACCOUNT = 1002;
	private static final int SMSLOGIN = 1003;
	private static final int USERLOGIN = 1004;
	/**
	 * Alias of this activity, used as the Context by the inner tasks, the handler and the SDK
	 * helpers.
	 */
	private Activity instance;
	private EditText et_username;// 手机号
	private EditText et_sendcode;// 验证码
	private Button btn_sendcode;// 获取验证码
	private LinearLayout ll_usermsg_back;
	private Button btn_login;//确认登录
	/**
	 * Holds the session id from the send-code reply, which both SMS-based requests read back into
	 * their sessionid field; initData clears it, so logging in before requesting a code sends an
	 * empty session id.
	 */
	private TextView sessionId;
	private SharedPreferences sp;
	/**
	 * Static and shared across steps: set to the typed phone number on login, then replaced by the
	 * server account name after an SMS login.
	 */
	public static String username;
	/**
	 * Password that SaveDate stores and hands on; userLogin sets it from the bound account, and
	 * the SMS login branch sets it from the reply.
	 */
	public static String pwd;
	TimeCount time;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The orientation follows the SDK setting and is requested before the layout is inflated.
		if(YXFSDKManager.getInstance(this).isLandscape()){
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);	
		}else{
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}
		
		this.setContentView(MResource.getIdentifier(this, "layout", "yxf_activity_tel_login"));
		instance = this;
		YXFSDKManager.getInstance(instance).getWindow(instance, 240, 20);
		RegisterFragmentManager.isSelfRegister = false;
		// Views must be looked up before initData writes to sessionId and before initOnClick adds
		// listeners, or both would dereference null fields.
		initView();
		initData();
		initOnClick();
	}

	private void initOnClick() {
		ll_usermsg_back.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		btn_sendcode.setOnClickListener(this);
	}

	private void initData() {
		sp = instance.getSharedPreferences("config", Context.MODE_PRIVATE);
		// 2 * 60 * 1000 = 120000 ms in total with 1000 ms ticks, so the resend button counts down
		// about two minutes in one-second steps.
		time = new TimeCount(2 * 60 * 1000, 1000);// 构造CountDownTimer对象
		// These fixed login preferences are later written to the config preferences by SaveDate.
		LoginActivity.isRemeberPas = true;
		LoginActivity.isShowQuikLogin = false;
		sessionId.setText("");
	}

	private void initView() {
		et_username = (EditText) findViewById(MResource.getIdentifier(instance, "id", "et_username"));
		et_sendcode = (EditText) findViewById(MResource.getIdentifier(instance, "id", "et_sendcode"));
		btn_sendcode = (Button) findViewById(MResource.getIdentifier(instance, "id", "btn_sendcode"));
		btn_login = (Button) findViewById(MResource.getIdentifier(instance, "id", "btn_login"));
		ll_usermsg_back = (LinearLayout) findViewById(MResource.getIdentifier(instance, "id", "ll_usermsg_back"));
		sessionId = (TextView) findViewById(MResource.getIdentifier(instance, "id", "sessionId"));
	}

	/**
	 * Countdown that locks the send-code button after a code is sent; started only from the
	 * GETMOBILESMS branch on success.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			btn_sendcode.setText("重新发送");
			btn_sendcode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Disabled again on every tick, so the button stays unclickable for the whole
			// countdown until onFinish enables it.
			btn_sendcode.setClickable(false);
			// Shows whole seconds left by integer division, e.g. 119400 ms left displays 119秒.
			btn_sendcode.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Without cancel, a running countdown would keep calling back into the button after the
		// activity is gone.
		time.cancel();// 界面销毁时停止计时
	}

	@Override
	public void onClick(View v) {
		// Ids are resolved at runtime through MResource rather than constants, so an if-chain
		// replaces a switch.
		if (v.getId() == MResource.getIdentifier(instance, "id", "ll_usermsg_back")) {
			Intent intent = new Intent(instance, LoginActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			instance.startActivity(intent);
			instance.finish();
			
		} else if (v.getId() == MResource.getIdentifier(instance, "id", "btn_login")) {
			// Kept in the static username, which later handler steps and logs read.
			username = et_username.getText().toString().trim();
			String sendcode = et_sendcode.getText().toString().trim();
			if (!NetworkImpl.isNetWorkConneted(instance)) {
				Toast.makeText(instance, Tip.NET_WORSE, Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(username)) {
				Toast.makeText(instance, Tip.PHONE_EMPTY, Toast.LENGTH_SHORT).show();
				return;
			}
			// A number for which Util.isRule returns true is rejected and the field is cleared;
			// the send-code branch makes the same check.
			if (Util.isRule(username)) {
				Toast.makeText(instance, Tip.PHONE_FALSE, Toast.LENGTH_SHORT).show();
				et_username.setText("");
				return;
			}			
			if (TextUtils.isEmpty(sendcode)) {
				Toast.makeText(instance, Tip.SEND_CODE_EMPTY, Toast.LENGTH_SHORT).show();
				return;
			}			
			// The dialog stays up across the chained requests; the step that ends the chain
			// dismisses it.
			DialogUtil.showDialog(instance, "正在登录...");
			new UserLoginAccountAsyTask(username, sendcode).execute();
			
		} else if(v.getId() == MResource.getIdentifier(instance, "id", "btn_sendcode")){
			String usertelephone = et_username.getText().toString().trim();
			if (!NetworkImpl.isNetWorkConneted(instance)) {
				Toast.makeText(instance, Tip.NET_WORSE, Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(usertelephone)) {
				Toast.makeText(instance, Tip.PHONE_EMPTY, Toast.LENGTH_SHORT).show();
				return;
			}
			if (Util.isRule(usertelephone)) {
				Toast.makeText(instance, Tip.PHONE_FALSE, Toast.LENGTH_SHORT).show();
				et_username.setText("");
				return;
			}
			DialogUtil.showDialog(instance, Tip.SEND_CODE);
			new sendcodeAsyTask(usertelephone).execute();
		}
		
	}
	
	@Override
	public void onBackPressed() {
		// super finishes this activity; the intent then reopens LoginActivity, the same as the
		// back link in onClick.
		super.onBackPressed();
		Intent intent = new Intent(instance, LoginActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		instance.startActivity(intent);
		instance.finish();
	}
	
	/**
	 * Builds device info. When isFirstSaveDM is false or absent, it reads it from the system and
	 * saves it through YXFSDKManager; otherwise it reloads the saved values from the config
	 * preferences. In both cases the result becomes YXFAppService.dm.
	 */
	private void initUserInfoData() {
		SharedPreferences sp = instance.getSharedPreferences("config",
				Context.MODE_PRIVATE);
		LogUtil.getInstance(TAG).d(
				"isFirstSaveDM = " + sp.getBoolean("isFirstSaveDM", false));
		DeviceMsg dm = new DeviceMsg();
		if (sp.getBoolean("isFirstSaveDM", false) == false) {
			try {
				TelephonyManager tm = (TelephonyManager) instance
						.getSystemService(Context.TELEPHONY_SERVICE);
				String imei = tm.getDeviceId();
				if (!TextUtils.isEmpty(imei)) {
					dm.imeil = imei;
				} else {
					// An empty IMEI is replaced by the current time in milliseconds, so the id
					// field is never empty.
					dm.imeil = String.valueOf(System.currentTimeMillis());
				}
				dm.deviceinfo = tm.getLine1Number() + "||android"
						+ android.os.Build.VERSION.RELEASE;
				dm.userua = Util.getUserUa(instance);
				dm.mac = NetworkImpl.getLocalMacAddressFromWifiInfo(instance);
				dm.android_id = Settings.Secure.getString(instance
						.getBaseContext().getContentResolver(),
						Settings.Secure.ANDROID_ID);
			} catch (Exception e) {
				// Any exception while reading telephony data, such as a SecurityException, falls
				// back to a time-based id and a device string without the line number.
				dm.imeil = String.valueOf(System.currentTimeMillis());
				dm.deviceinfo = "||android" + android.os.Build.VERSION.RELEASE;
				dm.userua = Util.getUserUa(instance);
				dm.mac = NetworkImpl.getLocalMacAddressFromWifiInfo(instance);
				dm.android_id = Settings.Secure.getString(instance
						.getBaseContext().getContentResolver(),
						Settings.Secure.ANDROID_ID);
			}

			YXFAppService.dm = dm;
			LogUtil.getInstance(TAG).d("首次获取设备信息 = " + dm.toString());
			YXFSDKManager.getInstance(instance).saveDmInfo(dm);
		} else {
			LogUtil.getInstance(TAG).d(
					"imeil = " + sp.getString("imeil", ""));
			LogUtil.getInstance(TAG).d(
					"deviceinfo = " + sp.getString("deviceinfo", ""));
			LogUtil.getInstance(TAG).d(
					"userua = " + sp.getString("userua", ""));
			LogUtil.getInstance(TAG).d("mac = " + sp.getString("mac", ""));
			LogUtil.getInstance(TAG).d(
					"android_id = " + sp.getString("android_id", ""));

			dm.imeil = sp.getString("imeil", "");
			dm.deviceinfo = sp.getString("deviceinfo", "");
			dm.userua = sp.getString("userua", "");
			dm.mac = sp.getString("mac", "");
			dm.android_id = sp.getString("android_id", "");

			YXFAppService.dm = dm;

			LogUtil.getInstance(TAG).d(
					"从SharePreferences中设备信息 = " + dm.toString());

		}

	}
	
	/**
	 * Requests an SMS code for the given number; the reply's session id and code are handled in
	 * the GETMOBILESMS branch.
	 */
	private class sendcodeAsyTask extends AsyncTask<Void, Void, ResultCode>{
		String usertelephone;
		
		public sendcodeAsyTask(String usertelephone) {
			this.usertelephone = usertelephone;
		}

		@Override
		protected ResultCode doInBackground(Void... params) {
			ResultCode code = null;
			try {
				 //手机获取验证码接口
				JSONObject jsonStr = new JSONObject();
				jsonStr.put("username", "");
				jsonStr.put("appid", YXFAppService.appid);
				jsonStr.put("mobile", usertelephone);
				jsonStr.put("operatetype", 1);
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("getMobileSms", jsonStr);
				LogUtil.getInstance(TAG).d("手机获取验证码------jsonStr = " + jsonStr);
				// A null result, from a JSONException above or from getMobileSms, is reported in
				// onPostExecute as a network error.
				code = GetDataImpl.getInstance(instance).getMobileSms(jsonObject.toString());
				if (code != null) {
					LogUtil.getInstance(TAG).d("手机获取验证码-----code = " + code.code);
					LogUtil.getInstance(TAG).d("手机获取验证码-----msg = " + code.msg);

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return code;
		}
		@Override
		protected void onPostExecute(ResultCode result) {
				if (result == null) {
					try {
						DialogUtil.dismissDialog();
						Toast.makeText(instance, Tip.NET_WORSE,
								Toast.LENGTH_SHORT).show();
					} catch (Exception e) {
						e.printStackTrace();
					}
					return;
				}
				// With DialogUtil.flag false, non-success codes are still forwarded so the handler
				// can show the server's own message.
				if (DialogUtil.flag && result.code != 1) {
					try {
						DialogUtil.dismissDialog();
						Toast.makeText(instance, Tip.SEND_CODE_FAIL,
								Toast.LENGTH_SHORT).show();
					} catch (Exception e) {
						e.printStackTrace();
					}
					return;
				}	
			super.onPostExecute(result);
			Message message = new Message();
			message.what = GETMOBILESMS;
			message.obj = result;
			mHandler.sendMessage(message);
		}
	}
	
	/**
	 * Asks for the accounts bound to the phone number, sending the SMS code and the stored session
	 * id; the reply decides which login path follows.
	 */
	public class UserLoginAccountAsyTask extends AsyncTask<Void, Void, ResultCode>{
		private String username;//电话号码
		private String sendcode;//验证码
		public UserLoginAccountAsyTask(String username ,String sendcode) {
			this.username = username;
			this.sendcode = sendcode;
		}

		@Override
		protected ResultCode doInBackground(Void... params) {
			ResultCode code = null;
			try {
				//获取绑定的用户名
				JSONObject jsonStr = new JSONObject();
				jsonStr.put("account", username);
				jsonStr.put("appid", YXFAppService.appid);
				jsonStr.put("sessionid", sessionId.getText().toString().trim());
				jsonStr.put("smscode", sendcode);
				jsonStr.put("device", "2");
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("loginAccount", jsonStr);
				LogUtil.getInstance(TAG).d("获取绑定的用户名-----account = " + username);
				
				code = GetDataImpl.getInstance(instance).loginAccount(jsonObject.toString());
				if (code != null) {
					LogUtil.getInstance(TAG).d("获取绑定的用户名-----code = " + code.code);
					LogUtil.getInstance(TAG).d("获取绑定的用户名-----msg = " + code.msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return code;
		}
		@Override
		protected void onPostExecute(ResultCode result) {
			// Forwards success, or any code when DialogUtil.flag is false. For example, with flag
			// true and code -1 the user sees only the network toast and the SMS login fallback
			// never runs.
			if (result != null && !(DialogUtil.flag && result.code != 1)) {
				super.onPostExecute(result);
				Message msg = new Message();
				msg.what = LOGINACCOUNT;
				msg.obj = result;
				mHandler.sendMessage(msg);
			} else {
				try {
					DialogUtil.dismissDialog();
					Toast.makeText(instance, Tip.NET_WORSE, Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Logs in directly with number and SMS code for a number without a bound account, reading both
	 * from the views at run time and device data from YXFAppService.dm.
	 */
	private class smsLoginAsyTask extends AsyncTask<Void, Void, ResultCode>{

		@Override
		protected ResultCode doInBackground(Void... params) {
			ResultCode code = null;
			try {
				//未绑定过用户名的短信登陆接口
				JSONObject jsonStr = new JSONObject();
				jsonStr.put("mobile", et_username.getText().toString().trim());
				jsonStr.put("device", 2);
				jsonStr.put("gameid", YXFAppService.gameid);
				jsonStr.put("imei", YXFAppService.dm.imeil);
				jsonStr.put("agent", YXFAppService.agentid);
				jsonStr.put("sessionid", sessionId.getText().toString().trim());
				jsonStr.put("smscode", et_sendcode.getText().toString().trim());
				jsonStr.put("appid", YXFAppService.appid);
				jsonStr.put("deviceinfo", YXFAppService.dm.deviceinfo);

				JSONObject jsonObject = new JSONObject();
				jsonObject.put("smsLogin", jsonStr);
				LogUtil.getInstance(TAG).d("未绑定过用户名smsLogin-----mobile = " + jsonStr.optString("mobile"));
				
				code = GetDataImpl.getInstance(instance).smsLogin(jsonObject.toString());
				if (code != null) {
					LogUtil.getInstance(TAG).d("未绑定过用户名smsLogin-----code = " + code.code);
					LogUtil.getInstance(TAG).d("未绑定过用户名smsLogin-----msg = " + code.msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return code;
		}
		@Override
		protected void onPostExecute(ResultCode result) {
			// Same filter as the account lookup: null or a filtered failure ends the chain with a
			// network toast.
			if (result != null && !(DialogUtil.flag && result.code != 1)) {
				super.onPostExecute(result);
				Message msg = new Message();
				msg.what = SMSLOGIN;
				msg.obj = result;
				mHandler.sendMessage(msg);
			} else {
				try {
					DialogUtil.dismissDialog();
					Toast.makeText(instance, Tip.NET_WORSE, Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
	}
	
	/**
	 * Logs in with the account name and password of the single bound account found by the lookup
	 * step.
	 */
	private class userLoginAsyTask extends AsyncTask<Void, Void, ResultCode>{
		String username;//用户名
		String password;//密码
		
		public userLoginAsyTask(String username, String password){
			this.username = username;
			this.password = password;
		}

		@Override
		protected ResultCode doInBackground(Void... params) {
			ResultCode code = null;
			try {
				//绑定过用户名的账号登录接口
				JSONObject jsonStr = new JSONObject();
				jsonStr.put("username", username);
				jsonStr.put("password", password);
				jsonStr.put("device", 2);
				jsonStr.put("gameid", YXFAppService.gameid);
				jsonStr.put("imei", YXFAppService.dm.imeil);
				jsonStr.put("agent", YXFAppService.agentid);
				jsonStr.put("appid", YXFAppService.appid);
				jsonStr.put("deviceinfo", YXFAppService.dm.deviceinfo);

				JSONObject jsonObject = new JSONObject();
				jsonObject.put("userLogin", jsonStr);
				
				code = GetDataImpl.getInstance(instance).userLogin(jsonObject.toString());
				if (code != null) {
					LogUtil.getInstance(TAG).d("绑定过用户名调用userLogin-----code = " + code.code);
					LogUtil.getInstance(TAG).d("绑定过用户名调用userLogin-----msg = " + code.msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return code;
		}
		@Override
		protected void onPostExecute(ResultCode result) {
			if (result != null && !(DialogUtil.flag && result.code != 1)) {
				super.onPostExecute(result);
				Message msg = new Message();
				msg.what = USERLOGIN;
				msg.obj = result;
				mHandler.sendMessage(msg);
			} else {
				try {
					DialogUtil.dismissDialog();
					Toast.makeText(instance, Tip.NET_WORSE, Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
	}

	/**
	 * Runs on the main thread and carries each task result to its next step: it updates views,
	 * starts follow-up tasks or finishes through SaveDate.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case GETMOBILESMS:
				try {
					DialogUtil.dismissDialog();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				ResultCode result = (ResultCode) msg.obj;
				// Stored before the code is checked, so a failed reply also overwrites any earlier
				// session id.
				sessionId.setText(result.sessionId);
				if (result.code == 1) {
					time.start();// 开始计时
					Toast.makeText(instance, Tip.SEND_SMS_CODE_SUCCESS, Toast.LENGTH_SHORT).show();
				} else {
					// An empty server message falls back to the generic send-failure tip.
					if (result.msg == null || "".equals(result.msg)) {
						result.msg = Tip.SEND_CODE_FAIL;
					}
					Toast.makeText(instance, result.msg, Toast.LENGTH_SHORT).show();
				}
				break;
				
			case LOGINACCOUNT:
				ResultCode mAccountCode = (ResultCode) msg.obj;
					if (mAccountCode.code == 1) {
						// Exactly one bound account logs in directly and leaves the dialog up
						// until USERLOGIN. Any other count, zero included, dismisses it and opens
						// ChooseUserActivity with the list.
						if (mAccountCode.userList.size() == 1) {
							userLogin(mAccountCode.userList.get(0).username, mAccountCode.userList.get(0).password);
						} else {
							try {
								DialogUtil.dismissDialog();
								Intent intent = new Intent(TelLoginActivity.this, ChooseUserActivity.class);
								Bundle bundle = new Bundle();
								bundle.putSerializable("userList", (Serializable)mAccountCode.userList);
								intent.putExtras(bundle);
								instance.startActivity(intent);
								instance.finish();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						
					} else if (mAccountCode.code == -1) {
						new smsLoginAsyTask().execute();//未绑定过用户名的短信登陆接口
					} else {
						DialogUtil.dismissDialog();
						Toast.makeText(instance, mAccountCode.msg, Toast.LENGTH_SHORT).show();
					}
				break;
			case SMSLOGIN:
				try {
					DialogUtil.dismissDialog();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				ResultCode smsLoginCode = (ResultCode) msg.obj;
						if (smsLoginCode.code == 1) {
							// The SMS login reply carries the account and password, which replace
							// the statics that SaveDate saves.
							username = smsLoginCode.username;
							pwd = smsLoginCode.password;
							LogUtil.getInstance(TAG).d("SMSLOGIN-----username = " + username);
							// flag true marks the SMS path when YXFSDKManager.LoginSuccess is
							// called; the account login passes false.
							SaveDate(smsLoginCode, true);
						} else {
							if (smsLoginCode.msg == null || "".equals(smsLoginCode.msg)) {
								smsLoginCode.msg = Tip.NET_WORSE;
							}
							Toast.makeText(instance, smsLoginCode.msg, Toast.LENGTH_SHORT).show();
						}
				
				break;
			case USERLOGIN:
				try {
					DialogUtil.dismissDialog();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				ResultCode userLoginCode = (ResultCode) msg.obj;
						if (userLoginCode.code == 1) {
							// Set here and again in SaveDate from the same result.
							YXFAppService.ptbkey = userLoginCode.ptbkey;
							LogUtil.getInstance(TAG).d("USERLOGIN-----username = " + username);
							LogUtil.getInstance(TAG).d("USERLOGIN-----code.username = " + userLoginCode.username);
							SaveDate(userLoginCode, false);
						} else {
							if (userLoginCode.msg == null || "".equals(userLoginCode.msg)) {
								userLoginCode.msg = Tip.NET_WORSE;
							}
							Toast.makeText(instance, userLoginCode.msg, Toast.LENGTH_SHORT).show();
						}
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Completes a successful login. It refreshes the stored record, writes the config flags, fills
	 * YXFAppService.userinfo and logincallBack, notifies both listeners and hands off to
	 * YXFSDKManager.LoginSuccess. It relies on pwd and YXFAppService.dm being set by the earlier
	 * steps.
	 */
	private void SaveDate(ResultCode result, boolean flag) {
		LogincallBack loginCallback = new LogincallBack();
		LogUtil.getInstance(TAG).d("username = " + result.username);
		// An existing record is deleted and saved again, so each account keeps one record holding
		// the latest pwd.
		if (UserLoginInfodao.getInstance(instance)
				.findUserLoginInfoByName(result.username) == false) {
			LogUtil.getInstance(TAG).d("没有该帐号信息");
			// 保存这次的登陆信息
			UserLoginInfodao.getInstance(instance).saveUserLoginInfo(
					result.username, pwd);
		} else {
			LogUtil.getInstance(TAG).d("有该帐号信息");
			UserLoginInfodao.getInstance(instance).deleteUserLoginByName(
					result.username);
			UserLoginInfodao.getInstance(instance).saveUserLoginInfo(
					result.username, pwd);
		}

		SharedPreferences.Editor editor = sp.edit();
		// Marks setup as done and stores the two LoginActivity flags fixed in initData.
		editor.putBoolean("isfirst_install_config", false);
		editor.putBoolean("is_show_quik_login", LoginActivity.isShowQuikLogin);
		editor.putBoolean("is_remeber_pas", LoginActivity.isRemeberPas);
		editor.commit();
		YXFSDKManager.isIdentity = result.isok;
		UserInfo userInfo = new UserInfo();
		userInfo.username = result.username;
		userInfo.agent = YXFAppService.agentid;
		userInfo.password = pwd;
		userInfo.userid = result.userid;
		/* 设备信息 */
		userInfo.imeil = YXFAppService.dm.imeil;
		userInfo.deviceinfo = YXFAppService.dm.deviceinfo;
		/* 信息完善 */
		userInfo.phone = result.phone;// 手机
		userInfo.email = result.email;// 邮箱
		userInfo.gameName = result.gameName;// 首选游戏
		userInfo.choice = result.choice;// 偏好游戏类型
		/* 用户头像 */
		if ("http://www.sdk-host.example".equals(result.userIcon)) {
			result.userIcon = "";
		}
		userInfo.userIcon = result.userIcon;

		YXFAppService.userinfo = userInfo;
		YXFAppService.isLogin = true;
		YXFAppService.ptbkey = result.ptbkey;

		loginCallback.logintime = result.logintime;
		loginCallback.sign = result.sign;
		loginCallback.username = result.username;
		loginCallback.isok = result.isok;
		loginCallback.userId = result.userid;

		LogUtil.getInstance(TAG).d(
				"SMSLOGIN------loginCallback-----logintime = "
						+ result.logintime);

		LogUtil.getInstance(TAG).d(
				"SMSLOGIN------loginCallback-----username = "
						+ result.username);
		YXFAppService.logincallBack = loginCallback;
		// Two receivers are notified: the LoginActivity listener gets the callback, and
		// YXFSDKManager's mListener gets a LoginResult copy of the same fields.
		LoginActivity.loginListener.loginSuccess(loginCallback);

		LoginResult lr = new LoginResult();
		lr.setCode(result.code);
		lr.setMsg(result.msg);
		lr.setUsername(result.username);
		lr.setUserId(result.userid);
		lr.setLogintime(result.logintime);
		lr.setIsok(result.isok);
		lr.setSign(result.sign);
		YXFSDKManager.getInstance(instance).mListener.onLoginResult(lr);
		// The window is hidden before the SDK manager takes over, so this screen no longer shows
		// during the hand-off.
		instance.setVisible(false);
		YXFSDKManager.getInstance(instance).LoginSuccess(instance, flag);
	}

	/**
	 * pwd is set before the request because SaveDate saves the static pwd, not a password from the
	 * login reply.
	 */
	private void userLogin(String username, String password) {
		pwd = password;
		new userLoginAsyTask(username, password).execute();
	}

}
