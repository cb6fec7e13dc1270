/*
 * Presents the two recovery routes for an account found by ForgetPasActivity, using the username,
 * phone and email extras it passed. Choosing a route opens the phone or email verification screen
 * when that contact is on record, or FPResultActivity with a type of "phone" or "email" when it is
 * not; cancel and back return to ForgetPasActivity. Every navigation finishes this screen.
 */
package com.game.sdk.ui.mainUI;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.game.sdk.YXFSDKManager;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.MResource;

public class ForgetPasChooseActivity extends Activity implements View.OnClickListener {

	private static final String TAG = "-----ForgetPasChooseActivity-----";
	
	private Activity instance;
	
	private RelativeLayout title_cancel;
	private LinearLayout phone_bound;
	private LinearLayout email_bound;
	
	private String username;
	private String phone;
	private String email;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(YXFSDKManager.getInstance(this).isLandscape()) {
			//应用运行时，保持横屏
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}else{
			//应用运行时，保持竖屏
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}
		setContentView(MResource.getIdentifier(this, "layout", "yxf_activity_forgetpas_chose"));
		instance = this;
		YXFSDKManager.getInstance(instance).getWindow(instance, 240, 20);
		
		// initView must precede initOnClick, which attaches listeners to the views it finds.
		initView();
		initData();
		initOnClick();
	}
	
	private void initOnClick() {
		title_cancel.setOnClickListener(this);
		phone_bound.setOnClickListener(this);
		email_bound.setOnClickListener(this);
	}

	private void initData() {
		Intent intent = getIntent();
		// getStringExtra yields null when an extra is absent; ForgetPasActivity supplies empty
		// strings instead, and onClick treats null and empty alike.
		username = intent.getStringExtra("username");
		phone = intent.getStringExtra("phone");
		email = intent.getStringExtra("email");
		LogUtil.getInstance(TAG).d("忘记密码-----username = " + username);
		LogUtil.getInstance(TAG).d("忘记密码-----phone = " + phone);
		LogUtil.getInstance(TAG).d("忘记密码-----email = " + email);
	}

	private void initView() {
		title_cancel = (RelativeLayout) findViewById(MResource.getIdentifier(instance, "id", "title_cancel"));
		phone_bound = (LinearLayout) findViewById(MResource.getIdentifier(instance, "id", "phone_bound"));
		email_bound = (LinearLayout) findViewById(MResource.getIdentifier(instance, "id", "email_bound"));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == MResource.getIdentifier(instance, "id", "title_cancel")) {
			// Returns to the username screen as a fresh instance, carrying no extras.
			Intent intent = new Intent(instance, ForgetPasActivity.class);
			startActivity(intent);
			finish();
		} else if (v.getId() == MResource.getIdentifier(instance, "id", "phone_bound")) {
			Intent intent;
			// For example, phone "" leads to FPResultActivity with type "phone", while a non-empty
			// phone opens FPPhoneActivity with username and phone.
			if(phone != null && !"".equals(phone)){//若用户已绑定手机号码
				intent = new Intent(instance, FPPhoneActivity.class);
				intent.putExtra("username", username);
				intent.putExtra("phone", phone);
				
			}else{
				intent = new Intent(instance, FPResultActivity.class);
				intent.putExtra("type", "phone");
			}
			startActivity(intent);
			finish();
		} else if (v.getId() == MResource.getIdentifier(instance, "id", "email_bound")) {
			Intent intent;
			// Mirrors the phone branch: an empty or null email sends type "email" to
			// FPResultActivity.
			if(email != null && !"".equals(email)){//若用户已绑定邮箱号码
				intent = new Intent(instance, FPEmailActivity.class);
				intent.putExtra("username", username);
				intent.putExtra("email", email);
			}else{
				intent = new Intent(instance, FPResultActivity.class);
				intent.putExtra("type", "email");
			}
			startActivity(intent);
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// Back behaves like the cancel button: this activity finishes and a new ForgetPasActivity
		// is started.
		super.onBackPressed();
		Intent intent = new Intent(instance, ForgetPasActivity.class);
		startActivity(intent);
		finish();
	}
}
