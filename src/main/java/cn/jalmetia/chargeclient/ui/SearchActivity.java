/*
 * Keyword search: the typed text and the chosen engine name go to WebViewActivity as extras, with
 * the access type set to keyword.
 */
package cn.jalmetia.chargeclient.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import cn.jalmetia.chargeclient.fourgrid_103.R;
import cn.jalmetia.chargeclient.ui.main.BaseActivity;
import cn.jalmetia.chargeclient.ui.main.Constants;
import cn.jalmetia.chargeclient.utils.ManageActivity;

/**
 * 关键字搜索：选择搜索引擎后在WebViewActivity中打开结果
 */
public class SearchActivity extends BaseActivity {
	// 与search_engine_names的顺序一致
	private static final String[] SEARCH_TYPES = { "baidu", "google", "sogou", "soso", "yicha", "youdao", "bing" };
	private EditText searchKey;
	private Spinner searchEngine;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		ManageActivity.getInstance().addActivity(this);
		setCurrentTitle(getString(R.string.tab_menu_search));
		searchKey = (EditText) findViewById(R.id.search_key);
		searchEngine = (Spinner) findViewById(R.id.search_engine);
		findViewById(R.id.search_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The key is trimmed but not otherwise checked, so an empty key is sent as is.
				String key = searchKey.getText().toString().trim();
				Intent intent = new Intent(SearchActivity.this, WebViewActivity.class);
				intent.putExtra(Constants.ACCESS_TYPE, Constants.KEYWORD_ACCESS);
				// The spinner position indexes SEARCH_TYPES directly; for example, position 1
				// sends "google". The spinner's entries and this array must keep the same order
				// and length.
				intent.putExtra("searchType", SEARCH_TYPES[searchEngine.getSelectedItemPosition()]);
				intent.putExtra("searchkey", key);
				startActivity(intent);
			}
		});
	}
}
