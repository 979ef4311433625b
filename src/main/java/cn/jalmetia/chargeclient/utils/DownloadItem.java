/*
 * Hands one URL to the system DownloadManager, which downloads in the background; no title or
 * destination is set, so the manager's defaults apply.
 */
package cn.jalmetia.chargeclient.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;

/**
 * 交给系统下载管理器下载的文件
 */
public class DownloadItem {
	private Context context;
	private String url;

	public DownloadItem(Context context, String url) {
		this.context = context;
		this.url = url;
	}

	public void startDownload() {
		DownloadManager manager = (DownloadManager) context
				.getSystemService(Context.DOWNLOAD_SERVICE);
		manager.enqueue(new DownloadManager.Request(Uri.parse(url)));
	}
}
