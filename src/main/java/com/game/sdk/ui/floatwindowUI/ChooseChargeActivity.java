/*
 * Offers two recharge options from the floating window. Each option opens ChargeWebActivity
 * through YXFSDKManager.web, with its own title and a URL built by YXFSDKManager.url. The cancel
 * icon and the back key both return to FloatActivity and close this screen. onCreate sets the
 * orientation from isLandscape before inflating the layout, then finds the views, then wires the
 * clicks; initOnclick relies on the fields that initView fills, so that order has to stay.
 */
package com.game.sdk.ui.floatwindowUI;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.game.sdk.YXFSDKManager;
import com.game.sdk.util.MResource;

/**
 * 选择充值方式
 */
public class ChooseChargeActivity extends Activity implements OnClickListener {
	private static final String TAG = "-----ChooseChargeActivity-----";

	private Activity instance;
	private LinearLayout gamepay_type,fan;
	private ImageView title_cancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (YXFSDKManager.getInstance(ChooseChargeActivity.this).isLandscape()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);// 横屏
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);// 竖屏
		}
		setContentView(MResource.getIdentifier(ChooseChargeActivity.this,
				"layout", "yxf_activity_choose_charge"));
		instance = this;
		YXFSDKManager.getInstance(instance).getWindow(instance, 240,
				20);
		initView();
		initData();
		initOnclick();
	}

	/**
	 * @category 初始化点击事件
	 */
	private void initOnclick() {
		title_cancel.setOnClickListener(this);
		gamepay_type.setOnClickListener(this);
		fan.setOnClickListener(this);
	}

	private void initData() {

	}

	/**
	 * @category 初始化控件对象
	 */
	private void initView() {
		// View ids are resolved at run time from type and name strings through
		// MResource.getIdentifier, not from R constants. If a named view is not in the inflated
		// layout, findViewById returns null and initOnclick fails on it.
		title_cancel = (ImageView) findViewById(MResource.getIdentifier(
				instance, "id", "title_cancel"));
		gamepay_type = (LinearLayout) findViewById(MResource.getIdentifier(
				instance, "id", "gamepay_type"));
		fan = (LinearLayout) findViewById(MResource.getIdentifier(instance, "id",
				"fan"));
	}

	/**
	 * @category 处理点击事件
	 */
	@Override
	public void onClick(View v) {
		// 返回按钮
		if (v.getId() == MResource.getIdentifier(instance, "id", "title_cancel")) {
			// Cancel starts FloatActivity anew and finishes this screen, the same route
			// onBackPressed takes.
			Intent intent = new Intent(instance, FloatActivity.class);
			instance.startActivity(intent);
			instance.finish();
		}
		// 专属饭团
		if (v.getId() == MResource.getIdentifier(instance, "id", "gamepay_type")) {
			// The two options differ only in the title and the path passed to url().
			YXFSDKManager.getInstance(instance).web(instance,
					ChargeWebActivity.class, "专属Fan团充值", YXFSDKManager.getInstance(instance)
							.url("https://api.gamepay.example/apppay/zypay.php"));
		}
		 // 饭团充值
		 if (v.getId() == MResource.getIdentifier(instance, "id", "fan")) {
			 YXFSDKManager.getInstance(instance).web(instance,
						ChargeWebActivity.class, "通用饭团充值", YXFSDKManager.getInstance(instance)
								.url("https://api.gamepay.example/apppay/pay2.php"));
		 }

	}

	@Override
	public void onBackPressed() {
		// The default back handling runs first, then FloatActivity is started and this screen
		// finished, so back leads to the floating-window menu.
		super.onBackPressed();
		Intent intent = new Intent(instance, FloatActivity.class);
		instance.startActivity(intent);
		instance.finish();
	}
}
