/*
 * Runs one Alipay charge for the game SDK in three steps. onCreate reads the role, server, amount
 * and product fields from the launching Intent and calls pay, whose background request fetches the
 * partner, seller, key and token data. On code 1, payTask builds and RSA-signs the Alipay order
 * string, registers the order with the SDK server, then hands the signed string to PayTask on a
 * pool thread. The handler turns Alipay's reply into success or error callbacks, and payFailed
 * reports the earlier failures the same way. The orderid field is written during the first request
 * and reused by the order string and the second request.
 */
package com.game.sdk.ui.mainUI;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.game.sdk.YXFAppService;
import com.game.sdk.YXFSDKManager;
import com.game.sdk.domain.PayResult;
import com.game.sdk.domain.PaymentCallback;
import com.game.sdk.domain.PaymentErrorMsg;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.MResource;
import com.game.sdk.util.Rsa;
import com.game.sdk.util.ThreadPoolManager;
import com.game.sdk.util.Tip;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Random;

import org.json.JSONObject;

/**
 * Holds the charge parameters for one payment; onCreate calls pay once, and the activity finishes
 * itself after reporting an outcome.
 */
public class AlipayActivity extends Activity {
	private static final int RQF_PAY = 1000; //支付宝支付回调标志
	private String roleid = "";  //角色ID
	private String serverid = "";  //区服ID
	private int charge_money = 0;  //充值金额(元)
	private String productname = ""; //商品名
	private String productdesc = ""; //商品描述
	private String fcallbackurl = "";  //回调地址
	private String attach = "";  //扩展参数
	private String orderid=""; //定单ID
	/**
	 * Activity reference used as the Context by the anonymous tasks, the handler and payFailed.
	 */
	private Activity instance;
	private TextView tv_desc;
	private static final String TAG = "-----AlipayActivity-----";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.getInstance(TAG).d(TAG);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		setContentView(MResource.getIdentifier(this, "layout", "yxf_activity_alipay"));
		instance = this;
		
