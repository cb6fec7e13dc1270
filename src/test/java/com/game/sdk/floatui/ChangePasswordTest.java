/*
 * Tests the password page, index 3 of the user centre's pager, against the test server. A valid
 * change finishes the user centre, clears the saved password, hides the float icon and sends the
 * game a switch event, after which only the new password logs in. Invalid input is refused on the
 * page with a toast, and no EditPas request is sent.
 */
package com.game.sdk.floatui;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.EditText;

import com.game.sdk.YXFAppService;
import com.game.sdk.db.impl.UserLoginInfodao;
import com.game.sdk.domain.LoginResult;
import com.game.sdk.ui.floatwindowUI.UserCenterActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Job 5: change password (page 3). */
public class ChangePasswordTest extends AbstractFloatUiTest {

	private static void submit(View page, String old, String neu, String again) {
		((EditText) in(page, "pas_old")).setText(old);
		((EditText) in(page, "pas_new")).setText(neu);
		((EditText) in(page, "pas_new_again")).setText(again);
		clickIn(page, "submit");
	}

	private long logins() {
		// Counts only LoginResult events, so a failed login can be shown to add none.
		return events.stream().filter(e -> e instanceof LoginResult).count();
	}

	@Test
	public void validChangeIsAcceptedAndOnlyTheNewPasswordLogsIn() throws Exception {
		login();
		UserCenterActivity uc = userCenter(3);
		submit(page(uc, 3), pwd, "newpass99", "newpass99");
		waitFor(() -> uc.isFinishing());
		assertEquals("修改密码成功，请重新登录", ShadowToast.getTextOfLatestToast());
		// The latest saved account keeps its name, but its stored password is emptied.
		assertEquals("", UserLoginInfodao.getInstance(game).getUserInfoLast().password);
		assertFalse(iconShown());
		assertTrue(events.contains("switch"));

		long before = logins();
		loginWith(user, pwd, null);
		// The old password now fails with the server's error toast and adds no LoginResult.
		waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(before, logins());
		loginWith(user, "newpass99", null);
		waitFor(() -> logins() == before + 1 && iconShown());
	}

	/** Refused on the page, before any request: wrong old password, same as old, length/characters, mismatch. */
	@Test
	public void changeRulesRefuseOnThePage() throws Exception {
		login();
		View page = page(userCenter(3), 3);
		// All six bad cases must leave this request count unchanged.
		int requests = server.requests("EditPas").size();
		String rule = "密码只能由6到16位英文或数字组成，请重新输入";
		String[][] cases = {
				{ "wrong123", "newpass99", "newpass99", "原密码输入不正确，请重新输入" },
				{ pwd, pwd, pwd, "新密码不能与原密码相同，请重新输入" },
				{ pwd, "abc12", "abc12", rule },
				{ pwd, "abcdefgh123456789", "abcdefgh123456789", rule },
				{ pwd, "abc_1234", "abc_1234", rule },
				{ pwd, "newpass99", "newpass98", "两次输入的密码不一致，请重新输入" } };
		for (String[] c : cases) {
			submit(page, c[0], c[1], c[2]);
			// c[1], the new password, serves as the assertion message that names the failing case.
			assertEquals(c[1], c[3], ShadowToast.getTextOfLatestToast());
		}
		assertEquals(requests, server.requests("EditPas").size());
		// The 5- and 17-character cases above fall just outside the 6 to 16 range.
		submit(page, pwd, "abcdef", "abcdef"); // 6 letters: the shortest allowed
		waitFor(() -> server.requests("EditPas").size() == requests + 1);
		// The single new request is for the logged-in user.
		assertEquals(YXFAppService.userinfo.username, server.requests("EditPas").get(requests).getString("username"));
	}
}
