package com.game.sdk.util;

import com.game.sdk.domain.LoginResult;
import com.game.sdk.domain.PayResult;
import com.game.sdk.domain.RegisterResult;
import com.game.sdk.domain.RoleResult;
import com.game.sdk.domain.YXFSDKListener;
import com.game.sdk.ui.mainUI.GetInfoActivity;

/**
 * Listener that only logs each SDK callback, except role results, which it also passes to the info
 * screen.
 */
public class RoloeTestListener implements YXFSDKListener {
	private static final String TAG = "-----RoloeTestListener-----";
	//登录成功的回调
	@Override
	public void onLoginResult(LoginResult mLoginResult) {
		// toString is called on the result, so a null argument throws here.
		LogUtil.getInstance(TAG).d("LoginResult = " + mLoginResult.toString());
	}

	//注册成功的回调
	@Override
	public void onRegitserResult(RegisterResult mRegisterResult) {
		LogUtil.getInstance(TAG).d("RegisterResult = " +  mRegisterResult.toString());
	}

		//游戏支付成功的回调
		@Override
		public void onPayResult(PayResult mPayResult) {
			LogUtil.getInstance(TAG).d("PayResult = " +  mPayResult.toString());
		}

	//切换角色的回调
	@Override
	public void onRoleResult(RoleResult mRoleResult) {

		LogUtil.getInstance(TAG).d("RoleResult = " +  mRoleResult.toString());

		// A class literal is never null, so this check always passes and setInfo always runs.
		if(GetInfoActivity.class!=null) {
			GetInfoActivity.setInfo(mRoleResult);
		}

	}

	//切换账号的回调
	@Override
	public void onSwitchResult() {
		LogUtil.getInstance(TAG).d("切换账号回调");
	}

	//退出的回调
	@Override
	public void onLoginOut() {
		LogUtil.getInstance(TAG).d("退出回调");
	}

}
