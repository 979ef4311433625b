/*
 * Column content list: it fetches the list at the "url" extra and shows the titles. A tap opens
 * DetailInfoActivity with the item's "id" and the column name as "rcolumn". Subclasses such as
 * TabCollectionActivity reuse it by setting these extras before calling onCreate.
 */
package cn.jalmetia.chargeclient.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.jalmetia.chargeclient.bean.News;
import cn.jalmetia.chargeclient.bean.Response;
import cn.jalmetia.chargeclient.fourgrid_103.R;
import cn.jalmetia.chargeclient.ui.main.BaseActivity;
import cn.jalmetia.chargeclient.utils.HttpTask;
import cn.jalmetia.chargeclient.utils.ManageActivity;

import java.util.ArrayList;

/**
 * 栏目内容列表：请求 extra "url" 给出的内容列表，标题为 "columnname"，点击一行进入详情。
 */
public class InfoZakerActivity extends BaseActivity {
	private ListView newsListView;
	/**
	 * Each reply replaces this list, and row taps index it by position, which matches the title
	 * order.
	 */
	private ArrayList<News> newsList = new ArrayList<News>();
	private String columnName;

	Handler handler = new ReplyHandler() {
		@SuppressWarnings("unchecked")
		protected void onReply(Message msg, Response response) {
			newsList = (ArrayList<News>) response.getNews();
			// A reply with no news becomes an empty list, so an adapter is still set and the list
			// shows no rows.
			if (newsList == null) {
				newsList = new ArrayList<News>();
			}
			ArrayList<String> titles = new ArrayList<String>();
			for (News news : newsList) {
				titles.add(news.getTitle());
			}
			newsListView.setAdapter(new ArrayAdapter<String>(InfoZakerActivity.this,
					android.R.layout.simple_list_item_1, titles));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_zaker);
		ManageActivity.getInstance().addActivity(this);
		// Kept in a field because the click listener forwards it as "rcolumn".
		columnName = getIntent().getStringExtra("columnname");
		setCurrentTitle(columnName);
		newsListView = (ListView) findViewById(R.id.info_zaker_list);
		newsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(InfoZakerActivity.this, DetailInfoActivity.class);
				intent.putExtra("id", newsList.get(position).getId());
				intent.putExtra("rcolumn", columnName);
				startActivity(intent);
			}
		});
		setOnLeftBtnClickListener();
		new HttpTask(getIntent().getStringExtra("url"), null, handler).start();
	}
}
