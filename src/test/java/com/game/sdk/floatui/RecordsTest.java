package com.game.sdk.floatui;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.game.sdk.YXFAppService;
import com.game.sdk.ui.floatwindowUI.UserCenterActivity;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.GetDataImpl;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.Test;

/** Job 4: charge records (page 1) and consume records (page 2) with their tabs and paging. */
public class RecordsTest extends AbstractFloatUiTest {

	private static int count(ListView list) {
		// A list with no adapter yet counts as empty, so the polls can start before the first page
		// arrives.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	/** Scrolls the list to its last row and lets it come to rest. */
	private static void scrollToEnd(ListView list) throws Exception {
		// Selecting the last row moves nothing on screen until the list lays out again.
		list.setSelection(list.getAdapter().getCount() - 1);
		list.layout(0, 0, list.getWidth(), list.getHeight());
		// The scroll listener is private. Calling it with SCROLL_STATE_IDLE at the end is what
		// asks for the next page.
		java.lang.reflect.Field f = AbsListView.class.getDeclaredField("mOnScrollListener");
		f.setAccessible(true);
		((AbsListView.OnScrollListener) f.get(list)).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	private void pay(int amount) {
		// Pays through the same request the SDK uses. A payment larger than the balance is
		// recorded as failed.
		GetDataImpl.getInstance(game).changeTTB("ptb", amount, "imei", YXFAppService.appid, YXFAppService.agentid, user,
				"role1", "s1", YXFAppService.gameid, "gem", "gem", "", "sign");
	}

	@Test
	public void chargeRecordsByTabWithPaging() throws Exception {
		login();
		// There are 12 records: page 1 shows 10 and page 2 shows the other 2.
		for (int i = 0; i < 12; i++) server.addBalance(user, 1, 0);
		UserCenterActivity uc = userCenter(1);
		View page = page(uc, 1);
		ListView list = in(page, "charge_list");
		waitFor(() -> count(list) == 10);
		scrollToEnd(list);
		waitFor(() -> count(list) == 12);

		// This user has no unpaid charges, so the empty view shows.
		clickIn(page, "tv_wait");
		waitFor(() -> in(page, "no_record").getVisibility() == View.VISIBLE);
		assertEquals("亲,您还没有充值未支付的相关订单信息", textIn(page, "no_record"));

		clickIn(page, "tv_success"); // back to a fresh list: its next page is page 2 again
		waitFor(() -> list.getVisibility() == View.VISIBLE && count(list) == 10);
		scrollToEnd(list);
		waitFor(() -> count(list) == 12);
	}

	/** Stops at the end while a page loads, or after the last page, ask for no further page than the next. */
	@Test
	public void chargeListEndAsksOncePerPage() throws Exception {
		login();
		for (int i = 0; i < 12; i++) server.addBalance(user, 1, 0);
		ListView list = in(page(userCenter(1), 1), "charge_list");
		waitFor(() -> count(list) == 10);
		scrollToEnd(list);
		scrollToEnd(list); // before page 2 has come
		waitFor(() -> count(list) == 12 && !DialogUtil.isShowing());
		scrollToEnd(list); // past the last page
		waitFor(() -> !DialogUtil.isShowing());
		scrollToEnd(list);
		waitFor(() -> !DialogUtil.isShowing());
		// Page 1 is asked for on open and page 2 once despite the double scroll. Each scroll after
		// the last page asks for page 3 and nothing beyond it.
		assertEquals(Arrays.asList(1, 2, 3, 3), server.requests("Record").stream()
				.filter(q -> user.equals(q.optString("username"))).map(q -> q.optInt("page")).collect(Collectors.toList()));
	}

	@Test
	public void consumeRecordsByTab() throws Exception {
		login();
		server.addBalance(user, 5, 0);
		pay(2);
		pay(99); // more than the balance: a failed payment
		UserCenterActivity uc = userCenter(2);
		View page = page(uc, 2);
		ListView list = in(page, "consume_list");
		waitFor(() -> count(list) == 1 && list.getVisibility() == View.VISIBLE);
		// Only the 2 that succeeded is shown on the default tab.
		assertEquals("2", ((com.game.sdk.domain.Order) list.getAdapter().getItem(0)).amount);

		clickIn(page, "tv_fail");
		// The failed tab lists only the 99 payment.
		waitFor(() -> count(list) == 1 && "99".equals(((com.game.sdk.domain.Order) list.getAdapter().getItem(0)).amount));

		clickIn(page, "tv_wait");
		waitFor(() -> in(page, "no_record").getVisibility() == View.VISIBLE);
		assertEquals("亲,您还没有消费未支付的相关订单信息", textIn(page, "no_record"));
	}
}
