/*
 * Runs the screen that unbinds the logged-in user's email: it shows the username and the email as
 * formatted by Util.SpiltEmail, then sends a verification code and finally submits the code and
 * password. Each network call runs in an AsyncTask whose result reaches mHandler through a
 * Message, and the handler updates the UI. The session id returned by the code request is kept in
 * the sessionId TextView, and the submit task reads it back from there. After a successful unbind,
 * the cached email is cleared and the user center opens on page 4.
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
import com.game.sdk.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 完成邮箱解绑的Activity
 */
public class EmailUnbundActivity extends Activity implements View.OnClickListener {

	/**
	 * Log tag used for every debug line the two tasks write.
	 */
	private static final String TAG = "-----EmailUnbundActivity-----";
	/**
	 * Holds this Activity so the inner tasks, the handler and the timer can use it as their
	 * Context without qualifying this.
	 */
	private Activity instance;
	private RelativeLayout title_cancel;
	/**
	 * sessionId acts as storage: initData empties it, a code response fills it, and SubmitAsyTask
	 * reads it.
	 */
	private TextView username, old_email, submit, get_code, sessionId;
	private EditText code, pas;
	/**
	 * Created in initData and started only after a code request returns code 1; onDestroy cancels
	 * it.
	 */
	TimeCount time;

	/**
	 * BOUND and SENDCODE are the what values mHandler switches on, one for each task's result.
	 */
	private final int BOUND = 1001;
	private final int SENDCODE = 1003;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The orientation follows the SDK setting and is locked to landscape or portrait, while
		// the sensor may still flip the screen within that orientation.
		if (YXFSDKManager.getInstance(this).isLandscape())
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		else
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

