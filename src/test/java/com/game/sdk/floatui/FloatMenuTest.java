package com.game.sdk.floatui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.game.sdk.YXFAppService;
import com.game.sdk.ui.floatwindowUI.ChargeWebActivity;
import com.game.sdk.ui.floatwindowUI.ChooseChargeActivity;
import com.game.sdk.ui.floatwindowUI.CustomerServiceActivity;
import com.game.sdk.ui.floatwindowUI.FloatActivity;
import com.game.sdk.ui.floatwindowUI.ForumActivity;
import com.game.sdk.ui.floatwindowUI.GiftActivity;
import com.game.sdk.ui.floatwindowUI.NoticeActivity;
import com.game.sdk.ui.floatwindowUI.UserCenterActivity;

import org.junit.Test;

/** Job 2: the float menu (FloatActivity) opened by a tap on the icon. */
public class FloatMenuTest extends AbstractFloatUiTest {

	private Intent tap(Activity menu, String id, Class<?> expected) {
		click(menu, id);
		Intent i = shadowOf(menu).getNextStartedActivity();
		assertEquals(expected.getName(), i.getComponent().getClassName());
		return i;
	}

	@Test
	public void menuShowsUserAndFreshBalancesAndOpensEachEntry() throws Exception {
		login();
		server.addBalance(user, 30, 7); // a charge made after login
		FloatActivity menu = openMenu();
		assertEquals(user, text(menu, "user_center"));
		waitFor(() -> text(menu, "ttb_balance").equals("30") && text(menu, "yxb_balance").equals("7"));

		assertEquals(0, tap(menu, "circle_img", UserCenterActivity.class).getIntExtra("page", -1));
		assertTrue(menu.isFinishing());
		tap(openMenu(), "gift", GiftActivity.class);
		tap(openMenu(), "notice", NoticeActivity.class);
		assertEquals("float", tap(openMenu(), "customer_service", CustomerServiceActivity.class).getStringExtra("to"));
		YXFAppService.bbs_url = "http://bbs.sdkhost.example/";
		assertTrue(tap(openMenu(), "forum", ForumActivity.class).getStringExtra("url")
				.startsWith("http://bbs.sdkhost.example/?username=" + user));

		assertEquals("1", YXFAppService.userinfo.choice); // the stand-in's choice
		FloatActivity charge = openMenu();
		tap(charge, "charge", ChooseChargeActivity.class);
		assertTrue(charge.isFinishing());
		YXFAppService.userinfo.choice = "0";
		FloatActivity web = openMenu();
		assertTrue(tap(web, "charge", ChargeWebActivity.class).getStringExtra("url").contains("pay2.php?username=" + user));
		assertFalse(web.isFinishing());
	}

	@Test
	public void closeAndBackShowTheIconAgain() throws Exception {
		login();
		FloatActivity menu = openMenu();
		assertFalse(iconShown());
		click(menu, "float_cancel");
		assertTrue(menu.isFinishing());
		assertTrue(iconShown());

		FloatActivity again = openMenu();
		assertFalse(iconShown());
		again.onBackPressed();
		assertTrue(again.isFinishing());
		assertTrue(iconShown());
	}
}
