/*
 * Runs one HTTP request on its own thread. A null body means GET; otherwise the body is POSTed as
 * UTF-8 XML. The response text, or null on any failure, is always posted to the handler as obj
 * with the given what, so the handler runs on its own thread and has to handle null.
 */
package cn.jalmetia.chargeclient.utils;

import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络请求线程：body为空时GET，否则POST XML；结果（失败为null）以Message发给handler
 */
public class HttpTask extends Thread {
	private String url;
	private String body;
	private Handler handler;
	private int what;

	public HttpTask(String url, String body, Handler handler) {
		this(url, body, handler, 0);
	}

	public HttpTask(String url, String body, Handler handler, int what) {
		this.url = url;
		this.body = body;
		this.handler = handler;
		this.what = what;
	}

	@Override
	public void run() {
		String result = null;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// 15 seconds each for connecting and reading; a timeout ends as a null result.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			if (body != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
				OutputStream os = conn.getOutputStream();
				os.write(body.getBytes("UTF-8"));
				os.close();
			}
			// Any failure, including an HTTP error status for which getInputStream throws, leaves
			// result null, and the message is still sent.
			result = readString(conn.getInputStream());
			conn.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Message msg = handler.obtainMessage(what, result);
		handler.sendMessage(msg);
	}

	/**
	 * Reads to end of stream into memory, closes the stream and decodes as UTF-8; HttpUtils shares
	 * it.
	 */
	static String readString(InputStream is) throws java.io.IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		while ((len = is.read(buffer)) != -1) {
			bos.write(buffer, 0, len);
		}
		is.close();
		return bos.toString("UTF-8");
	}
}