		setContentView(MResource.getIdentifier(this, "layout",
				"yxf_activity_email_unbound"));
		instance = this;
		YXFSDKManager.getInstance(instance).getWindow(instance, 240, 20);
		// initView has to run first, because initData and initOnClick call methods on the views it
		// looks up and would fail on null fields.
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
		// A total of 120000 ms with a 1000 ms interval gives a two-minute cooldown that ticks once
		// a second.
		time = new EmailUnbundActivity.TimeCount(120000, 1000);//构造CountDownTimer对象 
		username.setText(YXFAppService.userinfo.username);
		old_email.setText(Util.SpiltEmail(YXFAppService.userinfo.email));
		// Until a code is requested, a submit sends an empty sessionid.
		sessionId.setText("");
	}

	private void initView() {
		title_cancel = (RelativeLayout) findViewById(MResource.getIdentifier(
				instance, "id", "title_cancel"));
		username = (TextView) findViewById(MResource.getIdentifier(instance,
				"id", "username"));
		old_email = (TextView) findViewById(MResource.getIdentifier(instance,
				"id", "old_email"));
		submit = (TextView) findViewById(MResource.getIdentifier(instance, "id",
				"submit"));
		get_code = (TextView) findViewById(MResource.getIdentifier(instance,
				"id", "get_code"));
		sessionId = (TextView) findViewById(MResource.getIdentifier(instance,
				"id", "sessionid"));
		code = (EditText) findViewById(MResource.getIdentifier(instance, "id",
				"code"));
		pas = (EditText) findViewById(MResource.getIdentifier(instance, "id",
				"pas"));
	}

	@Override
	public void onClick(View v) {
		// The view ids are looked up by name at runtime, so they cannot be switch cases. The three
		// checks are separate ifs and at most one matches.
		if (v.getId() == MResource.getIdentifier(instance, "id", "title_cancel")) {
			// The page extra of 4 reopens the user center on the same tab. The back button and a
			// successful unbind use this same value.
			Intent intent = new Intent(instance, UserCenterActivity.class);
			intent.putExtra("page", 4);
			startActivity(intent);
			instance.finish();
		}
		if (v.getId() == MResource.getIdentifier(instance, "id", "get_code")) {
			// The network is checked before the progress dialog appears, so an offline tap shows a
			// toast and no dialog.
			if (!NetworkImpl.isNetWorkConneted(instance)) {
				Toast.makeText(instance, Tip.NET_WORSE, Toast.LENGTH_SHORT).show();
				return;
			}
			DialogUtil.showDialog(instance, Tip.SEND_CODE);
			new getCodeAsyTask().execute();
		}
		if (v.getId() == MResource.getIdentifier(instance, "id", "submit")) {
			if (!NetworkImpl.isNetWorkConneted(instance)) {
				Toast.makeText(instance, Tip.NET_WORSE, Toast.LENGTH_SHORT).show();
				return;
			}
			// Checks run in order: code not blank, then password not blank, then the password must
			// equal the cached one. A mismatch clears the password field, and only input that
			// passes all three starts the task.
			if (TextUtils.isEmpty(code.getText().toString().trim())) {
				Toast.makeText(instance, Tip.SEND_CODE_EMPTY, Toast.LENGTH_SHORT).show();
				return;
			} else if (TextUtils.isEmpty(pas.getText().toString().trim())) {
				Toast.makeText(instance, Tip.PASSWORD_EMPTY, Toast.LENGTH_SHORT).show();
				return;
			} else if (!YXFAppService.userinfo.password.equals(pas.getText()
					.toString().trim())) {
				Toast.makeText(instance, Tip.PASSWORD_FAIL, Toast.LENGTH_SHORT).show();
				pas.setText("");
				return;
			}
			DialogUtil.showDialog(instance, "正在解绑，请稍候...");
			new SubmitAsyTask().execute();
		}
	}

	/**
	 * 该类主要是验证码发送 async task
	 * 
	 */
	private class getCodeAsyTask extends AsyncTask<Void, Void, ResultCode> {

		@Override
		protected ResultCode doInBackground(Void... params) {
			// The method returns null when building the JSON throws or when getEmailCode returns
			// null, and onPostExecute treats null as a network failure.
			ResultCode resultCode = null;
			JSONObject jsonObject;
			try {
				JSONObject object = new JSONObject();
				object.put("username", YXFAppService.userinfo.username);
				object.put("appid", YXFAppService.appid);
				object.put("email", YXFAppService.userinfo.email);
				object.put("unbund", 1);
				/**
				 * 操作类型，3为邮箱解绑
				 */
				object.put("operatetype", 3);

				jsonObject = new JSONObject();
				jsonObject.put("getEmailCode", object);
				LogUtil.getInstance(TAG).d("邮箱解绑-----jsonObject = "
						+ jsonObject);

				resultCode = GetDataImpl.getInstance(instance).getEmailCode(
						jsonObject.toString());

				if (resultCode != null) {
					LogUtil.getInstance(TAG)
							.d("邮箱解绑-----code = " + resultCode.code);
					LogUtil.getInstance(TAG).d("邮箱解绑-----msg = " + resultCode.msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return resultCode;
		}

		@Override
		protected void onPostExecute(ResultCode result) {
			// The generic network toast appears for a null result, or for a code other than 1
			// while DialogUtil.flag is set. Otherwise, success or failure goes to the handler,
			// which shows the server message.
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
			// This already runs on the main thread. Sending a Message keeps all result handling
			// inside mHandler.
			Message msg = new Message();
			msg.what = SENDCODE;
			msg.obj = result;
			mHandler.sendMessage(msg);
		}

	}

	/**
	 * 提交解绑 async task
	 * 
	 */
	private class SubmitAsyTask extends AsyncTask<Void, Void, ResultCode> {

		@Override
		protected ResultCode doInBackground(Void... params) {
			ResultCode resultCode = null;
			JSONObject jsonObject;
			try {
				JSONObject object = new JSONObject();
				object.put("username", YXFAppService.userinfo.username);
				object.put("appid", YXFAppService.appid);
				// Fields are read from the views on the worker thread. The session id comes from
				// the last code response, the email is sent empty, and unbund is the string "1"
				// here but the number 1 in the code request.
				object.put("sessionid", sessionId.getText().toString().trim());
				object.put("emailcode", code.getText().toString().trim());
				object.put("email", "");
				object.put("userpwd", pas.getText().toString().trim());
				object.put("unbund", "1");

				jsonObject = new JSONObject();
				jsonObject.put("userBindEmail", object);
				LogUtil.getInstance(TAG).d("邮箱解绑-----username = "
						+ YXFAppService.userinfo.username);
				resultCode = GetDataImpl.getInstance(instance).EmailBound(
						jsonObject.toString());
				if (resultCode != null) {
					LogUtil.getInstance(TAG)
							.d("邮箱解绑-----code = " + resultCode.code);
					LogUtil.getInstance(TAG).d("邮箱解绑-----msg = " + resultCode.msg);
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
			// The else branch can only be reached when DialogUtil.flag is false. It shows the
			// server message, or the network tip when that message is null or empty.
			if (result.code == 1) {
				Message msg = new Message();
				msg.what = BOUND;
				msg.obj = result;
				mHandler.sendMessage(msg);
			} else {
				try {
					DialogUtil.dismissDialog();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (result.msg == null || result.msg.equals("")) {
					result.msg = Tip.NET_WORSE;
				}
				Toast.makeText(instance, result.msg, Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * This field is initialized while the Activity is constructed on the main thread, so the
	 * Handler binds to the main looper and handleMessage can touch views.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 当UI handler被调用的时候，更新hint msg到相应的UI组件中
			switch (msg.what) {
			case BOUND:
				try {
					DialogUtil.dismissDialog();
				} catch (Exception e) {
					e.printStackTrace();
				}
				ResultCode resultCode = (ResultCode) msg.obj;
				if (resultCode.msg == null || resultCode.msg.equals("")) {
					resultCode.msg = "解绑成功";
				}
				Toast.makeText(instance, resultCode.msg, Toast.LENGTH_SHORT).show();
				// Clearing the cached email makes later screens treat the account as having no
				// bound email.
				YXFAppService.userinfo.email = "";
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
				ResultCode result = (ResultCode) msg.obj;
				// The session id is stored even when the code is not 1. A later submit then sends
				// whatever id the server returned.
				sessionId.setText(result.sessionId);
				if (result.code == 1) {
					// The countdown starts only after a successful send, so a failed request
					// leaves the button clickable for an immediate retry.
					time.start();
					Toast.makeText(instance, Tip.SEND_EMAIL_CODE_SUCCESS, Toast.LENGTH_SHORT).show();
				} else {
					if (result.msg == null || "".equals(result.msg)) {
						result.msg = Tip.SEND_CODE_FAIL;
					}
					Toast.makeText(instance, result.msg, Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A countdown still running would go on ticking on this finished screen's views.
		time.cancel();
	}

	@Override
	public void onBackPressed() {
		// The default back behaviour finishes this Activity, and the user center is then opened on
		// page 4 just as the cancel button does. The explicit finish is called again after that.
		super.onBackPressed();
		Intent intent = new Intent(instance, UserCenterActivity.class);
		intent.putExtra("page", 4);
		startActivity(intent);
		instance.finish();
	}

	/**
	 * The countdown behind the resend button.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Re-enables the button once the full 120 s have passed.
			get_code.setText("重新发送");
			get_code.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// The button is disabled on every tick, and the label shows whole seconds left: for
			// example, 45500 ms / 1000 gives "45秒".
			get_code.setClickable(false);
			get_code.setText(millisUntilFinished / 1000 + "秒");
		}
	}
}
