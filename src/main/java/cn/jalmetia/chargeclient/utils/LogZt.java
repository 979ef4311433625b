/*
 * Writes the string at info level under the tag "LogZt".
 */
package cn.jalmetia.chargeclient.utils;

import android.util.Log;

public class LogZt {

	public static void log(String s) {
		Log.i("LogZt", s);
	}
}
