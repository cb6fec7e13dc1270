/*
 * Shows the account name and a form of its email, then asks the server to send a password-recovery
 * email to that address. The send button checks the network, shows a dialog and runs
 * send_emailAsyTask. The task posts a JSON request under "getUserPwd" and, on code 1, signals
 * mHandler. The handler opens FPResultActivity with type "success". Cancel and back both return to
 * ForgetPasActivity.
 */
package com.game.sdk.ui.mainUI;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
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

/**
 * Description:忘记密码，通过邮箱找回
 */
public class FPEmailActivity extends Activity implements View.OnClickListener{

    private Activity instance;
    private RelativeLayout title_cancel; //返回
    private TextView username;
    private TextView email; //邮箱
    /**
     * Holds the raw address from the intent; the TextView shows the Util.SpiltEmail form, but the
     * request always sends this raw value.
     */
    private String EMAIL;
    private TextView send_email; //发送
    private static final String TAG = "-----FPEmailActivity-----";
    /**
     * Message code that the success path of onPostExecute posts to mHandler.
     */
    private static final int SENDCODE = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        boolean isLandscape = YXFSDKManager.getInstance(this).isLandscape();
        if(isLandscape){
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);// 横屏
        }else{
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        setContentView(MResource.getIdentifier(this,"layout","yxf_activity_fp_email"));
        instance = this;
        YXFSDKManager.getInstance(instance).getWindow(instance,240,20);
        // initView must run first, because initData and initOnClick use the views it finds.
        initView();
        initData();
        initOnClick();
    }

    private void initOnClick() {
        title_cancel.setOnClickListener(this);
        send_email.setOnClickListener(this);
    }

    private void initData() {
        Intent intent = getIntent();
        username.setText(intent.getStringExtra("username"));
        EMAIL = intent.getStringExtra("email");
        email.setText(Util.SpiltEmail(EMAIL));
    }

    private void initView() {
        title_cancel = (RelativeLayout) findViewById(MResource.getIdentifier(instance,"id","title_cancel"));
        username = (TextView) findViewById(MResource.getIdentifier(instance,"id","username"));
        email = (TextView) findViewById(MResource.getIdentifier(instance,"id","email"));
        send_email = (TextView) findViewById(MResource.getIdentifier(instance,"id","send_email"));
    }

    @Override
    public void onClick(View v) {
        // Cancel starts ForgetPasActivity and closes this screen; the return stops the send check
        // below.
        if(v.getId() == MResource.getIdentifier(instance,"id","title_cancel")){
            Intent intent = new Intent(instance,ForgetPasActivity.class);
            startActivity(intent);
            finish();
            return;
        }
        if(v.getId() == MResource.getIdentifier(instance,"id","send_email")){
            // When offline, only a toast is shown and the screen stays open.
            if(!NetworkImpl.isNetWorkConneted(instance)){
                Toast.makeText(instance,Tip.NET_WORSE, Toast.LENGTH_SHORT).show();
                return;
            }
            DialogUtil.showDialog(instance,Tip.SEND_CODE);
            new send_emailAsyTask().execute();
        }

    }

    private class send_emailAsyTask extends AsyncTask<Void,Void,ResultCode> {

        @Override
        protected ResultCode doInBackground(Void... params) {
            ResultCode res = null;
            try{
                JSONObject jsonObject =null;
                JSONObject jsonStr = new JSONObject();
                jsonStr.put("type", "email");
                // The name is read back from the TextView, trimmed, which initData filled from the
                // "username" extra.
                jsonStr.put("username", username.getText().toString().trim());
                jsonStr.put("operatetype", 4);
                jsonStr.put("email", EMAIL);
                jsonStr.put("appid", YXFAppService.appid);

                jsonObject=new JSONObject();
                // The request takes the shape
                // {"getUserPwd":{"type":"email","username":...,"email":...}}.
                jsonObject.put("getUserPwd", jsonStr);
                LogUtil.getInstance(TAG).d("忘记密码-----邮箱找回-----jsonObject = "+jsonObject);
                res = GetDataImpl.getInstance(instance).getUserPwdEmail(jsonObject.toString());
                if(res != null){
                    LogUtil.getInstance(TAG).d("忘记密码-----邮箱找回-----code = "+res.code);
                    LogUtil.getInstance(TAG).d("忘记密码-----邮箱找回-----msg = "+res.msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return res;
        }
        @Override
        protected void onPostExecute(ResultCode result) {
            // A null result, or DialogUtil.flag set with a code other than 1, only dismisses the
            // dialog and shows NET_WORSE.
            if(result == null || (DialogUtil.flag && result.code != 1)){
                try{
                    DialogUtil.dismissDialog();
                    Toast.makeText(instance, Tip.NET_WORSE,Toast.LENGTH_SHORT).show();
                }catch (Exception e){
                    e.printStackTrace();
                }
                return;
            }
            super.onPostExecute(result);


            // Only code 1 moves on to the result screen; other codes show the server message, or
            // NET_WORSE when it is null or empty.
            if(result.code == 1){
                mHandler.sendEmptyMessage(SENDCODE);
            }else{
                if(result.msg == null || "".equals(result.msg)){
                    result.msg = Tip.NET_WORSE;
                }
                Toast.makeText(instance, result.msg,Toast.LENGTH_SHORT).show();
            }


        }
    }
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(){
        @SuppressWarnings("deprecation")
        @Override
        public void handleMessage(Message msg) {
            // The dialog is dismissed for every message before the switch; errors from dismissing
            // are only printed.
            try{
                DialogUtil.dismissDialog();
            }catch (Exception e){
                e.printStackTrace();
            }
            switch(msg.what){
                case SENDCODE:
                    Intent intent = new Intent(instance,FPResultActivity.class);
                    // FPResultActivity receives type "success" and this screen closes.
                    intent.putExtra("type","success");
                    instance.startActivity(intent);
                    instance.finish();
                    break;
                default:
                    break;
            }
        }
    };
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default finish, ForgetPasActivity is started, so back leads to the recovery
        // choice screen.
        Intent intent = new Intent(instance,ForgetPasActivity.class);
        startActivity(intent);
        finish();
    }
}
