/*
 * About screen: shows the app name and, on the next line, the versionName from this package's
 * PackageInfo.
 */
package cn.jalmetia.chargeclient.ui;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import cn.jalmetia.chargeclient.fourgrid_103.R;
import cn.jalmetia.chargeclient.ui.main.BaseActivity;
import cn.jalmetia.chargeclient.utils.ManageActivity;

/**
 * 关于我们页面：应用名称与版本
 */
public class TabAboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		ManageActivity.getInstance().addActivity(this);
		setCurrentTitle(getString(R.string.tab_menu_about));
		try {
			// Flag 0 asks for the basic PackageInfo only.
			String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			((TextView) findViewById(R.id.about_text)).setText(getString(R.string.app_name) + "\n版本 " + version);
		} catch (PackageManager.NameNotFoundException e) {
			// If the lookup fails, the text stays as the layout set it.
			e.printStackTrace();
		}
	}
}
