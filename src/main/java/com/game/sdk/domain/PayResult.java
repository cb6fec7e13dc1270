/*
 * Payment result for the game, written through setters and read only by toString. NowPayActivity
 * sets code to the server status, msg to the shown message and money in yuan.
 */
package com.game.sdk.domain;

/**
 * 支付回调给游戏的结果
 */
public class PayResult {
    private static final String TAG = "-----PayResult-----" ;
    private int code;
    private String msg;
    private int money;

    @Override
    public String toString() {
        return "PayResult{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", money=" + money +
                '}';
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setMoney(int money) {
        this.money = money;
    }
}
