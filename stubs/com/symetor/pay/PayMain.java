package com.symetor.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the bank's mobile payment SDK, a billing service that is not rebuilt here. It takes
 * no payment: pay() answers SUCCESS=N (unpaid) on the main looper, echoing ORDERID and PAYMENT.
 * Only a test's own call to setPaidForTest makes it answer Y.
 */
public class PayMain {

	public interface Callback {
		@SuppressWarnings("rawtypes")
		void exit(Map map);
	}

	private static boolean paidForTest = false;

	public static void setPaidForTest(boolean paid) {
		paidForTest = paid;
	}

	public static void pay(Activity activity, Map<String, String> params, final Callback callback) {
		final Map<String, String> result = new HashMap<String, String>();
		result.put("SUCCESS", paidForTest ? "Y" : "N");
		result.put("ORDERID", params.get("ORDERID"));
		result.put("PAYMENT", params.get("PAYMENT"));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.exit(result);
			}
		});
	}
}
