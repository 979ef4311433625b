/*
 * Shared helpers behind one instance. getInstance(Context) stores the application context, which
 * getConfig, checkIsNetAvailable and others read, so it has to be called before the no-argument
 * getInstance is used for those. It builds request URLs and escaped XML bodies, reads the config
 * (saved copy first, then the asset), and checks network and storage state.
 */
package cn.jalmetia.chargeclient.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Patterns;

import cn.jalmetia.chargeclient.bean.Config;
import cn.jalmetia.chargeclient.ui.main.Constants;

import java.io.File;
import java.util.ArrayList;

import org.simpleframework.xml.core.Persister;

/**
 * 通用工具：url与请求XML的拼接、配置读取、网络与存储卡状态、图片加载
 */
public class JalmetiaUtils {
	// 更新保存的配置文件名（应用files目录下）
	public static final String CONFIG_FILE = "config.xml";
	private static JalmetiaUtils instance = new JalmetiaUtils();
	private Context context;

	public static JalmetiaUtils getInstance(Context context) {
		// Keeping the application context avoids holding an activity in this static instance.
		instance.context = context.getApplicationContext();
		return instance;
	}

	public static JalmetiaUtils getInstance() {
		return instance;
	}

	/**
	 * 更新下载的图片所在目录
	 */
	public static File getImageDir() {
		return new File(Environment.getExternalStorageDirectory(), "jalmetia/images");
	}

	/**
	 * Strips one leading slash and appends query as is, with no separator added.
	 */
	public String buildUrl(String path, String query) {
		if (path.startsWith("/")) {
			path = path.substring(1);
		}
		return Constants.URL.BASE_URL + path + (query == null ? "" : query);
	}

	public String buildXML(String parent, ArrayList<Paramater> paraList) {
		StringBuilder sb = new StringBuilder("<" + parent + ">");
		for (Paramater p : paraList) {
			// Values are escaped and null becomes empty; names and parent go in unescaped. Parent
			// "message" with userId 5 gives <message><userId>5</userId></message>.
			String value = p.getValue() == null ? "" : TextUtils.htmlEncode(p.getValue());
			sb.append("<" + p.getName() + ">" + value + "</" + p.getName() + ">");
		}
		return sb.append("</" + parent + ">").toString();
	}

	/**
	 * 读取更新保存的配置，没有时读取assets/config.xml
	 */
	public Config getConfig() throws Exception {
		Persister persister = new Persister();
		File saved = new File(context.getFilesDir(), CONFIG_FILE);
		// The saved file in the files directory wins over the packaged asset of the same name.
		if (saved.exists()) {
			return persister.read(Config.class, saved);
		}
		return persister.read(Config.class, context.getAssets().open(CONFIG_FILE));
	}

	public boolean checkIsNetAvailable() {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public boolean isSDCardAvaliable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 读取更新保存的图片，没有时返回null
	 */
	public Bitmap loadImageFromSDCard(String name) {
		File file = new File(getImageDir(), name);
		// Also null when decodeFile cannot decode the file.
		return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
	}

	public Bitmap loadImageResource(String url) {
		// Downloads and decodes on the calling thread.
		return BitmapFactory.decodeStream(ImageUtil.getRequest(url));
	}

	/**
	 * 截取前n个字符
	 */
	public String formatString(String text, int n) {
		// null, or text no longer than n, is returned unchanged.
		if (text != null && text.length() > n) {
			return text.substring(0, n);
		}
		return text;
	}

	public boolean checkEmail(String email) {
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	public void makeDirs(String path) {
		new File(path).mkdirs();
	}

	public static int dip2px(Context context, float dp) {
		// Adding 0.5 before truncating rounds, for example 3dp at density 1.5 gives 4.5 + 0.5 = 5
		// pixels.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
