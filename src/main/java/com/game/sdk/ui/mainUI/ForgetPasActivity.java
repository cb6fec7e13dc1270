/*
 * Collects an account name for password recovery, checks connectivity and a non-empty name, then
 * shows a progress dialog and runs ForGetPasAsyTask. That task sends the name and
 * YXFAppService.appid to GetDataImpl.ForGetPas off the main thread. onPostExecute either toasts a
 * failure or, for code 1, posts a message to mHandler, which opens ForgetPasChooseActivity with
 * the lowercased name and the returned phone and email. Cancel and back both reopen LoginActivity
 * and finish this screen.
 */
package com.game.sdk.ui.mainUI;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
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

public class ForgetPasActivity extends Activity implements View.OnClickListener {

	private static final String TAG = "-----ForgetPasActivity-----";
	
	private Activity instance;
	
	private RelativeLayout title_cancel;
	private EditText username;
	private TextView submit;
	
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
		setContentView(MResource.getIdentifier(this, "layout", "yxf_activity_forget_pas"));
		instance = this;
		YXFSDKManager.getInstance(instance).getWindow(instance, 240, 20);
		
		// Order matters: initView fills the view fields that initOnClick dereferences, so swapping
		// them would throw a NullPointerException.
		initView();
		initData();
		initOnClick();
	}
	
	private void initOnClick() {
		title_cancel.setOnClickListener(this);
		submit.setOnClickListener(this);
	}

	private void initData() {
		LoginActivity.isShowQuikLogin=false;
	}

	private void initView() {
		title_cancel = (RelativeLayout) findViewById(MResource.getIdentifier(instance, "id", "title_cancel"));
		username = (EditText) findViewById(MResource.getIdentifier(instance, "id", "username"));
		submit = (TextView) findViewById(MResource.getIdentifier(instance, "id", "submit"));
	}

	@Override
	public void onClick(View v) {
		// Resource ids are looked up by name on each click, so the layout must define title_cancel
		// and submit for either branch to match.
		if(v.getId() == MResource.getIdentifier(instance, "id", "title_cancel")) {
			Intent intent = new Intent(instance, LoginActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			instance.startActivity(intent);
			finish();
		} else if (v.getId() == MResource.getIdentifier(instance, "id", "submit")) {
			// The name is trimmed here; an input of only spaces becomes empty and is rejected by
			// the check below.
			final String user = username.getText().toString().trim();
			// Connectivity is checked before the empty-name check, so with no network the user
			// sees the network tip even for a blank name.
			if(!NetworkImpl.isNetWorkConneted(instance)){
				Toast.makeText(instance, Tip.NET_WORSE, Toast.LENGTH_SHORT).show();
				return;
			}
			if(TextUtils.isEmpty(user)){
				Toast.makeText(instance, Tip.USERNAME_EMPTY, Toast.LENGTH_SHORT).show();
				return;
			}
			DialogUtil.showDialog(instance,"正在查询，请稍候...");

			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// The AsyncTask is started on the main thread, as it must be; the request itself
					// runs on the AsyncTask executor, and onPostExecute runs on the main thread.
					new ForGetPasAsyTask(user).execute();
				}
			});
		}
	}

	/**
	 * Handles only what==1 messages from onPostExecute, which carry a successful ResultCode; any
	 * other what is ignored.
	 */
	private Handler mHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
            case 1:
            	try {
					DialogUtil.dismissDialog();
				} catch (Exception e) {
					e.printStackTrace();
				}
            	ResultCode result = (ResultCode)msg.obj;
            	Intent intent = new Intent(instance, ForgetPasChooseActivity.class);
            	// The name is read again from the field and lowercased, e.g. " Player1 " becomes
            	// "player1".
            	intent.putExtra("username", (username.getText().toString().trim()).toLowerCase());
            	// Null or empty phone and email are both passed as empty strings, so the next
            	// screen always receives non-null extras.
            	if(result.phone != null && !"".equals(result.phone)){
            		intent.putExtra("phone", result.phone);
            	}else{
            		intent.putExtra("phone", "");
            	}
            	
            	if(result.email != null && !"".equals(result.email)){
            		intent.putExtra("email", result.email);
            	}else{
            		intent.putExtra("email", "");
            	}
            	startActivity(intent);
            	instance.finish();
                break;

            default:
                break;
            }      
        }	    	
    };
	
	private class ForGetPasAsyTask extends AsyncTask<Void, Void, ResultCode>{
		String user = null;
		
		public ForGetPasAsyTask(String user){
			this.user = user;
		}
		
		@Override
		protected ResultCode doInBackground(Void... params) {
			// result stays null if a JSONException is thrown or ForGetPas returns null; both cases
			// reach the failure branch of onPostExecute.
			ResultCode result = null;
			JSONObject jsonObject = null;
			try {
				JSONObject data = new JSONObject();
				data.put("username", user);
				data.put("appid",YXFAppService.appid);
				jsonObject = new JSONObject();
				jsonObject.put("forgetPwd", data);
				LogUtil.getInstance(TAG).d("忘记密码-----jsonObject = " + jsonObject);
				result = GetDataImpl.getInstance(instance).ForGetPas(jsonObject.toString());
				if(result != null){
					LogUtil.getInstance(TAG).d("忘记密码-----code = " + result.code);
					LogUtil.getInstance(TAG).d("忘记密码-----phone = " + result.phone);
					LogUtil.getInstance(TAG).d("忘记密码-----email = " + result.email);
					LogUtil.getInstance(TAG).d("忘记密码-----msg = " + result.msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(ResultCode result) {
			// A null result always ends here with the generic network tip; while DialogUtil.flag
			// is set, any code other than 1 also ends here, so the server's msg is shown only when
			// the flag is clear.
			if(result == null || (DialogUtil.flag && result.code != 1)){
				try {
					DialogUtil.dismissDialog();
					Toast.makeText(instance, Tip.NET_WORSE, Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return;
			}
			
			super.onPostExecute(result);
			// Success is handed to mHandler, which dismisses the dialog and opens the choose
			// screen.
			if(result.code == 1){//填写用户名成功
				//跳转至忘记密码界面
				Message message = new Message();
				message.what = 1;
				message.obj = result;
				mHandler.sendMessage(message);
			}else{//填写用户名不成功
				try {
					DialogUtil.dismissDialog();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// An empty or missing server message falls back to the network tip, so the toast
				// is never blank.
				if(result.msg == null || "".equals(result.msg)){
					result.msg = Tip.NET_WORSE;
				}
				Toast.makeText(instance, result.msg, Toast.LENGTH_SHORT).show();
			}            
		}
	}
	
	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes this activity; LoginActivity is then started explicitly, so
		// back leads to login.
		super.onBackPressed();
		Intent intent = new Intent(instance, LoginActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		instance.startActivity(intent);
		finish();
	}
}
