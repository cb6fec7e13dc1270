/*
 * Shows customer-service contacts (QQ, phone, WeChat, web) and passes a tapped contact's displayed
 * text to the matching KeFuUtil call. The QQ, phone and WeChat texts come from static fields of
 * YXFAppService; the web entry keeps the text the layout gives it. The screen can be entered from
 * the charge flow. When the launching Intent carries to="charge", initData copies the order extras
 * into fields, and both the cancel button and the back key rebuild an Intent to ChargeActivity
 * with them; otherwise both return to FloatActivity.
 */
package com.game.sdk.ui.floatwindowUI;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.YXFAppService;
import com.game.sdk.YXFSDKManager;
import com.game.sdk.ui.mainUI.ChargeActivity;
import com.game.sdk.util.KeFuUtil;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.MResource;

/**
 * @category 客服中心
 */
public class CustomerServiceActivity extends Activity implements OnClickListener {

	private static final String TAG = "-----CustomerServiceActivity-----";

	private Activity instance;

	private RelativeLayout title_cancel;
	private TextView qq, phone, wechat, net;
	private LinearLayout qq_ll, phone_ll, wechat_ll, net_ll;

	/**
	 * toActivity holds the "to" extra and decides where cancel and back lead; null or any value
	 * other than "charge" means FloatActivity.
	 */
	private String toActivity, title;

