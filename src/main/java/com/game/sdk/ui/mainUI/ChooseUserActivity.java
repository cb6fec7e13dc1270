/*
 * Lets the user pick one of several accounts passed in by the caller and logs in with it. The
 * picked name and password sit in static fields: the list selection writes them and the login task
 * reads them. Tapping the enter button checks the network, shows a progress dialog and runs
 * userLoginAsyTask. That task builds a JSON request off the main thread and hands a successful
 * result to mHandler. The handler saves the account locally, writes config flags, fills the global
 * session fields in YXFAppService and fires the login callbacks. Any failure path sends the user
 * back to LoginActivity.
 */
package com.game.sdk.ui.mainUI;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.game.sdk.YXFAppService;
import com.game.sdk.YXFSDKManager;
import com.game.sdk.adapter.ChooseUserAdapter;
import com.game.sdk.db.impl.UserLoginInfodao;
import com.game.sdk.domain.LoginResult;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.domain.UserInfo;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.MResource;
import com.game.sdk.util.NetworkImpl;
import com.game.sdk.util.Tip;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:让用户选择用哪个帐号登录
 */
public class ChooseUserActivity extends Activity implements View.OnClickListener{

    /**
     * Holds this activity as the Context for lookups, toasts, the inner task and the handler;
     * onCreate sets it before initView runs, because initView uses it.
     */
    private Activity instance;
    private Button btn_goin; //进入游戏
    private static final String TAG = "-----ChooseUserActivity-----";
    private ListView choose_user_list;
    private ChooseUserAdapter adapter;
    /**
     * Filled from the intent extra "userList"; each item click indexes into it by list position.
     */
    public List<UserInfo> userList;
    /**
     * Message code that onPostExecute posts to mHandler to run the success or server-error
     * handling.
     */
    private static final int USERLOGIN = 1004;
    /**
     * The current selection, shared through static fields between the item click listener, the
     * background task and the handler; because they are static, any other instance sees the same
     * values.
     */
    public static String username;
    public static String password;
    private SharedPreferences sp;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The orientation is locked to sensor landscape or portrait from the SDK setting before
        // the layout is inflated.
        boolean isLandscape=YXFSDKManager.getInstance(this).isLandscape();
        if(isLandscape){
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);// 横屏
        }else{
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        setContentView(MResource.getIdentifier(this,"layout","yxf_activity_choose_user"));
        // This must come before getWindow and initView, since both pass instance as their Context.
        instance = this;
        YXFSDKManager.getInstance(instance).getWindow(instance,240,20);
        // Order matters: initData needs choose_user_list from initView, and initOnClick needs
        // btn_goin.
        initView();
        initData();
        initOnClick();
    }

    private void initOnClick() {
        btn_goin.setOnClickListener(this);
    }

    private void initData() {
        Intent intent = getIntent();
        // The caller must pass a non-empty list, because the next lines read entry 0 with no
        // check.
        userList = (List<UserInfo>) intent.getSerializableExtra("userList");
        adapter = new ChooseUserAdapter(instance, userList);
        choose_user_list.setAdapter(adapter);
        // Entry 0 is the default, so pressing enter without tapping a row logs in with the first
        // account.
        username = userList.get(0).username;
        password = userList.get(0).password;
        choose_user_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
                username = userList.get(position).username;
                password = userList.get(position).password;
                // The adapter records the chosen row, and notifyDataSetInvalidated redraws the
                // list so the highlight moves.
                adapter.setSelectItem(position);
                adapter.notifyDataSetInvalidated();// 通知进行改变
            }
        });

    }


    private void initView() {
        btn_goin = (Button) findViewById(MResource.getIdentifier(instance,"id","btn_goin"));
        choose_user_list = (ListView)findViewById(MResource.getIdentifier(instance,"id","choose_user_list"));
    }

    @Override
    public void onClick(View v) {
        // Views are matched by comparing the id against the same MResource name lookup used in
        // initView.
        if(v.getId() == MResource.getIdentifier(instance,"id","btn_goin")){
            // When offline, no request is sent: the user sees a toast and is sent back to
            // LoginActivity, and this screen closes.
            if(!NetworkImpl.isNetWorkConneted(instance)){
                Toast.makeText(instance, Tip.NET_WORSE,Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(instance,LoginActivity.class);
                instance.startActivity(intent);
                instance.finish();
                return;
            }
            // The dialog is dismissed later, either in onPostExecute on failure or in mHandler.
            DialogUtil.showDialog(instance,"正在登录...");
            new userLoginAsyTask().execute();
        }
    }

    @Override
    public void onBackPressed() {
        // After the default finish, LoginActivity is started explicitly, so back returns to the
        // login screen.
        super.onBackPressed();

        Intent intent = new Intent(instance,LoginActivity.class);
        instance.startActivity(intent);
        instance.finish();
    }
    /**
     * doInBackground builds and sends the request from the static username and password.
     * onPostExecute runs on the UI thread and forwards the result.
     */
    private class userLoginAsyTask extends AsyncTask<Void,Void,ResultCode> {

        @Override
        protected ResultCode doInBackground(Void... params) {
            ResultCode res = null;
            try{
                JSONObject jsonObject =null;
                JSONObject jsonStr = new JSONObject();
                jsonStr.put("username", username);
                jsonStr.put("password", password);
                jsonStr.put("device", 2);
                jsonStr.put("gameid", YXFAppService.gameid);
                jsonStr.put("imei", YXFAppService.dm.imeil);
                jsonStr.put("agent", YXFAppService.agentid);
                jsonStr.put("appid", YXFAppService.appid);
                jsonStr.put("deviceinfo", YXFAppService.dm.deviceinfo);

                jsonObject=new JSONObject();
                // The fields are wrapped under one key, giving {"userLogin":{"username":...,
                // "password":..., ...}}.
                jsonObject.put("userLogin", jsonStr);
                // 日志中隐藏密码
                JSONObject logStr = new JSONObject(jsonStr.toString());
                // The copy is parsed from jsonStr's text, so masking it leaves the real request's
                // password unchanged.
                logStr.put("password", "***");
                LogUtil.getInstance(TAG).d("绑定过用户名调用userLogin-----jsonStr = "+logStr);
                res = GetDataImpl.getInstance(instance).userLogin(jsonObject.toString());
                if(res != null){
                    LogUtil.getInstance(TAG).d("绑定过用户名调用userLogin-----code = "+res.code);
                    LogUtil.getInstance(TAG).d("绑定过用户名调用userLogin-----msg = "+res.msg);
                }
            } catch (JSONException e) {
                // A JSONException leaves res null, which onPostExecute treats the same as a
                // network failure.
                e.printStackTrace();
            }
            return res;
        }
        @Override
        protected void onPostExecute(ResultCode result) {
            // Failure is a null result, or DialogUtil.flag set with a code other than 1; both go
            // back to LoginActivity. When flag is false, a non-1 code falls through to the
            // handler, which shows the server message.
            if(result == null || (DialogUtil.flag && result.code != 1)){
                try{
                    DialogUtil.dismissDialog();
                    Toast.makeText(instance, Tip.NET_WORSE,Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(instance,LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    instance.startActivity(intent);
                    instance.finish();
                }catch (Exception e){
                    e.printStackTrace();
                }
                return;
            }
            super.onPostExecute(result);

            // Successful results and unflagged server errors are handled in mHandler on a later
            // pass of the main looper.
            Message msg = new Message();
            msg.what = USERLOGIN;
            msg.obj = result;
            mHandler.sendMessage(msg);


        }
    }
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(){
        @SuppressWarnings("deprecation")
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case USERLOGIN:
                    try{
                        // Errors from dismissing are only printed, so the result is still
                        // processed.
                        DialogUtil.dismissDialog();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    ResultCode result = (ResultCode) msg.obj;
                    if (result.code == 1) {
                        LogincallBack logincallBack = new LogincallBack();
                        LogUtil.getInstance(TAG).d("username = "+result.username);
                        YXFSDKManager.isIdentity = result.isok;
                        // This local shadows the static password; it keeps the real value only
                        // when LoginActivity's remember-password or quick-login flag is on,
                        // otherwise an empty string is stored.
                        String password = "";
                        //如果选择了记住密码或自动登录,则进行密码的保存
                        if(LoginActivity.isRemeberPas || LoginActivity.isShowQuikLogin){
                            password = ChooseUserActivity.password;
                        }
                        LogUtil.getInstance(TAG).d("password = "+("".equals(password) ? "" : "***"));
                        // An existing row for the name is deleted and saved again, so one record
                        // per name holds the latest password.
                        if(!UserLoginInfodao.getInstance(instance).findUserLoginInfoByName(result.username)){
                            LogUtil.getInstance(TAG).d("没有该帐号信息");
                            UserLoginInfodao.getInstance(instance).saveUserLoginInfo(result.username, password);
                        }else{
                            LogUtil.getInstance(TAG).d("有该帐号信息");
                            UserLoginInfodao.getInstance(instance).deleteUserLoginByName(result.username);
                            UserLoginInfodao.getInstance(instance).saveUserLoginInfo(result.username, password);
                        }
                        //设置不是首次安装直接登录
                        sp = instance.getSharedPreferences("config",Context.MODE_PRIVATE);
                        // commit writes the "config" file synchronously; the two flags are copied
                        // from LoginActivity's static fields.
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putBoolean("isfirst_install_config", false);
                        editor.putBoolean("is_show_quik_login", LoginActivity.isShowQuikLogin);
                        editor.putBoolean("is_remeber_pas", LoginActivity.isRemeberPas);
                        editor.commit();

                        UserInfo userinfo = new UserInfo();
                        userinfo.username = result.username;
                        userinfo.agent = YXFAppService.agentid;
                        // The session keeps the selected password whether or not the remember
                        // flags are set.
                        userinfo.password = ChooseUserActivity.password;
                        userinfo.userid = result.userid;
                        userinfo.imeil = YXFAppService.dm.imeil;
                        userinfo.deviceinfo = YXFAppService.dm.deviceinfo;
                        userinfo.phone = result.phone;
                        userinfo.email = result.email;
                        userinfo.gameName = result.gameName;
                        userinfo.choice = result.choice;
                        userinfo.isok = result.isok;
                        // When the returned icon equals this one fixed site address, it is cleared
                        // to an empty string.
                        if("http://www.gamesite.example".equals(result.userIcon)){
                            result.userIcon = "";
                        }
                        userinfo.userIcon = result.userIcon;
                        // The global session is set here: user info, ptbkey and isLogin = true.
                        YXFAppService.userinfo = userinfo;
                        YXFAppService.ptbkey = result.ptbkey;
                        YXFAppService.isLogin = true;

                        logincallBack.logintime = result.logintime;
                        logincallBack.sign = result.sign;
                        logincallBack.username = result.username;
                        logincallBack.userId = result.userid;
                        logincallBack.isok = result.isok;

                        YXFAppService.logincallBack = logincallBack;
                        // Two callbacks fire in order. loginListener gets the LogincallBack, then
                        // mListener gets a LoginResult that also carries code and msg.
                        LoginActivity.loginListener.loginSuccess(logincallBack);
                        LoginResult re = new LoginResult();
                        re.setCode(result.code);
                        re.setMsg(result.msg);
                        re.setUsername(result.username);
                        re.setUserId(result.userid);
                        re.setLogintime(result.logintime);
                        re.setIsok(result.isok);
                        re.setSign(result.sign);

                        YXFSDKManager.getInstance(instance).mListener.onLoginResult(re);

                        // The window is hidden before LoginSuccess is called with false.
                        instance.setVisible(false);
                        YXFSDKManager.getInstance(instance).LoginSuccess(instance,false);

                    } else {
                        // A null or empty message falls back to Tip.NET_WORSE; for example, code 0
                        // with msg "" shows NET_WORSE.
                        if(result.msg == null || result.msg.equals("")){
                            result.msg = Tip.NET_WORSE;
                        }
                        Toast.makeText(instance, result.msg, Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }

    };
}
