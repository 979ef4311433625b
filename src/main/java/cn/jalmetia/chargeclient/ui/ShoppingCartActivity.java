/*
 * Shopping cart screen: it shows the cart list kept by the application and opens
 * OrderSettlementActivity from the checkout button.
 */
package cn.jalmetia.chargeclient.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import cn.jalmetia.chargeclient.adapter.ShoppingCartAdapter;
import cn.jalmetia.chargeclient.application.JalmetiaApplication;
import cn.jalmetia.chargeclient.fourgrid_103.R;
import cn.jalmetia.chargeclient.ui.main.BaseActivity;
import cn.jalmetia.chargeclient.utils.ManageActivity;

/**
 * 购物车：列出应用中保存的购物车商品，去结算进入订单结算页（地址由结算页自行获取）。
 */
public class ShoppingCartActivity extends BaseActivity {

	/**
	 * Only wires up the buttons; the list is bound in onResume.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopping_cart);
		ManageActivity.getInstance().addActivity(this);
		setCurrentTitle(getString(R.string.shopping_cart_title));
		setOnLeftBtnClickListener();
		findViewById(R.id.shopping_cart_checkout).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(ShoppingCartActivity.this, OrderSettlementActivity.class));
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 结算成功后应用的购物车已清空，每次显示时重新绑定
		ListView cartList = (ListView) findViewById(R.id.shopping_cart_list);
		// Binding here instead of in onCreate also covers the first display, since onResume runs
		// after onCreate.
		cartList.setAdapter(new ShoppingCartAdapter(this,
				((JalmetiaApplication) getApplication()).getShoppingCarts()));
	}
}
