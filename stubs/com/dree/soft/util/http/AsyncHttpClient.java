package com.dree.soft.util.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the outside async HTTP library's client (not available here): post() sends the
 * form off the main thread and reports the answer through the handler.
 */
public class AsyncHttpClient {

	private static final int TIMEOUT = 15000;

	public void post(final String url, final RequestParams params,
			final AsyncHttpResponseHandler responseHandler) {
		new Thread() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(TIMEOUT);
					conn.setReadTimeout(TIMEOUT);
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type",
							"application/x-www-form-urlencoded; charset=UTF-8");
					OutputStream out = conn.getOutputStream();
					out.write(params.toFormBody().getBytes("UTF-8"));
					out.close();
					int status = conn.getResponseCode();
					InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
					String body = in == null ? null : read(in);
					conn.disconnect();
					if (status >= 200 && status < 300) {
						responseHandler.sendSuccess(status, body);
					} else {
						responseHandler.sendFailure(new IOException("HTTP " + status), body);
					}
				} catch (IOException e) {
					responseHandler.sendFailure(e, null);
				}
			}
		}.start();
	}

	private static String read(InputStream in) throws IOException {
		try (in) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
