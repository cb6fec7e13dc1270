/*
 * Pairs a numeric error code with a message, both set once by the constructor; toString prints the
 * code, then the quoted message.
 */
package com.game.sdk.domain;

public class LoginErrorMsg {
    private static final String TAG = "-----LoginErrorMsg-----" ;
    public int code;
    public String msg;

    public LoginErrorMsg(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "code = " + code +
                ", 消息提示 = '" + msg + '\'';
    }
}
