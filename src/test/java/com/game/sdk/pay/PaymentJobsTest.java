/*
 * Runs each payment method from the game's showPay after a login, checked against the requests the
 * test server recorded. showPay opens ChargeActivity, and choose taps a method and returns the
 * payment activity it starts. Results come back in pays, as the game callback's status, a code on
 * errors, the money and a message, and in lastPayResult. requestsOf narrows the recorded requests
 * to one field value so that counts belong to this test's user. Finished payment screens are
 * checked to bring the float window back.
 */
package com.game.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.game.sdk.YXFAppService;
import com.game.sdk.YXFSDKManager;
import com.game.sdk.ui.floatwindowUI.ChooseChargeActivity;
import com.game.sdk.ui.floatwindowUI.CustomerServiceActivity;
import com.game.sdk.ui.floatwindowUI.FloatActivity;
import com.game.sdk.ui.mainUI.AlipayActivity;
import com.game.sdk.ui.mainUI.ChargeActivity;
import com.game.sdk.ui.mainUI.GameCurrencyActivity;
import com.game.sdk.ui.mainUI.NowPayActivity;
import com.game.sdk.ui.mainUI.PtbActivity;

import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The payment jobs of issue 6, each from the game's showPay after a login. */
public class PaymentJobsTest extends PaymentTest {

	/**
	 * Keeps only requests whose key field, read with optString, equals value.
	 */
	private List<JSONObject> requestsOf(String name, String key, String value) {
		List<JSONObject> list = server.requests(name);
		list.removeIf(q -> !value.equals(q.optString(key)));
		return list;
	}

