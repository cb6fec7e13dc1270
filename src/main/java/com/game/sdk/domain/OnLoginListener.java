package com.game.sdk.domain;

/**
 * 登录结果监听
 */
public interface OnLoginListener {
    /**
     * 登录成功
     * @param logincallback
     */
    public void loginSuccess(LogincallBack logincallback);

    /**
     * 登录失败
     * @param errorMsg
     */
    public void loginError(LoginErrorMsg errorMsg);
}
