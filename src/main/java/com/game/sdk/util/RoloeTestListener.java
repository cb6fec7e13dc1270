/*
 * Implements the SDK listener callbacks by logging each result through LogUtil under a fixed tag.
 * Only the role callback also passes its result on, to GetInfoActivity's static setInfo.
 */
package com.game.sdk.util;

import com.game.sdk.domain.LoginResult;
import com.game.sdk.domain.PayResult;
import com.game.sdk.domain.RegisterResult;
import com.game.sdk.domain.RoleResult;
import com.game.sdk.domain.YXFSDKListener;
import com.game.sdk.ui.mainUI.GetInfoActivity;

public class RoloeTestListener implements YXFSDKListener {
	/**
	 * Tag shared by every log line from these callbacks.
	 */
	private static final String TAG = "-----RoloeTestListener-----";
	//登录成功的回调
	@Override
	public void onLoginResult(LoginResult loginResult) {
		// Calls toString on the argument, so a null result throws here.
		LogUtil.getInstance(TAG).d("LoginResult = " + loginResult.toString());
	}

	//注册成功的回调
	@Override
	public void onRegitserResult(RegisterResult registerResult) {
		LogUtil.getInstance(TAG).d("RegisterResult = " +  registerResult.toString());
	}

		//游戏支付成功的回调
		@Override
		public void onPayResult(PayResult payResult) {
			LogUtil.getInstance(TAG).d("PayResult = " +  payResult.toString());
		}

	//切换角色的回调
	@Override
	public void onRoleResult(RoleResult roleResult) {

		LogUtil.getInstance(TAG).d("RoleResult = " +  roleResult.toString());

		if(GetInfoActivity.class!=null) {
			// Hands the role result to the activity through a static method, with no activity
			// instance needed.
			GetInfoActivity.setInfo(roleResult);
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
