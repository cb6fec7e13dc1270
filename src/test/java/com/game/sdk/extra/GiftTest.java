/*
 * Drives the gift centre through the SDK's own screens after a real login against the test server.
 * The float icon opens the menu, the menu's gift entry opens GiftActivity, and a list row opens
 * GiftItemActivity. The static helpers find views through MResource and read list rows by asking
 * the adapter for a fresh row view. NoticeTest reuses menu and reopenMenu. The claim test checks
 * the server's answer twice: on the detail page, and again on a newly opened list whose remaining
 * count must drop by one.
 */
package com.game.sdk.extra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.game.sdk.SdkTestBase;
import com.game.sdk.ui.floatView.FloatManager;
import com.game.sdk.ui.floatwindowUI.FloatActivity;
import com.game.sdk.ui.floatwindowUI.GiftActivity;
import com.game.sdk.ui.floatwindowUI.GiftItemActivity;
import com.game.sdk.util.MResource;
import com.game.sdk.adapter.GIftListAdapter;
import com.game.sdk.adapter.LogListAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Gift centre from the float menu: list, detail, claim, copy, my gifts. */
public class GiftTest extends SdkTestBase {

	/** The float menu, opened by a tap on the float icon that login put over the game. */
	static FloatActivity menu(final Activity game) throws Exception {
		// loginNewAccount only waits for the window to be attached, while isShown also needs the
		// icon and all its parents visible.
		waitFor(() -> icon(game) != null && icon(game).isShown());
		icon(game).performClick();
		// Runs anything the click posted to the main looper, so the started FloatActivity is
		// recorded before next looks for it.
		shadowOf(Looper.getMainLooper()).idle();
		return next(game, FloatActivity.class);
	}

	private static View icon(Activity game) {
		// mView can still be null; the icon then counts as absent, and waitFor keeps polling.
		View v = ReflectionHelpers.getField(FloatManager.getInstance(game), "mView");
		return v == null ? null : v.findViewById(MResource.getIdentifier(game, "id", "iv_float"));
	}

	/** The float menu as it is built again later (its close or back shows the icon, a tap opens it). */
	static FloatActivity reopenMenu() {
		// Built fresh with no Intent, so onCreate reads the SDK's current state, such as the
		// unread count that NoticeTest checks after reading notices.
		return Robolectric.buildActivity(FloatActivity.class).setup().get();
	}

	/** The list of the gift page (GIftListAdapter) or the my-gifts page (LogListAdapter) in the pager. */
	static ListView list(GiftActivity g, Class<?> adapter) {
		ViewPager pager = view(g, "viewPager");
		// Only the pages the pager has already created are searched, and the adapter class tells
		// the gift page from the my-gifts page; a missing page ends in the AssertionError.
		for (int i = 0; i < pager.getChildCount(); i++) {
			ListView l = (ListView) pager.getChildAt(i).findViewById(MResource.getIdentifier(g, "id", "gift_list"));
			if (l != null && adapter.isInstance(l.getAdapter())) {
				return l;
			}
		}
		throw new AssertionError("no page with " + adapter.getSimpleName());
	}

	static GiftActivity open(Activity from) throws Exception {
		final GiftActivity g = next(from, GiftActivity.class);
		// The pager adapter appears once GiftActivity's data has arrived, and the extra idle then
		// runs the remaining posted work so the pages' lists exist before list() searches them.
		waitFor(() -> ((ViewPager) view(g, "viewPager")).getAdapter() != null);
		shadowOf(Looper.getMainLooper()).idle();
		return g;
	}

	static String row(ListView l, int i, String id) {
		// getView with a null convertView builds a new row, so its texts come straight from the
		// adapter's data, even if the ListView was never laid out.
		View v = l.getAdapter().getView(i, null, l);
		return ((TextView) v.findViewById(MResource.getIdentifier(l.getContext(), "id", id))).getText().toString();
	}

