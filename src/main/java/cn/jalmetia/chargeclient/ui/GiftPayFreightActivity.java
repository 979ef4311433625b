/*
 * Shows the order number and freight for a gift claim that needs postage, then hands the claim to
 * the payment web page. initData reads a FreeUser from the "freeUser" extra, so the caller must
 * always supply it. The button forwards the same object with the gift-payment access type and then
 * closes this page.
 */
package cn.jalmetia.chargeclient.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.jalmetia.chargeclient.bean.FreeUser;
import cn.jalmetia.chargeclient.fourgrid_103.R;
import cn.jalmetia.chargeclient.ui.main.BaseActivity;
import cn.jalmetia.chargeclient.ui.main.Constants;
import cn.jalmetia.chargeclient.utils.ManageActivity;

/**
 * 选择赠品可以补运费，进入该页面。
 */
public class GiftPayFreightActivity extends BaseActivity implements View.OnClickListener {
	
	private TextView orderNumber, orderPrice;
	Button gotoPayBt;
	FreeUser freeUser;
	
	String orderno, price;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gift_pay_freight);
		ManageActivity.getInstance().addActivity(this);
		setCurrentTitle("邮费支付");
		initView();
		// initView must come first because initData writes into the views it looks up.
		initData();
		
	}

	private void initView() {
		orderNumber = (TextView) findViewById(R.id.order_submit_success_number);
		orderPrice = (TextView) findViewById(R.id.order_submit_success_price);
		gotoPayBt = (Button) findViewById(R.id.goto_pay);
		gotoPayBt.setOnClickListener(this);
	}
	
	private void initData(){
		freeUser = (FreeUser) getIntent().getSerializableExtra("freeUser");
		orderno = freeUser.getOrderNo();
		price = freeUser.getFreight();
		
		orderNumber.setText(orderno);
		// For example, a freight of "8" shows as "￥8".
		orderPrice.setText("￥"+price);
	}

	@Override
	public void onClick(View v) {
		Intent mIntent = new Intent(GiftPayFreightActivity.this, WebViewActivity.class);
		mIntent.putExtra("freeUser", freeUser);
		mIntent.putExtra(Constants.ACCESS_TYPE, Constants.GIFT_ZHIFU_ACCESS);
		startActivity(mIntent);
		// Finishing here means going back from the payment page skips this page.
		finish();
	}

}
