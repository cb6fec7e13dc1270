/*
 * Runs the account-and-password login screen: it prefills the last saved account, can log in
 * automatically after a short delay, checks typed input, and reports the outcome to listeners. A
 * login takes two server calls in a row. UserLoginAccountAsyTask looks up the accounts bound to
 * the credentials, and mHandler gets that result on the main thread. mHandler then either starts
 * LoginAsyTask for a single account or passes the list to ChooseUserActivity, and LoginAsyTask's
 * result comes back through mHandler to SaveDate. is_cut_login and the visibility of rl_login mark
 * an auto-login the user has abandoned. userInfo is the shared record that the input handlers fill
 * and the tasks read.
 */
package com.game.sdk.ui.mainUI;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.YXFAppService;
import com.game.sdk.YXFSDKManager;
import com.game.sdk.db.impl.UserLoginInfodao;
import com.game.sdk.domain.LoginErrorMsg;
import com.game.sdk.domain.LoginResult;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.domain.UserInfo;
import com.game.sdk.fragment.RegisterFragmentManager;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.DimensionUtil;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.MResource;
import com.game.sdk.util.NetworkImpl;
import com.game.sdk.util.ThreadPoolManager;
import com.game.sdk.util.Tip;
import com.game.sdk.util.Util;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主登录界面
 */
public class LoginActivity extends Activity implements View.OnClickListener  {
	
	/**
	 * Tag handed to LogUtil by this screen and all of its inner tasks.
	 */
	private static final String TAG = "-----LoginActivity-----";

	/**
	 * Set to this in onCreate; the tasks, handler and adapter use it as the Context and to call
	 * finish or isFinishing.
	 */
	private Activity instance;
	
	/**
	 * showlogin and showquick make one of ll_quick_login (auto-login panel) and rl_login (manual
	 * form) VISIBLE and the other GONE; login() reads rl_login's visibility to decide whether a
	 * delayed auto-login still runs.
	 */
	private RelativeLayout ll_quick_login;
	private RelativeLayout rl_login;
	private ImageView iv_loadingtu;
	
	private ImageView iv_userselect;
	private LinearLayout change_user;
	private LinearLayout ll_change_name;
	private LinearLayout ll_tellogin_back;
	private LinearLayout ll_telregister_back;
	private TextView tv_quick_username;
	private TextView btn_forget;
	private TextView btn_login;
	private EditText et_username;
	private EditText et_pwd;
	private LinearLayout ll_is_quick_login;
	private ImageView is_quick_login;
	private LinearLayout ll_is_remeber_pas;
	private ImageView is_remeber_pas;
	//手动点击进来后，是否取消进行自动登录
	private boolean is_cut_login = false; 
	/**
	 * Values for Message.what in mHandler; with each one, obj holds the ResultCode of the step
	 * that sent it.
	 */
	private static final int LOGINACCOUNT = 1002;// 获取绑定账号登录
	private static final int USERLOGIN = 1004; //用户登录
	
	/**
	 * Second step of a login: signs in with one concrete account and sends the result to mHandler
	 * as USERLOGIN.
	 */
	private class LoginAsyTask extends AsyncTask<Void, Void, ResultCode> {

		String username;
		String password;
		public LoginAsyTask(String username,String password) {
			this.username=username;
			this.password=password;
		}

		@Override
		protected 	ResultCode doInBackground(Void... params) {
			// Stays null if building the JSON throws; onPostExecute treats null like a network
			// failure.
			ResultCode code = null;
			try {

				JSONObject jsonStr = new JSONObject();
				jsonStr.put("username", username);
				jsonStr.put("password", password);
				jsonStr.put("device", 2);
				jsonStr.put("gameid", YXFAppService.gameid);
				jsonStr.put("imei", YXFAppService.dm.imeil);
				jsonStr.put("agent", YXFAppService.agentid);
				jsonStr.put("appid", YXFAppService.appid);
				jsonStr.put("deviceinfo", YXFAppService.dm.deviceinfo);

				// The fields are nested under one key, giving a body like
				// {"userLogin":{"username":...,"password":...}}.
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("userLogin", jsonStr);

				LogUtil.getInstance(TAG).d("绑定过用户名调用userLogin-----username = " + username);
				code = GetDataImpl.getInstance(instance).userLogin(jsonObject.toString());
				if (code!=null) {
					LogUtil.getInstance(TAG).d("绑定过用户名调用userLogin-----code = " + code.code);
					LogUtil.getInstance(TAG).d("绑定过用户名调用userLogin-----msg = " + code.msg);
				}
			} catch (JSONException e) {
				
				e.printStackTrace();
			}
			return code;
		}
		
