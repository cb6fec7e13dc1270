/*
 * Lets a user reset a forgotten password through the phone number bound to their account. The
 * caller passes the username and full phone number in the intent, and the screen shows the number
 * as returned by Util.SpiltPhone. The user requests an SMS code, then submits that code with a new
 * password. Each network call runs in an AsyncTask; on success its result is posted to mHandler,
 * which dismisses the progress dialog and updates the screen. The session id returned with the
 * code is kept in a view and must be present before submitting, so the code request has to succeed
 * first.
 */
package com.game.sdk.ui.mainUI;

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
import com.game.sdk.db.impl.UserLoginInfodao;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.MResource;
import com.game.sdk.util.NetworkImpl;
import com.game.sdk.util.ThreadPoolManager;
import com.game.sdk.util.Tip;
import com.game.sdk.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: FPPhoneActivity
 * @Description: 忘记密码-手机找回
 */
public class FPPhoneActivity extends Activity implements OnClickListener {

    private static final String TAG = "-----FPPhoneActivity-----";
    private Activity instance;
    private RelativeLayout title_cancel;// 标题
    private TextView username;// 用户名
    private TextView phoneNum;// 绑定的手机号
    private TextView get_code;// 获取验证码
    private EditText code;// 验证码
    private EditText new_pas;// 新的密码
    private TextView submit;// 提交按钮
    /**
     * Holds the session id from a successful code request; initData empties it and submit refuses
     * to go on while it is empty, so it also marks whether a code has been sent.
     */
    private TextView sessionId;// 验证码唯一标识
    /**
     * The full number from the intent is sent in both requests, while phoneNum only shows the form
     * returned by Util.SpiltPhone.
     */
    private String PHONE;// 绑定的手机号（全号）

    /**
     * Created once in initData, started on each successful code request and cancelled in
     * onDestroy.
     */
    TimeCount time;// 计时器

    /**
     * Message codes that mHandler switches on; each task sends its code only when the server
     * returns code 1.
     */
    private static final int SENDCODE = 1001;//发送验证码
    private static final int SUBMIT = 1002;//提交验证码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks rotation to the orientation the SDK is configured for, while still letting the
        // sensor flip within it.
        if (YXFSDKManager.getInstance(this).isLandscape()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        setContentView(MResource.getIdentifier(this, "layout", "yxf_activity_fp_phone"));
        instance = this;
        YXFSDKManager.getInstance(instance).getWindow(instance, 240, 20);
        // initView must run before initData and initOnClick, because both use the views it looks
        // up.
        initView();
        initData();
        initOnClick();
    }

    /**
     * 绑定按钮的点击事件
     */
    private void initOnClick() {
        title_cancel.setOnClickListener(this);
        get_code.setOnClickListener(this);
        submit.setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        Intent intent = getIntent();
        username.setText(intent.getStringExtra("username"));
        PHONE = intent.getStringExtra("phone");
        phoneNum.setText(Util.SpiltPhone(PHONE));
        // 120000 ms in total with 1000 ms ticks gives a two-minute resend lockout that updates
        // every second.
        time = new TimeCount(120000, 1000);
        sessionId.setText("");
    }

    /**
     * 初始化控件
     */
    private void initView() {
        title_cancel = (RelativeLayout) findViewById(MResource.getIdentifier(instance, "id", "title_cancel"));
        username = (TextView) findViewById(MResource.getIdentifier(instance, "id", "username"));
        phoneNum = (TextView) findViewById(MResource.getIdentifier(instance, "id", "phone"));
        get_code = (TextView) findViewById(MResource.getIdentifier(instance, "id", "get_code"));
        submit = (TextView) findViewById(MResource.getIdentifier(instance, "id", "submit"));
        sessionId = (TextView) findViewById(MResource.getIdentifier(instance, "id", "sessionId"));
        code = (EditText) findViewById(MResource.getIdentifier(instance, "id", "code"));
        new_pas = (EditText) findViewById(MResource.getIdentifier(instance, "id", "new_pas"));
    }

