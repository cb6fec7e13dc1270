package com.game.sdk.domain;

/**
 * Only one of the two methods is called for a single payment attempt.
 */
public interface OnPaymentListener {
    /**
     * 充值成功
     * @param paymentCallback
     */
    public void paymentSuccess(PaymentCallback paymentCallback);

    /**
     * 充值失败
     * @param paymentErrorMsg
     */
    public void paymentError(PaymentErrorMsg paymentErrorMsg);
}