		Intent intent = getIntent();
		roleid = intent.getStringExtra("roleid");
		serverid = intent.getStringExtra("serverid");
		// A missing "money" extra gives 0, and that value goes into both total_fee and the server
		// amount.
		charge_money = intent.getIntExtra("money", 0);
		productname = intent.getStringExtra("productname");
		productdesc = intent.getStringExtra("productdesc");
		fcallbackurl = intent.getStringExtra("fcallbackurl");
		attach = intent.getStringExtra("attach");
		pay();
	}
	
	public void pay(){
		// The loading dialog stays open across both network requests; it is dismissed on a failure
		// path in pay, or once the goAlipay request returns.
		DialogUtil.showDialog(this, "正在努力的加载...");
		new AsyncTask<Void,Void,ResultCode>(){
			@Override
			protected ResultCode doInBackground(Void... params) {
				ResultCode code = null;

				// Set on the worker thread before the request; getNewOrderInfo and the goAlipay
				// request read this same value later, so it must be set before payTask runs.
				orderid = getOutTradeNo();
				
				try {
					JSONObject object = new JSONObject();
					object.put("type", "zfb");
					object.put("appid", YXFAppService.appid);
					object.put("serverid", serverid);
					object.put("gameid", YXFAppService.gameid);
					object.put("userid", YXFAppService.userinfo.userid);
					object.put("memkey", YXFAppService.ptbkey);
					object.put("agent", YXFAppService.agentid);
					object.put("device", "2");
					
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("getAlipayInfo", object);
					
					LogUtil.getInstance(TAG).d("支付宝-----getAlipayInfo-----jsonObject = " + jsonObject);
					// Any exception while building or sending the request leaves code null, which
					// onPostExecute treats as a network failure.
					code = GetDataImpl.getInstance(instance).getAlipayInfo(jsonObject.toString());
					if(code!=null){
						LogUtil.getInstance(TAG).d("支付宝-----getAlipayInfo-----code = " + code.code);
						LogUtil.getInstance(TAG).d("支付宝-----getAlipayInfo-----msg = " + code.msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				return code;
			}
			
			@Override
			protected void onPostExecute(ResultCode code) {
				// A null reply, or a code other than 1 while DialogUtil.flag is set, ends the flow
				// with the generic network tip instead of the server message.
				if(code==null || (DialogUtil.flag && code.code!=1)){
					try {
						DialogUtil.dismissDialog();
						Toast.makeText(instance, Tip.NET_WORSE, Toast.LENGTH_SHORT).show();
					} catch (Exception e) {
						e.printStackTrace();
					}
					payFailed(code == null ? 0 : code.code, Tip.NET_WORSE);
					return;
				}
				
				super.onPostExecute(code);
				if(code!=null && code.code==1){
					payTask(code);
				}else{	
					// Reached only when DialogUtil.flag is false and the code is not 1; the server
					// message is shown, or Tip.NET_WORSE when that message is empty.
					try {
						DialogUtil.dismissDialog();
						if(code.msg==null || code.msg.equals("")){
							code.msg = Tip.NET_WORSE;
						}
						Toast.makeText(instance, code.msg, Toast.LENGTH_SHORT).show();
					} catch (Exception e) {
						e.printStackTrace();
					}
					payFailed(code.code, code.msg);
				}
			}
		}.execute();
	}

	private void payTask(ResultCode code){
		try {
			String orderInfo = getNewOrderInfo(code);
			LogUtil.getInstance(TAG).d("msg = " + orderInfo);
			// The private key comes from the server reply; the signature is URL-encoded and
			// appended with sign_type, giving partner="..."&...&sign="..."&sign_type="RSA".
			String sign = Rsa.sign(orderInfo, code.private_key);
			sign = URLEncoder.encode(sign);
			orderInfo = orderInfo + "&sign=\"" + sign + "\"&" + getSignType();
			final String info = orderInfo;
			LogUtil.getInstance(TAG).d("支付宝-----orderInfo = " + orderInfo);
			
			// Registers the order with the SDK server before Alipay is invoked, using the same
			// orderid and amount and the token from the first reply.
			new AsyncTask<Void,Void,ResultCode>(){

				@Override
				protected ResultCode doInBackground(Void... params) {
					ResultCode resultCode = null;
					try {
						JSONObject object = new JSONObject();
						object.put("type", "zfb");
						object.put("userid", YXFAppService.userinfo.userid);
						object.put("amount", charge_money);
						object.put("roleid", roleid);
						object.put("serverid", serverid);
						object.put("gameid", YXFAppService.gameid);
						object.put("orderid", orderid);
						object.put("imei", YXFAppService.dm.imeil);
						object.put("appid", YXFAppService.appid);
						object.put("agent", YXFAppService.agentid);
						object.put("productname", productname);
						object.put("productdesc", productdesc);
						object.put("attach", attach);
						object.put("token", code.token);
						object.put("device", "2");
						
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("goAlipay", object);
						
						LogUtil.getInstance(TAG).d("支付宝-----goAlipay-----jsonObject = " + jsonObject);
						resultCode = GetDataImpl.getInstance(instance).goAlipay(jsonObject.toString());
						if(resultCode!=null){
							LogUtil.getInstance(TAG).d("支付宝-----goAlipay-----code = " + resultCode.code);
							LogUtil.getInstance(TAG).d("支付宝-----goAlipay-----msg = " + resultCode.msg);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					return resultCode;
				}
				
				@Override
				protected void onPostExecute(ResultCode resultCode) {
					try {
						DialogUtil.dismissDialog();
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					// Same failure test as in pay; the dialog has already been dismissed above.
					if(resultCode==null || (DialogUtil.flag && resultCode.code!=1)){
						Toast.makeText(instance, Tip.NET_WORSE, Toast.LENGTH_SHORT).show();
						payFailed(resultCode == null ? 0 : resultCode.code, Tip.NET_WORSE);
						return;
					}
					
					super.onPostExecute(resultCode);
					// Alipay starts only when the server answers code 1 and its pay field is the
					// string "true"; any other answer is reported as 支付失败.
					if(resultCode.code==1 && resultCode.pay.equals("true")){
						ThreadPoolManager.getInstance().addTask(new Runnable() {
							@Override
							public void run() {
								// PayTask.pay blocks until the Alipay flow returns, so it runs on
								// a pool thread and posts the raw result string to the handler.
								PayTask alipay = new PayTask(AlipayActivity.this);
								String result = alipay.pay(info);
								Message msg = new Message();
								msg.what = RQF_PAY;
								msg.obj = result;
								handler.sendMessage(msg);
							}
						});
					}else{
						Toast.makeText(instance, "支付失败", Toast.LENGTH_SHORT).show();
						payFailed(resultCode.code, "支付失败");
					}
				}
				
			}.execute();
		} catch (Exception ex) {
			// A failure while building or signing the order shows a toast, restores the float view
			// and finishes; this path does not go through payFailed, so neither listener is
			// called.
			ex.printStackTrace();
			Toast.makeText(instance, "支付失败" + ex, Toast.LENGTH_SHORT).show();
			YXFSDKManager.getInstance(instance).showFloatView();
			finish();
		}
	}
	
	/**
	 * Created as a field, so it binds to the thread that constructs the activity, and
	 * handleMessage runs there rather than on the pool thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case RQF_PAY:
				String result = (String)msg.obj;
				LogUtil.getInstance(TAG).d("支付宝-----支付宝支付回调-----result = " + result);
				PayResult payResult = new PayResult();
				if(result != null){	
					String[] result_obj = result.split(";");
					// The reply is split on ';' and each of the first two pieces is read between
					// its first '{' and last '}'; for example,
					// resultStatus={9000};memo={ok};result={} gives status 9000 and memo "ok".
					int resultStatus = Integer.parseInt(result_obj[0].substring(result_obj[0].indexOf("{") + 1, result_obj[0].lastIndexOf("}")));
					
					String memo = result_obj[1].substring(result_obj[1].indexOf("{") + 1, result_obj[1].lastIndexOf("}"));
					
					// Status 9000 goes to paymentSuccess with the memo; any other status goes to
					// paymentError with that status as the code.
					if(resultStatus == 9000){
						PaymentCallback pci = new PaymentCallback();
						pci.money = charge_money;
						pci.msg = memo; 
						ChargeActivity.paymentListener.paymentSuccess(pci);
					}else{
						PaymentErrorMsg msg_e = new PaymentErrorMsg();
						msg_e.code = resultStatus;
						msg_e.msg = memo;
						msg_e.money = charge_money;
						ChargeActivity.paymentListener.paymentError(msg_e);
					}
					
					payResult.setCode(resultStatus);
					payResult.setMsg(memo);
					payResult.setMoney(charge_money);
				}else{
					// A null reply is reported with code 88888888 and a message saying the outcome
					// cannot be determined.
					PaymentErrorMsg msg_e = new PaymentErrorMsg();
					msg_e.code = 88888888;
					msg_e.msg = "无法判别充值是否成功！具体请查看后台数据";
					msg_e.money = charge_money;
					ChargeActivity.paymentListener.paymentError(msg_e);
					
					payResult.setCode(88888888);
					payResult.setMsg("无法判别充值是否成功！具体请查看后台数据");
					payResult.setMoney(charge_money);
				}
				
				// Both reply branches end here: the float view comes back, the SDK listener
				// receives the PayResult, and the activity closes.
				YXFSDKManager.getInstance(instance).showFloatView();
				YXFSDKManager.getInstance(instance).mListener.onPayResult(payResult);
				finish();
				break;
				
			}
		};
	};
	
	/** 支付宝支付前失败：通知游戏，恢复浮标并关闭界面 */
	private void payFailed(int status, String msg) {
		PaymentErrorMsg msg_e = new PaymentErrorMsg();
		msg_e.code = status;
		msg_e.msg = msg;
		msg_e.money = charge_money;
		ChargeActivity.paymentListener.paymentError(msg_e);
		// Mirrors the handler's ending, so a failure before Alipay reaches the same two listeners
		// that a reply does.
		PayResult payResult = new PayResult();
		payResult.setCode(status);
		payResult.setMsg(msg);
		payResult.setMoney(charge_money);
		YXFSDKManager.getInstance(instance).showFloatView();
		YXFSDKManager.getInstance(instance).mListener.onPayResult(payResult);
		finish();
	}

	/**
	 * Builds the unsigned order string as key="value" pairs joined by '&'. The product name and
	 * description are URI-decoded first, and total_fee is the whole-yuan amount, so 6 becomes
	 * total_fee="6".
	 */
	private String getNewOrderInfo(ResultCode code) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();

		sb.append("partner=\"");
		sb.append(code.partner);
		sb.append("\"&out_trade_no=\"");
		sb.append(orderid);
		sb.append("\"&subject=\"");
		sb.append(Uri.decode(productname));
		sb.append("\"&body=\"");
		sb.append(Uri.decode(productdesc));
		sb.append("\"&total_fee=\"");
		sb.append(charge_money);
		sb.append("\"&notify_url=\"");

		// 网址需要做URL编码 
		sb.append(URLEncoder.encode("http://api.example/sdk/alipay/notify_url.php", "UTF-8"));

		sb.append("\"&service=\"mobile.securitypay.pay");
		sb.append("\"&_input_charset=\"UTF-8");
		sb.append("\"&payment_type=\"1");
		sb.append("\"&seller_id=\"");
		sb.append(code.seller_email);
		
        // 支付超时
		sb.append("\"&it_b_pay=\"1m"); 
		
		// Closes the quote opened for the last value, it_b_pay.
		sb.append("\"");
		
		return new String(sb);
	}
	
	private String getSignType() {
		return "sign_type=\"RSA\"";
	}

	/**
	 * The order number is the current time in milliseconds followed by a four-digit suffix.
	 */
	private String getOutTradeNo() {
		Random random = new Random();
		int x = random.nextInt(9999);
		// nextInt(9999) gives 0..9998, and the modulo and offset map that range to 1000..9999. For
		// example, 9500 becomes 500, then 1500, so the suffix always has four digits.
		x = x%9000+1000;
		return System.currentTimeMillis() + "" + x;
	}

}
