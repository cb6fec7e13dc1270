/*
 * Exercises notices after a fresh login: the SDK's unread count redNoticesCount, the float menu's
 * badge, NoticeActivity's list and paging, and NoticeItemActivity marking one notice read. The
 * server gives each new account three unread notices, and each notice opened sends userViewNotice
 * and lowers the count by one.
 */
package com.game.sdk.extra;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.game.sdk.SdkTestBase;
import com.game.sdk.YXFAppService;
import com.game.sdk.YXFSDKManager;
import com.game.sdk.ui.floatwindowUI.FloatActivity;
import com.game.sdk.ui.floatwindowUI.NoticeActivity;
import com.game.sdk.ui.floatwindowUI.NoticeItemActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Test;

/** Notices from the float menu: the paged list, one notice read, the unread count and its badge. */
public class NoticeTest extends SdkTestBase {

	@Test
	public void noticeListReadOneLowersTheBadge() throws Exception {
		loginNewAccount("gift", "secret1");
		// The count arrives in the background after login, so it is awaited before the menu that
		// shows it is opened.
		waitFor(() -> YXFSDKManager.redNoticesCount == 3);
		FloatActivity menu = GiftTest.menu(game);
		assertEquals(View.VISIBLE, view(menu, "infor_ll").getVisibility());
		assertEquals("3", text(menu, "infor_count"));

		click(menu, "notice");
		final NoticeActivity notices = next(menu, NoticeActivity.class);
		final ListView list = view(notices, "mylist");
		waitFor(() -> list.getAdapter() != null);
		assertEquals(3, list.getAdapter().getCount());

		// scrolling to the end asks for the next page, which the stand-in has empty
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// The latest Proclamation request must ask for page 2; optInt gives 0 when page is absent,
		// so a first-page request does not match.
		waitFor(() -> server.requests("Proclamation").size() >= 2
				&& server.requests("Proclamation").get(server.requests("Proclamation").size() - 1).optInt("page") == 2);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// The empty second page leaves the three rows as they were.
		assertEquals(3, list.getAdapter().getCount());

		shadowOf(list).performItemClick(1);
		final NoticeItemActivity item = next(notices, NoticeItemActivity.class);
		assertEquals("新版本上线", text(item, "title"));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(1717286400000L)), text(item, "date"));
		// The count drops asynchronously; once it reaches 2, the last userViewNotice must carry
		// notice 202 and the logged-in user's id.
		waitFor(() -> YXFSDKManager.redNoticesCount == 2);
		JSONObject viewed = server.requests("userViewNotice").get(server.requests("userViewNotice").size() - 1);
		assertEquals("202", viewed.getString("noticeid"));
		assertEquals(YXFAppService.userinfo.userid, viewed.getString("userid"));

		// A menu built afterwards shows the lowered count.
		assertEquals("2", text(GiftTest.reopenMenu(), "infor_count"));
	}

	@Test
	public void readingEveryNoticeHidesTheBadge() throws Exception {
		loginNewAccount("gift", "secret1");
		waitFor(() -> YXFSDKManager.redNoticesCount == 3);
		FloatActivity menu = GiftTest.menu(game);
		for (int i = 0; i < 3; i++) {
			click(menu, "notice");
			final NoticeActivity notices = next(menu, NoticeActivity.class);
			final ListView list = view(notices, "mylist");
			waitFor(() -> list.getAdapter() != null);
			// Index i opens a different notice on each round, so left goes 2, 1, 0.
			shadowOf(list).performItemClick(i);
			next(notices, NoticeItemActivity.class);
			final int left = 2 - i;
			waitFor(() -> YXFSDKManager.redNoticesCount == left);
		}
		// With nothing left unread, the badge container is INVISIBLE rather than GONE.
		assertEquals(View.INVISIBLE, view(GiftTest.reopenMenu(), "infor_ll").getVisibility());
	}
}
