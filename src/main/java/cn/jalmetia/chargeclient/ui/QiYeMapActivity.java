/*
 * Shows the company location as text by formatting the application's la and lo values into the
 * map_place string.
 */
package cn.jalmetia.chargeclient.ui;

import android.os.Bundle;
import android.widget.TextView;

import cn.jalmetia.chargeclient.application.JalmetiaApplication;
import cn.jalmetia.chargeclient.fourgrid_103.R;
import cn.jalmetia.chargeclient.ui.main.BaseActivity;
import cn.jalmetia.chargeclient.utils.ManageActivity;

/**
 * 企业地图：没有地图组件，以文字显示配置的企业位置
 */
public class QiYeMapActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qiye_map);
		ManageActivity.getInstance().addActivity(this);
		setCurrentTitle(getString(R.string.more_map_lable));
		JalmetiaApplication application = (JalmetiaApplication) getApplication();
		TextView place = (TextView) findViewById(R.id.map_place);
		// getLa() fills the first format argument of map_place and getLo() the second.
		place.setText(getString(R.string.map_place, application.getLa(), application.getLo()));
	}
}
