/*
 * Drives password recovery from the login screen: the account is looked up, phone or email is
 * chosen, and the outcome is checked at the server and at the next login. Accounts come from
 * LoginBaseTest's helpers, which call the SDK's requests directly, so each test starts with a
 * known phone or email binding. The phone test reads the code issued for the mobile, then proves
 * that the old password fails and the new one logs in. Another test checks that the code countdown
 * stops once its screen is destroyed. Email recovery and an account with no binding both end on
 * FPResultActivity.
 */
package com.game.sdk.login;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.game.sdk.YXFAppService;
import com.game.sdk.domain.LoginErrorMsg;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.ui.mainUI.FPEmailActivity;
import com.game.sdk.ui.mainUI.FPPhoneActivity;
import com.game.sdk.ui.mainUI.FPResultActivity;
import com.game.sdk.ui.mainUI.ForgetPasActivity;
import com.game.sdk.ui.mainUI.ForgetPasChooseActivity;
import com.game.sdk.ui.mainUI.LoginActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCountDownTimer;

public class ForgetPasswordTest extends LoginBaseTest {

	/** forgot password from the login screen: looks the account up and returns the choice screen */
	private ForgetPasChooseActivity lookUp(String name) throws Exception {
		LoginActivity a = openLogin();
		click(a, "btn_forget");
		ForgetPasActivity f = next(a, ForgetPasActivity.class);
		type(f, "username", name);
		click(f, "submit");
		// peek leaves the intent in place so next() can still take it.
		waitFor(() -> shadowOf(f).peekNextStartedActivity() != null);
		return next(f, ForgetPasChooseActivity.class);
	}

	private static void waitStarted(Activity a) throws Exception {
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
	}

	@Test
	public void phoneRecoverySetsANewPasswordThatLoginThenNeeds() throws Exception {
		String mobile = mobile();
		String name = registerMobile(mobile, "oldpas1");
		ForgetPasChooseActivity c = lookUp(name);
		click(c, "phone_bound");
		FPPhoneActivity p = next(c, FPPhoneActivity.class);
		assertEquals(name, text(p, "username"));
		// The mobile is masked at characters 3 to 6: 13912345678 shows as 139****5678.
		assertEquals(mobile.substring(0, 3) + "****" + mobile.substring(7), text(p, "phone"));
		click(p, "get_code");
		// The session id appears only after the code answer is handled, so the code is read after
		// it.
		waitFor(() -> !text(p, "sessionId").isEmpty());
		// server.code returns the latest code issued for this mobile.
		type(p, "code", server.code(mobile));
		type(p, "new_pas", "newpas1");
		click(p, "submit");
		waitStarted(p);
		LoginActivity l = next(p, LoginActivity.class);

		type(l, "et_username", name);
		type(l, "et_pwd", "oldpas1");
		click(l, "btn_login");
		waitFor(() -> !logins.isEmpty());
		// The first callback, for the old password, must be an error.
		assertTrue(logins.get(0) instanceof LoginErrorMsg);
		type(l, "et_username", name);
		type(l, "et_pwd", "newpas1");
		click(l, "btn_login");
		// The second callback, for the new password, succeeds and the float view appears.
		waitFor(() -> logins.size() == 2 && floatShown());
		assertEquals(name, ((LogincallBack) logins.get(1)).username);
	}

	@Test
	public void leavingPhoneRecoveryStopsItsCountdown() throws Exception {
		ForgetPasChooseActivity c = lookUp(registerMobile(mobile(), "oldpas2"));
		click(c, "phone_bound");
		// A controller is built by hand so the test can pause, stop and destroy the screen itself,
		// starting it with the intent the choice screen sent.
		ActivityController<FPPhoneActivity> p = Robolectric.buildActivity(FPPhoneActivity.class, shadowOf(c).getNextStartedActivity()).setup();
		click(p.get(), "get_code");
		waitFor(() -> !text(p.get(), "sessionId").isEmpty());
		// The countdown is read from the private field "time" by reflection.
		java.lang.reflect.Field f = FPPhoneActivity.class.getDeclaredField("time");
		f.setAccessible(true);
		ShadowCountDownTimer time = Shadow.extract(f.get(p.get()));
		assertTrue(time.hasStarted());
		p.get().onBackPressed();
		// Only after destroy is the countdown expected to have stopped.
		p.pause().stop().destroy();
		assertFalse(time.hasStarted());
	}

	@Test
	public void emailRecoverySendsTheMailAndShowsTheResult() throws Exception {
		String name = register("lg", "mailpw1");
		// Binding an email first lets the choice screen take the email path.
		bindEmail(name, "mailpw1", name + "@mail.example");
		ForgetPasChooseActivity c = lookUp(name);
		click(c, "email_bound");
		FPEmailActivity e = next(c, FPEmailActivity.class);
		click(e, "send_email");
		waitStarted(e);
		FPResultActivity r = next(e, FPResultActivity.class);
		assertEquals("邮件发送成功，请登录邮箱查看", text(r, "fasle_text"));
		// The last getUserPwdEmail request must carry the name, the bound email and the app id.
		JSONObject q = server.requests("getUserPwdEmail").get(server.requests("getUserPwdEmail").size() - 1);
		assertEquals(name, q.getString("username"));
		assertEquals(name + "@mail.example", q.getString("email"));
		assertEquals(YXFAppService.appid, q.getString("appid"));
	}

	@Test
	public void anAccountWithNeitherIsToldItIsNotBound() throws Exception {
		String name = register("lg", "nobind1");
		ForgetPasChooseActivity c = lookUp(name);
		click(c, "phone_bound");
		// With no phone bound, the choice goes straight to the result screen.
		assertEquals("账号未绑定手机，请联系客服", text(next(c, FPResultActivity.class), "fasle_text"));
	}
}
