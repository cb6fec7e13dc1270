/*
 * Carries the message and integer amount of a successful top-up, handed to
 * OnPaymentListener.paymentSuccess.
 */
package com.game.sdk.domain;

public class PaymentCallback {
    private static final String TAG = "-----PaymentCallbackInfo-----" ;
    public String msg;
    public int money;

    @Override
    public String toString() {
        return "消息提示 = '" + msg + '\'' +
                ", 充值金额数 = " + money +
                '}';
    }
}
