/*
 * Lets a player pay for an in-game purchase from their stored balance and refresh that balance.
 * onCreate reads the order from the launching intent, and init fills the screen from it and from
 * YXFAppService's static fields. A pay click checks the balance, signs the order with
 * getNewOrderInfo, and calls changeTTB in the background. The result goes to
 * ChargeActivity.paymentListener, to the SDK listener and to a closing dialog. isClick, which the
 * dialog's button resets, blocks a second payment while one is pending.
 */
package com.game.sdk.ui.mainUI;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.YXFAppService;
import com.game.sdk.YXFSDKManager;
import com.game.sdk.domain.PayResult;
import com.game.sdk.domain.PaymentCallback;
import com.game.sdk.domain.PaymentErrorMsg;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.ui.floatwindowUI.ChargeWebActivity;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.MResource;
import com.game.sdk.util.Md5Util;
import com.game.sdk.util.Tip;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class PtbActivity extends Activity implements View.OnClickListener {

	private Activity instance;
	private TextView tv_refresh;
	private static final String TAG = "-----PtbActivity-----";

	/**
	 * 充值金额
	 */
	private TextView et_money;
	/**
	 * 充值金额折算的饭团数
	 */
	private TextView tv_love_money;
	private TextView tv_pay;
	private TextView tv_ttb_rest;
	private TextView tv_ttb_tip;
	/**
	 * 账号
	 */
	private TextView tv_ptb_username;
	private ImageView tv_back;
	/**
	 * Price of the order from the intent's "money" extra, defaulting to 0. It is multiplied by 10
	 * wherever a balance amount is needed.
	 */
	private int charge_money;

	/**
	 * True from the accepted pay click until the request fails or the result dialog is closed.
	 * While it is set, further pay clicks return at once.
	 */
	private boolean isClick = false;
	private String sign;//md5签名
	private String roleid,serverid,productname,productdesc,attach,fcallbackurl;
	/**
	 * Time of the last balance refresh that got a reply. It starts at 0, so the first refresh is
	 * never throttled.
	 */
	private long lasttime;
	private Dialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The SDK's orientation setting is applied before setContentView, so the layout is built
		// once for the final orientation.
		if (YXFSDKManager.getInstance(this).isLandscape()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}
		setContentView(MResource.getIdentifier(PtbActivity.this, "layout", "yxf_activity_sdk_ptb_pay"));
		instance = this;
		YXFSDKManager.getInstance(instance).getWindow(instance, 240, 20);
		Intent intent = getIntent();		
		 roleid = intent.getStringExtra("roleid");//角色ID
		 serverid = intent.getStringExtra("serverid");//区服ID
		 // The extras are kept in fields so the back paths can hand the same order back to
		 // ChargeActivity unchanged.
		 charge_money = intent.getIntExtra("money", 0);
		 productname = intent.getStringExtra("productname");//商品名称
		 productdesc =intent.getStringExtra("productdesc");//商品详情
		 fcallbackurl = intent.getStringExtra("fcallbackurl");//支付回调地址
		 attach = intent.getStringExtra("attach");//自定义数据
		 
		init();

	}

	private void init() {
		et_money = (TextView) findViewById(MResource.getIdentifier(instance, "id", "tv_ptb_money"));
		tv_love_money = (TextView) findViewById(MResource.getIdentifier(instance, "id", "tv_love_money"));
		tv_pay = (TextView) findViewById(MResource.getIdentifier(instance, "id", "tv_pay"));
		tv_refresh = (TextView) findViewById(MResource.getIdentifier(instance, "id", "tv_refresh"));
		tv_ttb_rest = (TextView) findViewById(MResource.getIdentifier(instance, "id", "tv_ttb_rest"));
		tv_ttb_tip = (TextView) findViewById(MResource.getIdentifier(instance, "id", "tv_ttb_tip"));
		tv_ptb_username = (TextView) findViewById(MResource.getIdentifier(instance, "id", "tv_ptb_username"));
		tv_back = (ImageView) findViewById(MResource.getIdentifier(instance, "id", "tv_back"));
		tv_back.setOnClickListener(this);
		
		tv_ptb_username.setText(YXFAppService.userinfo.username);
		tv_ttb_rest.setText(String.valueOf(YXFAppService.ttb));
		et_money.setText(charge_money+"");
		// The displayed cost is ten times the price: a price of 6 shows 60.
		tv_love_money.setText((charge_money*10)+"");
		tv_ttb_tip.setText("(1人民币="+YXFAppService.ttbrate+"通用饭团)");
		et_money.setOnClickListener(this);
		tv_pay.setOnClickListener(this);
		tv_refresh.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		/*返回按钮*/
		if (tv_back != null && v.getId() == MResource.getIdentifier(instance, "id", "tv_back")) {
			// Back rebuilds ChargeActivity with every order extra, so the player returns to the
			// payment choice with the same order.
			Intent intent = new Intent(PtbActivity.this, ChargeActivity.class);
			intent.putExtra("roleid", roleid);
			intent.putExtra("money", charge_money);
			intent.putExtra("serverid", serverid);
			intent.putExtra("productname", productname);
			intent.putExtra("productdesc", productdesc);
			intent.putExtra("fcallbackurl", fcallbackurl);
			intent.putExtra("attach", attach);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			instance.finish();
			return;
		}
		
		if (tv_pay != null && v.getId() == MResource.getIdentifier(instance,"id", "tv_pay")) {
			// The button is disabled before the isClick check. Each path that does not lead to the
			// result dialog re-enables it.
			tv_pay.setEnabled(false);
			if (isClick) {
				return;
			}
			isClick = true;
			int money = charge_money*10;
			// Example: a price of 6 costs 60. With a stored balance of 50, this branch runs: it
			// opens the web top-up page and closes this screen without sending anything.
			if(money>YXFAppService.ttb){
				Toast.makeText(instance, "余额不足，请充值", Toast.LENGTH_SHORT).show();
				YXFSDKManager.getInstance(instance).web(PtbActivity.this, ChargeWebActivity.class, "通用Fan团充值", YXFSDKManager.getInstance(instance).url("https://www.sdk.example/apppay/pay2.php"));
				tv_pay.setEnabled(true);
				isClick = false;
				finish();
				return;
			}
			DialogUtil.showDialog(this, "正在支付中...");

			//生成签名
			try {
				String parment = "";
				parment = getNewOrderInfo();
				// The MD5 of the query string built from the same values as the request lets the
				// server check the parameters. If encoding throws, sign keeps its previous value.
				sign = Md5Util.md5(parment);
				
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}

			new AsyncTask<Void, Void, ResultCode>() {

				@Override
				protected ResultCode doInBackground(Void... params) {

					// The amount sent is charge_money*10 again, and it must equal the ttb value
					// inside the signed string.
					return GetDataImpl.getInstance(instance).changeTTB("ptb",charge_money*10,YXFAppService.dm.imeil,YXFAppService.appid,YXFAppService.agentid,YXFAppService.userinfo.username,roleid,serverid,
							YXFAppService.gameid,productname,productdesc,attach,sign);
				}

				@Override
				protected void onPostExecute(ResultCode result) {
					try {
						DialogUtil.dismissDialog();
					} catch (Exception e) {
						e.printStackTrace();
					}

					// A reply is handled when it succeeded, or when DialogUtil.flag is false. Any
					// other case, including no reply at all, falls to the retry branch below.
					if (result != null && (!DialogUtil.flag || result.code == 1)) {
						if (result != null && result.code == 1) {

							PaymentCallback pci = new PaymentCallback();
							pci.money = charge_money;
							pci.msg = "通用饭团充值成功";
							// Success and failure are reported both to ChargeActivity's listener
							// and to the SDK-wide mListener, with the price, not the balance
							// amount, as the money.
							ChargeActivity.paymentListener.paymentSuccess(pci);
						} else {
							PaymentErrorMsg msg = new PaymentErrorMsg();
							msg.code = result.code;
							msg.msg = result.msg;
							msg.money = charge_money;
							ChargeActivity.paymentListener.paymentError(msg);
						}

						PayResult payResult = new PayResult();
						payResult.setCode(result.code);
						payResult.setMoney(charge_money);
						payResult.setMsg(result.msg);
						YXFSDKManager.getInstance(instance).mListener.onPayResult(payResult);
						// The window is hidden, but the activity is not finished until the player
						// confirms the result dialog.
						instance.setVisible(false);

						String content = "";
						if (result != null && result.code == 1) {
							content = "通用饭团支付成功,谢谢您的支持";
						} else {
							content = "如有问题,请联系客服\n QQ:" + YXFAppService.service_qq + " \n Tel:"
									+ YXFAppService.service_tel;
						}
						showDialog(content);
						super.onPostExecute(result);
						
						// The "login_success" extra is passed when the service is started again
						// after a payment.
						Intent app_intent = new Intent(instance,YXFAppService.class);
						app_intent.putExtra("login_success", "login_success");
						instance.startService(app_intent);
					} else {
						Toast.makeText(instance, Tip.NET_WORSE, Toast.LENGTH_SHORT).show();
						// 支付未完成时允许再次点击支付
						isClick = false;
						tv_pay.setEnabled(true);
					}
				}

			}.execute();
			return;
		}
		
		if(tv_refresh!=null && v.getId() == MResource.getIdentifier(instance,"id", "tv_refresh")){
			refreshTTB();
		}
	}

	/**
	 * Reuses the service-contact dialog layout: it hides the tip, telephone and order-id views and
	 * shows only msg in the tv_qq text. The dialog cannot be cancelled, so the only way out is
	 * btn_sure, which finishes the activity, shows the float view and clears the pay guard.
	 */
	private void showDialog(String msg) {
		dialog = new Dialog(this, MResource.getIdentifier(instance, "style", "YXFcustomDialog"));
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		View view = LayoutInflater.from(this).inflate(MResource.getIdentifier(instance, "layout", "sdk_tell_service"),
				null);
		View tv_tip = view.findViewById(MResource.getIdentifier(instance, "id", "tv_tip"));
		tv_tip.setVisibility(View.GONE);
		TextView tv_qq = (TextView) view.findViewById(MResource.getIdentifier(instance, "id", "tv_qq"));
		tv_qq.setText(msg);
		TextView tv_tel = (TextView) view.findViewById(MResource.getIdentifier(instance, "id", "tv_tel"));
		tv_tel.setVisibility(View.GONE);
		TextView tv_orderid_title = (TextView) view
				.findViewById(MResource.getIdentifier(instance, "id", "tv_orderid_title"));
		tv_orderid_title.setVisibility(View.GONE);
		TextView tv_orderid_title1 = (TextView) view
				.findViewById(MResource.getIdentifier(instance, "id", "tv_orderid_title1"));
		tv_orderid_title1.setVisibility(View.GONE);
		view.findViewById(MResource.getIdentifier(instance, "id", "btn_sure")).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				dialog = null;
				finish();
				YXFSDKManager.getInstance(instance).showFloatView();
				isClick = false;
				tv_pay.setEnabled(true);
			}
		});
		dialog.setContentView(view);
		dialog.show();
	}

	/**
	 * create the order info. 创建订单信息
	 * 
	 */
	private String getNewOrderInfo() throws UnsupportedEncodingException {
		// Builds "type=ptb&ttb=…&imeil=…&…&memkey=…" in a fixed key order. String values are
		// URL-encoded as UTF-8, while appid, gameid and the amount are appended as they are. Any
		// change to the order, the keys or the encoding changes the MD5 signature.
		StringBuilder sb = new StringBuilder();
		sb.append("type=ptb");
		sb.append("&");
		sb.append("ttb=");
		sb.append(charge_money*10);
		sb.append("&");
		sb.append("imeil=");
		sb.append(URLEncoder.encode(YXFAppService.dm.imeil,"UTF-8"));
		sb.append("&");
		sb.append("appid=");
		sb.append(YXFAppService.appid);
		sb.append("&");
		sb.append("agent=");
		sb.append(URLEncoder.encode(YXFAppService.agentid,"UTF-8"));
		sb.append("&");
		sb.append("username=");
		sb.append(URLEncoder.encode(YXFAppService.userinfo.username,"UTF-8"));
		sb.append("&");
		sb.append("roleid=");
		sb.append(URLEncoder.encode(roleid,"UTF-8"));
		sb.append("&");
		sb.append("serverid=");
		sb.append(URLEncoder.encode(serverid,"UTF-8"));
		sb.append("&");
		sb.append("gameid=");
		sb.append(YXFAppService.gameid);
		sb.append("&");
		sb.append("productname=");
		sb.append(URLEncoder.encode(productname,"UTF-8"));
		sb.append("&");
		sb.append("productdesc=");
		sb.append(URLEncoder.encode(productdesc,"UTF-8"));
		sb.append("&");
		sb.append("attach=");
		sb.append(URLEncoder.encode(attach,"UTF-8"));
		sb.append("&");
		sb.append("memkey=");
		sb.append(URLEncoder.encode(YXFAppService.ptbkey,"UTF-8"));
		return sb.toString();

	}
	/**
	 * Counts refresh clicks inside the current throttle window, so only the first one shows a
	 * warning. It is reset to 1 after a refresh reply.
	 */
	private int count = 1;
	private void refreshTTB(){
		// Clicks within 3000 ms of the last answered refresh are dropped. lasttime changes only
		// when a reply arrives, so the window runs from the last reply, not from the last click.
		if(System.currentTimeMillis()-lasttime<=3000){
			if(count==1){
				Toast.makeText(instance, "您点击频率太快，请休息几秒钟", Toast.LENGTH_SHORT).show();
			}
			count++;
			return;
		}
		new AsyncTask<Void, Void, ResultCode>(){
			
			@Override
			protected ResultCode doInBackground(Void... params) {
				// The request body is a JSON object with keys a, b and c holding appid, username
				// and gameid.
				JSONObject json = new JSONObject();
				try {
					json.put("a", YXFAppService.appid);
					json.put("b", YXFAppService.userinfo.username);
					json.put("c", YXFAppService.gameid);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return GetDataImpl.getInstance(instance).getYXB(json.toString());
			}
			
			@Override
			protected void onPostExecute(ResultCode result) {
				// With no reply, neither lasttime nor count changes, so the next click is not
				// throttled.
				if(result == null){
					return;
				}
				String msg = "";
				if(result.code == 1){
					try {
						YXFAppService.ttb = result.ptb;
						msg = "余额刷新成功";
					} catch (NumberFormatException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else if(result.code == -2){
					YXFAppService.ttb = 0;
					msg = "余额刷新成功";
				}else{
					msg = "余额刷新失败";
				}
				Toast.makeText(instance, msg, Toast.LENGTH_SHORT).show();
				// The shared balance field is redisplayed in every non-null case. On failure it
				// shows the old value.
				tv_ttb_rest.setText(String.valueOf(YXFAppService.ttb));
				lasttime = System.currentTimeMillis();
				count = 1;
			}
			
		}.execute();
	}
	@Override
	protected void onResume() {
		super.onResume();


	}
	
	@Override
	public void onBackPressed() {
		// Mirrors the back icon: after the default back handling, ChargeActivity is reopened with
		// the full order.
		super.onBackPressed();
		Intent intent = new Intent(PtbActivity.this,ChargeActivity.class);
		intent.putExtra("roleid", roleid);
		intent.putExtra("money", charge_money);
		intent.putExtra("serverid", serverid);
		intent.putExtra("productname", productname);
		intent.putExtra("productdesc", productdesc);
		intent.putExtra("fcallbackurl", fcallbackurl);
		intent.putExtra("attach", attach);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		instance.finish();
	}
}
