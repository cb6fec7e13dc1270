/*
 * Payload that OnLoginListener.loginSuccess receives. Callers fill its public fields directly, and
 * toString prints all five, with the strings quoted.
 */
package com.game.sdk.domain;

public class LogincallBack {
    private static final String TAG = "-----LogincallBack-----" ;
    public String username;
    public String userId;
    public long logintime;
    public String sign;
    public boolean isok;

    @Override
    public String toString() {
        return "LogincallBack{" +
                "username='" + username + '\'' +
                ", userId='" + userId + '\'' +
                ", logintime=" + logintime +
                ", sign='" + sign + '\'' +
                ", isok=" + isok +
                '}';
    }
}
