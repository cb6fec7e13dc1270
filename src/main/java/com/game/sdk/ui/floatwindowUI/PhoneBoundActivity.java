/*
 * Binds a phone number to the logged-in account. The user enters a number and requests an SMS
 * code, then submits the number, the code and the account password. Each request runs in an
 * AsyncTask that builds a nested JSON body from the form fields and the global YXFAppService user
 * info, then calls GetDataImpl. The ResultCode reply goes back to mHandler tagged SENDCODE or
 * BOUND. The session id from the code reply is kept in the sessionId view and read back by the
 * bind request. After a successful bind, cancel or back, the screen reopens UserCenterActivity at
 * page 4 and finishes.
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

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneBoundActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "-----PhoneBoundActivity-----";
	private Activity instance;
	/**
	 * Message tags that tell mHandler which request a ResultCode answers.
	 */
	private final int SENDCODE = 1001;
	private final int BOUND = 1002;

	private RelativeLayout title_cancel;
	private TextView get_code;
	private TextView submit;
	/**
	 * Used as storage rather than display: it holds the session id of the last code reply that
	 * reached the handler, and submitAsyTask reads it from here.
	 */
	private TextView sessionId;
	private EditText new_phone;
	private EditText code;
	private EditText pas;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (YXFSDKManager.getInstance(this).isLandscape()) {// 横屏
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}
		// Resource ids are resolved by name at runtime through MResource, here and in every view
		// lookup and click comparison.
		setContentView(MResource.getIdentifier(this, "layout",
						"yxf_activity_phone_bound"));
		this.instance = this;
		YXFSDKManager.getInstance(instance).getWindow(instance, 240, 20);// 窗口大小

		// initView must run first, because initData and initOnClick both use the views it finds.
		initView();
		initData();
		initOnClick();

	}

	private void initOnClick() {
		title_cancel.setOnClickListener(this);
		submit.setOnClickListener(this);
		get_code.setOnClickListener(this);

	}

	private void initData() {
		// A 120000 ms countdown with 1000 ms ticks makes the resend lockout last two minutes.
		time = new TimeCount(120000, 1000);
		sessionId.setText("");

	}

	private void initView() {
		title_cancel = (RelativeLayout) findViewById(MResource.getIdentifier(
				instance, "id", "title_cancel"));
		get_code = (TextView) findViewById(MResource.getIdentifier(instance,
				"id", "get_code"));
		submit = (TextView) findViewById(MResource.getIdentifier(instance, "id",
				"submit"));
		sessionId = (TextView) findViewById(MResource.getIdentifier(instance,
				"id", "sessionId"));
		new_phone = (EditText) findViewById(MResource.getIdentifier(instance,
				"id", "new_phone"));
		code = (EditText) findViewById(MResource.getIdentifier(instance, "id",
				"code"));
		pas = (EditText) findViewById(MResource.getIdentifier(instance, "id",
				"pas"));
	}

	@Override
	public void onClick(View v) {
		// The clicked view's id is compared against ids looked up again by name, so exactly one
		// branch handles each click.
		if (v.getId() == MResource.getIdentifier(instance, "id", "title_cancel")) {
			Intent intent = new Intent(instance, UserCenterActivity.class);
			intent.putExtra("page", 4);
			startActivity(intent);
			instance.finish();
		} else if (v.getId() == MResource.getIdentifier(instance, "id", "submit")) {
			if (!NetworkImpl.isNetWorkConneted(instance)) {
				Toast.makeText(instance, Tip.NET_WORSE, Toast.LENGTH_SHORT)
						.show();
				return;
			} else if (TextUtils.isEmpty(new_phone.getText().toString().trim())) {
				Toast.makeText(instance, Tip.PHONE_EMPTY, Toast.LENGTH_SHORT)
						.show();
				return;
			} else if (TextUtils.isEmpty(code.getText().toString().trim())) {
				Toast.makeText(instance, Tip.SEND_CODE_EMPTY, Toast.LENGTH_SHORT)
						.show();
				return;
			} else if (TextUtils.isEmpty(pas.getText().toString().trim())) {
				Toast.makeText(instance, Tip.PASSWORD_EMPTY, Toast.LENGTH_SHORT)
						.show();
				return;
			} else if (!YXFAppService.userinfo.password.equals(pas.getText().toString().trim())) {
				Toast.makeText(instance, Tip.PASSWORD_FAIL, Toast.LENGTH_SHORT)
						.show();
				pas.setText("");
				return;
			}
			// The dialog stays up until the handler or a failure path in onPostExecute dismisses
			// it.
			DialogUtil.showDialog(instance, "正在绑定，请稍候...");
			new submitAsyTask().execute();// 请求提交绑定的异步类
		} else if (v.getId() == MResource.getIdentifier(instance, "id", "get_code")) {
			if (!NetworkImpl.isNetWorkConneted(instance)) {
				Toast.makeText(instance, Tip.NET_WORSE, Toast.LENGTH_SHORT)
						.show();
				return;
			} else if (TextUtils.isEmpty(new_phone.getText().toString().trim())) {
				Toast.makeText(instance, Tip.PHONE_EMPTY, Toast.LENGTH_SHORT)
						.show();
				return;
			}
			DialogUtil.showDialog(instance, Tip.SEND_CODE);
			new get_codeAsyTask().execute();// 请求获取验证码的异步类
		}
	}

	/**
	 * The Handler is built while the activity is constructed on the main thread, so handleMessage
	 * runs there and may touch views.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SENDCODE:
				try {
					DialogUtil.dismissDialog();
				} catch (Exception e) {
					e.printStackTrace();
				}
				ResultCode r = (ResultCode) msg.obj;
				// The session id is stored whatever the code, so a later submit sends the id from
				// this reply even if the send failed.
				sessionId.setText(r.sessionId);
				if (r.code == 1) {
					// The resend countdown starts only when the code was actually sent (code 1).
					time.start();
					Toast.makeText(instance, Tip.SEND_SMS_CODE_SUCCESS,
							Toast.LENGTH_SHORT).show();
				} else {
					if (r.msg == null || "".equals(r.msg)) {
						r.msg = Tip.SEND_CODE_FAIL;
					}
					Toast.makeText(instance, r.msg, Toast.LENGTH_SHORT).show();
				}
				break;
			case BOUND:
				try {
					DialogUtil.dismissDialog();
				} catch (Exception e) {
					e.printStackTrace();
				}
				ResultCode result = (ResultCode) msg.obj;
				// An empty success message falls back to a plain success text.
				if (result.msg == null || result.msg.equals("")) {
					result.msg = "绑定成功";
				}
				Toast.makeText(instance, result.msg, Toast.LENGTH_SHORT).show();

				// The cached user info takes the trimmed number from the field once the server
				// reports success.
				YXFAppService.userinfo.phone = new_phone.getText().toString().trim();
				Intent intent = new Intent(instance, UserCenterActivity.class);
				intent.putExtra("page", 4);
				startActivity(intent);
				instance.finish();
				break;
			}
		}
	};

	/**
	 * While ticking, it disables get_code and shows the whole seconds left. When it finishes, it
	 * re-enables the button with a resend label.
	 */
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {
			get_code.setText("重新发送");
			get_code.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			get_code.setClickable(false);// 防止重复点击
			// Integer division truncates, so 45600 ms left shows "45秒".
			get_code.setText((millisUntilFinished / 1000)+"秒");
		}
	}

	/**
	 * This is created in initData and cancelled in onDestroy, so it is non-null for the whole life
	 * of the screen.
	 */
	TimeCount time;

	private class get_codeAsyTask extends
			AsyncTask<Void, Void, ResultCode> {
		@Override
		protected ResultCode doInBackground(Void... params) {
			// This stays null if building the JSON throws or GetDataImpl returns null, and
			// onPostExecute treats both as a failed send.
			ResultCode r = null;
			try {
				JSONObject object = new JSONObject();
				object.put("username", YXFAppService.userinfo.username);
				object.put("appid", YXFAppService.appid);
				object.put("mobile", new_phone.getText().toString().trim());
				object.put("operatetype", 2);

				JSONObject jsonObject = new JSONObject();
				// The fields are wrapped in an outer object keyed by the operation name
				// getMobileSms.
				jsonObject.put("getMobileSms", object);

				LogUtil.getInstance(TAG).d("手机绑定-----获取验证码-----jsonObject = " + jsonObject);
				r = GetDataImpl.getInstance(instance).getMobileSms(
						jsonObject.toString());
				if (r != null) {
					LogUtil.getInstance(TAG).d("手机绑定-----获取验证码-----code = " + r.code);
					LogUtil.getInstance(TAG).d("手机绑定-----获取验证码-----sessionId = " + r.sessionId);
					LogUtil.getInstance(TAG).d("手机绑定-----获取验证码-----msg = " + r.msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return r;
		}

		@Override
		protected void onPostExecute(ResultCode r) {
			// Because && binds tighter than ||, this branch runs when r is null, or when
			// DialogUtil.flag is set and code is not 1. For example, with flag false and code 0,
			// the reply still goes to the handler, which shows the server's message or
			// SEND_CODE_FAIL.
			if (r == null || DialogUtil.flag && r.code != 1) {
				try {
					DialogUtil.dismissDialog();
					Toast.makeText(instance, Tip.SEND_CODE_FAIL,
							Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				super.onPostExecute(r);
				Message m = new Message();
				m.what = SENDCODE;
				m.obj = r;
				mHandler.sendMessage(m);
			}
		}
	}

	/**
	 * 请求提交绑定的异步类
	 */
	private class submitAsyTask extends AsyncTask<Void, Void, ResultCode> {
		@Override
		protected ResultCode doInBackground(Void... params) {
			ResultCode r = null;
			try {
				JSONObject object = new JSONObject();
				object.put("username", YXFAppService.userinfo.username);
				object.put("appid", YXFAppService.appid);
				// This is the id left in the view by the last code reply, and an empty string if
				// none has arrived.
				object.put("sessionid", sessionId.getText().toString().trim());
				object.put("mobile", new_phone.getText().toString().trim());
				object.put("smscode", code.getText().toString().trim());
				object.put("userpwd", pas.getText().toString().trim());
				object.put("unbund", "0");// 是否解绑；"1"：解绑；"0"绑定
				object.put("device", "2"); // 绑定终端：手机---2；

				JSONObject jsonObject = new JSONObject();
				jsonObject.put("userBindMob", object);

				r = GetDataImpl.getInstance(instance).PhoneBound(
						jsonObject.toString());
				if (r != null) {
					LogUtil.getInstance(TAG).d("手机绑定-----code = " + r.code);
					LogUtil.getInstance(TAG).d("手机绑定-----msg = " + r.msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return r;
		}

		@Override
		protected void onPostExecute(ResultCode r) {
			// The condition groups as in the code request. If flag is false, a reply with a code
			// other than 1 falls to the else branch below.
			if (r == null || DialogUtil.flag && r.code != 1) {
				try {
					DialogUtil.dismissDialog();
					Toast.makeText(instance, Tip.NET_WORSE, Toast.LENGTH_SHORT)
							.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				super.onPostExecute(r);
				// Only code 1 goes to BOUND, which leaves the screen. Any other code dismisses the
				// dialog and keeps the form so the user can retry.
				if (r.code == 1) {
					Message m = new Message();
					m.what = BOUND;
					m.obj = r;
					mHandler.sendMessage(m);
				} else {
					try {
						DialogUtil.dismissDialog();
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (r.msg == null || "".equals(r.msg)) {
						r.msg = Tip.NET_WORSE;
					}
					Toast.makeText(instance, r.msg, Toast.LENGTH_SHORT)
							.show();
				}
			}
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
		// This matches the cancel button and a successful bind: each one reopens
		// UserCenterActivity at page 4 and finishes this screen.
		super.onBackPressed();
		Intent intent = new Intent(instance, UserCenterActivity.class);
		intent.putExtra("page", 4);
		startActivity(intent);
		instance.finish();
	}

}
