/*
 * Tests the checks in Util and the login screen's error paths. Util.isRule returns true for input
 * that breaks the rule, including empty and null, so assertFalse means the input is accepted. The
 * form test counts loginAccount requests to show that bad input is refused without a request. Two
 * tests delay or block the server's answer to check cancelling the progress dialog and the
 * network-failure tip.
 */
package com.game.sdk.login;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.game.sdk.YXFAppService;
import com.game.sdk.ui.mainUI.LoginActivity;
import com.game.sdk.util.Tip;
import com.game.sdk.util.Util;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules and error paths the login jobs rest on. */
public class LoginRulesTest extends LoginBaseTest {

	@Test
	public void nameAndPasswordRuleAcceptsOnlyLettersAndDigits() {
		// True from isRule means rejected; letters and digits alone pass.
		assertFalse(Util.isRule("Abc123"));
		assertTrue(Util.isRule("ab#12"));
		assertTrue(Util.isRule("abc 123"));
		assertTrue(Util.isRule("账号123"));
		assertTrue(Util.isRule(""));
		assertTrue(Util.isRule(null));
		// the phone fields use the same rule
		assertTrue(Util.isRule("138-0013-8000"));
		// Plain digits pass, while dashes in the phone number fail.
		assertFalse(Util.isRule("13800138000"));
		// one-click registration's generated names pass it
		String generated = Util.initNum();
		assertEquals(8, generated.length());
		assertFalse(Util.isRule(generated));
		assertTrue(Character.isLetter(generated.charAt(0)));
	}

	@Test
	public void emailRuleAndMasks() {
		assertTrue(Util.isEmail("player.one@mail.example"));
		assertFalse(Util.isEmail("player.one"));
		assertFalse(Util.isEmail("a@b@c.com"));
		assertFalse(Util.isEmail(null));
		// Examples of the masks: "abcdef" keeps "abc" and "ab" keeps "a" before "****" and the
		// domain; the phone keeps its first three and last four digits.
		assertEquals("abc****@qq.com", Util.SpiltEmail("abcdef@qq.com"));
		assertEquals("a****@qq.com", Util.SpiltEmail("ab@qq.com"));
		assertEquals("138****5678", Util.SpiltPhone("13812345678"));
	}

	@Test
	public void loginFormRefusesBadNamesAndPasswordsWithoutARequest() throws Exception {
		// The count taken before the test lets the check ignore requests made earlier.
		int sent = server.requests("loginAccount").size();
		LoginActivity a = openLogin();
		// Each pair is a name and a password, with the expected toast at the same index in tips.
		String[][] cases = { { "abc", "secret1" }, { "ab#1234", "secret1" }, { "player01", "" }, { "player01", "ab#1234" },
				{ "player01", "12345" } };
		String[] tips = { Tip.USERNAME_OR_PASSWORD_FALSE, Tip.USERNAME_OR_PASSWORD_FALSE, Tip.PASSWORD_EMPTY,
				Tip.USERNAME_OR_PASSWORD_FALSE, Tip.USERNAME_OR_PASSWORD_FALSE };
		for (int i = 0; i < cases.length; i++) {
			type(a, "et_username", cases[i][0]);
			type(a, "et_pwd", cases[i][1]);
			click(a, "btn_login");
			assertEquals(cases[i][0] + "/" + cases[i][1], tips[i], ShadowToast.getTextOfLatestToast());
		}
		// No case reached the server.
		assertEquals(sent, server.requests("loginAccount").size());
		// an e-mail is let through although '@' and '.' break the name rule
		type(a, "et_username", "nobody@mail.example");
		type(a, "et_pwd", "secret1");
		click(a, "btn_login");
		// The email name makes exactly one request.
		waitFor(() -> server.requests("loginAccount").size() == sent + 1);
	}

	@Test
	public void cancellingTheDialogAbandonsTheLoginAndEndsItAtTheServer() throws Exception {
		String name = register("lg", "cancel1");
		LoginActivity a = openLogin();
		type(a, "et_username", name);
		type(a, "et_pwd", "cancel1");
		cancelWhileWaiting(a);
		// Cancelling makes the screen send loginOut for this name.
		waitFor(() -> server.requests("loginOut").stream().anyMatch(q -> name.equals(q.optString("a"))));
		assertTrue(logins.isEmpty());
		// Nothing reached the listener and the user is not logged in, while the screen stays open.
		assertFalse(YXFAppService.isLogin);
		assertFalse(a.isFinishing());

		// a cancelled wrong login shows the network tip in place of the server's message
		type(a, "et_username", name);
		type(a, "et_pwd", "wrong12");
		cancelWhileWaiting(a);
		// The network tip replaces the server's wrong-password message.
		waitFor(() -> Tip.NET_WORSE.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, view(a, "rl_login").getVisibility());
	}

	/** Logs in and cancels the progress dialog while the stand-in, held here, has not answered yet. */
	private static void cancelWhileWaiting(LoginActivity a) {
		// Holding the server object's lock keeps it from answering until the block ends, so the
		// cancel happens before any reply.
		synchronized (server) {
			view(a, "btn_login").performClick();
			ShadowDialog.getLatestDialog().cancel();
			// Running the main looper inside the lock makes the cancel's handling run before the
			// server is released.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void noAnswerShowsTheNetworkTipAndKeepsTheForm() throws Exception {
		String name = register("lg", "noans12");
		LoginActivity a = openLogin();
		type(a, "et_username", name);
		type(a, "et_pwd", "noans12");
		// The connection goes through a proxy at local port 9, and the finally block clears the
		// proxy so later tests connect normally.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "9"); // nothing listens there: the request fails
		try {
			click(a, "btn_login");
			waitFor(() -> Tip.NET_WORSE.equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
		// The progress dialog is closed after the failure.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(logins.isEmpty());
		assertFalse(a.isFinishing());
		assertEquals(View.VISIBLE, view(a, "rl_login").getVisibility());
	}
}
