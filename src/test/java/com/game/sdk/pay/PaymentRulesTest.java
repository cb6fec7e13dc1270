/*
 * Covers the rules under the payment flows: RSA signing, parsing of Alipay answers fed straight to
 * AlipayActivity's handler, low balances redirecting to the charge pages, failed requests, and a
 * server refusal of a stale balance. It uses the same login, showPay, choose and result helpers as
 * the payment jobs tests.
 */
package com.game.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Message;

import com.game.sdk.YXFAppService;
import com.game.sdk.ui.mainUI.AlipayActivity;
import com.game.sdk.ui.mainUI.GameCurrencyActivity;
import com.game.sdk.ui.mainUI.PtbActivity;
import com.game.sdk.ui.mainUI.ChargeActivity;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.Rsa;
import com.game.sdk.util.Tip;

import java.lang.reflect.Field;
import java.security.KeyPairGenerator;
import java.util.Base64;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The rules and error paths the payment jobs rest on. */
public class PaymentRulesTest extends PaymentTest {

	@Test
	public void rsaSignVerifiesWithThePublicKeyAndFailsOnABadKey() throws Exception {
		// The signing key is the Base64 of a new RSA private key's encoded form.
		String key = Base64.getEncoder().encodeToString(KeyPairGenerator.getInstance("RSA").generateKeyPair().getPrivate().getEncoded());
		String content = "partner=\"2088\"&subject=\"金币\"";
		// The signature must verify for the signed content but fail once a space is appended, and
		// an unparseable key makes sign return null instead of throwing.
		assertTrue(verifies(content, Rsa.sign(content, key), key));
		assertEquals(false, verifies(content + " ", Rsa.sign(content, key), key));
		assertNull(Rsa.sign(content, "not a key"));
	}

	/** Alipay's answer "resultStatus={..};memo={..};result={..}": 9000 is paid, other codes unpaid, none unknown. */
	@Test
	public void alipayResultStringsAreParsed() throws Exception {
		login();
		AlipayActivity alipay = choose(showPay(5), "alipy", AlipayActivity.class);
		waitFor(() -> lastPayResult() != null);
		// The private handler field is read by reflection and fed messages with what 1000 and an
		// answer string directly.
		Field f = AlipayActivity.class.getDeclaredField("handler");
		f.setAccessible(true);
		Handler handler = (Handler) f.get(alipay);

		// Status 9000 maps to success with the memo text; it lands at pays index 1 because the
		// real pay already filled index 0.
		handler.handleMessage(Message.obtain(handler, 1000, "resultStatus={9000};memo={支付成功};result={partner=\"2088\"}"));
		assertEquals("success:5:支付成功", pays.get(1));
		assertEquals("PayResult{code=9000, msg='支付成功', money=5}", lastPayResult());

		// A null answer cannot be parsed, so the fixed code 88888888 is reported with the
		// cannot-tell message.
		handler.handleMessage(Message.obtain(handler, 1000, null));
		assertEquals("error:88888888:5:无法判别充值是否成功！具体请查看后台数据", pays.get(2));
		assertEquals("PayResult{code=88888888, msg='无法判别充值是否成功！具体请查看后台数据', money=5}", lastPayResult());
	}

	@Test
	public void balancesTooLowOpenTheChargePagesWithoutPaying() throws Exception {
		login();
		assertEquals("1", YXFAppService.userinfo.choice);
		// No balance is added, so paying 1 is refused locally with a toast, opens the matching
		// charge page and finishes the payment screen.
		PtbActivity ptb = choose(showPay(1), "fan", PtbActivity.class);
		click(ptb, "tv_pay");
		assertEquals("余额不足，请充值", ShadowToast.getTextOfLatestToast());
		assertEquals("通用Fan团充值|" + sdkUrl("https://www.sdk.example/apppay/pay2.php"), String.join("|", web(ptb)));
		assertTrue(ptb.isFinishing());

		GameCurrencyActivity game = choose(showPay(1), "gamepay", GameCurrencyActivity.class);
		click(game, "tv_pay");
		assertEquals("余额不足，请充值", ShadowToast.getTextOfLatestToast());
		assertEquals("专属Fan团充值|" + sdkUrl("https://api.sdkhost.example/apppay/zypay.php"), String.join("|", web(game)));
		assertTrue(game.isFinishing());

		// Neither balance-change request is sent for this user, and no pay result is reported.
		assertEquals(0, server.requests("changeTTB").stream().filter(q -> username.equals(q.optString("username"))).count()
				+ server.requests("changeGame").stream().filter(q -> username.equals(q.optString("username"))).count());
		assertEquals(0, pays.size());
		assertNull(lastPayResult());
	}

	@Test
	public void noAnswerEndsAlipayWithAReportAndLeavesGameCurrencyPayable() throws Exception {
		login();
		server.addBalance(username, 0, 50);
		runService();
		waitFor(() -> YXFAppService.yxb == 50);
		// The picker for 6 is kept open, and the game currency page for 3 is opened while the
		// network still works, so it already has its balance.
		ChargeActivity picker = showPay(6);
		GameCurrencyActivity game = choose(showPay(3), "gamepay", GameCurrencyActivity.class);
		// The proxy properties apply to the whole JVM, so they are cleared in finally; otherwise
		// later requests would fail too.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "9"); // nothing listens there: the requests fail
		try {
			AlipayActivity alipay = choose(picker, "alipy", AlipayActivity.class);
			waitFor(() -> lastPayResult() != null);
			// The failed order reports code 0 with Tip.NET_WORSE, closes Alipay and restores the
			// float.
			assertEquals("error:0:6:" + Tip.NET_WORSE, pays.get(0));
			assertTrue(floatShown());
			assertTrue(alipay.isFinishing());
			// A game currency payment tried while offline must close its progress dialog and leave
			// tv_pay enabled, so the retry after the proxy is cleared succeeds as pays index 1.
			click(game, "tv_pay");
			waitFor(() -> !DialogUtil.isShowing());
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
		assertTrue(view(game, "tv_pay").isEnabled());
		click(game, "tv_pay");
		waitFor(() -> pays.size() == 2);
		assertEquals("success:3:专用饭团支付成功", pays.get(1));
	}

	/** The balance the SDK holds can be stale (spent elsewhere since it was fetched): the server's refusal is reported. */
	@Test
	public void platformCurrencyRefusedByTheServerIsReported() throws Exception {
		login();
		server.addBalance(username, 50, 0);
		runService();
		waitFor(() -> YXFAppService.ttb == 50);
		// Spends the whole 50 through GetDataImpl as another device, which the server accepts with
		// code 1, leaving the SDK's cached ttb of 50 stale.
		assertEquals(1, GetDataImpl.getInstance(game).changeTTB("ptb", 50, "other-device", "1001", "3001", username, "r", "s",
				"2001", "p", "d", "a", "x").code);

		// The page still trusts the cached 50 and lets 5 (50 at 1 to 10) through; the server
		// refuses it, code 0 with its message is reported, and the done dialog shows help text
		// instead of success.
		PtbActivity ptb = choose(showPay(5), "fan", PtbActivity.class);
		click(ptb, "tv_pay");
		waitFor(() -> lastPayResult() != null);
		assertEquals("error:0:5:余额不足", pays.get(0));
		assertEquals("PayResult{code=0, msg='余额不足', money=5}", lastPayResult());
		assertTrue(doneDialogText().startsWith("如有问题,请联系客服"));
	}
}
