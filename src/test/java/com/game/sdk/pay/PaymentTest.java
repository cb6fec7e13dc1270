package com.game.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.game.sdk.SdkTestBase;
import com.game.sdk.YXFAppService;
import com.game.sdk.YXFSDKManager;
import com.game.sdk.domain.OnPaymentListener;
import com.game.sdk.domain.PaymentCallback;
import com.game.sdk.domain.PaymentErrorMsg;
import com.game.sdk.ui.floatwindowUI.ChargeWebActivity;
import com.game.sdk.ui.mainUI.ChargeActivity;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.GetDataImpl;

import java.net.URLDecoder;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Shared steps of the payment jobs: a real login through LoginActivity, the game's showPay, the picker. */
public abstract class PaymentTest extends SdkTestBase {

	/** Every OnPaymentListener call, as "success:money:msg" or "error:code:money:msg" */
	protected final List<String> pays = new ArrayList<String>();
	protected String username;

	@Before
	public void resetPayState() {
		YXFAppService.wechat_key = null;
		YXFAppService.ttb = 0;
		YXFAppService.yxb = 0;
		DialogUtil.flag = false;
		PayTask.lastOrderInfo = null;
	}

	/** Registers a fresh account at the stand-in and logs in with it through LoginActivity. */
	protected String login() throws Exception {
		return username = loginNewAccount("pay", "secret123");
	}

	/** Runs the YXFAppService starts the SDK asked for (as Android would) and waits for the balances it fetches. */
	protected void runService() throws Exception {
		Intent i;
		while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			Robolectric.buildService(YXFAppService.class, i).create().startCommand(0, 1);
		}
	}

	/** The game's payment call; returns the picker it opens (after its WeChat key request). */
	protected ChargeActivity showPay(int money) throws Exception {
		YXFSDKManager.getInstance(game).showPay(game, "role7", money, "srv2", "gold", "100 gold", "http://game.example/cb",
				"extra1", new OnPaymentListener() {
					public void paymentSuccess(PaymentCallback c) { pays.add("success:" + c.money + ":" + c.msg); }
					public void paymentError(PaymentErrorMsg e) { pays.add("error:" + e.code + ":" + e.money + ":" + e.msg); }
				});
		ChargeActivity charge = next(game, ChargeActivity.class);
		waitFor(() -> YXFAppService.wechat_key != null);
		return charge;
	}

	/** Picks a method row on the picker and taps "go to pay"; returns the payment screen it opens. */
	protected <T extends Activity> T choose(ChargeActivity charge, String row, Class<T> cls) {
		click(charge, row);
		click(charge, "btn_goto_pay");
		assertTrue(charge.isFinishing());
		return next(charge, cls);
	}

	/** The web screen opened from that Activity: its title and the address it loads. */
	protected String[] web(Activity from) {
		ChargeWebActivity web = next(from, ChargeWebActivity.class);
		return new String[] { text(web, "web_title"), shadowOf((android.webkit.WebView) view(web, "web_view")).getLastLoadedUrl() };
	}

	protected String sdkUrl(String page) {
		return YXFSDKManager.getInstance(game).url(page);
	}

	protected String lastPayResult() {
		for (int i = events.size() - 1; i >= 0; i--) {
			if (events.get(i).toString().startsWith("PayResult")) {
				return events.get(i).toString();
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	protected static <V extends View> V view(View parent, String id) {
		return (V) parent.findViewById(idOf(parent.getContext(), id));
	}

	protected static int idOf(android.content.Context c, String id) {
		return com.game.sdk.util.MResource.getIdentifier(c, "id", id);
	}

	/** roleid/serverid/productname/productdesc/fcallbackurl/attach of an order Intent */
	protected static String extras(Intent i) {
		return i.getStringExtra("roleid") + "/" + i.getStringExtra("serverid") + "/" + i.getStringExtra("productname") + "/"
				+ i.getStringExtra("productdesc") + "/" + i.getStringExtra("fcallbackurl") + "/" + i.getStringExtra("attach");
	}

	/** The text of the payment screens' done dialog (sdk_tell_service) */
	protected static String doneDialogText() {
		android.app.Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		return ((TextView) d.findViewById(idOf(d.getContext(), "tv_qq"))).getText().toString();
	}

	/**
	 * Checks the order string handed to Alipay: its fields, then its sign (URL-encoded base64 SHA1withRSA over the part
	 * before it) against the public half of the key the stand-in gives out.
	 */
	protected void verifyAlipayOrder(String info, String orderid, int money) throws Exception {
		String content = info.substring(0, info.indexOf("&sign=\""));
		assertEquals("partner=\"20881001\"&out_trade_no=\"" + orderid + "\"&subject=\"gold\"&body=\"100 gold\"&total_fee=\""
				+ money + "\"&notify_url=\"http%3A%2F%2Fapi.example%2Fsdk%2Falipay%2Fnotify_url.php\"&service=\"mobile.securitypay.pay\""
				+ "&_input_charset=\"UTF-8\"&payment_type=\"1\"&seller_id=\"pay@sdkhost.example\"&it_b_pay=\"1m\"", content);
		assertTrue(info.endsWith("\"&sign_type=\"RSA\""));
		String sign = info.substring(content.length() + 7, info.length() - "\"&sign_type=\"RSA\"".length());
		JSONObject q = new JSONObject().put("getAlipayInfo", new JSONObject().put("userid", YXFAppService.userinfo.userid));
		String key = GetDataImpl.getInstance(game).getAlipayInfo(q.toString()).private_key;
		assertTrue(verifies(content, URLDecoder.decode(sign, "UTF-8"), key));
	}

	/** Whether sign is content's SHA1withRSA signature by the PKCS8 private key's public half */
	protected static boolean verifies(String content, String sign, String privateKey) throws Exception {
		KeyFactory rsa = KeyFactory.getInstance("RSA");
		RSAPrivateCrtKey k = (RSAPrivateCrtKey) rsa.generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(privateKey)));
		Signature v = Signature.getInstance("SHA1withRSA");
		v.initVerify(rsa.generatePublic(new RSAPublicKeySpec(k.getModulus(), k.getPublicExponent())));
		v.update(content.getBytes("UTF-8"));
		return v.verify(Base64.getDecoder().decode(sign));
	}
}
