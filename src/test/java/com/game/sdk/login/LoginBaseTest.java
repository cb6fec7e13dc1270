/*
 * Base for the login tests. It resets login-related static state before each test and records
 * every listener callback in arrival order. It creates accounts by calling GetDataImpl's request
 * methods through reflection, with a JSON body wrapped under a one-letter key. Tests open the
 * login screen through showLogin and then read their results from `logins`.
 */
package com.game.sdk.login;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.game.sdk.SdkTestBase;
import com.game.sdk.YXFSDKManager;
import com.game.sdk.domain.LoginErrorMsg;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.fragment.RegisterFragmentManager;
import com.game.sdk.ui.mainUI.LoginActivity;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.GetDataImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;

/** Shared helpers of the login tests: accounts made at the stand-in through the SDK's own requests, and the login screen. */
public abstract class LoginBaseTest extends SdkTestBase {

	/**
	 * This counter is added to the clock so two numbers made in the same microsecond still differ.
	 */
	private static int seq;
	/** every OnLoginListener call: a LogincallBack or a LoginErrorMsg */
	protected final List<Object> logins = new ArrayList<Object>();
	/**
	 * Callbacks are appended in order, so index 0 is the first result.
	 */
	protected final OnLoginListener listener = new OnLoginListener() {
		public void loginSuccess(LogincallBack cb) { logins.add(cb); }
		public void loginError(LoginErrorMsg e) { logins.add(e); }
	};

	@Before
	public void resetLoginState() {
		LoginActivity.isShowQuikLogin = false;
		LoginActivity.isRemeberPas = false;
		LoginActivity.loginListener = null;
		RegisterFragmentManager.isSelfRegister = false;
		DialogUtil.dismissDialog();
		DialogUtil.flag = false;
	}

	protected static String mobile() {
		// Microseconds plus seq, taken modulo 10^8 and zero-padded to eight digits: 1234 gives
		// "13900001234".
		return "139" + String.format("%08d", (System.nanoTime() / 1000 + seq++) % 100000000);
	}

	protected static ResultCode post(String method, String wrap, JSONObject q) throws Exception {
		// The body wraps the query under one key, e.g. {"s":{"mobile":...,"operatetype":0}}.
		String body = new JSONObject().put(wrap, q).toString();
		// This finds the public method taking one String by name; a failure inside it arrives as
		// InvocationTargetException.
		return (ResultCode) GetDataImpl.class.getMethod(method, String.class).invoke(GetDataImpl.getInstance(null), body);
	}

	/** an account registered by mobile (its name is the mobile, or the mobile and a number when taken) */
	protected String registerMobile(String mobile, String pwd) throws Exception {
		// The SMS request comes first so its sessionId and the code the server issued can go into
		// Register.
		ResultCode sms = post("getMobileSms", "s", new JSONObject().put("mobile", mobile).put("operatetype", 0));
		ResultCode r = post("Register", "r", new JSONObject().put("mobile", mobile).put("password", pwd)
				.put("sessionid", sms.sessionId).put("smscode", server.code(mobile)));
		// Code 1 marks a successful registration.
		assertEquals(1, r.code);
		return r.username;
	}

	protected void bindEmail(String name, String pwd, String email) throws Exception {
		ResultCode c = post("getEmailCode", "e", new JSONObject().put("username", name).put("email", email));
		assertEquals(1, post("EmailBound", "b", new JSONObject().put("username", name).put("userpwd", pwd)
				.put("email", email).put("sessionid", c.sessionId).put("emailcode", server.code(email))).code);
	}

	protected LoginActivity openLogin() {
		YXFSDKManager.getInstance(game).showLogin(game, listener);
		return next(game, LoginActivity.class);
	}

	protected static void pick(ListView list, int position) {
		// A real row view is passed, and the item id is the position.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	protected LogincallBack success() {
		// This throws if the first callback was an error or no callback came.
		return (LogincallBack) logins.get(0);
	}
}