    @Override
    public void onClick(View v) {
        // Views are matched against ids looked up at run time through MResource, not against
        // compile-time constants.
        if (v.getId() == MResource.getIdentifier(instance, "id", "title_cancel")) {
            Intent intent = new Intent(instance, ForgetPasActivity.class);
            instance.startActivity(intent);
            finish();

        } else if (v.getId() == MResource.getIdentifier(instance, "id", "get_code")) {
            // The connection is checked before the dialog is shown, so an offline tap only shows a
            // toast and leaves no dialog to dismiss.
            if (!NetworkImpl.isNetWorkConneted(instance)) {
                Toast.makeText(instance, Tip.NET_WORSE, Toast.LENGTH_SHORT).show();
                return;
            }
            DialogUtil.showDialog(instance, Tip.SEND_CODE);
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    new get_codeAsyTask().execute();
                }
            };
            ThreadPoolManager.getInstance().addTask(task);
        } else if (v.getId() == MResource.getIdentifier(instance, "id", "submit")) {
            if (!NetworkImpl.isNetWorkConneted(instance)) {
                Toast.makeText(instance, Tip.NET_WORSE, Toast.LENGTH_SHORT).show();
                return;
            }
            // An empty session id means no code request has succeeded on this screen, so
            // submitting is refused before the other fields are checked.
            if (TextUtils.isEmpty(sessionId.getText().toString().trim())) {
                Toast.makeText(instance, "验证码错误,请重新输入", Toast.LENGTH_SHORT).show();
                return;
            } else if (TextUtils.isEmpty(code.getText().toString().trim())) {
                Toast.makeText(instance, Tip.SEND_CODE_EMPTY, Toast.LENGTH_SHORT).show();
                return;
            } else if (TextUtils.isEmpty(new_pas.getText().toString().trim())) {
                Toast.makeText(instance, Tip.PASSWORD_EMPTY, Toast.LENGTH_SHORT).show();
                return;
            } else if (new_pas.getText().toString().trim().length() < 6
                    || new_pas.getText().toString().trim().length() > 16
                    || Util.isRule(new_pas.getText().toString().trim())) {
                // Rejects a trimmed password shorter than 6 or longer than 16 characters, or one
                // for which Util.isRule returns true; e.g. "abc12" (5 characters) fails the length
                // test, and the field is cleared so the user types it again.
                Toast.makeText(instance, "密码只能由6到16位英文或数字组成，请重新输入", Toast.LENGTH_SHORT).show();
                new_pas.setText("");
                return;
            }

            DialogUtil.showDialog(instance, "正在提交，请稍候...");
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    new SubmitAsyTask().execute();
                }
            };
            ThreadPoolManager.getInstance().addTask(task);
        }

    }

    /**
     * Requests an SMS code for the bound number: a getMobileSms object carrying username, appid,
     * mobile and operatetype is sent, and the parsed ResultCode goes to onPostExecute.
     */
    private class get_codeAsyTask extends AsyncTask<Void, Void, ResultCode> {

        @Override
        protected ResultCode doInBackground(Void... params) {
            ResultCode result = null;
            try {
                JSONObject jsonObject = new JSONObject();
                JSONObject msgObject = new JSONObject();

                msgObject.put("username", username.getText().toString().trim());
                msgObject.put("appid", YXFAppService.appid);
                msgObject.put("mobile", PHONE);
                msgObject.put("operatetype", 4);
                jsonObject.put("getMobileSms", msgObject);
				
                LogUtil.getInstance(TAG).d(
                        "忘记密码-----手机找回-----获取验证码-----jsonObject = "
                                + jsonObject);
                // When GetDataImpl returns null, nothing is logged and the null reaches
                // onPostExecute as a failure.
                result = GetDataImpl.getInstance(FPPhoneActivity.this).getMobileSms(jsonObject.toString());
                if (result != null) {
                    LogUtil.getInstance(TAG).d(
                            "忘记密码-----手机找回-----获取验证码-----code = "
                                    + result.code);
                    LogUtil.getInstance(TAG).d(
                            "忘记密码-----手机找回-----获取验证码-----sessionId = "
                                    + result.sessionId);
                    LogUtil.getInstance(TAG).d(
                            "忘记密码-----手机找回-----获取验证码-----msg = "
                                    + result.msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Stays null when building the JSON throws or no result comes back; onPostExecute
            // treats null as a network failure.
            return result;
        }

        @Override
        protected void onPostExecute(ResultCode result) {
            // A null result always gives the generic network toast; a code other than 1 gives it
            // only while DialogUtil.flag is true, otherwise the server's own message is shown
            // below.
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
            // Code 1 is success: the result goes to mHandler, which stores the session id and
            // starts the countdown.
            if (result.code == 1) {
                Message message = new Message();
                message.obj = result;
                message.what = SENDCODE;
                mHandler.sendMessage(message);
            } else {
                // A missing or empty server message is replaced with Tip.SEND_CODE_FAIL so the
                // toast is never blank.
                if (result.msg == null || "".equals(result.msg)) {
                    result.msg = Tip.SEND_CODE_FAIL;
                }
                Toast.makeText(instance, result.msg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Submits the SMS code and new password under a getUserPwd object with type "mobile", the
     * stored session id and device "2"; its result is handled the same way as in get_codeAsyTask.
     */
    private class SubmitAsyTask extends AsyncTask<Void, Void, ResultCode> {

        @Override
        protected ResultCode doInBackground(Void... params) {
            ResultCode result = null;
            try {

                JSONObject msgObject = new JSONObject();
                msgObject.put("type", "mobile");
                msgObject.put("username", username.getText().toString().trim());
                msgObject.put("mobile", PHONE);
                msgObject.put("appid", YXFAppService.appid);
                // The session id comes from the earlier code request, which ties this submission
                // to that SMS.
                msgObject.put("sessionid", sessionId.getText().toString()
                        .trim());
                msgObject.put("smscode", code.getText().toString().trim());
                msgObject.put("newpwd", new_pas.getText().toString().trim());
                msgObject.put("device", "2");

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("getUserPwd", msgObject);

                result = GetDataImpl.getInstance(FPPhoneActivity.this)
                        .getUserPwdMobile(jsonObject.toString());
                if (result != null) {
                    LogUtil.getInstance(TAG).d(
                            "忘记密码-----手机找回-----code = " + result.code);
                    LogUtil.getInstance(TAG).d(
                            "忘记密码-----手机找回-----msg = " + result.msg);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(ResultCode result) {
            // Same split as for the code request: null, or a failure code while DialogUtil.flag is
            // true, gives the network toast.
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
            if (result.code == 1) {
                Message message = new Message();
                message.what = SUBMIT;
                message.obj = result;
                mHandler.sendMessage(message);
            } else {
                if (result.msg == null || "".equals(result.msg)) {
                    // Here an empty server message falls back to Tip.NET_WORSE, not to a send-code
                    // failure text.
                    result.msg = Tip.NET_WORSE;
                }
                Toast.makeText(instance, result.msg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Receives only success results from the two tasks; each message first dismisses the progress
     * dialog, and any exception from that is caught so the branch still runs.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                DialogUtil.dismissDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
            switch (msg.what) {
                case SENDCODE:
                    ResultCode sendCodeResult = (ResultCode) msg.obj;
                    // Overwrites any earlier session id, so after a resend the submit uses the
                    // newest one.
                    sessionId.setText(sendCodeResult.sessionId);
                    LogUtil.getInstance(TAG).d(
                            "忘记密码-----手机找回-----获取验证码-----sessionId = "
                                    + sessionId.getText().toString().trim());
                    // Starting the timer makes onTick disable the button, which blocks resends
                    // until onFinish.
                    time.start();
                    Toast.makeText(instance, Tip.SEND_SMS_CODE_SUCCESS, Toast.LENGTH_SHORT).show();
                    break;
                case SUBMIT:
                    ResultCode submitResult = (ResultCode) msg.obj;
                    Toast.makeText(instance, submitResult.msg, Toast.LENGTH_SHORT).show();
                    // The saved login for this username is deleted and saved again with an empty
                    // second value, which replaces whatever was stored for it before the reset.
                    UserLoginInfodao.getInstance(instance)
                            .deleteUserLoginByName(
                                    username.getText().toString());
                    UserLoginInfodao.getInstance(instance).saveUserLoginInfo(
                            username.getText().toString(), "");
                    Intent login_int = new Intent(instance, LoginActivity.class);
                    // The login screen is opened with FLAG_ACTIVITY_NEW_TASK, and this screen
                    // finishes so back does not lead to it.
                    login_int.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    instance.startActivity(login_int);
                    instance.finish();
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Drives the resend countdown on get_code; the button stays unclickable from the first tick
     * until the timer ends.
     */
    class TimeCount extends CountDownTimer {// 计時器
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总時長,和计時的时间间隔
        }

        @Override
        public void onFinish() {// 计時完毕時触发
            get_code.setText("重新发送");
            get_code.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计時过程显示
            get_code.setClickable(false);
            // Integer division gives whole seconds left, e.g. 119999 ms shows "119秒".
            get_code.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity; ForgetPasActivity is then started, so back opens that
        // screen instead of only closing this one.
        super.onBackPressed();
        Intent intent = new Intent(instance, ForgetPasActivity.class);
        instance.startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown ends with the screen, so it no longer holds or updates it.
        time.cancel();
    }

}
