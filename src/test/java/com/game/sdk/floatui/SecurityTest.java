package com.game.sdk.floatui;

import static org.junit.Assert.*;

import android.app.Activity;

import com.game.sdk.YXFAppService;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.ui.floatwindowUI.EmailBoundActivity;
import com.game.sdk.ui.floatwindowUI.EmailUnbundActivity;
import com.game.sdk.ui.floatwindowUI.PhoneBoundActivity;
import com.game.sdk.ui.floatwindowUI.PhoneUnbundActivity;
import com.game.sdk.ui.floatwindowUI.UserCenterActivity;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCountDownTimer;
import org.robolectric.shadows.ShadowInstrumentation;

/** Job 6: the security page (page 4) binds and unbinds a phone and an e-mail, each with its code. */
public class SecurityTest extends AbstractFloatUiTest {

	/** From the security page's entry to the bind/unbind screen; there a code is asked for, typed with the password and sent. */
	private UserCenterActivity step(UserCenterActivity uc, String entry, Class<? extends Activity> screen, String target,
			String targetField) throws Exception {
		clickIn(page(uc, 4), entry);
		Activity a = next(uc, screen);
		// Unbind screens have no target field, so null skips the typing.
		if (targetField != null) type(a, targetField, target);
		// The earlier code for this target is kept so the wait can tell when a new one has been
		// issued.
		String before = server.code(target);
		click(a, "get_code");
		// the screen keeps the session id when its answer is handled, after the server has issued the code
		waitFor(() -> server.code(target) != null && !server.code(target).equals(before) && !DialogUtil.isShowing());
		// The code typed is the one the server recorded for this target.
		type(a, "code", server.code(target));
		type(a, "pas", pwd);
		click(a, "submit");
		waitFor(() -> a.isFinishing());
		// once the finished screen is destroyed its code countdown no longer runs
		ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(a);
		assertFalse(((ShadowCountDownTimer) Shadow.extract(field(a, "time"))).hasStarted());
		// Finishing starts a new UserCenterActivity. Later steps must use that one and not the old
		// one.
		return next(a, UserCenterActivity.class);
	}

	@Test
	public void bindAndUnbindPhoneThenEmail() throws Exception {
		login();
		UserCenterActivity uc = userCenter(4);
		assertEquals("手机未绑定", textIn(page(uc, 4), "is_phone_bound"));
		// A phone number per run made of "139" and the first 8 digits of the user name. The name
		// needs at least 8 digits, or substring throws.
		String phone = "139" + user.replaceAll("\\D", "").substring(0, 8);
		String mail = user + "@mail.example";

		uc = step(uc, "phone_bound", PhoneBoundActivity.class, phone, "new_phone");
		assertEquals("手机已绑定", textIn(page(uc, 4), "is_phone_bound"));
		assertEquals(phone, YXFAppService.userinfo.phone);
		uc = step(uc, "phone_bound", PhoneUnbundActivity.class, phone, null);
		assertEquals("手机未绑定", textIn(page(uc, 4), "is_phone_bound"));

		uc = step(uc, "email_bound", EmailBoundActivity.class, mail, "new_email");
		assertEquals("邮箱已绑定", textIn(page(uc, 4), "is_email_bound"));
		// Once an e-mail is bound, its entry reads as the unbind action.
		assertEquals("解绑", textIn(page(uc, 4), "email"));
		uc = step(uc, "email_bound", EmailUnbundActivity.class, mail, null);
		assertEquals("邮箱未绑定", textIn(page(uc, 4), "is_email_bound"));
		// Unbinding leaves an empty string and not null.
		assertEquals("", YXFAppService.userinfo.email);
	}
}
