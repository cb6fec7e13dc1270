package com.game.sdk.domain;

/**
 * SDK接口
 */
public interface YXFSDKListener {

    /**
     * 登陆回调
     * @param loginResult
     */
    void onLoginResult(LoginResult loginResult);

    /**
     * 注册回调
     * @param registerResult
     */
    void onRegitserResult(RegisterResult registerResult);

    /**
     * 支付回调函数
     * @param payResult
     */
    void onPayResult(PayResult payResult);

    /**
     * 角色回调函数
     * @param roleResult
     */
    void onRoleResult(RoleResult roleResult);

    /**
     * 账号切换回调
     */
    void onSwitchResult();

    /**
     * 退出平台帐号的回调调用
     */
    void onLoginOut();
}
