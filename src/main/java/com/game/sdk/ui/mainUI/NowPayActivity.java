/*
 * Runs one payment request and then closes itself. onCreate must copy the extras into fields and
 * show the shared progress dialog before it starts NowPayAsyTask, because the task reads those
 * fields. The task builds the request on a background thread and posts it through GetDataImpl. On
 * the main thread it then dismisses the dialog, notifies ChargeActivity's listener, shows a toast
 * and restores the float view. Last, it passes a PayResult to the game's listener and finishes the
 * activity.
 */
package com.game.sdk.ui.mainUI;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.game.sdk.YXFAppService;
import com.game.sdk.YXFSDKManager;
import com.game.sdk.domain.PayResult;
import com.game.sdk.domain.PaymentCallback;
import com.game.sdk.domain.PaymentErrorMsg;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.Tip;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WeChat payment: sends the order from ChargeActivity's seven extras to the server (nowPay) and
 * reports its answer (code 1: paid; otherwise unpaid with the server's code and msg, 0 without an
 * answer) to ChargeActivity.paymentListener and YXFSDKManager.mListener, as AlipayActivity does.
 */
public class NowPayActivity extends Activity {
	private static final String TAG = "-----NowPayActivity-----";
	private String roleid, serverid, productname, productdesc, fcallbackurl, attach;
	private int charge_money = 0; //充值金额(元)
	/**
	 * Kept so the inner task can use the activity as the context for the request, the toast and
	 * the SDK manager.
	 */
	private Activity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		Intent intent = getIntent();
		roleid = intent.getStringExtra("roleid");
		serverid = intent.getStringExtra("serverid");
		// Defaults to 0 when the extra is missing. The same value is sent as amount and reported
		// back as money.
		charge_money = intent.getIntExtra("money", 0);
		productname = intent.getStringExtra("productname");
		productdesc = intent.getStringExtra("productdesc");
		fcallbackurl = intent.getStringExtra("fcallbackurl");
		attach = intent.getStringExtra("attach");
		DialogUtil.showDialog(this, "正在努力的加载...");
		new NowPayAsyTask().execute();
	}

	private class NowPayAsyTask extends AsyncTask<Void, Void, ResultCode> {
		@Override
		protected ResultCode doInBackground(Void... params) {
			// Stays null when building the JSON throws, and onPostExecute then treats the request
			// as unanswered, with status 0.
			ResultCode code = null;
			try {
				JSONObject object = new JSONObject();
				object.put("type", "wx");
				object.put("userid", YXFAppService.userinfo.userid);
				object.put("amount", charge_money);
				object.put("roleid", roleid);
				object.put("serverid", serverid);
				object.put("gameid", YXFAppService.gameid);
				// The order id is the current time in milliseconds followed by a random number
				// from 1000 to 9999, so millis 1234567890123 and random 4821 give
				// 12345678901234821.
				object.put("orderid", System.currentTimeMillis() + "" + (new Random().nextInt(9000) + 1000));
				object.put("imei", YXFAppService.dm.imeil);
				object.put("appid", YXFAppService.appid);
				object.put("agent", YXFAppService.agentid);
				object.put("memkey", YXFAppService.ptbkey);
				object.put("productname", productname);
				object.put("productdesc", productdesc);
				object.put("fcallbackurl", fcallbackurl);
				object.put("attach", attach);
				object.put("device", "2");

				JSONObject jsonObject = new JSONObject();
				// The fields are nested under a single nowPay key in the posted body.
				jsonObject.put("nowPay", object);
				LogUtil.getInstance(TAG).d("微信支付-----nowPay-----jsonObject = " + jsonObject);
				code = GetDataImpl.getInstance(instance).nowPay(jsonObject.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return code;
		}

		@Override
		protected void onPostExecute(ResultCode code) {
			try {
				// Any exception from closing the dialog is printed and ignored, so the result is
				// still delivered.
				DialogUtil.dismissDialog();
			} catch (Exception e) {
				e.printStackTrace();
			}
			int status = code == null ? 0 : code.code;
			// A missing or empty server message falls back to Tip.NET_WORSE, so the toast and
			// callbacks get a message even without an answer.
			String msg = code == null || TextUtils.isEmpty(code.msg) ? Tip.NET_WORSE : code.msg;
			// Only status 1 counts as paid. 0, negative or any other code goes to paymentError
			// carrying that code.
			if (status == 1) {
				PaymentCallback pci = new PaymentCallback();
				pci.money = charge_money;
				pci.msg = msg;
				ChargeActivity.paymentListener.paymentSuccess(pci);
			} else {
				PaymentErrorMsg msg_e = new PaymentErrorMsg();
				msg_e.code = status;
				msg_e.msg = msg;
				msg_e.money = charge_money;
				ChargeActivity.paymentListener.paymentError(msg_e);
			}
			Toast.makeText(instance, msg, Toast.LENGTH_SHORT).show();

			PayResult payResult = new PayResult();
			payResult.setCode(status);
			payResult.setMsg(msg);
			payResult.setMoney(charge_money);
			// The float view is shown again before the game's listener runs, and the activity
			// finishes after it.
			YXFSDKManager.getInstance(instance).showFloatView();
			YXFSDKManager.getInstance(instance).mListener.onPayResult(payResult);
			finish();
		}
	}
}
