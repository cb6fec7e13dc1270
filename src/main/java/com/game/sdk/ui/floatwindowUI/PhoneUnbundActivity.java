/*
 * Removes the phone number bound to the logged-in account. On creation it sets the orientation,
 * shows the user name and old phone, and prepares a 120-second resend countdown. Tapping get_code
 * requests an SMS code on a background task; the reply's session id is kept in the sessionId view,
 * and the countdown starts on success. Tapping submit checks the code and password locally, then
 * posts the session id, code and password with an unbind flag. Each task's onPostExecute hands
 * results to mHandler as SENDCODE or BOUND messages, and success returns to UserCenterActivity on
 * page 4.
 */
package com.game.sdk.ui.floatwindowUI;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.YXFAppService;
import com.game.sdk.YXFSDKManager;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.MResource;
import com.game.sdk.util.NetworkImpl;
import com.game.sdk.util.Tip;
import com.game.sdk.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneUnbundActivity extends Activity implements OnClickListener {

	private RelativeLayout title_cancel;
	private TextView username;
	private TextView old_phone;
	private TextView get_code;
	private EditText new_phone;
	private EditText code;
	private EditText pas;
	private TextView sessionId;

	private static final String TAG = "-----PhoneUnbundActivity-----";
	private Activity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (YXFSDKManager.getInstance(this).isLandscape()) {// 判断横竖屏
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			// 横屏
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}

		// The layout and every view id are looked up by name at run time through MResource rather
		// than through generated R constants.
		setContentView(MResource.getIdentifier(this, "layout", "yxf_activity_phone_unbound"));
		instance = this;

		YXFSDKManager.getInstance(instance).getWindow(instance, 240, 20);
		// initView must run first, because initData and initOnClick both dereference the view
		// fields it fills.
		initView();
		initData();
		initOnClick();

	}

	/**
	 * 初始化控件点击事件
	 */
	private void initOnClick() {
		title_cancel.setOnClickListener(this);
		submit.setOnClickListener(this);
		get_code.setOnClickListener(this);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {

		username.setText(YXFAppService.userinfo.username);
		old_phone.setText(Util.SpiltPhone(YXFAppService.userinfo.phone));

		// The total is 120000 ms with 1000 ms ticks, so get_code stays locked for two minutes and
		// counts down, e.g. 119000 ms left shows "119秒".
		time = new TimeCount(120000, 1000);

		// Starts empty, so a submit sent before any code request carries an empty sessionid.
		sessionId.setText("");

	}

	private final int SENDCODE = 101;
	private final int BOUND = 102;

	/**
	 * Both background tasks send their results here, so the UI updates for each request are
	 * handled in one place.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SENDCODE:
				try {
					DialogUtil.dismissDialog();
				} catch (Exception e) {
					e.printStackTrace();
				}
				ResultCode resultCode = (ResultCode) msg.obj;
				// The session id is stored even when the request failed, replacing any earlier one
				// that submit would otherwise read.
				sessionId.setText(resultCode.sessionId);
				LogUtil.getInstance(TAG).d("手机解绑-----获取验证码-----sessionId = " + sessionId.getText().toString().trim());
				// Only code 1 starts the countdown, so a failed request leaves get_code tappable.
				// Because onPostExecute returns early when DialogUtil.flag is set and the code is
				// not 1, the else branch runs only while that flag is false.
				if (resultCode.code == 1) {
					time.start();
					Toast.makeText(instance, Tip.SEND_SMS_CODE_SUCCESS, Toast.LENGTH_SHORT).show();
				} else {
					if (resultCode.msg == null || "".equals(resultCode.msg)) {
						resultCode.msg = Tip.SEND_CODE_FAIL;
					}
					Toast.makeText(instance, resultCode.msg, Toast.LENGTH_SHORT).show();
				}

				break;
			case BOUND:
				try {
					DialogUtil.dismissDialog();
				} catch (Exception e) {
					e.printStackTrace();
				}
				resultCode = (ResultCode) msg.obj;
				// BOUND is only sent for code 1, so an empty server message falls back to a
				// success text.
				if (resultCode.msg == null || resultCode.msg.equals("")) {
					resultCode.msg = "解绑成功";
				}
				Toast.makeText(instance, resultCode.msg, Toast.LENGTH_SHORT).show();
				// Clears the cached number so the account no longer shows a bound phone once this
				// screen leaves.
				YXFAppService.userinfo.phone = "";

				Intent intent = new Intent(instance, UserCenterActivity.class);
				intent.putExtra("page", 4);
				startActivity(intent);
				instance.finish();
				break;
			default:
				break;
			}
		};
	};
	private TextView submit;

	/**
	 * Asks for an SMS code for the currently bound number, sent as mobile with operatetype 3.
	 */
	private class get_codeAsyTask extends AsyncTask<Void, Void, ResultCode> {

		@Override
		protected ResultCode doInBackground(Void... params) {
			// Stays null if building the JSON throws, and onPostExecute treats null as a network
			// failure.
			ResultCode resultCode = null;
			try {
				JSONObject info = new JSONObject();
				info.put("username", YXFAppService.userinfo.username);
				info.put("appid", YXFAppService.appid);
				info.put("mobile", YXFAppService.userinfo.phone);
				info.put("operatetype", 3);

				JSONObject jsonObject = new JSONObject();
				jsonObject.put("getMobileSms", info);

				LogUtil.getInstance(TAG).d("手机解绑-----获取验证码-----jsonObject = " + jsonObject);
				resultCode = GetDataImpl.getInstance(instance).getMobileSms(jsonObject.toString());
				if (resultCode != null) {
					LogUtil.getInstance(TAG).d("手机解绑-----获取验证码-----code = " + resultCode.code);
					LogUtil.getInstance(TAG).d("手机解绑-----获取验证码-----sessionId = " + resultCode.sessionId);
					LogUtil.getInstance(TAG).d("手机解绑-----获取验证码------msg = " + resultCode.msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return resultCode;
		}

		@Override
		protected void onPostExecute(ResultCode result) {

			// A null result, or a failure while DialogUtil.flag is set, shows the generic network
			// toast and never reaches mHandler.
			if (result == null || (DialogUtil.flag && result.code != 1)) {
				try {
					DialogUtil.dismissDialog();
					Toast.makeText(instance, Tip.NET_WORSE, Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return;
			}

			super.onPostExecute(result);
			Message message = new Message();
			message.what = SENDCODE;
			message.obj = result;
			mHandler.sendMessage(message);
		}
	}

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			get_code.setText("重新发送");
			get_code.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Clicks are disabled on every tick and re-enabled only in onFinish, so repeated code
			// requests are blocked until the timer ends.
			get_code.setClickable(false);
			get_code.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	TimeCount time;

	/**
	 * 初始化控件
	 */
	private void initView() {
		title_cancel = (RelativeLayout) findViewById(MResource.getIdentifier(instance, "id", "title_cancel"));
		username = (TextView) findViewById(MResource.getIdentifier(instance, "id", "username"));
		old_phone = (TextView) findViewById(MResource.getIdentifier(instance, "id", "old_phone"));
		get_code = (TextView) findViewById(MResource.getIdentifier(instance, "id", "get_code"));
		submit = (TextView) findViewById(MResource.getIdentifier(instance, "id", "submit"));
		sessionId = (TextView) findViewById(MResource.getIdentifier(instance, "id", "sessionId"));
		new_phone = (EditText) findViewById(MResource.getIdentifier(instance, "id", "new_phone"));
		code = (EditText) findViewById(MResource.getIdentifier(instance, "id", "code"));
		pas = (EditText) findViewById(MResource.getIdentifier(instance, "id", "pas"));
	}

	private class submitAsyTask extends AsyncTask<Void, Void, ResultCode> {

		@Override
		protected ResultCode doInBackground(Void... params) {
			ResultCode resultCode = null;
			try {
				JSONObject info = new JSONObject();
				info.put("username", YXFAppService.userinfo.username);
				info.put("appid", YXFAppService.appid);
				info.put("sessionid", sessionId.getText().toString().trim());
				// The mobile field is sent empty and unbund is "1", which together mark this
				// userBindMob request as an unbind rather than a bind.
				info.put("mobile", "");
				info.put("smscode", code.getText().toString().trim());
				info.put("userpwd", pas.getText().toString().trim());
				info.put("unbund", "1");
				info.put("device", "2");

				JSONObject jsonObject = new JSONObject();
				jsonObject.put("userBindMob", info);

				resultCode = GetDataImpl.getInstance(instance).PhoneBound(jsonObject.toString());
				if (resultCode != null) {
					LogUtil.getInstance(TAG).d("手机解绑-----code = " + resultCode.code);
					LogUtil.getInstance(TAG).d("手机解绑-----msg = " + resultCode.msg);

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return resultCode;
		}

		@Override
		protected void onPostExecute(ResultCode result) {

			if (result == null || (DialogUtil.flag && result.code != 1)) {
				try {
					DialogUtil.dismissDialog();
					Toast.makeText(instance, Tip.NET_WORSE, Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return;
			}
			super.onPostExecute(result);
			// Only success goes through mHandler; a server-side failure is reported here with its
			// own message, or the network text if that is empty.
			if (result.code == 1) {
				Message message = new Message();
				message.what = BOUND;
				message.obj = result;
				mHandler.sendMessage(message);
			} else {
				try {
					DialogUtil.dismissDialog();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (result.msg == null || "".equals(result.msg)) {
					result.msg = Tip.NET_WORSE;
				}
				Toast.makeText(instance, result.msg, Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == MResource.getIdentifier(instance, "id", "title_cancel")) {
			Intent intent = new Intent(instance, UserCenterActivity.class);
			intent.putExtra("page", 4);
			startActivity(intent);
			finish();
		} else if (v.getId() == MResource.getIdentifier(instance, "id", "submit")) {

			// Checks run in order: connectivity, non-empty code, non-empty password, then a match
			// with the cached password. Only the mismatch case also clears the password field.
			if (!NetworkImpl.isNetWorkConneted(instance)) {
				Toast.makeText(instance, Tip.NET_WORSE, Toast.LENGTH_SHORT).show();
				return;
			} else if (TextUtils.isEmpty(code.getText().toString().trim())) {
				Toast.makeText(instance, Tip.SEND_CODE_EMPTY, Toast.LENGTH_SHORT).show();

			} else if (TextUtils.isEmpty(pas.getText().toString().trim())) {
				Toast.makeText(instance, Tip.PASSWORD_EMPTY, Toast.LENGTH_SHORT).show();

			} else if (!YXFAppService.userinfo.password.equals(pas.getText().toString().trim())) {
				Toast.makeText(instance, Tip.PASSWORD_FAIL, Toast.LENGTH_SHORT).show();
				pas.setText("");

			} else {
				DialogUtil.showDialog(instance, "正在解绑，请稍候...");
				new submitAsyTask().execute();
			}
		} else if (v.getId() == MResource.getIdentifier(instance, "id", "get_code")) {
			if (!NetworkImpl.isNetWorkConneted(instance)) {
				Toast.makeText(instance, Tip.NET_WORSE, Toast.LENGTH_SHORT).show();
				return;
			}
			// The progress dialog opened here is closed either in onPostExecute or in the SENDCODE
			// branch of mHandler.
			DialogUtil.showDialog(instance, Tip.SEND_CODE);
			new get_codeAsyTask().execute();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A countdown still running would go on ticking on this finished screen's views.
		time.cancel();
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes this screen; the same user-center page 4 is then opened, as
		// with the title cancel button.
		super.onBackPressed();
		Intent intent = new Intent(instance, UserCenterActivity.class);
		intent.putExtra("page", 4);
		startActivity(intent);
		instance.finish();
	}

}
