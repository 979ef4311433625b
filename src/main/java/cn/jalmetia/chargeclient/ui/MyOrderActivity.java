/*
 * Lists the member's orders: onCreate requests My_ORDER_URL for the saved user id, and each reply
 * builds a new MyOrderListAdapter from the response's orders.
 */
package cn.jalmetia.chargeclient.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import cn.jalmetia.chargeclient.adapter.MyOrderListAdapter;
import cn.jalmetia.chargeclient.bean.Orders;
import cn.jalmetia.chargeclient.bean.Response;
import cn.jalmetia.chargeclient.fourgrid_103.R;
import cn.jalmetia.chargeclient.ui.main.BaseActivity;
import cn.jalmetia.chargeclient.ui.main.Constants;
import cn.jalmetia.chargeclient.utils.HttpTask;
import cn.jalmetia.chargeclient.utils.ManageActivity;
import cn.jalmetia.chargeclient.utils.PrefHelper;

import java.util.ArrayList;

/**
 * 我的订单：当前会员的订单列表，点击一行由适配器进入订单详情。
 */
public class MyOrderActivity extends BaseActivity {
	private ListView orderList;

	Handler handler = new ReplyHandler() {
		@SuppressWarnings("unchecked")
		protected void onReply(Message msg, Response response) {
			ArrayList<Orders> orders = (ArrayList<Orders>) response.getOrders();
			// A reply with no orders gets an empty list instead, so the adapter receives a
			// non-null list and the screen shows no rows.
			if (orders == null) {
				orders = new ArrayList<Orders>();
			}
			orderList.setAdapter(new MyOrderListAdapter(MyOrderActivity.this, orders));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_order);
		ManageActivity.getInstance().addActivity(this);
		setCurrentTitle(getString(R.string.my_order_title));
		orderList = (ListView) findViewById(R.id.my_order_list);
		setOnLeftBtnClickListener();
		// memUserId comes from PrefHelper, so it belongs to whichever login was saved last.
		new HttpTask(buildUrl(Constants.URL.My_ORDER_URL, "memUserId=" + PrefHelper.getUserId(this)),
				null, handler).start();
	}
}
