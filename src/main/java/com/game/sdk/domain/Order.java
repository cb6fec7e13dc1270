/*
 * One order row held entirely as strings, amount and time included, with public fields filled
 * directly.
 */
package com.game.sdk.domain;

/**
 * 充值/消费记录的一条订单
 */
public class Order {
    private static final String TAG = "-----Order-----" ;
    public String game;
    public String orderid;
    public String amount;
    public String status;
    public String create_time;
    public String paytype;
}
