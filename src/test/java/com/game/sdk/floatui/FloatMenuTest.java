/*
 * Tests FloatActivity, the menu opened from the float icon. It shows the user and balances that
 * are read after login, and each entry starts its own screen with the extras checked here. The
 * helper `tap` clicks an entry and checks the class of the next started Activity. Most entries
 * finish the menu, so each tap opens a fresh menu. The share test drives a dialog whose button
 * copies the invite link and makes the menu visible again. The last two tests check that closing
 * the menu by its button, by back, or with no network finishes it and shows the icon again.
 */
package com.game.sdk.floatui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.game.sdk.YXFAppService;
import com.game.sdk.ui.floatwindowUI.ChargeWebActivity;
import com.game.sdk.ui.floatwindowUI.ChooseChargeActivity;
import com.game.sdk.ui.floatwindowUI.CustomerServiceActivity;
import com.game.sdk.ui.floatwindowUI.FloatActivity;
import com.game.sdk.ui.floatwindowUI.ForumActivity;
import com.game.sdk.ui.floatwindowUI.GiftActivity;
import com.game.sdk.ui.floatwindowUI.NoticeActivity;
import com.game.sdk.ui.floatwindowUI.UserCenterActivity;
import com.game.sdk.util.MResource;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Job 2: the float menu (FloatActivity) opened by a tap on the icon. */
public class FloatMenuTest extends AbstractFloatUiTest {

	/**
	 * If the click starts nothing, getNextStartedActivity returns null and the class check throws
	 * a NullPointerException rather than an assertion error.
	 */
	private Intent tap(Activity menu, String id, Class<?> expected) {
		click(menu, id);
		Intent i = shadowOf(menu).getNextStartedActivity();
		assertEquals(expected.getName(), i.getComponent().getClassName());
		return i;
	}

	@Test
	public void menuShowsUserAndFreshBalancesAndOpensEachEntry() throws Exception {
		login();
		// The balance changes only after login, so seeing 30 and 7 shows the menu asks the server
		// when it opens; waitFor polls because the answer arrives asynchronously.
		server.addBalance(user, 30, 7); // a charge made after login
		FloatActivity menu = openMenu();
		assertEquals(user, text(menu, "user_center"));
		waitFor(() -> text(menu, "ttb_balance").equals("30") && text(menu, "yxb_balance").equals("7"));

		// The avatar opens the user centre at page 0.
		assertEquals(0, tap(menu, "circle_img", UserCenterActivity.class).getIntExtra("page", -1));
		assertTrue(menu.isFinishing());
		tap(openMenu(), "gift", GiftActivity.class);
		tap(openMenu(), "notice", NoticeActivity.class);
		// With "to" set to "float", CustomerServiceTest shows the title's cancel leading back to
		// this menu.
		assertEquals("float", tap(openMenu(), "customer_service", CustomerServiceActivity.class).getStringExtra("to"));
		YXFAppService.bbs_url = "http://bbs.sdkhost.example/";
		// The forum URL is bbs_url followed by a username query for the logged-in user.
		assertTrue(tap(openMenu(), "forum", ForumActivity.class).getStringExtra("url")
				.startsWith("http://bbs.sdkhost.example/?username=" + user));

		// With choice "1", charge opens ChooseChargeActivity and finishes the menu. With "0", it
		// opens ChargeWebActivity on a pay2.php URL and the menu stays.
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
	public void shareEntryShowsTheLinkWhoseButtonCopiesItAndBringsTheMenuBack() throws Exception {
		login();
		// The flag is true only while the menu is created and false again before the click, yet
		// the share entry still works.
		YXFAppService.share = true; // set by the game
		FloatActivity menu = openMenu();
		YXFAppService.share = false;
		click(menu, "share");
		int linkId = MResource.getIdentifier(menu, "id", "link");
		// The dialog fills in asynchronously, so the test waits until its link view exists.
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(linkId) != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		String link = ((TextView) dialog.findViewById(linkId)).getText().toString();
		assertTrue(link, link.startsWith("http://api.sdkhost.example/sdk/share.php?gameid=2001&agent=3001&userid="));
		assertEquals("邀请好友下载游戏，双方各得礼包一份",
				((TextView) dialog.findViewById(MResource.getIdentifier(menu, "id", "tip"))).getText().toString());
		// mVisibleFromClient is the Activity field behind setVisible; false here means the menu
		// hid itself while the dialog shows.
		assertFalse((Boolean) ReflectionHelpers.getField(menu, "mVisibleFromClient"));

		// Submit copies the link, dismisses the dialog and makes the menu visible again.
		dialog.findViewById(MResource.getIdentifier(menu, "id", "submit")).performClick();
		ClipboardManager clip = (ClipboardManager) menu.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(link, clip.getPrimaryClip().getItemAt(0).getText().toString());
		assertFalse(dialog.isShowing());
		assertTrue((Boolean) ReflectionHelpers.getField(menu, "mVisibleFromClient"));
	}

	@Test
	public void closeAndBackShowTheIconAgain() throws Exception {
		login();
		FloatActivity menu = openMenu();
		// The icon is hidden for as long as the menu is open.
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

	@Test
	public void closeWorksWithoutNetwork() throws Exception {
		login();
		FloatActivity menu = openMenu();
		// Setting the active network to null makes the device look offline; closing must still
		// finish the menu and bring the icon back.
		shadowOf((ConnectivityManager) menu.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		click(menu, "float_cancel");
		assertTrue(menu.isFinishing());
		assertTrue(iconShown());
	}
}
