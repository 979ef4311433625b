/*
 * Lists the logged-in member's received gifts. onCreate binds an empty MyGiftAdapter and requests
 * My_GIFT_URL with memUserId taken from PrefHelper. onReply hands the response's free-user records
 * to the adapter and refreshes it.
 */
package cn.jalmetia.chargeclient.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import cn.jalmetia.chargeclient.adapter.MyGiftAdapter;
import cn.jalmetia.chargeclient.bean.FreeUser;
import cn.jalmetia.chargeclient.bean.Response;
import cn.jalmetia.chargeclient.fourgrid_103.R;
import cn.jalmetia.chargeclient.ui.main.BaseActivity;
import cn.jalmetia.chargeclient.ui.main.Constants;
import cn.jalmetia.chargeclient.utils.HttpTask;
import cn.jalmetia.chargeclient.utils.ManageActivity;
import cn.jalmetia.chargeclient.utils.PrefHelper;

import java.util.ArrayList;

/**
 * 我的赠品：当前会员领取的赠品及其状态，未付运费的可去支付。
 */
public class MyGiftsActivity extends BaseActivity {
	private MyGiftAdapter myGiftAdapter;

	/**
	 * A reply can only come after the request started at the end of onCreate, so myGiftAdapter is
	 * already set.
	 */
	Handler handler = new ReplyHandler() {
		@SuppressWarnings("unchecked")
		protected void onReply(Message msg, Response response) {
			myGiftAdapter.setData((ArrayList<FreeUser>) response.getFreeUsers());
			myGiftAdapter.notifyDataSetChanged();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_gifts);
		ManageActivity.getInstance().addActivity(this);
		setCurrentTitle(getString(R.string.my_gifts_title));
		ListView giftsList = (ListView) findViewById(R.id.my_gifts_list);
		myGiftAdapter = new MyGiftAdapter(this);
		giftsList.setAdapter(myGiftAdapter);
		setOnLeftBtnClickListener();
		// The user id comes from the preferences saved at login, not from an intent extra.
		new HttpTask(buildUrl(Constants.URL.My_GIFT_URL, "memUserId=" + PrefHelper.getUserId(this)),
				null, handler).start();
	}
}
