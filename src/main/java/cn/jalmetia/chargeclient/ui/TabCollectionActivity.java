/*
 * Favorites screen: it reuses InfoZakerActivity by filling its "url" and "columnname" extras with
 * the logged-in user's collection URL and the favorites title.
 */
package cn.jalmetia.chargeclient.ui;

import android.os.Bundle;

import cn.jalmetia.chargeclient.fourgrid_103.R;
import cn.jalmetia.chargeclient.ui.main.Constants;

/**
 * 我的收藏页面：以栏目内容列表显示会员在详情页收藏的内容，点击一行进入详情
 */
public class TabCollectionActivity extends InfoZakerActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// These extras must be set before super.onCreate, which reads them.
		getIntent().putExtra("url", buildUrl(Constants.URL.USER_COLLECT_URL, "userId=" + getLoginUserId()));
		getIntent().putExtra("columnname", getString(R.string.tab_menu_collection));
		super.onCreate(savedInstanceState);
	}
}
