/*
 * Shows the order-payment screen for an amount passed in by the launching Intent and lets the user
 * pick one of four payment methods before handing the order to the screen for that method.
 * onCreate sets orientation and layout, then initView binds the widgets and initData reads the
 * order extras and wires the clicks, so that order matters. The selected method lives in checkpay,
 * which the pay button reads to choose the next screen, forwarding the same seven order extras and
 * closing this one. Leaving by the back icon or the back button reports a failed payment to the
 * static paymentListener. When no WeChat key is cached, a background task fetches one into
 * YXFAppService.
 */
package com.game.sdk.ui.mainUI;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.YXFAppService;
import com.game.sdk.YXFSDKManager;
import com.game.sdk.domain.OnPaymentListener;
import com.game.sdk.domain.PaymentCallback;
import com.game.sdk.domain.PaymentErrorMsg;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.ui.floatwindowUI.ChargeWebActivity;
import com.game.sdk.ui.floatwindowUI.CustomerServiceActivity;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.DimensionUtil;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.MResource;
import com.game.sdk.util.Tip;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChargeActivity extends Activity implements View.OnClickListener{

	private static final String TAG = "-----ChargeActivity-----";
	/**
	 * Same object as this, kept for the calls that need a Context from inside the anonymous
	 * listeners and inner classes.
	 */
	private Activity instance;


	/**
	 * Set by the caller before this screen opens; onCreate fills in LOG_LISTENER when it is still
	 * null, so the paymentError calls below always have a target.
	 */
	public static OnPaymentListener paymentListener;
	// Made outside any screen, so the static field that keeps it keeps no finished screen alive.
	private static final OnPaymentListener LOG_LISTENER = new OnPaymentListener() {

		@Override
		public void paymentSuccess(PaymentCallback callbackInfo) {
			LogUtil.getInstance(TAG).d("充值成功 = " + callbackInfo.toString());
		}

		@Override
		public void paymentError(PaymentErrorMsg errorMsg) {
			LogUtil.getInstance(TAG).d("充值失败 = " + errorMsg.toString());
		}
	};
	
	private ImageView tv_back,iv_ingame;
	private TextView btn_goto_pay,tv_money,tv_username,tv_pay_type,tv_wechat_type,tv_fan_type,tv_gamepay_type;
	private ImageView img_check_alipy,img_check_wechat,img_check_fan,img_check_gamepay;
	private LinearLayout alipy,wechat,gamepay,fan;
	/**
	 * Order details copied from the launching Intent in initData and passed on unchanged to
	 * whichever screen comes next.
	 */
	private String roleid,serverid,productname,productdesc,fcallbackurl,attach;
	private int charge_money;
	//菜单
	private List<String> menus = new ArrayList<String>();
	private ChargeMenuSelectAdapter adapter;
	private PopupWindow popupWindow;
	private InputMethodManager im;


	//选择支付方式
	public String checkpay = "checkpay";
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// The orientation follows the SDK-wide landscape setting, not the device sensor alone.
		if(YXFSDKManager.getInstance(this).isLandscape()){
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}else{
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}
		setContentView(MResource.getIdentifier(this, "layout", "yxf_activity_sdk_charge"));
		instance = ChargeActivity.this;
		YXFSDKManager.getInstance(instance).getWindow(instance, 240, 20);
		if(paymentListener == null){
			paymentListener = LOG_LISTENER;
		}
		// initView must run first, because initData sets text and listeners on the views it looks
		// up.
		initView();
		initData();
	}
	private void initData() {
		Intent intent = getIntent();
		roleid = intent.getStringExtra("roleid");
		serverid = intent.getStringExtra("serverid");
		// Defaults to 0 when the caller sent no "money" extra.
		charge_money = intent.getIntExtra("money", 0);
		productname = intent.getStringExtra("productname");
		productdesc = intent.getStringExtra("productdesc");
		fcallbackurl = intent.getStringExtra("fcallbackurl");
		attach = intent.getStringExtra("attach");
		tv_username.setText(YXFAppService.userinfo.username);
		tv_money.setText(charge_money + "");

		// Fetches the WeChat key only when none is cached yet, so later screens can read it from
		// YXFAppService.
		if("".equals(YXFAppService.wechat_key)||YXFAppService.wechat_key == null||TextUtils.isEmpty(YXFAppService.wechat_key)){
			new GetWechatKeyAsyTask().execute();
		}

		alipy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each row clears every tick and resets every label to white before marking
				// itself, so only the last tapped method stays highlighted.
				initDot();
				initTextColor();
				img_check_alipy.setVisibility(View.VISIBLE);
				tv_pay_type.setTextColor(Color.parseColor("#F62727"));
				checkpay = "alipay";
			}
		});

		wechat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initDot();
				initTextColor();
				img_check_wechat.setVisibility(View.VISIBLE);
				tv_wechat_type.setTextColor(Color.parseColor("#F62727"));
				// The WeChat row selects "nowpay", which the pay button routes to NowPayActivity.
				checkpay = "nowpay";
			}
		});
		fan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initDot();
				initTextColor();
				img_check_fan.setVisibility(View.VISIBLE);
				tv_fan_type.setTextColor(Color.parseColor("#F62727"));
				checkpay = "ptb";
			}
		});

		gamepay.setOnClickListener(new View.OnClickListener() {
			@Override	
			public void onClick(View v) {
				initDot();
				initTextColor();
				img_check_gamepay.setVisibility(View.VISIBLE);
				tv_gamepay_type.setTextColor(Color.parseColor("#F62727"));
				checkpay = "gamepay";
			}
		});

		tv_back.setOnClickListener(this);
		iv_ingame.setOnClickListener(this);
		btn_goto_pay.setOnClickListener(this);
	}
	private void initView() {
		tv_back = (ImageView) findViewById(MResource.getIdentifier(instance, "id", "tv_back"));
		iv_ingame = (ImageView) findViewById(MResource.getIdentifier(instance, "id", "iv_ingame"));
		btn_goto_pay = (TextView) findViewById(MResource.getIdentifier(instance, "id", "btn_goto_pay"));
		tv_money = (TextView) findViewById(MResource.getIdentifier(instance, "id", "tv_money"));
		tv_username = (TextView) findViewById(MResource.getIdentifier(instance, "id", "tv_username"));
		img_check_alipy = (ImageView) findViewById(MResource.getIdentifier(instance, "id", "img_check_alipy"));
		img_check_wechat = (ImageView) findViewById(MResource.getIdentifier(instance, "id", "img_check_wechat"));
		img_check_fan = (ImageView) findViewById(MResource.getIdentifier(instance, "id", "img_check_fan"));
		img_check_gamepay = (ImageView) findViewById(MResource.getIdentifier(instance, "id", "img_check_gamepay"));
		alipy = (LinearLayout) findViewById(MResource.getIdentifier(instance, "id", "alipy"));
		wechat = (LinearLayout) findViewById(MResource.getIdentifier(instance, "id", "wechat"));
		fan = (LinearLayout) findViewById(MResource.getIdentifier(instance, "id", "fan"));
		gamepay = (LinearLayout) findViewById(MResource.getIdentifier(instance, "id", "gamepay"));
		tv_pay_type = (TextView) findViewById(MResource.getIdentifier(instance, "id", "tv_pay_type"));
		tv_wechat_type = (TextView) findViewById(MResource.getIdentifier(instance, "id", "tv_wechat_type"));
		tv_fan_type = (TextView) findViewById(MResource.getIdentifier(instance, "id", "tv_fan_type"));
		tv_gamepay_type = (TextView) findViewById(MResource.getIdentifier(instance, "id", "tv_gamepay_type"));
	}
	private void initTextColor(){
		tv_pay_type.setTextColor(Color.WHITE);
		tv_wechat_type.setTextColor(Color.WHITE);
		tv_fan_type.setTextColor(Color.WHITE);
		tv_gamepay_type.setTextColor(Color.WHITE);
	}
	private void initDot(){
		img_check_alipy.setVisibility(View.INVISIBLE);
		img_check_wechat.setVisibility(View.INVISIBLE);
		img_check_fan.setVisibility(View.INVISIBLE);
		img_check_gamepay.setVisibility(View.INVISIBLE);
	}
	/**
	 * Builds a new popup on every call; only the adapter is reused across calls, since it reads
	 * from the shared menus list.
	 */
	private void showPopupWindow(View parent) {
		if (adapter == null) {
			adapter = new ChargeMenuSelectAdapter();
		}
		View view = getLayoutInflater().inflate(MResource.getIdentifier(instance, "layout", "yxf_layout_menu_list"), null);
		ListView lv_menu = (ListView) view.findViewById(MResource.getIdentifier(instance, "id", "lv_menu"));
		popupWindow=new PopupWindow(view, DimensionUtil.dip2px(this, 100), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);   
        // A background drawable is set so the outside-touch setting can dismiss the popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        //横屏状态
        int xPos = 0;
        if(YXFSDKManager.getInstance(instance).isLandscape()){
        	// Shifts the popup left by its own width minus a small offset so it opens under the
        	// anchor icon. With 100dp as 200px and 37dp as 74px, xPos is -200 + 74 = -126.
        	xPos = -popupWindow.getWidth() + DimensionUtil.dip2px(this, 37);
        }else{
        	xPos = -popupWindow.getWidth() + DimensionUtil.dip2px(this, 35);
        }
        LogUtil.getInstance(TAG).d("xPos = " + xPos);
        popupWindow.showAsDropDown(parent,xPos, 0);
        lv_menu.setCacheColorHint(Color.TRANSPARENT);
        lv_menu.setAdapter(adapter);
        lv_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

        	@Override
        	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        		// Matches on the label text, so these strings must equal the ones added in
        		// onClick.
        		String name = menus.get(position);
        		// The popup is dismissed before either action, so it does not stay on screen over
        		// the next screen.
        		popupWindow.dismiss();
        		if("联系客服".equals(name)){
        			Intent intent = new Intent(instance,CustomerServiceActivity.class);
        			// Passes the full order and a "to" of "charge", then finishes this screen, so
        			// whichever screen comes next must rebuild the order from these extras.
        			intent.putExtra("to", "charge");
        			intent.putExtra("roleid", roleid);
        			intent.putExtra("money", charge_money);
        			intent.putExtra("serverid", serverid);
        			intent.putExtra("productname", productname);
        			intent.putExtra("productdesc", productdesc);
        			intent.putExtra("fcallbackurl", fcallbackurl);
        			intent.putExtra("attach", attach);
        			startActivity(intent);
        			finish();
        		}else if("充值说明".equals(name)){
        			YXFSDKManager.getInstance(instance).web(instance, ChargeWebActivity.class, "充值说明", "http://api.gamesdk.example/sdk/pay_des.html");
        		}
        	}
        });  
	}
	@Override
	public void onClick(View v) {
		// Views are matched by looking up their resource ids by name at runtime, since the ids
		// come from MResource rather than a generated R class.
		if(v.getId() == MResource.getIdentifier(instance, "id", "tv_back")){
			PaymentErrorMsg msg_e = new PaymentErrorMsg();
			// Closing from the back icon reports code 201 with the order amount to the listener,
			// then shows the floating view again before finishing.
			msg_e.code = 201;
			msg_e.msg = "支付失败";
			msg_e.money = charge_money;
			paymentListener.paymentError(msg_e);
			YXFSDKManager.getInstance(instance).showFloatView();
			instance.finish();
		}else if(v.getId() == MResource.getIdentifier(instance, "id", "iv_ingame")){
			// The size check stops repeated taps from adding the two entries again.
			if(menus.size() <= 0){
        		menus.add("联系客服");
        		menus.add("充值说明");
			}
			showPopupWindow(v);
		}else if(v.getId() == MResource.getIdentifier(instance, "id", "btn_goto_pay")){
			// With no method chosen, the user only sees a prompt and stays on this screen.
			if(checkpay.equals("checkpay")){
				Toast.makeText(ChargeActivity.this, "请选择支付方式", Toast.LENGTH_SHORT).show();
			}else if(checkpay.equals("alipay")) {
				// Each branch forwards the same seven extras and finishes this screen, so the
				// method's screen owns the order from here on.
				Intent pay_int = new Intent(ChargeActivity.this, AlipayActivity.class);
				pay_int.putExtra("roleid", roleid);
				pay_int.putExtra("money", charge_money);
				pay_int.putExtra("serverid", serverid);
				pay_int.putExtra("productname", productname);
				pay_int.putExtra("productdesc", productdesc);
				pay_int.putExtra("fcallbackurl", fcallbackurl);
				pay_int.putExtra("attach", attach);
				startActivity(pay_int);
				finish();
			}else if(checkpay.equals("ptb")){
				Intent pay_int = new Intent(ChargeActivity.this, PtbActivity.class);
				pay_int.putExtra("roleid", roleid);
				pay_int.putExtra("money", charge_money);
				pay_int.putExtra("serverid", serverid);
				pay_int.putExtra("productname", productname);
				pay_int.putExtra("productdesc", productdesc);
				pay_int.putExtra("fcallbackurl", fcallbackurl);
				pay_int.putExtra("attach", attach);
				startActivity(pay_int);
				finish();
			}else if(checkpay.equals("gamepay")){
				Intent pay_int = new Intent(ChargeActivity.this, GameCurrencyActivity.class);
				pay_int.putExtra("roleid", roleid);
				pay_int.putExtra("money", charge_money);
				pay_int.putExtra("serverid", serverid);
				pay_int.putExtra("productname", productname);
				pay_int.putExtra("productdesc", productdesc);
				pay_int.putExtra("fcallbackurl", fcallbackurl);
				pay_int.putExtra("attach", attach);
				startActivity(pay_int);
				finish();
			}else if(checkpay.equals("nowpay")){
				LogUtil.getInstance(TAG).d("--------nowpay---------");
				Intent pay_int = new Intent(ChargeActivity.this, NowPayActivity.class);
				pay_int.putExtra("roleid", roleid);
				pay_int.putExtra("money", charge_money);
				pay_int.putExtra("serverid", serverid);
				pay_int.putExtra("productname", productname);
				pay_int.putExtra("productdesc", productdesc);
				pay_int.putExtra("fcallbackurl", fcallbackurl);
				pay_int.putExtra("attach", attach);
				startActivity(pay_int);
				finish();
			}
		}
	}
	/**
	 * Renders the menus list for the popup, one text row per entry, with each row's id equal to
	 * its position.
	 */
	private class ChargeMenuSelectAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return menus.size();
		}

		@Override
		public Object getItem(int position) {
			return menus.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a row only when the list offers no recycled view to reuse.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(MResource.getIdentifier(instance, "layout", "yxf_layout_menu_list_item"), null);
			}
			TextView tv = (TextView)convertView.findViewById(MResource.getIdentifier(instance, "id", "tv_menuname"));
			tv.setText(menus.get(position));
			return convertView;
		}
	}
	@Override
	public void onBackPressed() {
		// Reports the same 201 failure as the back icon.
		super.onBackPressed();
		PaymentErrorMsg msg_e = new PaymentErrorMsg();
		msg_e.code = 201;
		msg_e.msg = "支付失败";
		msg_e.money = charge_money;
		paymentListener.paymentError(msg_e);
		YXFSDKManager.getInstance(instance).showFloatView();
		instance.finish();
	}
	
	/**
	 * Releasing the back key restores the floating view and closes this screen; other keys, such
	 * as volume, leave it open.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Unlike onBackPressed, this path restores the floating view and finishes without
		// notifying the payment listener.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			YXFSDKManager.getInstance(instance).showFloatView();
			instance.finish();
		}
		return super.onKeyUp(keyCode, event);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	/**
	 * Requests the WeChat key for this user and server off the main thread and, on success, caches
	 * it in the shared YXFAppService field.
	 */
	private class GetWechatKeyAsyTask extends AsyncTask<Void, Void, ResultCode>{

		@Override
		protected ResultCode doInBackground(Void... params) {
			ResultCode code = null;
			try {
				JSONObject object = new JSONObject();
				object.put("appid", YXFAppService.appid);
				object.put("serverid", serverid);
				object.put("gameid", YXFAppService.gameid);
				object.put("userid", YXFAppService.userinfo.userid);
				object.put("memkey", YXFAppService.ptbkey);
				object.put("agent", YXFAppService.agentid);

				JSONObject jsonObject = new JSONObject();
				// The request fields are nested under a "getWxInfo" key before being sent as a
				// string.
				jsonObject.put("getWxInfo", object);
				LogUtil.getInstance(TAG).d("获取key-----jsonObject = " + jsonObject);
				code = GetDataImpl.getInstance(instance).getWxInfo(jsonObject.toString());
				if(code != null){
					LogUtil.getInstance(TAG).d("获取key-----code = " + code.code);
					LogUtil.getInstance(TAG).d("获取key-----msg = " + code.msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Stays null when building the JSON throws or when the request yields no result, which
			// onPostExecute treats as nothing to do.
			return code;
		}
		@Override
		protected void onPostExecute(ResultCode code) {
			// Returns silently on a null result, and also on any non-success code while
			// DialogUtil.flag is set, so no toast is shown then.
			if(code == null || (DialogUtil.flag && code.code !=1)){					
				return;
			}
			super.onPostExecute(code);
			// A code of 1 means success; any other code shows the server message, or Tip.NET_WORSE
			// when that message is null or empty.
			if(code.code == 1){

				YXFAppService.wechat_key = code.wechat_key;
			}else{
				if(code.msg == null || "".equals(code.msg)){
					code.msg = Tip.NET_WORSE;
				}
				Toast.makeText(instance, code.msg, Toast.LENGTH_SHORT).show();
			}	
		}
	}


}
