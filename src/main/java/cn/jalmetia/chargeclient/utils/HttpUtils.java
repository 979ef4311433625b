/*
 * Blocking GET that returns the body through HttpTask.readString; errors propagate to the caller
 * and the connection is disconnected in finally either way.
 */
package cn.jalmetia.chargeclient.utils;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 同步的HTTP请求
 */
public class HttpUtils {
	private static HttpUtils instance = new HttpUtils();

	public static HttpUtils getInstance() {
		return instance;
	}

	public String executeHttpGet(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			return HttpTask.readString(conn.getInputStream());
		} finally {
			conn.disconnect();
		}
	}
}
