/*
 * Runs a client update off the main thread. It copies the client info, columns, menus and guide
 * list from a server Response into a Config and writes it as XML to the app's files directory with
 * Simple XML's Persister. It then downloads the loading image and at most five guide images into
 * the image directory. When the background work returns, onPostExecute on the main thread closes
 * the progress dialog and shows the dialog passed in as exitDialog. A failed config write or image
 * download is printed and the task carries on.
 */
package cn.jalmetia.chargeclient.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import cn.jalmetia.chargeclient.bean.Config;
import cn.jalmetia.chargeclient.bean.Response;
import cn.jalmetia.chargeclient.ui.main.Constants;
import cn.jalmetia.chargeclient.utils.ImageUtil;
import cn.jalmetia.chargeclient.utils.JalmetiaUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;

import org.simpleframework.xml.core.Persister;

/**
 * 客户端更新：保存新的配置与图片，完成后提示重启
 */
public class UpdateTask extends AsyncTask<Response, Void, Void> {
	/**
	 * File names for the guide images, by position: guide i from the response is saved as
	 * GUIDE_NAMES[i], and NavigaterActivity reads them back by the same index, so this order must
	 * stay fixed.
	 */
	public static final String[] GUIDE_NAMES = { Constants.Image.CLIENT_GUIDE_IMGPATH1,
			Constants.Image.CLIENT_GUIDE_IMGPATH2, Constants.Image.CLIENT_GUIDE_IMGPATH3,
			Constants.Image.CLIENT_GUIDE_IMGPATH4, Constants.Image.CLIENT_GUIDE_IMGPATH5 };
	private AlertDialog.Builder exitDialog;
	private ProgressDialog progress;
	private Activity activity;

	public UpdateTask(AlertDialog.Builder exitDialog, ProgressDialog progress, Activity activity) {
		this.exitDialog = exitDialog;
		this.progress = progress;
		this.activity = activity;
	}

	@Override
	protected Void doInBackground(Response... params) {
		// Only the first Response passed to execute is used.
		Response response = params[0];
		Config config = new Config();
		config.setClientInfo(response.getClientInfo());
		config.setColumns(response.getColumns());
		config.setMenus(response.getMenus());
		config.setGuides(response.getGuides());
		try {
			// Overwrites the saved config file; if this throws, the exception is printed and the
			// image downloads below still run.
			new Persister().write(config, new File(activity.getFilesDir(), JalmetiaUtils.CONFIG_FILE));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The image directory has to exist before saveImage opens a FileOutputStream inside it,
		// because opening a file in a missing directory fails.
		JalmetiaUtils.getImageDir().mkdirs();
		saveImage(response.getClientInfo().getLoadingImage(), Constants.Image.CLIENT_LOADING_PAGE);
		List<String> guides = response.getGuides();
		if (guides != null) {
			// Stops at whichever is shorter. With seven guide URLs only the first five are saved.
			// With two, only GUIDE_NAMES[0] and [1] are written, and files under later names are
			// left untouched.
			for (int i = 0; i < guides.size() && i < GUIDE_NAMES.length; i++) {
				saveImage(guides.get(i), GUIDE_NAMES[i]);
			}
		}
		return null;
	}

	/**
	 * Copies the stream for url into a file called name under the image directory, 1024 bytes at a
	 * time. A null url, or a null stream from ImageUtil.getRequest, skips the image. Any exception
	 * during the copy is printed.
	 */
	private void saveImage(String url, String name) {
		if (url == null) {
			return;
		}
		InputStream is = ImageUtil.getRequest(url);
		if (is == null) {
			return;
		}
		try {
			FileOutputStream fos = new FileOutputStream(new File(JalmetiaUtils.getImageDir(), name));
			byte[] buffer = new byte[1024];
			int len;
			while ((len = is.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
			}
			fos.close();
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPostExecute(Void result) {
		// This runs on the main thread after doInBackground, so the dialogs can be touched here.
		progress.dismiss();
		exitDialog.show();
	}
}