		@Override
		protected void onPostExecute(ResultCode code) {
			// The result is forwarded only when it is non-null and either DialogUtil.flag is false
			// or the code is 1. Otherwise is_cut_login is set, as when the user switches account,
			// and the manual form is shown with the network toast.
			if (code != null && (!DialogUtil.flag || code.code == 1)) {
				super.onPostExecute(code);
				Message message=new Message();
				message.what=USERLOGIN;
				message.obj=code;
				mHandler.sendMessage(message);
			} else {
				is_cut_login = true;
				LoginActivity.this.showlogin();
				// Errors from dismissing the dialog or showing the toast are only printed; the
				// switch to the form above has already happened.
				try {
					DialogUtil.dismissDialog();
					Toast.makeText(instance,Tip.NET_WORSE, Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * First step of a login: asks which accounts are bound to userInfo's credentials. flag is true
	 * when auto-login started it and false when the Login button did.
	 */
	public class UserLoginAccountAsyTask extends AsyncTask<Void, Void, ResultCode> {
		private boolean flag;
		public UserLoginAccountAsyTask(boolean flag) {
			this.flag=flag;
		}
		@Override
		protected ResultCode doInBackground(Void... params) {
			ResultCode code = null;
			try {
				JSONObject jsonStr = new JSONObject();
				// userInfo is read when the task runs, so login() must fill username and password
				// before execute.
				jsonStr.put("account", userInfo.username);
				jsonStr.put("password", userInfo.password);
				jsonStr.put("appid", YXFAppService.appid);
				
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("loginAccount", jsonStr);
				
				LogUtil.getInstance(TAG).d("获取绑定的用户名-----account = " + userInfo.username);
				code = GetDataImpl.getInstance(instance).loginAccount(jsonObject.toString());


				
				if (code!=null) {
					LogUtil.getInstance(TAG).d("获取绑定的用户名-----code = " + code.code);
					LogUtil.getInstance(TAG).d("获取绑定的用户名-----msg = " + code.msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return code;
		}
		
		@Override
		protected void onPostExecute(final ResultCode result) {
			// Cancel branch: taken when a manual lookup finds the progress dialog no longer
			// showing, or when is_cut_login is set by switching account or by an earlier failure.
			if ((!flag && (!DialogUtil.isShowing())) || is_cut_login) { 
				if (result != null && result.code == 1) {
					// If the server still accepted the credentials, loginOut is sent for that
					// account on a ThreadPoolManager worker, off the main thread.
					ThreadPoolManager.getInstance().addTask(new Runnable() {
						@Override
						public void run() {
							try {
								
								// Takes the first bound account's name; an empty userList throws
								// here and is caught and printed by the general Exception clause.
								userInfo.username = result.userList.get(0).username;
								YXFAppService.userinfo = userInfo;
								
								JSONObject json = userInfo.outInfoToJson();
								GetDataImpl.getInstance(instance).loginOut(json.toString());
								LogUtil.getInstance(TAG).d("用户取消登录...");
							} catch (NullPointerException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}
				// A null result, or a rejection while DialogUtil.flag is set, falls back to the
				// form. With DialogUtil.flag false, a non-null result in this branch sends no
				// message at all.
				if (result == null || (DialogUtil.flag && result.code != 1)) {
					is_cut_login = true;
					LoginActivity.this.showlogin();
					try {
						DialogUtil.dismissDialog();
						Toast.makeText(instance,Tip.NET_WORSE, Toast.LENGTH_SHORT).show();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				// Normal branch: same acceptance test as LoginAsyTask, but the result goes to
				// mHandler as LOGINACCOUNT.
				if (result != null && (!DialogUtil.flag || result.code == 1)) {
					super.onPostExecute(result);
					Message message=new Message();
					message.what=LOGINACCOUNT;
					message.obj=result;
					mHandler.sendMessage(message);
				} else {
					try {
						DialogUtil.dismissDialog();
						Toast.makeText(instance, Tip.NET_WORSE,Toast.LENGTH_SHORT).show();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	/**
	 * Static, so these values outlive one screen within the process; SaveDate writes both to sp
	 * after a successful login.
	 */
	public static boolean isShowQuikLogin = false; //自动登录
	public static boolean isRemeberPas = false; //记住密码
	/**
	 * The "config" preferences, opened in initData; they must be open before isLoadUserLogin,
	 * login and SaveDate use them.
	 */
	private SharedPreferences sp;
	
	/**
	 * Mutable record shared by input handlers, mHandler, both tasks and SaveDate; it ends up as
	 * YXFAppService.userinfo.
	 */
	private UserInfo userInfo;
	/**
	 * Static callback for the game; onCreate installs LOG_LISTENER only when it is null, and
	 * mHandler and SaveDate call it without their own null check.
	 */
	public static OnLoginListener loginListener;
	// Made outside any screen, so the static field that keeps it keeps no finished screen alive.
	private static final OnLoginListener LOG_LISTENER = new OnLoginListener() {
		@Override 
		public void loginSuccess(LogincallBack logincallback) {
			LogUtil.getInstance(TAG).d("登录成功 = " + logincallback.toString());
		}
		@Override
		public void loginError(LoginErrorMsg errorMsg) {
			LogUtil.getInstance(TAG).d("登录失败 = " + errorMsg.toString());
		}
	};
	
	/**
	 * The drop-down is built once on first open; userLoginInfos is replaced each time it opens,
	 * and PwAdapter reads that field on every call.
	 */
	private PopupWindow pw_select_user;
	private PwAdapter pw_adapter;
	private List<UserInfo> userLoginInfos;
	private UserInfo userinfo_select;
	
	// 处理登入账号存在和自动断登等情况
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Created on the thread that builds the activity, so both cases run on the main thread
			// and may touch views.
			switch (msg.what) {
			case LOGINACCOUNT: {
				try {
					DialogUtil.dismissDialog();
				} catch (Exception e) {
					e.printStackTrace();
				}
				ResultCode code = (ResultCode) msg.obj;
				// Code 1 with one bound account goes straight to LoginAsyTask with that account's
				// name and password. Any other non-null list, including an empty one, goes to the
				// chooser screen. A null list does nothing.
				if (code.code==1) {
					if (code.userList!=null && code.userList.size()==1) {
						userInfo.username = code.userList.get(0).username;
						userInfo.password = code.userList.get(0).password;
						new LoginAsyTask(code.userList.get(0).username,code.userList.get(0).password).execute();
					}else if (code.userList!=null) {
						Intent intent=new Intent(LoginActivity.this,ChooseUserActivity.class);
						Bundle bundle = new Bundle();
						// The list is cast to Serializable for the Bundle; ChooseUserActivity
						// takes over and this screen finishes.
						bundle.putSerializable("userList", (Serializable) code.userList);
						intent.putExtras(bundle);
						instance.startActivity(intent);
						instance.finish();
					}
				} else {
					// Lookup refused: marks the auto path abandoned, shows the form, then reports
					// the server's code and message to loginListener.
					is_cut_login = true;
					LoginActivity.this.showlogin();
					loginListener.loginError(new LoginErrorMsg(code.code, code.msg));
					Toast.makeText(instance, code.msg, Toast.LENGTH_SHORT).show();
				}
				break;
			}
			case USERLOGIN: {
				try {
					DialogUtil.dismissDialog();
				} catch (Exception e) {
					e.printStackTrace();
				}
				ResultCode code=(ResultCode) msg.obj;
				if (code.code==1) {
					// Only code 1 leads to SaveDate, which stores and publishes the login.
					SaveDate(code,1);
				}else {
					LoginActivity.this.showlogin();
					LoginErrorMsg errorMsg = new LoginErrorMsg(code.code, code.msg);
					// loginListener gets the server's message before the empty-message fallback
					// below replaces it for the toast.
					loginListener.loginError(errorMsg);
					if (code.msg == null || "".equals(code.msg)) {
						code.msg = Tip.NET_WORSE;
					}
					Toast.makeText(instance, code.msg, Toast.LENGTH_SHORT).show();
				}
				break;
			}
			default:
				break;
			}
		}
	};
	
	/**
	 * 
	 *
	 * 方法作用:保存获取的信息
	 *
	 * @param code
	 */
	private void SaveDate(ResultCode code,int i) {
		// If the screen is already finishing, nothing is stored, published or reported.
		if(!instance.isFinishing()){
			//返回值
			LogincallBack loginCallback = new LogincallBack();
			LogUtil.getInstance(TAG).d("username = " + userInfo.username);
			LogUtil.getInstance(TAG).d("memkey = " + code.ptbkey);
			LogUtil.getInstance(TAG).d("isok = " + code.isok);
			LogUtil.getInstance(TAG).d("isRemeberPas = " + isRemeberPas);
			YXFSDKManager.isIdentity = code.isok;
			/**
			 * 如果之前已经记住密码了那么就获取用户的账号和密码，否则就进行清空操作
			 */
			String password = "";
			// With both checkboxes off, an empty password is saved; getSqliteUser then finds an
			// empty password and shows an empty form next time.
			if (isRemeberPas || isShowQuikLogin) { // 自动登录要用保存的密码
				password = userInfo.password;
			}

			// An existing name is deleted and saved again, so each name keeps one row holding the
			// newest password.
			if (!UserLoginInfodao.getInstance(instance).findUserLoginInfoByName(userInfo.username)){
				LogUtil.getInstance(TAG).d("没有该帐号信息");
				UserLoginInfodao.getInstance(instance).saveUserLoginInfo(userInfo.username, password);
			} else {
				LogUtil.getInstance(TAG).d("有该帐号信息");
				UserLoginInfodao.getInstance(instance).deleteUserLoginByName(userInfo.username);
				UserLoginInfodao.getInstance(instance).saveUserLoginInfo(userInfo.username, password);
			}
			/**
			 * 是否保存自动登录我记住密码
			 */
			SharedPreferences.Editor editor = sp.edit();
			// commit writes synchronously; clearing isfirst_install_config means isLoadUserLogin
			// no longer shows the form before the saved-user lookup.
			editor.putBoolean("isfirst_install_config", false);
			editor.putBoolean("is_show_quik_login", isShowQuikLogin);
			editor.putBoolean("is_remeber_pas", isRemeberPas);
			editor.commit();

			// Combines server fields with device data from YXFAppService before publishing
			// userInfo.
			userInfo.agent = YXFAppService.agentid;
			userInfo.userid = code.userid;
			userInfo.imeil = YXFAppService.dm.imeil;
			userInfo.deviceinfo = YXFAppService.dm.deviceinfo;
			userInfo.phone = code.phone;
			userInfo.email = code.email;
			userInfo.gameName = code.gameName;
			userInfo.choice = code.choice;
			userInfo.isok = code.isok;

			// An icon URL that exactly equals this fixed host string is stored as empty.
			if("http://www.sample-host.example".equals(code.userIcon)){
				code.userIcon = "";
			}

			userInfo.userIcon = code.userIcon;

			// Global login state other SDK code reads after this screen.
			YXFAppService.userinfo = userInfo;
			YXFAppService.ptbkey = code.ptbkey;
			YXFAppService.isLogin = true;
			
			loginCallback.logintime = code.logintime;
			loginCallback.sign = code.sign;
			loginCallback.username = code.username;
			loginCallback.userId = code.userid;
			loginCallback.isok = code.isok;
			YXFAppService.logincallBack=loginCallback;
			// The game's listener is called first, then YXFSDKManager's mListener with the same
			// data as a LoginResult.
			loginListener.loginSuccess(loginCallback);
			LoginResult result=new LoginResult();
			result.setCode(code.code);
			result.setMsg(code.msg);
			result.setUsername(code.username);
			result.setUserId(code.userid);
			result.setLogintime(code.logintime);
			result.setIsok(code.isok);
			result.setSign(code.sign);
			YXFSDKManager.getInstance(instance).mListener.onLoginResult(result);
			// The window is hidden before YXFSDKManager.LoginSuccess takes over.
			instance.setVisible(false);
			
			YXFSDKManager.getInstance(instance).LoginSuccess(instance, false);
		}
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Orientation follows YXFSDKManager's landscape setting, with sensor rotation within that
		// orientation.
		if (YXFSDKManager.getInstance(this).isLandscape()) {
			//实现横屏
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			//实现竖屏
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}
		setContentView(MResource.getIdentifier(this, "layout","yxf_activity_login"));
		instance = this;
		YXFSDKManager.getInstance(instance).getWindow(instance, 240, 20);
		
		// Keeps a listener set by the game; otherwise falls back to one that only logs.
		if (loginListener == null){ 
			loginListener = LOG_LISTENER;
		}
		// Reset before getSqliteUser reads it, so only a later registration sets it again.
		RegisterFragmentManager.isSelfRegister = false;
		// Order matters: initUserInfoData reads the EditTexts found by initView, and initData runs
		// last because it starts the saved-user lookup.
		initView();
		initUserInfoData();
		initData();
	}

	/**
	 * 
	 *
	 * 方法作用:初始化数据
	 *
	 */
	private void initData() {

		sp=instance.getSharedPreferences("config", Context.MODE_PRIVATE);
		// Turning on auto-login forces remember-password on, since auto-login needs the saved
		// password.
		if (isShowQuikLogin) {
			is_quick_login.setBackgroundResource(MResource.getIdentifier(instance, "drawable", "yxf_is_quick_login_true"));
			isRemeberPas = true;
		} else {
			is_quick_login.setBackgroundResource(MResource.getIdentifier(instance, "drawable", "yxf_is_quick_login_false"));
		}
		if (isRemeberPas) {
			is_remeber_pas.setBackgroundResource(MResource.getIdentifier(instance, "drawable", "yxf_is_quick_login_true"));
		} else {
			is_remeber_pas.setBackgroundResource(MResource.getIdentifier(instance, "drawable", "yxf_is_quick_login_false"));
		}

		isLoadUserLogin();
	}

	private void initView() {
		ll_quick_login=(RelativeLayout) findViewById(MResource.getIdentifier(instance, "id", "ll_quick_login"));
		rl_login=(RelativeLayout) findViewById(MResource.getIdentifier(instance, "id", "rl_login"));
		iv_loadingtu=(ImageView) findViewById(MResource.getIdentifier(instance, "id", "iv_loadingtu"));
		
		iv_userselect = (ImageView) findViewById(MResource.getIdentifier(instance, "id", "iv_userselect"));
		change_user=(LinearLayout) findViewById(MResource.getIdentifier(instance, "id", "change_user"));
		ll_change_name=(LinearLayout) findViewById(MResource.getIdentifier(instance, "id", "ll_change_name"));
		ll_tellogin_back=(LinearLayout) findViewById(MResource.getIdentifier(instance, "id", "ll_tellogin_back"));
		ll_telregister_back=(LinearLayout) findViewById(MResource.getIdentifier(instance, "id", "ll_telregister_back"));

		tv_quick_username=(TextView) findViewById(MResource.getIdentifier(instance, "id", "tv_quick_username"));
		btn_forget=(TextView) findViewById(MResource.getIdentifier(instance, "id", "btn_forget"));
		btn_login=(TextView) findViewById(MResource.getIdentifier(instance, "id", "btn_login"));
		et_username=(EditText) findViewById(MResource.getIdentifier(instance, "id", "et_username"));
		et_pwd=(EditText) findViewById(MResource.getIdentifier(instance, "id", "et_pwd"));
		ll_is_quick_login=(LinearLayout) findViewById(MResource.getIdentifier(instance, "id", "ll_is_quick_login"));
		is_quick_login=(ImageView) findViewById(MResource.getIdentifier(instance, "id", "is_quick_login"));
		ll_is_remeber_pas=(LinearLayout) findViewById(MResource.getIdentifier(instance, "id", "ll_is_remeber_pas"));
		is_remeber_pas=(ImageView) findViewById(MResource.getIdentifier(instance, "id", "is_remeber_pas"));
		RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.setMargins(DimensionUtil.dip2px(instance, 20), DimensionUtil.dip2px(instance, 20), DimensionUtil.dip2px(instance, 20), 0);
		ll_quick_login.setLayoutParams(params);
		change_user.setOnClickListener(this);
		ll_change_name.setOnClickListener(this);
		iv_userselect.setOnClickListener(this);
		btn_forget.setOnClickListener(this);
		ll_telregister_back.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		ll_tellogin_back.setOnClickListener(this);
		ll_is_quick_login.setOnClickListener(this);
		is_quick_login.setOnClickListener(this);
		ll_is_remeber_pas.setOnClickListener(this);
		is_remeber_pas.setOnClickListener(this);
		// Every edit to the username empties the password, so code that fills both fields sets the
		// username first.
		et_username.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				et_pwd.setText("");
			}

			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * 
	 *
	 * 方法作用:初始化用户登录信息
	 *
	 */
	private void initUserInfoData() {

		userInfo = new UserInfo();
		try {
			// Any exception, such as a missing phone permission, leaves imeil and deviceinfo as
			// empty strings.
			TelephonyManager tm = (TelephonyManager) instance.getSystemService(Context.TELEPHONY_SERVICE);
			userInfo.imeil = tm.getDeviceId();
			// Gives the form "<line number>||android<release>"; a null line number becomes the
			// text "null".
			userInfo.deviceinfo = tm.getLine1Number() + "||android" + Build.VERSION.RELEASE;
		} catch (Exception e) {
			userInfo.imeil = "";
			userInfo.deviceinfo = "";
		}

		userInfo.agent = YXFAppService.agentid;

		String username = et_username.getText().toString().trim();
		String pwd = et_pwd.getText().toString().trim();

		// Empty or blank input is stored as null rather than "".
		userInfo.username = TextUtils.isEmpty(username) ? null : username;
		userInfo.password = TextUtils.isEmpty(pwd) ? null : pwd;
	}

	/**
	 * 
	 *
	 * 方法作用:自动登录
	 *
	 */
	private void autoLogin() {
		// Reads the fields getSqliteUser just filled from the saved account.
		String username = et_username.getText().toString().trim();
		String password = et_pwd.getText().toString().trim();
		login(username, password, true);
	}

	/**
	 * 
	 *
	 * 方法作用:显示正常登录
	 *
	 */
	private void showlogin() {
		rl_login.setVisibility(View.VISIBLE);
		ll_quick_login.setVisibility(View.GONE);
	}

	/**
	 * 
	 *
	 * 方法作用:显示自动登录
	 *
	 */
	private void showquick() {
		rl_login.setVisibility(View.GONE);
		ll_quick_login.setVisibility(View.VISIBLE);
		// The spinner runs while the delayed auto-login waits.
		iv_loadingtu.startAnimation(DialogUtil.rotaAnimation());
	}

	@Override
	public void onClick(View v) {
		// Ids are resolved by name through MResource on every click and compared in turn.
		if(v.getId()==MResource.getIdentifier(instance, "id", "change_user")){
			// 切换登录时点击
			is_cut_login = true; 
			// Making rl_login visible cancels a pending auto-login, because login() only proceeds
			// while rl_login is GONE.
			showlogin();
		} else if (v.getId() == MResource.getIdentifier(instance, "id", "ll_is_remeber_pas")|| v.getId() == MResource.getIdentifier(instance, "id","is_remeber_pas")) {
			// 记住密码
			if (isRemeberPas) {
				isRemeberPas = false;
				is_remeber_pas.setBackgroundResource(MResource.getIdentifier(instance, "drawable", "yxf_is_quick_login_false"));
			} else {
				isRemeberPas = true;
				is_remeber_pas.setBackgroundResource(MResource.getIdentifier(instance, "drawable", "yxf_is_quick_login_true"));
			}
			// Logs the stored value (default true), not the new in-memory flag; the flag is stored
			// only by SaveDate.
			LogUtil.getInstance(TAG).d("是否记住密码-----点击-----sp = " + sp.getBoolean("is_remeber_pas", true));
		} else if (v.getId() == MResource.getIdentifier(instance, "id","ll_is_quick_login")
				|| v.getId() == MResource.getIdentifier(instance, "id","is_quick_login")) {
			// 自动登录
			if (isShowQuikLogin) {
				// Toggling here does not change isRemeberPas, but SaveDate keeps the password when
				// either flag is on.
				isShowQuikLogin = false;
				is_quick_login.setBackgroundResource(MResource.getIdentifier(instance, "drawable", "yxf_is_quick_login_false"));
			} else {
				isShowQuikLogin = true;
				is_quick_login.setBackgroundResource(MResource.getIdentifier(instance, "drawable", "yxf_is_quick_login_true"));
			}
			LogUtil.getInstance(TAG).d("是否自动登录-----点击-----sp = " + sp.getBoolean("is_show_quik_login", true));
		} else if (v.getId() == MResource.getIdentifier(instance,"id", "ll_change_name")) {
			// 换账号
			is_cut_login = true;
			// Same effect as change_user: cancels auto-login and shows the form.
			showlogin();
		} else if (v.getId() == MResource.getIdentifier(instance,"id", "iv_userselect")) {
			// 用户下拉框
			userselect(v);
		} else if (v.getId() == MResource.getIdentifier(instance,"id", "btn_forget")) {
			// 忘记密码点击
			if (!NetworkImpl.isNetWorkConneted(instance)) { 
				// Each of the three navigation buttons needs a connection, then opens its screen
				// and finishes this one.
				Toast.makeText(instance, Tip.NET_WORSE, Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent = new Intent(instance, ForgetPasActivity.class);
            startActivity(intent);
            finish();
		} else if (v.getId() == MResource.getIdentifier(instance,"id", "ll_telregister_back")) {
			// 手机注册点击
			if (!NetworkImpl.isNetWorkConneted(instance)) {
				Toast.makeText(instance, Tip.NET_WORSE,	Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent = new Intent(instance, RegisterActivity.class);
            startActivity(intent);
            finish();
		} else if (v.getId() == MResource.getIdentifier(instance,"id", "ll_tellogin_back")) {
			// 手机登录点击
			if (!NetworkImpl.isNetWorkConneted(instance)) { 
				Toast.makeText(instance, Tip.NET_WORSE, Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent = new Intent(instance, TelLoginActivity.class);
            startActivity(intent);
            finish();
		} else if (v.getId() == MResource.getIdentifier(instance,"id", "btn_login")) {
			// 登录点击
			String username = et_username.getText().toString().trim();
			String password = et_pwd.getText().toString().trim();
			if (!NetworkImpl.isNetWorkConneted(instance)) { 
				Toast.makeText(instance, Tip.NET_WORSE, Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(username)) {
				Toast.makeText(instance, Tip.USERNAME_EMPTY, Toast.LENGTH_SHORT).show();
				return;
			} 
			// A 5-character name like "abc12" is rejected and cleared; the watcher then clears the
			// password as well.
			if (username.length() < 6 || username.length() > 24) {
				Toast.makeText(instance, Tip.USERNAME_OR_PASSWORD_FALSE, Toast.LENGTH_SHORT).show();
				et_username.setText("");
				return;
			} 
			//账号可以输入，但在输入框里面做限制
			if (!Util.isEmail(username)) {
				// Email addresses skip this check; other names are rejected when Util.isRule
				// returns true.
				LogUtil.getInstance(TAG).d("username-----不是邮箱");
				if (Util.isRule(username)) {
					LogUtil.getInstance(TAG).d("username-----不符合规则");
					Toast.makeText(instance, Tip.USERNAME_OR_PASSWORD_FALSE, Toast.LENGTH_SHORT).show();
					et_username.setText("");
					return;
				}
			}
			LogUtil.getInstance(TAG).d("username-----final = " + username);

			if (TextUtils.isEmpty(password)) {
				Toast.makeText(instance, Tip.PASSWORD_EMPTY, Toast.LENGTH_SHORT).show();
				return;
			}
			// Passwords must be 6 to 16 characters and must not match Util.isRule.
			if (password.length() < 6 || password.length() > 16 || Util.isRule(password)) {
				Toast.makeText(instance, Tip.USERNAME_OR_PASSWORD_FALSE, Toast.LENGTH_SHORT).show();
				et_pwd.setText("");
				return;
			} 
		
			// userInfo is normally created in onCreate; this rebuilds it only if it is null.
			if (userInfo == null) initUserInfoData();
			// Clears any cancel mark so the lookup this starts takes the normal branch in
			// UserLoginAccountAsyTask.
			is_cut_login = false; 
			login(username,password,false);
		}
	}

	/**
	 * 
	 *
	 * 方法作用:是否显示自动登录
	 *
	 */
	private void isLoadUserLogin() {
		LogUtil.getInstance(TAG).d("是否第一次安装-----isLoadUserLogin-----sp = " + sp.getBoolean("isfirst_install_config", true));
		// Without a connection, the form is shown and the saved-account lookup is skipped.
		if (!NetworkImpl.isNetWorkConneted(instance)) { 
			Toast.makeText(instance, Tip.NET_WORSE, Toast.LENGTH_SHORT).show();
			showlogin();
			return;
		}
		// The default true means a fresh install shows the form at once, before the lookup
		// decides.
		if (sp.getBoolean("isfirst_install_config", true)) { 
			showlogin();
			getSqliteUser();
		} else { 
			getSqliteUser();
		}
	}
	
	/**
	 * 
	 * 
	 * 方法作用:获取手机内的最后一次登陆账号
	 *
	 */
	private void getSqliteUser(){
		// Reads the last saved account from the database off the main thread.
		new AsyncTask<Void, Void, UserInfo>() {
			@Override
			protected UserInfo doInBackground(Void... params) {
				UserInfo lastUser=null;
				try {
					lastUser=UserLoginInfodao.getInstance(instance).getUserInfoLast();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return lastUser;
			}
			
			@Override
			protected void onPostExecute(UserInfo result) {
				LogUtil.getInstance(TAG).d("isSelfRegister = "+RegisterFragmentManager.isSelfRegister);
				// Needs both a name and a password; a row saved with an empty password leaves the
				// form empty.
				if (result == null || TextUtils.isEmpty(result.username) || TextUtils.isEmpty(result.password)) {
					LogUtil.getInstance(TAG).d("showlogin()执行了吗");
					showlogin();
				} else {
					//注册成功后替换帐号
					if(RegisterFragmentManager.isSelfRegister){
						et_username.setText(RegisterFragmentManager.username);
						et_pwd.setText(RegisterFragmentManager.pwd);
						tv_quick_username.setText(RegisterFragmentManager.username);
					}else{
						et_username.setText(result.username);
						et_pwd.setText(result.password);
						tv_quick_username.setText(result.username);
					}
					// Names of 11 or more characters scroll as a marquee in the auto-login panel.
					if (tv_quick_username.getText().toString().trim().length() >= 11) {
						tv_quick_username.setHorizontallyScrolling(true);
						tv_quick_username.setEllipsize(TextUtils.TruncateAt.MARQUEE);
						tv_quick_username.setFocusable(true);
						tv_quick_username.setFocusableInTouchMode(true);
					}
					LogUtil.getInstance(TAG).d("是否快速登录 = "+isShowQuikLogin);
					// Auto-login shows the spinner panel and starts the delayed login with the
					// filled fields.
					if (isShowQuikLogin) {
						showquick();
						autoLogin();
					} else {
						showlogin();
					}
				}
				super.onPostExecute(result);
			}
		}.execute();
	}

	/**
	 * 
	 *
	 * 方法作用:登录方法
	 *
	 * @param username
	 *            用户名
	 * @param password
	 *            密码
	 * @param flag
	 *            是否是快速登录
	 */
	public void login(String username, String password, final boolean flag) {
		// Only userInfo gets the lowercased name, and that is what the lookup sends; the text
		// field keeps the typed case.
		userInfo.username = username.toLowerCase(); 
		userInfo.password = password;
		// The first login attempt, even a failed one, clears the first-install flag.
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("isfirst_install_config", false);
		editor.commit();
		
		// A manual login starts the lookup at once behind a progress dialog; auto-login waits
		// first.
		if (!flag) {
			DialogUtil.showDialog(instance, "正在登录...");
			new UserLoginAccountAsyTask(flag).execute();
		} else {
			new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					try {
						// The 2.5-second pause gives the user time to tap change user before any
						// request is sent.
						Thread.sleep(2500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					// GONE means the user did not switch to the form during the wait, so the auto
					// lookup goes ahead.
					if(rl_login.getVisibility()==View.GONE){//如果是快速登录，在linearlayout没有显示的时候则执行后面代码
						new UserLoginAccountAsyTask(flag).execute();
					}
					super.onPostExecute(result);
				}
			}.execute();
		}
	}
	
	/**
	 * 
	 * 
	 * 方法作用:显示用户下拉框
	 *
	 */
	private void userselect(View v) {
		int pwidth ;
		// A second tap on the arrow closes an open drop-down.
		if (pw_select_user != null && pw_select_user.isShowing()) {
			pw_select_user.dismiss();
		}else{
			if (userLoginInfos!=null) {
				userLoginInfos.clear();
			}
			// Reloaded from the database on each open; the old list is cleared before the field is
			// replaced.
			userLoginInfos = UserLoginInfodao.getInstance(this).getUserLoginInfo();
			LogUtil.getInstance(TAG).d("userLoginInfos = "+userLoginInfos.size());

			if(userLoginInfos == null){
				return;
			}

			if(pw_adapter == null ){
				pw_adapter = new PwAdapter();
			}

			// Example: a 1080 px wide portrait screen at density 3 gives 1080 − 145×3 = 645 px.
			if(YXFSDKManager.getInstance(instance).isLandscape()) {
				pwidth = DimensionUtil.getWidth(instance) - DimensionUtil.dip2px(instance, 345);
			}else{
				pwidth = DimensionUtil.getWidth(instance) - DimensionUtil.dip2px(instance, 145);
			}

			if (pw_select_user == null) {
				View view = LayoutInflater.from(instance).inflate(MResource.getIdentifier(instance, "layout", "ttw_pw_list"), null);
				ListView lv_pw = (ListView) view.findViewById(MResource.getIdentifier(instance, "id", "lv_pw"));
				lv_pw.setCacheColorHint(Color.TRANSPARENT);
				lv_pw.setAdapter(pw_adapter);
				// 设置列表每一项的点击监听，填充你的用户名和密码
				lv_pw.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						pw_select_user.dismiss();
						userinfo_select = userLoginInfos.get(position);
						et_username.setText(userinfo_select.username);
						et_pwd.setText(userinfo_select.password);
						et_username.setEnabled(true);
						userInfo.username = userinfo_select.username;
						userInfo.password = userinfo_select.password;
					}
				});
				// Focusable, so touches outside close it; the transparent background allows that
				// dismissal.
				pw_select_user = new PopupWindow(view, pwidth, LayoutParams.WRAP_CONTENT, true);
				pw_select_user.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				pw_select_user.setContentView(view);
			} else {
				// On later opens, the existing ListView is refreshed with the reloaded list.
				pw_adapter.notifyDataSetChanged();
			}
			// 显示再点击控件的下方
			pw_select_user.showAsDropDown(v, -pwidth + DimensionUtil.dip2px(instance, 10), 0);
		}
	}
	
	/**
	 * 
	 * 文件描述：用户登录信息下拉框列表适配器
	 */
	private class PwAdapter extends BaseAdapter {
		/**
		 * Reassigned in every getView; each delete listener captures the position it was bound
		 * with.
		 */
		private ImageView iv_delete;
		@Override
		public int getCount() {
			// Reads the activity's current list, so replacing userLoginInfos in userselect is
			// enough to change the rows.
			return userLoginInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return userLoginInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused; only their text and delete listener are rebound.
			if (convertView == null) {
				convertView = LayoutInflater.from(instance).inflate(MResource.getIdentifier(instance, "layout", "ttw_pw_list_item"), null);
			}
			TextView tv = (TextView) convertView.findViewById(MResource.getIdentifier(instance, "id", "tv_username"));
			iv_delete = (ImageView) convertView.findViewById(MResource.getIdentifier(instance, "id","ib_delete"));
			iv_delete.setOnClickListener(new View.OnClickListener() { 
				@Override
				public void onClick(View v) {
					// If the deleted account is the one typed in, both fields are emptied first.
					if(et_username.getText().toString().trim().equals( userLoginInfos.get(position).username)){
						et_username.setText("");
						et_pwd.setText("");
					}
					UserLoginInfodao.getInstance(LoginActivity.this).deleteUserLoginByName(userLoginInfos.get(position).username);
					// The database row and the list entry are removed together, then the popup
					// list is redrawn.
					userLoginInfos.remove(position);
					if (pw_adapter != null) { 
						pw_adapter.notifyDataSetChanged();
					}
				}
			});
			tv.setText(userLoginInfos.get(position).username);
			return convertView;
		}
	}

	@Override  
	public void onBackPressed() {
		// finish after super ends this screen explicitly.
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
