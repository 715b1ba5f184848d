/*
 * Both request paths go through open, which applies the timeouts, and through read, which accepts
 * only HTTP 200, decodes the body as UTF-8 and always disconnects. The list variants pass that
 * text to JsonTool.getListByJson with the caller's style.
 */
package com.mc.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * 与服务器通信：GET或表单POST（UTF-8），返回的json由JsonTool按style转换。 任何失败都返回null。
 * 在子线程中调用。
 */
public class ConnectWeb {

	private static final int TIMEOUT = 15000; // 连接和读取超时（毫秒）

	// GET请求（url?query），返回转换后的列表
	public static List sendGet(String url, String query, int style) {
		return toList(sendGet(url, query), style);
	}

	// GET请求（url?query），返回服务器原文
	public static String sendGet(String url, String query) {
		try {
			// A null or empty query leaves the URL as it is; otherwise url "a" with query "p=1"
			// becomes "a?p=1". The query is appended as given, without encoding.
			String fullUrl = query == null || query.length() == 0 ? url : url
					+ "?" + query;
			return read(open(fullUrl));
		} catch (IOException e) {
			return null;
		}
	}

	// 表单POST请求，names和values一一对应，返回转换后的列表
	public static List sendPost(String url, String[] names, String[] values,
			int style) {
		try {
			StringBuilder body = new StringBuilder();
			// values needs at least names.length entries, and a null value is sent as empty: names
			// {"a","b"} with values {"1",null} give the body "a=1&b=".
			for (int i = 0; i < names.length; i++) {
				if (i > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(names[i], "UTF-8")).append('=')
						.append(URLEncoder.encode(
								values[i] == null ? "" : values[i], "UTF-8"));
			}
			HttpURLConnection conn = open(url);
			conn.setRequestMethod("POST");
			// setDoOutput has to be set before getOutputStream connects, and the body is written
			// and closed before read asks for the response code.
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			return toList(read(conn), style);
		} catch (IOException e) {
			return null;
		}
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url)
				.openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		return conn;
	}

	// 读取服务器的回复，不是200时返回null
	private static String read(HttpURLConnection conn) throws IOException {
		try {
			// A non-200 status yields null rather than the error body, and the finally block still
			// disconnects.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, len);
			}
			in.close();
			return bytes.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	private static List toList(String json, int style) {
		if (json == null) {
			return null;
		}
		try {
			// Any exception from JsonTool, not only a parse error, is turned into null.
			return JsonTool.getListByJson(json, style);
		} catch (Exception e) {
			return null;
		}
	}

}
