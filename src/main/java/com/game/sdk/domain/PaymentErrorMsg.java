/*
 * Carries a failure code, message and intended integer amount for OnPaymentListener.paymentError;
 * toString labels each value on one line.
 */
package com.game.sdk.domain;

public class PaymentErrorMsg {
    private static final String TAG = "-----PaymentErrorMsg-----" ;
    public int code;
    public String msg;
    public int money;

    @Override
    public String toString() {
        return "code = " + code +
                ", 消息提示 = '" + msg + '\'' +
                ", 预充值的金额 = " + money +
                '}';
    }
}