	/**
	 * Order details pass through this screen unchanged. They are filled only in charge mode and
	 * put back onto the ChargeActivity Intent; outside charge mode they stay null or 0 and are
	 * never sent.
	 */
	private int charge_money;
	private String roleid, serverid, attach;
	private String productname;
	private String productdesc;
	 private String fcallbackurl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (YXFSDKManager.getInstance(CustomerServiceActivity.this)
				.isLandscape()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);// 横屏
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);// 竖屏
		}
		setContentView(MResource.getIdentifier(CustomerServiceActivity.this,
				"layout", "yxf_activity_customer_service"));
		instance = this;
		YXFSDKManager.getInstance(instance).getWindow(instance, 240,
				20);
		title = "客服中心";
		initView();
		initData();
		initOnClick();
	}

	/**
	 * @category 初始化点击事件
	 */
	private void initOnClick() {
		// Both each contact's text and its enclosing row are clickable, and onClick treats the two
		// ids of a contact as the same action.
		qq.setOnClickListener(this);// qq
		phone.setOnClickListener(this);// phone
		wechat.setOnClickListener(this);// wechat
		net.setOnClickListener(this);// net
		qq_ll.setOnClickListener(this);// qq
		phone_ll.setOnClickListener(this);// phone
		wechat_ll.setOnClickListener(this);// wechat
		net_ll.setOnClickListener(this);// net
		title_cancel.setOnClickListener(this);
	}

	/**
	 * @category 初始化数据
	 */
	private void initData() {
		Intent intent = getIntent();
		toActivity = intent.getStringExtra("to");
		qq.setText(YXFAppService.service_qq);
		phone.setText(YXFAppService.service_tel);
		wechat.setText(YXFAppService.wechat);
		if ("charge".equals(toActivity)) {
			roleid = intent.getStringExtra("roleid");
			serverid = intent.getStringExtra("serverid");
			// A missing money extra reads as 0, and that 0 is then forwarded to ChargeActivity.
			charge_money = intent.getIntExtra("money", 0);
			productname = intent.getStringExtra("productname");
			productdesc = intent.getStringExtra("productdesc");
			 fcallbackurl = intent.getStringExtra("fcallbackurl");
			attach = intent.getStringExtra("attach");
		}
	}

	/**
	 * @category 初始化控件
	 */
	private void initView() {
		// initView must run before initData and initOnClick, which both use these fields. The
		// cancel control is cast to RelativeLayout here, while ChooseChargeActivity casts its
		// title_cancel to ImageView.
		title_cancel = (RelativeLayout) findViewById(MResource.getIdentifier(
				instance, "id", "title_cancel"));
		qq = (TextView) findViewById(MResource.getIdentifier(instance, "id",
				"kefu_qq"));
		phone = (TextView) findViewById(MResource.getIdentifier(instance, "id",
				"kefu_phone"));
		wechat = (TextView) findViewById(MResource.getIdentifier(instance, "id",
				"kefu_wechat"));
		net = (TextView) findViewById(MResource.getIdentifier(instance, "id",
				"kefu_net"));
		qq_ll = (LinearLayout) findViewById(MResource.getIdentifier(instance,
				"id", "kefu_qq_ll"));
		phone_ll = (LinearLayout) findViewById(MResource.getIdentifier(instance,
				"id", "kefu_phone_ll"));
		wechat_ll = (LinearLayout) findViewById(MResource.getIdentifier(
				instance, "id", "kefu_wechat_ll"));
		net_ll = (LinearLayout) findViewById(MResource.getIdentifier(instance,
				"id", "kefu_net_ll"));
	}

	/**
	 * @category 处理点击事件
	 */
	@Override
	public void onClick(View v) {
		// 返回按钮
		if (v.getId() == MResource.getIdentifier(instance, "id", "title_cancel")) {
			Intent intent;
			// Each extra read in initData is put back under the same key, so ChargeActivity gets
			// the order it was launched with. A key added to initData needs a matching putExtra
			// here and in onBackPressed.
			if ("charge".equals(toActivity)) {
				intent = new Intent(instance, ChargeActivity.class);
				intent.putExtra("roleid", roleid);
				intent.putExtra("money", charge_money);
				intent.putExtra("serverid", serverid);
				intent.putExtra("productname", productname);
				intent.putExtra("productdesc", productdesc);
				intent.putExtra("fcallbackurl", fcallbackurl);
				intent.putExtra("attach", attach);
			} else {
				intent = new Intent(instance, FloatActivity.class);
			}
			instance.startActivity(intent);
			instance.finish();
		}
		// qq
		if (v.getId() == MResource.getIdentifier(instance, "id", "kefu_qq")
				|| v.getId() == MResource.getIdentifier(instance, "id",
						"kefu_qq_ll")) {
			// The text is read back from the TextView and trimmed, so KeFuUtil gets exactly what
			// is displayed; for net that is the layout's own text.
			KeFuUtil.initQQ(instance, qq.getText().toString().trim());
		}

		// phone
		if (v.getId() == MResource.getIdentifier(instance, "id", "kefu_phone")
				|| v.getId() == MResource.getIdentifier(instance, "id",
						"kefu_phone_ll")) {
			KeFuUtil.initPhone(instance, phone.getText().toString().trim());
		}

		// wechat
		if (v.getId() == MResource.getIdentifier(instance, "id", "kefu_wechat")
				|| v.getId() == MResource.getIdentifier(instance, "id",
						"kefu_wechat_ll")) {
			KeFuUtil.initWeChat(instance, wechat.getText().toString().trim());
		}

		// net
		if (v.getId() == MResource.getIdentifier(instance, "id", "kefu_net")
				|| v.getId() == MResource.getIdentifier(instance, "id",
						"kefu_net_ll")) {
			KeFuUtil.initNet(instance, net.getText().toString().trim());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only logs the request code, result code and data; nothing here acts on the result.
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.getInstance(TAG).d("kefu-----requestCode = " + requestCode);
		LogUtil.getInstance(TAG).d("kefu-----resultCode = " + resultCode);
		LogUtil.getInstance(TAG).d("kefu-----data = " + data);
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogUtil.getInstance(TAG).d("onResume");
	}

	@Override
	public void onBackPressed() {
		// After the default back handling, this repeats the cancel branch of onClick, so both
		// exits reach the same screen with the same extras.
		super.onBackPressed();
		Intent intent;
		if ("charge".equals(toActivity)) {
			intent = new Intent(instance, ChargeActivity.class);
			intent.putExtra("roleid", roleid);
			intent.putExtra("money", charge_money);
			intent.putExtra("serverid", serverid);
			intent.putExtra("productname", productname);
			intent.putExtra("productdesc", productdesc);
			intent.putExtra("fcallbackurl", fcallbackurl);
			intent.putExtra("attach", attach);
		} else {
			intent = new Intent(instance, FloatActivity.class);
		}
		instance.startActivity(intent);
		instance.finish();
	}
}
