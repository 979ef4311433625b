/*
 * Gift list screen. onCreate binds an empty GiftAdapter, then starts an HttpTask for the URL in
 * the "url" extra. The ReplyHandler's onReply puts the response's gifts into the adapter and
 * refreshes the list. A tap opens GiftDetailActivity with that gift's id as "infoId". The id is
 * read back from the adapter, so it matches the row shown.
 */
package cn.jalmetia.chargeclient.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.jalmetia.chargeclient.adapter.GiftAdapter;
import cn.jalmetia.chargeclient.bean.Gifts;
import cn.jalmetia.chargeclient.bean.Response;
import cn.jalmetia.chargeclient.fourgrid_103.R;
import cn.jalmetia.chargeclient.ui.main.BaseActivity;
import cn.jalmetia.chargeclient.utils.HttpTask;
import cn.jalmetia.chargeclient.utils.ManageActivity;

import java.util.ArrayList;

/**
 * 赠品列表：请求 extra "url" 给出的列表地址，点击一行进入赠品详情。
 */
public class GiftsListActivity extends BaseActivity {
	private GiftAdapter giftAdapter;

	/**
	 * This handler is created with the activity, before onCreate sets giftAdapter. A reply can
	 * only arrive after onCreate has set the adapter, because the request starts at the end of
	 * onCreate.
	 */
	Handler handler = new ReplyHandler() {
		@SuppressWarnings("unchecked")
		protected void onReply(Message msg, Response response) {
			giftAdapter.setData((ArrayList<Gifts>) response.getGifts());
			giftAdapter.notifyDataSetChanged();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gifts_list);
		ManageActivity.getInstance().addActivity(this);
		setCurrentTitle(getString(R.string.gifts_list_title));
		ListView giftsList = (ListView) findViewById(R.id.gifts_list);
		giftAdapter = new GiftAdapter(this);
		giftsList.setAdapter(giftAdapter);
		giftsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent i = new Intent(GiftsListActivity.this, GiftDetailActivity.class);
				// The position indexes the adapter's current data, so it reflects the latest
				// reply.
				i.putExtra("infoId", giftAdapter.getData().get(position).getId());
				startActivity(i);
			}
		});
		setOnLeftBtnClickListener();
		new HttpTask(getIntent().getStringExtra("url"), null, handler).start();
	}
}
