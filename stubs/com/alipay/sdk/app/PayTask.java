// Stand-in for Alipay's SDK class com.alipay.sdk.app.PayTask (a billing service, not rebuilt here).
// It never charges: pay() answers "unpaid, cancelled by the user" (6001) in the form AlipayActivity parses.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private final Activity activity;

	/** For tests: the last order string handed to pay() */
	public static volatile String lastOrderInfo;

	public PayTask(Activity activity) {
		this.activity = activity;
	}

	/** Alipay's answer form: resultStatus={code};memo={message};result={signed result} */
	public String pay(String orderInfo) {
		lastOrderInfo = orderInfo;
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
