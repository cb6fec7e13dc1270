/*
 * Binds an email address to the logged-in account in two network steps. get_code checks the
 * address and runs getCodeAsyTask, which posts a getEmailCode request; the reply's session id goes
 * into the sessionid TextView, and a successful send starts a 120-second countdown that locks the
 * button. submit checks the address, code and password, and compares the password with
 * YXFAppService.userinfo.password before running SubmitAsyTask, which posts userBindEmail with the
 * stored session id. Each task posts its server reply, whether the bind succeeded or the code
 * request returned, to mHandler, which dismisses the dialog, sets userinfo.email after a bind, and
 * returns to UserCenterActivity.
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

public class EmailBoundActivity extends Activity implements OnClickListener {
	private static final String TAG = "-----EmailBoundActivity-----";

	private Activity instance;
	private RelativeLayout title_cancel;
	/**
	 * sessionId also stores data: initData clears it, the SENDCODE handler fills it from the
	 * server reply, and SubmitAsyTask reads it back. Submitting before any code was requested
	 * sends an empty session id.
	 */
	private TextView submit, get_code, sessionId;
	private EditText new_email, pas, code;
	/**
	 * Created once in initData with a 120000 ms total and 1000 ms ticks; started only after a
	 * successful code send and cancelled in onDestroy.
	 */
	TimeCount time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (YXFSDKManager.getInstance(EmailBoundActivity.this).isLandscape()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);// 横屏
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);// 竖屏
		}
		setContentView(MResource.getIdentifier(EmailBoundActivity.this,
				"layout", "yxf_activity_email_bound"));
		instance = this;
		YXFSDKManager.getInstance(instance).getWindow(instance, 240,
				20);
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
		time = new TimeCount(120000L, 1000L);// 设置倒计时时间，每秒发送一条消息
		sessionId.setText("");
	}

	private void initView() {
		title_cancel = (RelativeLayout) findViewById(MResource.getIdentifier(
				instance, "id", "title_cancel"));
		submit = (TextView) findViewById(MResource.getIdentifier(instance, "id",
				"submit"));
		get_code = (TextView) findViewById(MResource.getIdentifier(instance,
				"id", "get_code"));
		sessionId = (TextView) findViewById(MResource.getIdentifier(instance,
				"id", "sessionid"));
		code = (EditText) findViewById(MResource.getIdentifier(instance, "id",
				"code"));
		new_email = (EditText) findViewById(MResource.getIdentifier(instance,
				"id", "new_email"));
		pas = (EditText) findViewById(MResource.getIdentifier(instance, "id",
				"pas"));
	}

	@Override
	public void onClick(View v) {
		// 返回
		if (v.getId() == MResource.getIdentifier(instance, "id", "title_cancel")) {
			Intent intent = new Intent(instance, UserCenterActivity.class);
			// page 4 is passed on every return to UserCenterActivity: cancel, back and a
			// successful bind.
			intent.putExtra("page", 4);
			startActivity(intent);
			instance.finish();
		}

		// 获取验证码
		if (v.getId() == MResource.getIdentifier(instance, "id", "get_code")) {
			if (NetworkImpl.isNetWorkConneted(instance)) {
				// The address is checked before the progress dialog opens; an invalid one clears
				// the field and no request is made.
				if (Util.isEmail(new_email.getText().toString().trim())) {
					DialogUtil.showDialog(instance, Tip.SEND_CODE);
					new getCodeAsyTask().execute();
				} else {
					Toast.makeText(instance, Tip.EMAIL_FALSE, Toast.LENGTH_SHORT)
							.show();
					new_email.setText("");
				}
			} else {
				Toast.makeText(instance, Tip.NET_WORSE, Toast.LENGTH_SHORT)
						.show();
			}
		}
		// 提交绑定
		if (v.getId() == MResource.getIdentifier(instance, "id", "submit")) {
			if (NetworkImpl.isNetWorkConneted(instance)) {
				if (Util.isEmail(new_email.getText().toString().trim())) {
					if (!TextUtils.isEmpty(new_email.getText().toString()
							.trim())) {
						if (!TextUtils.isEmpty(code.getText().toString()
								.trim())) {
							if (!TextUtils.isEmpty(pas.getText().toString()
									.trim())) {
								// The password is compared with the copy in YXFAppService.userinfo
								// before any request, so a mismatch only clears the field; a match
								// is also sent to the server as userpwd.
								if (YXFAppService.userinfo.password.equals(pas
										.getText().toString().trim())) {
									DialogUtil
											.showDialog(instance, "正在绑定，请稍候...");
									new SubmitAsyTask().execute();
								} else {
									Toast.makeText(instance,
											Tip.PASSWORD_FAIL,
											Toast.LENGTH_SHORT).show();
									pas.setText("");
								}
							} else {
								Toast.makeText(instance, Tip.PASSWORD_EMPTY,
										Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(instance, Tip.SEND_CODE_EMPTY,
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(instance, Tip.EMAIL_EMPTY,
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(instance, Tip.EMAIL_FALSE,
							Toast.LENGTH_SHORT).show();
					new_email.setText("");
				}
			} else {
				Toast.makeText(instance, Tip.NET_WORSE, Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/**
	 * @category 获取验证码
	 */
	private class getCodeAsyTask extends AsyncTask<Void, Void, ResultCode> {

		@Override
		protected ResultCode doInBackground(Void... params) {
			ResultCode resultCode = null;
			try {
				// The request is nested under getEmailCode. A JSONException leaves resultCode
				// null, which onPostExecute reports as a network failure.
				JSONObject object = new JSONObject();
				object.put("username", YXFAppService.userinfo.username);
				object.put("appid", YXFAppService.appid);
				object.put("email", new_email.getText().toString().trim());
				object.put("unbund", 0);
				object.put("operatetype", 3);
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("getEmailCode", object);
				LogUtil.getInstance(TAG).d(
						"邮箱绑定-----jsonObject = " + jsonObject);
				resultCode = GetDataImpl.getInstance(instance).getEmailCode(
						jsonObject.toString());
				if (resultCode != null) {
					LogUtil.getInstance(TAG).d(
							"邮箱绑定-----code = " + resultCode.code);
					LogUtil.getInstance(TAG)
							.d("邮箱绑定-----msg = " + resultCode.msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return resultCode;
		}

		@Override
		protected void onPostExecute(final ResultCode result) {
			if (result == null) {
				try {
					DialogUtil.dismissDialog();
					Toast.makeText(instance, Tip.NET_WORSE, Toast.LENGTH_SHORT)
							.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// Otherwise the reply goes to mHandler when code is 1 or DialogUtil.flag is false.
				// For example, flag true with code 0 shows SEND_CODE_FAIL here, while flag false
				// with code 0 reaches the handler, which shows the server's msg.
				if (!DialogUtil.flag || result.code == 1) {
					super.onPostExecute(result);
					Message message = new Message();
					message.what = SENDCODE;
					message.obj = result;
					mHandler.sendMessage(message);
				} else {
					try {
						DialogUtil.dismissDialog();
						Toast.makeText(instance, Tip.SEND_CODE_FAIL,
								Toast.LENGTH_SHORT).show();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * @category 绑定邮箱
	 */
	private class SubmitAsyTask extends AsyncTask<Void, Void, ResultCode> {

		@Override
		protected ResultCode doInBackground(Void... params) {
			ResultCode resultCode = null;
			try {
				JSONObject object = new JSONObject();
				object.put("username", YXFAppService.userinfo.username);
				object.put("appid", YXFAppService.appid);
				object.put("sessionid", sessionId.getText().toString().trim());
				object.put("emailcode", code.getText().toString().trim());
				object.put("email", new_email.getText().toString().trim());
				object.put("userpwd", pas.getText().toString().trim());
				object.put("unbund", "0");
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("userBindEmail", object);
				resultCode = GetDataImpl.getInstance(instance).EmailBound(
						jsonObject.toString());
				if (resultCode != null) {
					LogUtil.getInstance(TAG).d(
							"邮箱绑定-----code = " + resultCode.code);
					LogUtil.getInstance(TAG)
							.d("邮箱绑定-----msg = " + resultCode.msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return resultCode;
		}

		@Override
		protected void onPostExecute(ResultCode result) {
			// Failure covers a null result and, when DialogUtil.flag is set, any code other than
			// 1; both show NET_WORSE. With flag clear, a code other than 1 falls to the inner else
			// and shows the server's msg, or NET_WORSE when that is empty.
			if (result == null
					|| (DialogUtil.flag && result.code != 1)) {
				try {
					DialogUtil.dismissDialog();
					Toast.makeText(instance, Tip.NET_WORSE, Toast.LENGTH_SHORT)
							.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				super.onPostExecute(result);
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
					Toast.makeText(instance, result.msg, Toast.LENGTH_SHORT)
							.show();
				}
			}
		}
	}

	/**
	 * 绑定邮箱
	 */
	private final int BOUND = 1001;
	private final int SENDCODE = 1003;
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, so
	 * handleMessage runs on the main thread after onPostExecute has returned; each case dismisses
	 * the progress dialog first.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			ResultCode resultCode;
			switch (msg.what) {
			case BOUND:
				try {
					DialogUtil.dismissDialog();
				} catch (Exception e) {
					e.printStackTrace();
				}
				resultCode = (ResultCode) msg.obj;
				if (resultCode.msg == null || resultCode.msg.equals("")) {
					resultCode.msg = "绑定成功";
				}
				Toast.makeText(instance, resultCode.msg, Toast.LENGTH_SHORT).show();
				// The local userinfo copy changes only after the server reports code 1, and takes
				// the field's current trimmed text.
				YXFAppService.userinfo.email = new_email.getText().toString()
						.trim();
				Intent intent = new Intent(instance, UserCenterActivity.class);
				intent.putExtra("page", 4);
				startActivity(intent);
				instance.finish();
				break;

			case SENDCODE:
				try {
					DialogUtil.dismissDialog();
				} catch (Exception e) {
					e.printStackTrace();
				}
				resultCode = (ResultCode) msg.obj;
				// The session id is stored even when code is not 1, replacing any earlier one.
				sessionId.setText(resultCode.sessionId);
				if (resultCode.code == 1) {
					// start() runs the countdown from the full 120 seconds; onTick keeps the
					// button disabled and onFinish enables it again.
					time.start();
					Toast.makeText(instance, Tip.SEND_EMAIL_CODE_SUCCESS,
							Toast.LENGTH_SHORT).show();
				} else {
					if (resultCode.msg == null || "".equals(resultCode.msg)) {
						resultCode.msg = Tip.SEND_CODE_FAIL;
					}
					Toast.makeText(instance, resultCode.msg, Toast.LENGTH_SHORT)
							.show();
				}
				break;
			}
		}
	};
	/**
	 * @category 自定义倒计时类中
	 *           CountDownTimer是一个抽象类类中,需要创建类来继承它 使用它必须要自己去实现onTick()和onFinish()这两个方法才可以使用
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Once the 120 seconds pass, the button accepts a new request under a resend label.
			get_code.setText("重新发送");
			get_code.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			get_code.setClickable(false);
			// Integer division of the remaining milliseconds, e.g. 119400 gives "119秒";
			// clickability is set false again on every tick.
			get_code.setText(millisUntilFinished / 1000 + "秒");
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
		// Same return route as the cancel button, run after the default back handling.
		super.onBackPressed();
		Intent intent = new Intent(instance, UserCenterActivity.class);
		intent.putExtra("page", 4);
		startActivity(intent);
		instance.finish();
	}
}
