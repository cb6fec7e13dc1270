/*
 * Tests the customer-service screen reached from the float menu and from the charge screen's
 * in-game menu. The screen shows the contact values set in YXFAppService's static fields, and each
 * row starts its own intent. The helper `started` clicks a view and takes the next Activity the
 * screen launched. Because each call removes that intent, the assertions must follow the click
 * order. The second test checks that back on this screen rebuilds the charge screen's intent from
 * the order given to showPay.
 */
package com.game.sdk.floatui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.game.sdk.YXFAppService;
import com.game.sdk.YXFSDKManager;
import com.game.sdk.ui.floatwindowUI.CustomerServiceActivity;
import com.game.sdk.ui.floatwindowUI.FloatActivity;
import com.game.sdk.ui.mainUI.ChargeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Job 7: customer service from the float menu and from the charge screen's menu. */
public class CustomerServiceTest extends AbstractFloatUiTest {

	/**
	 * Returns null when the click started nothing. Robolectric's getNextStartedActivity removes
	 * the intent it returns, so a second call for the same click would see the next one.
	 */
	private static Intent started(CustomerServiceActivity cs, String id) {
		click(cs, id);
		return shadowOf(cs).getNextStartedActivity();
	}

	@Test
	public void contactsFromTheFloatMenuGoToThePhonesApps() throws Exception {
		login();
		// These are set before the menu opens, and the screen's fields must then show exactly
		// these three strings.
		YXFAppService.service_qq = "800012345"; // the game's contacts
		YXFAppService.service_tel = "4001234567";
		YXFAppService.wechat = "gamesdk_kefu";
		FloatActivity menu = openMenu();
		click(menu, "customer_service");
		CustomerServiceActivity cs = next(menu, CustomerServiceActivity.class);
		assertEquals("800012345", text(cs, "kefu_qq"));
		assertEquals("4001234567", text(cs, "kefu_phone"));
		assertEquals("gamesdk_kefu", text(cs, "kefu_wechat"));

		// The QQ row opens a mqqwpa chat URI whose uin is service_qq, here 800012345.
		assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=800012345", started(cs, "kefu_qq_ll").getDataString());
		Intent dial = started(cs, "kefu_phone");
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4001234567", dial.getDataString());
		// Null means no Activity started; the WeChat row copies the id to the clipboard and shows
		// a toast instead.
		assertNull(started(cs, "kefu_wechat_ll")); // WeChat is not installed: the id is only copied
		assertEquals("微信号已复制", ShadowToast.getTextOfLatestToast());
		ClipboardManager clip = (ClipboardManager) cs.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("gamesdk_kefu", clip.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals(Intent.ACTION_VIEW, started(cs, "kefu_net_ll").getAction());
		// The title's cancel button returns to FloatActivity and finishes this screen.
		assertEquals(FloatActivity.class.getName(), started(cs, "title_cancel").getComponent().getClassName());
		assertTrue(cs.isFinishing());
	}

	@Test
	public void backToTheChargeScreenWithTheOrder() throws Exception {
		login();
		// Role "role7", money 6, callback URL and attach "a1" are the values expected back as
		// extras after back is pressed.
		YXFSDKManager.getInstance(game).showPay(game, "role7", 6, "s1", "gem", "60 gems", "http://game.example/cb", "a1", null);
		ChargeActivity charge = next(game, ChargeActivity.class);
		click(charge, "iv_ingame");
		PopupWindow pop = (PopupWindow) field(charge, "popupWindow");
		ListView menu = in(pop.getContentView(), "lv_menu");
		// Row 0 of the popup's list is the customer-service entry.
		menu.performItemClick(null, 0, 0); // 联系客服
		CustomerServiceActivity cs = next(charge, CustomerServiceActivity.class);
		// Opened from the charge screen, back goes to ChargeActivity, not to FloatActivity as the
		// title's cancel does in the first test.
		cs.onBackPressed();
		Intent back = shadowOf(cs).getNextStartedActivity();
		assertEquals(ChargeActivity.class.getName(), back.getComponent().getClassName());
		assertEquals("role7", back.getStringExtra("roleid"));
		assertEquals(6, back.getIntExtra("money", 0));
		assertEquals("http://game.example/cb", back.getStringExtra("fcallbackurl"));
		assertEquals("a1", back.getStringExtra("attach"));
	}
}
