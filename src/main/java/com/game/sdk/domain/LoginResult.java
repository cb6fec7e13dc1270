/*
 * Result object handed to the game after a login attempt. Its fields are private, are written only
 * through the setters, and have no getters, so toString is the only place in this class that reads
 * them. Each setter simply overwrites one field and can be called in any order.
 */
package com.game.sdk.domain;

/**
 * 登录回调给游戏的结果
 */
public class LoginResult {
    private static final String TAG = "-----LoginResult-----" ;
    private int code;
    private String msg;
    private String username;
    private String userId;
    private long logintime;
    private boolean isok;
    private String sign;

    /**
     * Strings are quoted and code, logintime and isok are not, e.g. code=1, msg='ok', isok=true; a
     * null string prints as 'null'.
     */
    @Override
    public String toString() {
        return "LoginResult{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", username='" + username + '\'' +
                ", userId='" + userId + '\'' +
                ", logintime=" + logintime +
                ", isok=" + isok +
                ", sign='" + sign + '\'' +
                '}';
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setLogintime(long logintime) {
        this.logintime = logintime;
    }

    public void setIsok(boolean isok) {
        this.isok = isok;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
