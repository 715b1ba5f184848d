package com.dree.soft.util.http;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the outside async HTTP library's response handler (not available here). The
 * callbacks run on the looper of the thread that made the handler (the main looper if it has none).
 */
public class AsyncHttpResponseHandler {

	private final Handler handler;

	public AsyncHttpResponseHandler() {
		Looper looper = Looper.myLooper();
		handler = new Handler(looper != null ? looper : Looper.getMainLooper());
	}

	public void onSuccess(int statusCode, String content) {
	}

	public void onFailure(Throwable error, String content) {
	}

	void sendSuccess(final int statusCode, final String content) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				onSuccess(statusCode, content);
			}
		});
	}

	void sendFailure(final Throwable error, final String content) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				onFailure(error, content);
			}
		});
	}
}
