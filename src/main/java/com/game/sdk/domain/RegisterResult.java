/*
 * Registration result for the game, shaped like LoginResult but without the isok flag. Its fields
 * are private, are written only through setters, and are read only by toString, since there are no
 * getters.
 */
package com.game.sdk.domain;

/**
 * 注册回调给游戏的结果
 */
public class RegisterResult {
    private static final String TAG = "-----RegisterResult-----" ;
    private int code;
    private String msg;
    private String username;
    private String userId;
    private long logintime;
    private String sign;

    /**
     * code and logintime print bare and every string is quoted, so a username never set prints as
     * username='null'.
     */
    @Override
    public String toString() {
        return "RegisterResult{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", username='" + username + '\'' +
                ", userId='" + userId + '\'' +
                ", logintime=" + logintime +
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

    public void setSign(String sign) {
        this.sign = sign;
    }
}
