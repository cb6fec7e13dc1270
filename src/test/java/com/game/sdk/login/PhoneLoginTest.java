/*
 * Tests login with an SMS code. sendCode opens TelLoginActivity from the login screen, requests a
 * code for the mobile, checks that the getMobileSms request carries operation type 1, and types
 * the code the test server issued. The tests then cover a phone with one account, a wrong code, a
 * phone with no account, and a phone with several accounts.
 */
package com.game.sdk.login;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.game.sdk.YXFAppService;
import com.game.sdk.db.impl.UserLoginInfodao;
import com.game.sdk.ui.mainUI.ChooseUserActivity;
import com.game.sdk.ui.mainUI.LoginActivity;
import com.game.sdk.ui.mainUI.TelLoginActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PhoneLoginTest extends LoginBaseTest {

	/** opens phone login from the login screen and has the code sent to the mobile */
	private TelLoginActivity sendCode(String mobile) throws Exception {
		LoginActivity a = openLogin();
		click(a, "ll_tellogin_back");
		TelLoginActivity t = next(a, TelLoginActivity.class);
		type(t, "et_username", mobile);
		click(t, "btn_sendcode");
		// The sessionId view gets text once the code request answers, so that text signals the
		// send has finished.
		waitFor(() -> !text(t, "sessionId").isEmpty());
		// The last recorded getMobileSms request is the one just sent.
		JSONObject q = server.requests("getMobileSms").get(server.requests("getMobileSms").size() - 1);
		assertEquals(mobile, q.getString("mobile"));
		assertEquals(1, q.getInt("operatetype"));
		type(t, "et_sendcode", server.code(mobile));
		return t;
	}

	@Test
	public void codeLogsInAsThePhonesAccount() throws Exception {
		String mobile = mobile();
		String name = registerMobile(mobile, "phone12");
		TelLoginActivity t = sendCode(mobile);
		click(t, "btn_login");
		waitFor(() -> !logins.isEmpty() && floatShown());
		assertEquals(name, success().username);
		assertEquals(mobile, YXFAppService.userinfo.phone);
		// The phone's account is saved locally with the password it was registered with.
		assertEquals("phone12", UserLoginInfodao.getInstance(t).getUserInfoLast().password);
		assertTrue(t.isFinishing());
	}

	@Test
	public void aWrongCodeIsRefusedWithTheServersMessage() throws Exception {
		TelLoginActivity t = sendCode(mobile());
		// Overwrites the correct code; the smsLogin count stays the same, so the refusal happens
		// before any smsLogin request, with the progress dialog closed and no login reported.
		type(t, "et_sendcode", "000000");
		int sms = server.requests("smsLogin").size();
		click(t, "btn_login");
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(sms, server.requests("smsLogin").size());
		assertTrue(logins.isEmpty());
	}

	@Test
	public void anUnboundPhoneGetsANewAccountWhosePasswordIsShown() throws Exception {
		String mobile = mobile();
		TelLoginActivity t = sendCode(mobile);
		click(t, "btn_login");
		waitFor(() -> !logins.isEmpty() && floatShown());
		// With no account bound, the mobile itself becomes the user name, and the generated
		// password is saved locally and shown in a toast.
		assertEquals(mobile, success().username);
		String pwd = YXFAppService.userinfo.password;
		assertEquals(pwd, UserLoginInfodao.getInstance(t).getUserInfoLast().password);
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains(pwd));
	}

	@Test
	public void severalAccountsOnThePhoneAreOfferedToChoose() throws Exception {
		String mobile = mobile();
		registerMobile(mobile, "phone12");
		registerMobile(mobile, "other12");
		TelLoginActivity t = sendCode(mobile);
		click(t, "btn_login");
		waitFor(() -> shadowOf(t).peekNextStartedActivity() != null);
		ChooseUserActivity c = next(t, ChooseUserActivity.class);
		ListView list = view(c, "choose_user_list");
		assertEquals(2, list.getAdapter().getCount());
		// Going in without picking an entry still logs in, and the reported name is the mobile
		// number.
		click(c, "btn_goin");
		waitFor(() -> !logins.isEmpty());
		assertEquals(mobile, success().username);
	}
}