	@Test
	public void pickerShowsOrderRefusesNoMethodAndReportsBack() throws Exception {
		login();
		ChargeActivity charge = showPay(6);
		// The picker hides the float while open, and opening it fetches the WeChat key for this
		// user, a key starting with wx.
		assertFalse(floatShown());
		assertEquals(username, text(charge, "tv_username"));
		assertEquals("6", text(charge, "tv_money"));
		String userid = YXFAppService.userinfo.userid;
		assertEquals(1, requestsOf("getWxInfo", "userid", userid).size());
		assertTrue(YXFAppService.wechat_key.startsWith("wx"));

		click(charge, "btn_goto_pay");
		// With no method chosen, paying only shows a toast, and a volume-down key-up must not
		// close the screen.
		assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
		charge.onKeyUp(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertFalse(charge.isFinishing());
		click(charge, "tv_back");
		// tv_back reports a cancel to the game as error 201 with the amount, restores the float
		// and finishes the picker.
		assertEquals("error:201:6:支付失败", pays.get(0));
		assertTrue(floatShown());
		assertTrue(charge.isFinishing());

		showPay(6); // the key is kept: no second request
		assertEquals(1, requestsOf("getWxInfo", "userid", userid).size());

		// showPay with a null listener checks that the started ChargeActivity is not kept in a
		// static field.
		YXFSDKManager.getInstance(game).showPay(game, "role7", 6, "srv2", "gold", "100 gold", "", "", null);
		assertFalse(heldStatically(ChargeActivity.class, next(game, ChargeActivity.class)));
	}

	@Test
	public void pickerMenuOpensCustomerServiceWithTheOrderOrTheChargeNotes() throws Exception {
		login();
		ChargeActivity charge = showPay(8);
		ListView menu = openMenu(charge);
		// Menu item 1 opens the charge notes page; item 0 opens customer service with the order's
		// details as extras and finishes the picker.
		menu.performItemClick(menu.getChildAt(1), 1, 1);
		assertEquals("充值说明|http://api.gamesdk.example/sdk/pay_des.html", String.join("|", web(charge)));

		menu = openMenu(charge);
		menu.performItemClick(menu.getChildAt(0), 0, 0);
		CustomerServiceActivity service = next(charge, CustomerServiceActivity.class);
		assertEquals("charge", service.getIntent().getStringExtra("to"));
		assertEquals(8, service.getIntent().getIntExtra("money", 0));
		// extras joins the intent's order extras with slashes: role, server, product name,
		// description, then the callback and attach values.
		assertEquals("role7/srv2/gold/100 gold/http://game.example/cb/extra1", extras(service.getIntent()));
		assertTrue(charge.isFinishing());
	}

	private ListView openMenu(ChargeActivity charge) throws Exception {
		click(charge, "iv_ingame");
		// The menu popup has no view id to reach it, so it is read by reflection from the private
		// popupWindow field.
		Field f = ChargeActivity.class.getDeclaredField("popupWindow");
		f.setAccessible(true);
		PopupWindow popup = (PopupWindow) f.get(charge);
		assertTrue(popup.isShowing());
		ListView menu = view(popup.getContentView(), "lv_menu");
		// A ListView creates child rows only on layout, so it is measured and laid out at 400x400
		// before getChildAt is used for performItemClick.
		menu.measure(0, 0);
		menu.layout(0, 0, 400, 400);
		return menu;
	}

	@Test
	public void alipayOrderIsSignedAndTheUnpaidAnswerIsReported() throws Exception {
		login();
		AlipayActivity alipay = choose(showPay(6), "alipy", AlipayActivity.class);
		waitFor(() -> lastPayResult() != null);
		// The Alipay call answers as cancelled, and code 6001 reaches both the game callback and
		// the PayResult.
		assertEquals("error:6001:6:用户中途取消", pays.get(0));
		assertEquals("PayResult{code=6001, msg='用户中途取消', money=6}", lastPayResult());
		assertTrue(floatShown());
		assertTrue(alipay.isFinishing());
		// There is exactly one goAlipay order for this user; here attach holds only extra1,
		// without the callback part seen in the service extras.
		List<JSONObject> orders = requestsOf("goAlipay", "userid", YXFAppService.userinfo.userid);
		assertEquals(1, orders.size());
		JSONObject order = orders.get(0);
		assertEquals(6, order.getInt("amount"));
		assertEquals("role7/srv2/gold/100 gold/extra1", order.getString("roleid") + "/" + order.getString("serverid") + "/"
				+ order.getString("productname") + "/" + order.getString("productdesc") + "/" + order.getString("attach"));
		// The order info last handed to PayTask must match the server's order id and amount.
		verifyAlipayOrder(com.alipay.sdk.app.PayTask.lastOrderInfo, order.getString("orderid"), 6);
	}

	@Test
	public void wechatOrderIsRecordedAndReportedUnpaid() throws Exception {
		login();
		NowPayActivity now = choose(showPay(12), "wechat", NowPayActivity.class);
		waitFor(() -> lastPayResult() != null);
		// WeChat reports code 0 with the submitted-but-unpaid message to the game, to the
		// PayResult and as a toast.
		assertEquals("error:0:12:微信订单已提交，尚未支付", pays.get(0));
		assertEquals("PayResult{code=0, msg='微信订单已提交，尚未支付', money=12}", lastPayResult());
		assertEquals("微信订单已提交，尚未支付", ShadowToast.getTextOfLatestToast());
		assertTrue(floatShown());
		assertTrue(now.isFinishing());
		List<JSONObject> orders = requestsOf("nowPay", "userid", YXFAppService.userinfo.userid);
		assertEquals(1, orders.size());
		JSONObject o = orders.get(0);
		assertEquals(12, o.getInt("amount"));
		// The nowPay order also carries the game's callback URL, which comes before attach in this
		// join.
		assertEquals("role7/srv2/gold/100 gold/http://game.example/cb/extra1", o.getString("roleid") + "/" + o.getString("serverid")
				+ "/" + o.getString("productname") + "/" + o.getString("productdesc") + "/" + o.getString("fcallbackurl") + "/"
				+ o.getString("attach"));
	}

	@Test
	public void platformCurrencyPaysFromARaisedBalance() throws Exception {
		login();
		// The platform balance is raised to 100 on the server, and runService refreshes
		// YXFAppService.ttb; the page opens only once the new balance has been read.
		server.addBalance(username, 100, 0);
		runService();
		waitFor(() -> YXFAppService.ttb == 100);
		PtbActivity ptb = choose(showPay(7), "fan", PtbActivity.class);
		assertEquals(username, text(ptb, "tv_ptb_username"));
		assertEquals("100", text(ptb, "tv_ttb_rest"));
		// At 1 yuan to 10, paying 7 costs 70 of the 100, the same amount the changeTTB request
		// carries.
		assertEquals("70", text(ptb, "tv_love_money"));
		assertEquals("(1人民币=10通用饭团)", text(ptb, "tv_ttb_tip"));

		click(ptb, "tv_pay");
		waitFor(() -> lastPayResult() != null);
		assertEquals("success:7:通用饭团充值成功", pays.get(0));
		assertEquals("PayResult{code=1, msg='支付成功', money=7}", lastPayResult());
		assertEquals(70, requestsOf("changeTTB", "username", username).get(0).getInt("amount"));
		assertEquals("通用饭团支付成功,谢谢您的支持", doneDialogText());

		// Refreshing fetches the balance again, 100 - 70 = 30; btn_sure on the latest dialog then
		// closes the page and restores the float.
		click(ptb, "tv_refresh");
		waitFor(() -> "30".equals(text(ptb, "tv_ttb_rest")));
		view(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "btn_sure").performClick();
		assertTrue(floatShown());
		assertTrue(ptb.isFinishing());
	}

	@Test
	public void gameCurrencyPaysFromARaisedBalance() throws Exception {
		login();
		// Game currency uses the same rate: a balance of 50 and a payment of 3 cost 30, which
		// leaves 20 after refresh.
		server.addBalance(username, 0, 50);
		runService();
		waitFor(() -> YXFAppService.yxb == 50);
		GameCurrencyActivity game = choose(showPay(3), "gamepay", GameCurrencyActivity.class);
		assertEquals("50", text(game, "tv_ttb_rest"));
		assertEquals("30", text(game, "tv_love_money"));

		click(game, "tv_pay");
		waitFor(() -> lastPayResult() != null);
		assertEquals("success:3:专用饭团支付成功", pays.get(0));
		assertEquals("PayResult{code=1, msg='支付成功', money=3}", lastPayResult());
		assertEquals(30, requestsOf("changeGame", "username", username).get(0).getInt("amount"));
		assertEquals("专用饭团支付成功,谢谢您的支持", doneDialogText());

		click(game, "tv_refresh");
		waitFor(() -> "20".equals(text(game, "tv_ttb_rest")));
	}

	@Test
	public void chargePagesOpenWithTheUsersAddress() throws Exception {
		login();
		// Tapping iv_float and idling the main looper lets the float start its menu activity.
		view(floatWindow(), "iv_float").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		FloatActivity menu = next(game, FloatActivity.class);
		click(menu, "charge"); // the stand-in's choice is "1": the chooser, not the page
		ChooseChargeActivity choose = next(menu, ChooseChargeActivity.class);
		// Each chooser entry opens a web page; the platform currency page's URL carries username,
		// appid, gameid, agent and the user's ptbkey.
		click(choose, "gamepay_type");
		assertEquals("专属Fan团充值|" + sdkUrl("https://api.gamepay.example/apppay/zypay.php"), String.join("|", web(choose)));
		click(choose, "fan");
		String[] page = web(choose);
		assertEquals("通用饭团充值|" + sdkUrl("https://api.gamepay.example/apppay/pay2.php"), String.join("|", page));
		assertTrue(page[1].contains("username=" + username + "&appid=1001&gameid=2001&agent=3001&memkey=" + YXFAppService.ptbkey));
	}
}
