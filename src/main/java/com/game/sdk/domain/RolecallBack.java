/*
 * Holds an integer result code and message; toString prints both as one labelled line.
 */
package com.game.sdk.domain;

public class RolecallBack {
    private static final String TAG = "-----RolecallBack-----" ;
    public int code;
    public String msg;

    @Override
    public String toString() {
        return "code = " + code +
                ", 消息提示 = '" + msg + '\'' +
                '}';
    }
}
