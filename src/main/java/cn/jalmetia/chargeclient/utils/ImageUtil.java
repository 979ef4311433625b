/*
 * Returns the connection's input stream for the caller to read and close, turning any exception
 * into null.
 */
package cn.jalmetia.chargeclient.utils;

import java.io.InputStream;
import java.net.URL;

/**
 * 图片网络请求
 */
public class ImageUtil {

	/**
	 * 返回图片的输入流，失败时为null
	 */
	public static InputStream getRequest(String path) {
		try {
			return new URL(path).openConnection().getInputStream();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
