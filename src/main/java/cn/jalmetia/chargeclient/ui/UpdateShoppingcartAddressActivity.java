/*
 * Lists the member's delivery addresses, which the server returns as Goods objects, and lets the
 * user pick, edit or add one. The list is fetched in onResume, so it reloads every time the page
 * returns to the front. The handler replaces goodsList and builds rows in the same order, so a
 * list position indexes goodsList directly. A tap passes the address on according to editType, and
 * a long press always opens the editor.
 */
package cn.jalmetia.chargeclient.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import cn.jalmetia.chargeclient.bean.Goods;
import cn.jalmetia.chargeclient.bean.Response;
import cn.jalmetia.chargeclient.fourgrid_103.R;
import cn.jalmetia.chargeclient.ui.main.BaseActivity;
import cn.jalmetia.chargeclient.ui.main.Constants;
import cn.jalmetia.chargeclient.utils.HttpTask;
import cn.jalmetia.chargeclient.utils.ManageActivity;
import cn.jalmetia.chargeclient.utils.PrefHelper;

import java.util.ArrayList;

/**
 * 会员收货地址列表。点击按 user_edit_type 选定地址（订单结算或领取赠品），从用户中心进入时点击即修改；
 * 长按修改，标题栏右侧按钮添加。每次回到本页重新获取列表。
 */
public class UpdateShoppingcartAddressActivity extends BaseActivity {
	private ListView addressList;
	/**
	 * Replaced whole by each reply and kept non-null.
	 */
	private ArrayList<Goods> goodsList = new ArrayList<Goods>();
	private String editType;

	Handler handler = new ReplyHandler() {
		@SuppressWarnings("unchecked")
		protected void onReply(Message msg, Response response) {
			goodsList = (ArrayList<Goods>) response.getGoods();
			// A null list becomes empty so the loop and the click handlers never see null.
			if (goodsList == null) {
				goodsList = new ArrayList<Goods>();
			}
			ArrayList<String> rows = new ArrayList<String>();
			for (Goods g : goodsList) {
				// Joins address, name, phone and postal code with "，". Province and city are
				// prefixed only when both are present, and "[默认] " goes first for the default
				// address, for example "[默认] P C addr，name，phone，code".
				String text = g.getAddress() + "，" + g.getName() + "，"
						+ g.getPhone() + "，" + g.getPostalCode();
				if (g.getProvinceName() != null && g.getCityName() != null) {
					text = g.getProvinceName() + " " + g.getCityName() + " " + text;
				}
				if (g.getIsDefault() == 1) {
					text = "[默认] " + text;
				}
				rows.add(text);
			}
			addressList.setAdapter(new ArrayAdapter<String>(
					UpdateShoppingcartAddressActivity.this,
					android.R.layout.simple_list_item_1, rows));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_shoppingcart_address);
		ManageActivity.getInstance().addActivity(this);
		setCurrentTitle(getString(R.string.update_address_title));
		// Null when the extra is missing; pickAddress then falls through to editing.
		editType = getIntent().getStringExtra(Constants.USER_EDIT_TYPE);
		addressList = (ListView) findViewById(R.id.address_list);
		addressList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				pickAddress(goodsList.get(position));
			}
		});
		addressList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				editAddress(goodsList.get(position));
				// Returning true consumes the long press so a normal click does not also fire.
				return true;
			}
		});
		setOnLeftBtnClickListener();
		Button addBtn = (Button) findViewById(R.id.title_bar_right);
		addBtn.setText(R.string.update_address_add);
		addBtn.setVisibility(View.VISIBLE);
		addBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent mIntent = new Intent(UpdateShoppingcartAddressActivity.this,
						AddAndEditShoppingcartAddressActivity.class);
				// The add screen gets an "address" extra of 2 and no "goods" extra; editing passes
				// "goods" instead.
				mIntent.putExtra("address", 2);
				startActivity(mIntent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 添加或修改地址后返回时也重新获取
		new HttpTask(buildUrl(Constants.URL.SELECT_SHOPPINGCART_ADDRESSLIST_URL,
				"memUserId=" + PrefHelper.getUserId(this)), null, handler).start();
	}

	private void pickAddress(Goods goods) {
		Intent mIntent;
		// Picking for an order or a gift sends the address forward and finishes this page, so Back
		// skips the list; the gift path also forwards the checkedgift extra it received.
		if (Constants.UPDATE_ORDER_ADDRESS.equals(editType)) {
			mIntent = new Intent(this, OrderSettlementActivity.class);
		} else if (Constants.GIFT_UPDATE_ORDER_ADDRESS.equals(editType)) {
			mIntent = new Intent(this, ReceiveGiftActivity.class);
			mIntent.putExtra("checkedgift", getIntent().getSerializableExtra("checkedgift"));
		} else {
			editAddress(goods);
			return;
		}
		mIntent.putExtra("checkedGoods", goods);
		startActivity(mIntent);
		finish();
	}

	private void editAddress(Goods goods) {
		Intent mIntent = new Intent(this, AddAndEditShoppingcartAddressActivity.class);
		mIntent.putExtra("goods", goods);
		startActivity(mIntent);
	}
}
