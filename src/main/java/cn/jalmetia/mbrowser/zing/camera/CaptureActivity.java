/*
 * A screen with a plain layout and a title from more_code_lable, which registers itself with
 * ManageActivity when it is created.
 */
package cn.jalmetia.mbrowser.zing.camera;

import android.os.Bundle;

import cn.jalmetia.chargeclient.fourgrid_103.R;
import cn.jalmetia.chargeclient.ui.main.BaseActivity;
import cn.jalmetia.chargeclient.utils.ManageActivity;

/**
 * 二维码页面（没有相机）
 */
public class CaptureActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plain_screen);
		ManageActivity.getInstance().addActivity(this);
		setCurrentTitle(getString(R.string.more_code_lable));
	}
}
