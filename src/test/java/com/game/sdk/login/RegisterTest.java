/*
 * Tests the three registration pages of RegisterActivity, which is reached from the login screen
 * and holds its pages in a ViewPager. page() opens the activity once per test and caches it in
 * reg. It finds each page's fragment by the tag FragmentPagerAdapter gives it, so views on pages
 * that are not on screen can still be filled and clicked. assertRegisteredAndLoggedIn checks every
 * successful registration: it waits for the login callback and the float, then checks the
 * RegisterResult event, the saved account and that the screen finished.
 */
package com.game.sdk.login;

import static org.junit.Assert.*;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.game.sdk.YXFAppService;
import com.game.sdk.db.impl.UserLoginInfodao;
import com.game.sdk.domain.RegisterResult;
import com.game.sdk.ui.mainUI.LoginActivity;
import com.game.sdk.ui.mainUI.RegisterActivity;
import com.game.sdk.util.MResource;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class RegisterTest extends LoginBaseTest {

	/**
	 * Created lazily by page and reused by assertRegisteredAndLoggedIn; JUnit makes a new instance
	 * for each test, so it starts null every time.
	 */
	private RegisterActivity reg;

	/** the view with that id on registration page 0 (mobile), 1 (user name) or 2 (one-click) */
	private <V extends View> V page(int position, String id) {
		if (reg == null) {
			LoginActivity a = openLogin();
			click(a, "ll_telregister_back");
			reg = next(a, RegisterActivity.class);
		}
		int pager = MResource.getIdentifier(reg, "id", "viewpager");
		// The tag has the form android:switcher:<pager id>:<position>; with pager id P and
		// position 1 it is android:switcher:P:1.
		Fragment f = reg.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager + ":" + position);
		return (V) f.getView().findViewById(MResource.getIdentifier(reg, "id", id));
	}

	private void assertRegisteredAndLoggedIn(String name, String pwd) throws Exception {
		waitFor(() -> !logins.isEmpty() && floatShown());
		assertEquals(name, success().username);
		// Registration must be the first reported event, carrying the same user id as the login
		// callback.
		String r = ((RegisterResult) events.get(0)).toString();
		assertTrue(r, r.contains("username='" + name + "'") && r.contains("userId='" + success().userId + "'"));
		assertEquals(pwd, UserLoginInfodao.getInstance(reg).getUserInfoLast().password);
		assertEquals(name, UserLoginInfodao.getInstance(reg).getUserInfoLast().username);
		assertTrue(YXFAppService.isLogin);
		assertTrue(reg.isFinishing());
	}

	@Test
	public void mobilePageRegistersWithTheCode() throws Exception {
		String mobile = mobile();
		((TextView) page(0, "et_username")).setText(mobile);
		page(0, "btn_send_code").performClick();
		// The sessionId view gets text once the code request answers, and only then is the code
		// read from the server.
		waitFor(() -> ((TextView) page(0, "sessionId")).getText().length() > 0);
		((TextView) page(0, "et_pwd")).setText("mobile1");
		((TextView) page(0, "et_code")).setText(server.code(mobile));
		page(0, "btn_game_in").performClick();
		assertRegisteredAndLoggedIn(mobile, "mobile1");
		assertEquals(mobile, YXFAppService.userinfo.phone);
	}

	@Test
	public void userNamePageRefusesABadNameThenRegisters() throws Exception {
		int sent = server.requests("Register").size();
		((TextView) page(1, "et_username")).setText("ab#12");
		((TextView) page(1, "et_pwd")).setText("named12");
		page(1, "btn_game_in").performClick();
		// ab#12 is refused locally: the error toast is shown, the name field is cleared and no
		// Register request is sent.
		assertEquals("用户名只能由6至16位英文或数字组成，请重新输入", ShadowToast.getTextOfLatestToast());
		assertEquals("", ((TextView) page(1, "et_username")).getText().toString());
		assertEquals(sent, server.requests("Register").size());

		String name = uniq("rg");
		((TextView) page(1, "et_username")).setText(name);
		((TextView) page(1, "et_pwd")).setText("named12");
		page(1, "btn_game_in").performClick();
		assertRegisteredAndLoggedIn(name, "named12");
	}

	@Test
	public void oneClickPageRegistersTheGeneratedAccountAndShowsIt() throws Exception {
		// The one-click page arrives with a generated name and password already filled, and the
		// toast after registering must show both.
		String name = ((TextView) page(2, "et_username")).getText().toString();
		String pwd = ((TextView) page(2, "et_pwd")).getText().toString();
		page(2, "btn_game_in").performClick();
		assertRegisteredAndLoggedIn(name, pwd);
		String toast = ShadowToast.getTextOfLatestToast();
		assertTrue(toast, toast.contains(name) && toast.contains(pwd));
	}
}
