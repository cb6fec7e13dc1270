/*
 * Drives the SDK's account login screen end to end under Robolectric, checking what the game's
 * listener receives, what is saved locally and which static SDK flags change. Each test registers
 * new accounts through inherited helpers and opens LoginActivity. It then types into views and
 * clicks them by resource name, and polls with waitFor until the asynchronous answer shows up in
 * logins or events. Later screens such as ChooseUserActivity and RegisterActivity are reached by
 * taking the activity the previous screen started. Tests that open the login screen more than once
 * rely on the account saved by the earlier login to restore the checkboxes and auto login.
 */
package com.game.sdk.login;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.game.sdk.YXFAppService;
import com.game.sdk.YXFSDKManager;
import com.game.sdk.db.impl.UserLoginInfodao;
import com.game.sdk.domain.LoginErrorMsg;
import com.game.sdk.domain.LoginResult;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.UserInfo;
import com.game.sdk.ui.mainUI.ChooseUserActivity;
import com.game.sdk.ui.mainUI.LoginActivity;
import com.game.sdk.ui.mainUI.RegisterActivity;
import com.game.sdk.util.MResource;
import com.game.sdk.util.Tip;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends LoginBaseTest {

	@Test
	public void accountLoginReportsUserSavesItAndShowsFloat() throws Exception {
		String name = register("lg", "secret1");
		LoginActivity a = loginWith(name, "secret1", listener);
		// Both the login callback and the float window are awaited, since the assertions below
		// need both; waitFor polls until the condition holds.
		waitFor(() -> !logins.isEmpty() && floatShown());
		LogincallBack cb = success();
		assertEquals(name, cb.username);
		assertFalse(cb.userId.isEmpty());
		assertFalse(cb.sign.isEmpty());
		assertTrue(cb.logintime > 0);
		// events holds what the SDK reported, in order; entry 0 must be the LoginResult, and its
		// toString must carry the same values the callback got.
		String r = ((LoginResult) events.get(0)).toString();
		assertTrue(r, r.contains("username='" + name + "'") && r.contains("userId='" + cb.userId + "'")
				&& r.contains("sign='" + cb.sign + "'") && r.contains("logintime=" + cb.logintime));
		// A successful login saves the account name in the local login-info table, finishes the
		// login screen and sets the static login flag.
		assertTrue(UserLoginInfodao.getInstance(a).findUserLoginInfoByName(name));
		assertTrue(a.isFinishing());
		assertTrue(YXFAppService.isLogin);
	}

	@Test
	public void screensOpenedWithoutAGameListenerAreNotKeptByTheirStatics() throws Exception {
		// A null listener is passed so the test can check that the activities' static fields do
		// not keep the opened instances.
		YXFSDKManager.getInstance(game).showLogin(game, null);
		LoginActivity a = next(game, LoginActivity.class);
		assertFalse(heldStatically(LoginActivity.class, a));
		// ll_telregister_back opens registration, and the RegisterActivity it starts is checked
		// the same way.
		click(a, "ll_telregister_back");
		assertFalse(heldStatically(RegisterActivity.class, next(a, RegisterActivity.class)));
	}

	@Test
	public void wrongPasswordShowsServerMessageAndEmptyNameSendsNothing() throws Exception {
		String name = register("lg", "secret1");
		LoginActivity a = loginWith(name, "wrong99", listener);
		waitFor(() -> !logins.isEmpty());
		// The server's error text is shown as a toast and also handed to the listener as a
		// LoginErrorMsg; the screen stays open and no session starts.
		assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
		assertEquals("账号或密码错误", ((LoginErrorMsg) logins.get(0)).msg);
		assertFalse(a.isFinishing());
		assertFalse(YXFAppService.isLogin);

		// Counting loginAccount requests before and after shows that an empty name is refused
		// locally with Tip.USERNAME_EMPTY and never reaches the server.
		int sent = server.requests("loginAccount").size();
		type(a, "et_username", "");
		click(a, "btn_login");
		assertEquals(Tip.USERNAME_EMPTY, ShadowToast.getTextOfLatestToast());
		assertEquals(sent, server.requests("loginAccount").size());
	}

	@Test
	public void severalAccountsOnOneMobileAreListedAndTheChosenOneLogsIn() throws Exception {
		// Both accounts are bound to one mobile, so logging in with the mobile number makes the
		// login screen start ChooseUserActivity instead of finishing.
		String mobile = mobile();
		String first = registerMobile(mobile, "pass123"), second = registerMobile(mobile, "pass123");
		LoginActivity a = loginWith(mobile, "pass123", listener);
		// The chooser starts only after the asynchronous login answer, so the next started
		// activity is polled.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		ChooseUserActivity c = next(a, ChooseUserActivity.class);
		ListView list = view(c, "choose_user_list");
		assertEquals(2, list.getAdapter().getCount());
		// The list keeps registration order: item 0 is the first account, so picking item 1 must
		// log in as the second.
		assertEquals(first, ((UserInfo) list.getAdapter().getItem(0)).username);
		pick(list, 1);
		click(c, "btn_goin");
		waitFor(() -> !logins.isEmpty() && floatShown());
		assertEquals(second, success().username);
		assertEquals(second, YXFAppService.userinfo.username);
		assertTrue(c.isFinishing());
	}

	@Test
	public void chosenAccountKeepsItsVerifiedStateAndAutoLogin() throws Exception {
		String mobile = mobile();
		registerMobile(mobile, "pass123");
		String second = registerMobile(mobile, "pass123");
		// The second account is verified directly through userLogin and submitIdentity posts, so
		// the chooser has to carry that verified state into the login.
		String userid = post("userLogin", "u", new JSONObject().put("username", second).put("password", "pass123")).userid;
		assertTrue(post("submitIdentity", "i", new JSONObject().put("userid", userid)
				.put("realName", "张三").put("cardNo", "11010119900307123X")).isok);
		LoginActivity a = openLogin();
		click(a, "ll_is_quick_login"); // auto login alone
		type(a, "et_username", mobile);
		type(a, "et_pwd", "pass123");
		click(a, "btn_login");
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		ChooseUserActivity c = next(a, ChooseUserActivity.class);
		pick((ListView) view(c, "choose_user_list"), 1);
		click(c, "btn_goin");
		waitFor(() -> logins.size() == 1);
		// isok on the callback, in the reported event and in the static identity flags all reflect
		// the identity submitted above.
		assertTrue(success().isok);
		assertTrue(events.get(0).toString().contains("isok=true"));
		assertTrue(YXFSDKManager.isIdentity && YXFAppService.userinfo.isok);

		LoginActivity b = openLogin(); // logs in by itself with the chosen account
		// The second opening logs in with no input and reports the second account, so the chosen
		// account, not the mobile's first one, was stored for auto login.
		waitFor(() -> logins.size() == 2 && b.isFinishing());
		assertEquals(second, ((LogincallBack) logins.get(1)).username);
	}

	@Test
	public void savedAccountsDropDownFillsDeletesAndKeepsPasswordOnlyWhenRemembered() throws Exception {
		// Only the first account logs in with remember password ticked and the second with it
		// unticked, so only the first keeps a stored password.
		String kept = register("lg", "keep123"), plain = register("lg", "plain12");
		LoginActivity a = openLogin();
		click(a, "ll_is_remeber_pas");
		type(a, "et_username", kept);
		type(a, "et_pwd", "keep123");
		click(a, "btn_login");
		waitFor(() -> logins.size() == 1);
		LoginActivity b = openLogin();
		click(b, "ll_is_remeber_pas"); // restored as ticked: untick
		type(b, "et_username", plain);
		type(b, "et_pwd", "plain12");
		click(b, "btn_login");
		waitFor(() -> logins.size() == 2);

		LoginActivity c = openLogin();
		click(c, "iv_userselect");
		// The saved-accounts drop-down is a PopupWindow, so its list is looked up by id inside the
		// popup's content view.
		PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = (ListView) pw.getContentView().findViewById(MResource.getIdentifier(c, "id", "lv_pw"));
		assertEquals(2, list.getAdapter().getCount());
		// The latest login (plain) is item 0, so item 1 is kept; picking it fills both the name
		// and the remembered password.
		pick(list, 1);
		assertEquals(kept, text(c, "et_username"));
		assertEquals("keep123", text(c, "et_pwd"));
		// The last saved login is plain, and its password was stored empty because remember was
		// unticked.
		assertEquals("", UserLoginInfodao.getInstance(c).getUserInfoLast().password);

		// getView builds the row for item 0 (plain); its delete button removes that account from
		// both the adapter and the table, and kept stays.
		View item = list.getAdapter().getView(0, null, list);
		item.findViewById(MResource.getIdentifier(c, "id", "ib_delete")).performClick();
		assertEquals(1, list.getAdapter().getCount());
		assertFalse(UserLoginInfodao.getInstance(c).findUserLoginInfoByName(plain));
		assertTrue(UserLoginInfodao.getInstance(c).findUserLoginInfoByName(kept));
	}

	@Test
	public void autoLoginRestoresChoiceLogsInAfterDelayAndChangeAccountStopsIt() throws Exception {
		String name = register("lg", "auto123");
		LoginActivity a = openLogin();
		click(a, "ll_is_quick_login"); // auto login alone: it needs the password kept
		type(a, "et_username", name);
		type(a, "et_pwd", "auto123");
		click(a, "btn_login");
		waitFor(() -> logins.size() == 1);

		LoginActivity b = openLogin();
		// On reopening, the saved account shows in the quick login panel while the normal form is
		// hidden; after a delay it logs in by itself and the screen finishes.
		waitFor(() -> view(b, "ll_quick_login").getVisibility() == View.VISIBLE);
		assertEquals(name, text(b, "tv_quick_username"));
		assertEquals(View.GONE, view(b, "rl_login").getVisibility());
		waitFor(() -> logins.size() == 2 && b.isFinishing());
		assertEquals(name, ((LogincallBack) logins.get(1)).username);

		LoginActivity c = openLogin();
		waitFor(() -> view(c, "ll_quick_login").getVisibility() == View.VISIBLE);
		// ll_change_name must cancel the pending auto login: the form comes back, and no
		// loginAccount request or callback follows.
		int sent = server.requests("loginAccount").size();
		click(c, "ll_change_name");
		assertEquals(View.VISIBLE, view(c, "rl_login").getVisibility());
		// Sleeping and then idling the main looper runs whatever the delayed auto login would have
		// posted; the second round covers anything posted during the first.
		Thread.sleep(3000);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Thread.sleep(300);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(sent, server.requests("loginAccount").size());
		assertEquals(2, logins.size());
		assertFalse(c.isFinishing());
	}

	@Test
	public void logoutEndsSessionClearsStateRemovesFloat() throws Exception {
		String name = register("lg", "bye1234");
		loginWith(name, "bye1234", listener);
		waitFor(() -> !logins.isEmpty() && floatShown());
		YXFSDKManager.getInstance(game).loginOut();
		// Logout is complete once the server has recorded a loginOut request whose a field is this
		// user's name.
		waitFor(() -> !server.requests("loginOut").isEmpty()
				&& server.requests("loginOut").get(server.requests("loginOut").size() - 1).optString("a").equals(name));
		// Logout hides the float, clears the static login flag and user info, and reports the
		// string loginOut as the last event.
		assertFalse(floatShown());
		assertFalse(YXFAppService.isLogin);
		assertNull(YXFAppService.userinfo);
		assertEquals("loginOut", events.get(events.size() - 1));
	}
}
