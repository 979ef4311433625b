/*
 * Sets one key in user.properties under Constants.PROP_PATH. It loads the existing file if
 * present, changes the key and rewrites the whole file, so other keys survive. Any I/O error is
 * printed and the change is dropped; the directory is not created here.
 */
package cn.jalmetia.chargeclient.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

import cn.jalmetia.chargeclient.ui.main.Constants;

/**
 * Constants.PROP_PATH 下的属性文件
 */
public class PropUtil {
	private static PropUtil instance = new PropUtil();

	public static PropUtil getInstance() {
		return instance;
	}

	public void put(String key, String value) {
		File file = new File(Constants.PROP_PATH, "user.properties");
		Properties prop = new Properties();
		try {
			if (file.exists()) {
				FileInputStream in = new FileInputStream(file);
				prop.load(in);
				in.close();
			}
			prop.setProperty(key, value);
			FileOutputStream out = new FileOutputStream(file);
			prop.store(out, null);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
