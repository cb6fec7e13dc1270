/*
 * Shows a registration screen with three pages in a ViewPager, selected either by swiping or by
 * tapping one of three tab labels. Both paths pass a 1-based tab number to the same four styling
 * methods, which enlarge, light, whiten and raise the chosen tab and dim the other two. Cancel and
 * back both return to LoginActivity. onCreate must bind the views before initData, which uses the
 * pager and tabs.
 */
package com.game.sdk.ui.mainUI;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.sdk.YXFSDKManager;
import com.game.sdk.adapter.RegisterAdapter;
import com.game.sdk.util.DimensionUtil;
import com.game.sdk.util.MResource;

public class RegisterActivity extends FragmentActivity implements View.OnClickListener {
	
	private Activity instance;
	private static final String TAG = "-----RegisterActivity-----";
	
	private TextView phone_register;
	private TextView user_register;
	private TextView one_register;
	private ImageView phone_register_bg;
	private ImageView user_register_bg;
	private ImageView one_register_bg;
	private ImageView cancel;
	
	private ViewPager pager;
	
	private RegisterAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (YXFSDKManager.getInstance(this).isLandscape()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}
		setContentView(MResource.getIdentifier(this, "layout", "yxf_activity_register"));
		instance = this;
		YXFSDKManager.getInstance(instance).getWindow(instance, 240, 20);
		// initView comes first because initData and initOnClick use the views it finds.
		initView();
		initData();
		initOnClick();
	}

	private void initOnClick() {
		phone_register.setOnClickListener(this);
		user_register.setOnClickListener(this);
		one_register.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}

	/**
	 * Shared layout params: both have width 0 and weight 1, so the three tab backgrounds split the
	 * row equally. light fills the parent's height, while dark is 30 dp high, which makes the
	 * selected tab taller.
	 */
	private static LinearLayout.LayoutParams light;
	private static LinearLayout.LayoutParams dark;
	
	private void initData() {
		// Sets LoginActivity's static flags for when the user comes back to login.
		LoginActivity.isRemeberPas = true;
		LoginActivity.isShowQuikLogin = false;
		adapter = new RegisterAdapter(getSupportFragmentManager(),instance, 3);
		pager.setAdapter(adapter);
		// A limit of 3 keeps all three registration pages alive while the user switches tabs, so
		// their fields are not rebuilt.
		pager.setOffscreenPageLimit(3);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				adapter.getItemPosition(position);
				// Page positions are 0-based and the styling methods take 1 to 3, so page 0
				// becomes tab 1.
				int flag = position+1;
				changeSize(flag);
				changeBg(flag);
				changeTextColor(flag);
				changeTextSize(flag);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		
		light = new LinearLayout.LayoutParams(DimensionUtil.dip2px(instance,0),
				LinearLayout.LayoutParams.FILL_PARENT, 1);
		dark = new LinearLayout.LayoutParams(DimensionUtil.dip2px(instance,0),
				DimensionUtil.dip2px(instance,30), 1);
		// Styles tab 1 as selected before any page event, to match page 0 shown first.
		changeSize(1);
		changeBg(1);
		changeTextColor(1);
		changeTextSize(1);
		pager.setCurrentItem(0);
	}

	private void initView() {
		phone_register = (TextView) findViewById(MResource.getIdentifier(instance, "id", "phone_register"));
		user_register = (TextView) findViewById(MResource.getIdentifier(instance, "id", "user_register"));
		one_register = (TextView) findViewById(MResource.getIdentifier(instance, "id", "one_register"));
		phone_register_bg = (ImageView) findViewById(MResource.getIdentifier(instance, "id", "phone_register_bg"));
		user_register_bg = (ImageView) findViewById(MResource.getIdentifier(instance, "id", "user_register_bg"));
		one_register_bg = (ImageView) findViewById(MResource.getIdentifier(instance, "id", "one_register_bg"));
		cancel = (ImageView) findViewById(MResource.getIdentifier(instance, "id", "cancel"));
		pager = (ViewPager) findViewById(MResource.getIdentifier(instance, "id", "viewpager"));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == MResource.getIdentifier(instance, "id", "phone_register")) {
			changeSize(1);
			changeBg(1);
			changeTextColor(1);
			changeTextSize(1);
			// Tabs use item index flag-1. Tapping tab 2 styles tab 2 and moves to item 1.
			pager.setCurrentItem(0);
		} else if (v.getId() == MResource.getIdentifier(instance, "id", "user_register")) {
			changeSize(2);
			changeBg(2);
			changeTextColor(2);
			changeTextSize(2);
			pager.setCurrentItem(1);
		} else if (v.getId() == MResource.getIdentifier(instance, "id", "one_register")) {
			changeSize(3);
			changeBg(3);
			changeTextColor(3);
			changeTextSize(3);
			pager.setCurrentItem(2);
		}else if(v.getId() == MResource.getIdentifier(instance , "id", "cancel")){
			// Cancel clears nothing: it opens LoginActivity and closes this screen.
			Intent login_int = new Intent(instance,LoginActivity.class);
			login_int.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(login_int);
			finish();
		}
	}

	private void changeTextSize(int i) {
		// Sizes are in sp: 14 selected and 12 otherwise, or 16 and 14 in landscape.
		int big = 14;
		int small = 12;
		if (YXFSDKManager.getInstance(instance).isLandscape()) {
			big = 16;
			small = 14;
		}
		
		switch (i) {
		case 1:
			phone_register.setTextSize(big);
			user_register.setTextSize(small);
			one_register.setTextSize(small);
			// The selected tab has no top padding and the others get 10 dp, so the chosen label
			// sits higher. Values other than 1 to 3 leave everything unchanged.
			phone_register.setPadding(0, DimensionUtil.dip2px(instance, 0), 0 , 0);
			user_register.setPadding(0, DimensionUtil.dip2px(instance, 10), 0 , 0);
			one_register.setPadding(0, DimensionUtil.dip2px(instance, 10), 0 , 0);
			break;

		case 2:
			phone_register.setTextSize(small);
			user_register.setTextSize(big);
			one_register.setTextSize(small);
			phone_register.setPadding(0, DimensionUtil.dip2px(instance, 10), 0 , 0);
			user_register.setPadding(0, DimensionUtil.dip2px(instance, 0), 0 , 0);
			one_register.setPadding(0, DimensionUtil.dip2px(instance, 10), 0 , 0);
			break;
			
		case 3:
			phone_register.setTextSize(small);
			user_register.setTextSize(small);
			one_register.setTextSize(big);
			phone_register.setPadding(0, DimensionUtil.dip2px(instance, 10), 0 , 0);
			user_register.setPadding(0, DimensionUtil.dip2px(instance, 10), 0 , 0);
			one_register.setPadding(0, DimensionUtil.dip2px(instance, 0), 0 , 0);
			break;
		}

	}

	private void changeTextColor(int i) {
		switch (i) {
		case 1:
			phone_register.setTextColor(Color.WHITE);
			user_register.setTextColor(Color.GRAY);
			one_register.setTextColor(Color.GRAY);
			break;

		case 2:
			phone_register.setTextColor(Color.GRAY);
			user_register.setTextColor(Color.WHITE);
			one_register.setTextColor(Color.GRAY);
			break;

		case 3:
			phone_register.setTextColor(Color.GRAY);
			user_register.setTextColor(Color.GRAY);
			one_register.setTextColor(Color.WHITE);
			break;
		}

	}

	private void changeBg(int i) {
		switch (i) {
		case 1:
			// Each slot has light and dark versions of its own left, center or right drawable, so
			// only the selected slot gets its light image.
			phone_register_bg.setBackgroundResource(MResource.getIdentifier(instance, "drawable", "left_light"));
			user_register_bg.setBackgroundResource(MResource.getIdentifier(instance, "drawable", "center_dark"));
			one_register_bg.setBackgroundResource(MResource.getIdentifier(instance, "drawable", "right_dark"));
			break;

		case 2:
			phone_register_bg.setBackgroundResource(MResource.getIdentifier(instance, "drawable", "left_dark"));
			user_register_bg.setBackgroundResource(MResource.getIdentifier(instance, "drawable", "center_light"));
			one_register_bg.setBackgroundResource(MResource.getIdentifier(instance, "drawable", "right_dark"));
			break;
		case 3:
			phone_register_bg.setBackgroundResource(MResource.getIdentifier(instance, "drawable", "left_dark"));
			user_register_bg.setBackgroundResource(MResource.getIdentifier(instance, "drawable", "center_dark"));
			one_register_bg.setBackgroundResource(MResource.getIdentifier(instance, "drawable", "right_light"));
			break;
		}

	}

	private void changeSize(int i) {
		switch (i) {
		case 1:
			phone_register_bg.setLayoutParams(light);
			user_register_bg.setLayoutParams(dark);
			one_register_bg.setLayoutParams(dark);
			break;

		case 2:
			phone_register_bg.setLayoutParams(dark);
			user_register_bg.setLayoutParams(light);
			one_register_bg.setLayoutParams(dark);
			break;
		case 3:
			phone_register_bg.setLayoutParams(dark);
			user_register_bg.setLayoutParams(dark);
			one_register_bg.setLayoutParams(light);
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Like cancel, back returns to LoginActivity after the default handling.
		super.onBackPressed();
		Intent login_int = new Intent(instance,LoginActivity.class);
		login_int.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(login_int);
		finish();
	}
}