	@Test
	public void giftListClaimCopyAndMyGifts() throws Exception {
		loginNewAccount("gift", "secret1");
		FloatActivity menu = menu(game);
		click(menu, "gift");
		GiftActivity gifts = open(menu);
		ListView list = list(gifts, GIftListAdapter.class);
		assertEquals("示例游戏", text(gifts, "game_name"));
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("新手礼包", row(list, 0, "gift_title"));
		// Kept as shown text; after the claim its digits are parsed and compared.
		String remain = row(list, 0, "gift_remain");
		// A new account has claimed nothing, so the my-gifts list starts empty.
		assertEquals(0, list(gifts, LogListAdapter.class).getAdapter().getCount());

		// The row view's own click handler opens the detail page; the ListView's item click is not
		// used.
		list.getAdapter().getView(0, null, list).performClick();
		final GiftItemActivity item = next(gifts, GiftItemActivity.class);
		waitFor(() -> !text(item, "start_date").isEmpty());
		assertEquals("新手礼包", text(item, "game_name"));
		// The expected date is formatted from the same millisecond value in the default time zone,
		// with the yyyy-MM-dd pattern.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(1704067200000L)), text(item, "start_date"));
		click(item, "get");
		// The claim answer arrives asynchronously, and a non-empty code marks it; only then are
		// the copy button and the toast checked.
		waitFor(() -> !text(item, "code").isEmpty());
		String code = text(item, "code");
		assertTrue(code.startsWith("NEWBIE-"));
		assertEquals(View.VISIBLE, view(item, "copy").getVisibility());
		assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
		click(item, "copy");
		ClipboardManager clip = (ClipboardManager) item.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(code, clip.getPrimaryClip().getItemAt(0).getText().toString());

		click(item, "title_cancel");
		// Closing the detail starts GiftActivity again, so this list shows the server's state
		// after the claim.
		GiftActivity again = open(item);
		// replaceAll strips every non-digit, so a shown count of 50 gives 50, and the new row must
		// then read 49 with the same label.
		int before = Integer.parseInt(remain.replaceAll("\\D", ""));
		assertEquals("剩余: " + (before - 1), row(list(again, GIftListAdapter.class), 0, "gift_remain"));
		assertEquals("查看", row(list(again, GIftListAdapter.class), 0, "gift_get"));
		ListView mine = list(again, LogListAdapter.class);
		// The claimed code now appears as the only entry on the my-gifts page.
		assertEquals(1, mine.getAdapter().getCount());
		assertEquals(code, row(mine, 0, "log_code"));
	}

	private GiftItemActivity item(String giftId) throws Exception {
		// Opens a detail page straight from an Intent that carries only giftInfoId, without going
		// through the list.
		Intent intent = new Intent(game, GiftItemActivity.class).putExtra("giftInfoId", giftId);
		return Robolectric.buildActivity(GiftItemActivity.class, intent).setup().get();
	}

	/** Rebuilt by the system (as after process death), the gift centre shows its gifts again. */
	@Test
	public void giftCentreSurvivesRecreation() throws Exception {
		loginNewAccount("gift", "secret1");
		ActivityController<GiftActivity> c = Robolectric.buildActivity(GiftActivity.class).setup();
		waitFor(() -> ((ViewPager) view(c.get(), "viewPager")).getAdapter() != null);
		// recreate replaces the instance that c.get() returns, and the new one must load its data
		// again, so the pager adapter is awaited a second time.
		c.recreate();
		waitFor(() -> ((ViewPager) view(c.get(), "viewPager")).getAdapter() != null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, list(c.get(), GIftListAdapter.class).getAdapter().getCount());
	}

	@Test
	public void soldOutGiftIsRefusedOnThePage() throws Exception {
		loginNewAccount("gift", "secret1");
		// The server reports gift 103 with a remaining count of 0.
		final GiftItemActivity item = item("103");
		waitFor(() -> !text(item, "start_date").isEmpty());
		assertEquals("0", text(item, "num"));
		assertEquals("已领完", text(item, "get"));
		// Claim requests are counted before the tap; an unchanged count shows that the refusal
		// happened on the page.
		int sent = server.requests("GiftContent2").size();
		click(item, "get");
		assertEquals("剩余数量为零", ShadowToast.getTextOfLatestToast());
		assertEquals(sent, server.requests("GiftContent2").size());
	}

	@Test
	public void unknownGiftShowsTheAnswerAndGoesBackToTheList() throws Exception {
		loginNewAccount("gift", "secret1");
		// The server does not know gift 999; the page shows its answer as a toast, finishes, and
		// starts GiftActivity.
		final GiftItemActivity item = item("999");
		waitFor(() -> item.isFinishing());
		assertEquals("礼包不存在", ShadowToast.getTextOfLatestToast());
		assertEquals(GiftActivity.class.getName(), shadowOf(item).getNextStartedActivity().getComponent().getClassName());
	}
}
