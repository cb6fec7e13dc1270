/*
 * Pays for an in-game order out of the user's platform currency balance. onCreate reads the order
 * (role, server, amount, product, attach) from the launching Intent into fields, init shows the
 * balance and amount, and onClick returns to ChargeActivity, refreshes the balance, or pays.
 * Paying checks the balance cached in YXFAppService, signs the order with getNewOrderInfo and
 * Md5Util, and sends it on a background AsyncTask. It then reports the result to
 * ChargeActivity.paymentListener and the SDK listener and shows a result dialog. The isClick flag
 * and the disabled pay button together keep a second payment from starting while one is in flight.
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
import android.view.View.OnClickListener;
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
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.MResource;
import com.game.sdk.util.Md5Util;
import com.game.sdk.util.Tip;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class GameCurrencyActivity extends Activity implements OnClickListener{

	private static final String TAG = "-----GameCurrencyActivity-----";
	/**
	 * Same object as this, set in onCreate and used as the Context inside listeners and AsyncTask
	 * callbacks.
	 */
	private Activity instance;
	private TextView et_money, tv_ttb_rest, tv_ptb_username, tv_pay, tv_love_money, tv_refresh, tv_ttb_tip;
	private ImageView tv_back;
	private String roleid;
	private String serverid;
	/**
	 * Order amount from the "money" extra, 0 when absent; the currency amount shown and sent is
	 * this times 10, e.g. 6 gives 60.
	 */
	private int charge_money;
	private String productname;
	private String productdesc;
	private String fcallbackurl;
	private String attach;
	/**
	 * MD5 of the getNewOrderInfo string, computed just before each payment request and passed to
	 * changeGame.
	 */
	private String sign;
	/**
	 * Time in ms of the last balance refresh that got a reply; it starts at 0, so the first
	 * refresh is never throttled.
	 */
	private long lasttime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/**设置屏幕的方向*/
		if (YXFSDKManager.getInstance(this).isLandscape()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}
		setContentView( MResource.getIdentifier(this, "layout", "yxf_activity_sdk_game_pay"));
		instance = this;
		YXFSDKManager.getInstance(instance).getWindow(instance, 240, 20);
		Intent intent = getIntent();
		roleid = intent.getStringExtra("roleid");
		serverid = intent.getStringExtra("serverid");
		charge_money = intent.getIntExtra("money", 0);
		productname = intent.getStringExtra("productname");
		productdesc = intent.getStringExtra("productdesc");
		fcallbackurl = intent.getStringExtra("fcallbackurl");
		attach = intent.getStringExtra("attach");
		// init reads these fields, so it must run after they are set.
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
		// Reads the user info and balance cached in YXFAppService; userinfo must already be set
		// when this screen opens, or this line throws.
		tv_ptb_username.setText(YXFAppService.userinfo.username);
		tv_ttb_rest.setText(String.valueOf(YXFAppService.yxb));
		et_money.setText(String.valueOf(charge_money));
		tv_love_money.setText(String.valueOf(charge_money*10));
		tv_ttb_tip.setText("(1人民币=10个专用饭团)");

		et_money.setOnClickListener(this);
		tv_pay.setOnClickListener(this);
		tv_refresh.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Back arrow: reopens ChargeActivity with the same order extras, then closes this screen.
		if (tv_back != null && v.getId() == MResource.getIdentifier(instance, "id", "tv_back")) { 
			Intent intent = new Intent(this, ChargeActivity.class);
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
		}else if (tv_pay != null && v.getId() == MResource.getIdentifier(instance, "id", "tv_pay")) {
			// The button is disabled before the isClick check, and every path that ends without a
			// network request turns it back on.
			tv_pay.setEnabled(false);
			if (isClick) {
				return;
			}
			isClick = true;
			// Required currency uses YXFAppService.ttbrate; e.g. 6 × 10 = 60 against a balance of
			// 50 takes the insufficient-balance branch.
			int love_money = charge_money * YXFAppService.ttbrate; //爱心币的数量
			if (love_money > YXFAppService.yxb ) { //余额不足
				Toast.makeText(instance, "余额不足，请充值", Toast.LENGTH_SHORT).show();
                LogUtil.getInstance(TAG).d("choice = " + YXFAppService.userinfo.choice);
			    // When the user's choice is "1", opens the charge web page and closes this screen;
			    // on both paths the button and flag are reset before returning.
			    if (YXFAppService.userinfo.choice.equals("1")) {
			    	YXFSDKManager.getInstance(instance).web(instance,ChargeWebActivity.class, "专属Fan团充值",
			    			YXFSDKManager.getInstance(instance).url("https://api.sdkhost.example/apppay/zypay.php"));
			    	tv_pay.setEnabled(true);
					isClick = false;
			        finish();
				}
				tv_pay.setEnabled(true);
				isClick = false;
				return;
			}
			// The progress dialog stays until onPostExecute dismisses it.
			DialogUtil.showDialog(this, "正在支付中...");
			try {
				/**充值接口需要签名的参数*/
				String params = getNewOrderInfo();
				/**ptb兑换渊源币sign的参数拼接*/
				sign = Md5Util.md5(params);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// The request runs off the main thread; onPostExecute then updates views and listeners
			// on the main thread.
			new AsyncTask<Void, Void, ResultCode>() {
				protected ResultCode doInBackground(Void... params) {
					return GetDataImpl.getInstance(instance).changeGame("yxb", charge_money*10, 
							YXFAppService.dm.imeil, YXFAppService.appid, YXFAppService.agentid, 
							YXFAppService.userinfo.username, roleid, serverid, YXFAppService.gameid, 
							productname, productdesc, attach, sign);
				}
				@Override
				protected void onPostExecute(ResultCode result) {
					try {
		  				DialogUtil.dismissDialog();
					} catch (Exception e) {
						e.printStackTrace();
					}
					// && binds tighter than ||, so this branch is a null result, or
					// DialogUtil.flag set with a code other than 1; in that case the user may tap
					// pay again.
					if (result == null || DialogUtil.flag && result.code != 1) {
						Toast.makeText(instance, Tip.NET_WORSE, Toast.LENGTH_SHORT).show();
						// 支付未完成时允许再次点击支付
						isClick = false;
						tv_pay.setEnabled(true);
					} else {
						if (result != null && result.code == 1) {
							PaymentCallback pci = new PaymentCallback();
							pci.money = charge_money;
							pci.msg = "专用饭团支付成功";
							// ChargeActivity.paymentListener is static and must be set before a
							// payment completes.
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
						// The SDK-wide listener gets every completed result, success or failure.
						YXFSDKManager.getInstance(instance).mListener.onPayResult(payResult);
						String mResult = "";
						// Hides this activity's window so only the result dialog is visible; the
						// dialog's button then finishes the activity.
						instance.setVisible(false);
						if (result != null && result.code == 1) {
							mResult = "专用饭团支付成功,谢谢您的支持";
						} else {
							mResult = "支付失败，请联系客服\n QQ:"+ YXFAppService.service_qq+" \n Tel:"+ YXFAppService.service_tel;
						}
						showDialog(mResult);
						super.onPostExecute(result);
						//支付结束后通知服务刷新余额
		  				Intent app_intent = new Intent(instance, YXFAppService.class);
		  				app_intent.putExtra("login_success", "login_success");
		  				instance.startService(app_intent);
					}
				}
			}.execute();
		} else if (tv_refresh != null && v.getId() == MResource.getIdentifier(instance, "id", "tv_refresh")) {
			refreshTTB();
		}
	}
	
	@SuppressWarnings("deprecation")
	private void showDialog(String msg) {
		// Kept in a field so the button listener and onDestroy can reach it.
		dialog = new Dialog(this, MResource.getIdentifier(instance, "style", "YXFcustomDialog"));
		// Not cancelable, so the only way out is the button, which runs the cleanup below.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		View view = LayoutInflater.from(this).inflate(MResource.getIdentifier(this, "layout", "sdk_tell_service"), null);
        // Reuses a shared layout and hides every part except the message text.
        view.findViewById(MResource.getIdentifier(this, "id", "tv_tip")).setVisibility(View.GONE);
		TextView tv_qq = (TextView) view.findViewById(MResource.getIdentifier(this, "id", "tv_qq"));
		tv_qq.setText(msg);
		((TextView)view.findViewById(MResource.getIdentifier(this, "id", "tv_tel"))).setVisibility(View.GONE);
        ((TextView)view.findViewById(MResource.getIdentifier(this, "id", "tv_orderid_title"))).setVisibility(View.GONE); 
        ((TextView)view.findViewById(MResource.getIdentifier(this, "id", "tv_orderid_title1"))).setVisibility(View.GONE); 
		View btn_sure = view.findViewById(MResource.getIdentifier(this, "id", "btn_sure"));
		btn_sure.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				// Clearing the field before finish keeps onDestroy from dismissing this dialog a
				// second time.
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
	 * 获取渊源帮兑换平台币所需要的params参数
	 */
	private String getNewOrderInfo() throws UnsupportedEncodingException {
		// Fields join as key=value pairs in a fixed order, with text values URL-encoded as UTF-8,
		// so any change in order or encoding changes the MD5 sign. Each encoded value must be
		// non-null, since URLEncoder.encode throws NullPointerException on null. The memkey pair
		// goes only into the signed text, not into the changeGame arguments.
		StringBuilder sb = new StringBuilder();
		sb.append("type=ptb");
		sb.append("&yxb=");
		// charge_money × 10, the same amount passed to changeGame.
		sb.append(charge_money * 10);
		sb.append("&imeil=");
		sb.append(URLEncoder.encode(YXFAppService.dm.imeil, "UTF-8"));
		sb.append("&appid=");
		sb.append(YXFAppService.appid);
		sb.append("&agent=");
		sb.append(URLEncoder.encode(YXFAppService.agentid, "UTF-8"));
		sb.append("&username=");
		sb.append(URLEncoder.encode(YXFAppService.userinfo.username, "UTF-8"));
		sb.append("&roleid=");
		sb.append(URLEncoder.encode(roleid, "UTF-8"));
		sb.append("&serverid=");
		sb.append(URLEncoder.encode(serverid, "UTF-8"));
		sb.append("&gameid=");
		sb.append(YXFAppService.gameid);
		sb.append("&productname=");
		sb.append(URLEncoder.encode(productname, "UTF-8"));
		sb.append("&productdesc=");
		sb.append(URLEncoder.encode(productdesc, "UTF-8"));
		sb.append("&attach=");
		sb.append(URLEncoder.encode(attach, "UTF-8"));
		sb.append("&memkey=");
		sb.append(URLEncoder.encode(YXFAppService.ptbkey, "UTF-8"));
		return new String(sb);
	}
	
	/**
	 * Counts taps inside the 3-second throttle window; only the first shows the warning, and a
	 * refresh that gets a reply resets it to 1.
	 */
	private int count = 1;
	private void refreshTTB() {
		// E.g. a tap 2500 ms after the last reply is dropped; one at 3001 ms goes through.
		long elapsed = System.currentTimeMillis() - lasttime;
		if (elapsed <= 3000) { //3秒内只能刷新一次
			if (count == 1) { //只显示第一次
				Toast.makeText(instance, "您点击频率太快，请休息几秒钟", Toast.LENGTH_SHORT).show();
			}
			count ++;
			return;
		}
	  	new AsyncTask<Void, Void, ResultCode>(){
  			protected ResultCode doInBackground(Void... params) {
  				// Request body is a JSON object whose keys a, b and c hold the app id, user name
  				// and game id.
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
  				// A null result leaves lasttime and count unchanged, so the next tap is not
  				// throttled.
  				if (result == null) {
  					return;
  				}
  				String msg = "";
  				// Code 1 takes the returned balance, -2 sets it to 0 and still counts as success,
  				// and any other code keeps the old cached balance.
  				if (result.code == 1) {
  					try {
  						YXFAppService.yxb = result.yxb;
  						msg = "余额刷新成功";
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}catch (Exception e) {
						e.printStackTrace();
					}
  				} else if (result.code == -2){
  					YXFAppService.yxb = 0;
  					msg = "余额刷新成功";
  				} else {
  					msg = "余额刷新失败";
  				}
  				Toast.makeText(instance, msg, Toast.LENGTH_SHORT).show();
  				// Shows the cached balance for every code, so a failed refresh still displays the
  				// old value.
  				tv_ttb_rest.setText(String.valueOf(YXFAppService.yxb));
  				lasttime = System.currentTimeMillis();
  				count = 1;
  			}
  		}.execute();
	}
	
	private boolean isClick = false;
	private Dialog dialog;
	
	@Override
	protected void onDestroy() {
		// Dismissing here keeps a dialog that is still showing from outliving its activity's
		// window.
		if(dialog != null) {
			if (dialog.isShowing()){
				dialog.dismiss();
			}
		}
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes this activity; starting ChargeActivity again repeats the
		// back-arrow branch of onClick.
		super.onBackPressed();
		Intent intent = new Intent(this, ChargeActivity.class);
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
