/*
 * Confirms a just-submitted order. It reads the Orders object from the "order" extra and shows its
 * number and price. The pay button opens WebViewActivity with that same order and the same
 * access-type extra that OrderDetailActivity uses for payment, then closes this screen.
 */
package cn.jalmetia.chargeclient.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.jalmetia.chargeclient.bean.Orders;
import cn.jalmetia.chargeclient.fourgrid_103.R;
import cn.jalmetia.chargeclient.ui.main.BaseActivity;
import cn.jalmetia.chargeclient.ui.main.Constants;
import cn.jalmetia.chargeclient.utils.ManageActivity;

public class OrderSubmitSuccessActivity extends BaseActivity implements android.view.View.OnClickListener{
	private TextView orderNumber;
	private TextView orderPrice;
	String orderno;
	String price;
	Orders order;
	Button gotoPayBt;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_submit_success);
        ManageActivity.getInstance().addActivity(this);
		setCurrentTitle("订单提交");
		// initView must run first, because initData writes into the views it looks up.
		initView();
		initData();
	}

	 
	
	private void initView(){
		orderNumber = (TextView) findViewById(R.id.order_submit_success_number);
		orderPrice = (TextView) findViewById(R.id.order_submit_success_price);
		gotoPayBt = (Button) findViewById(R.id.goto_pay);
		gotoPayBt.setOnClickListener(this);		
	}
	
	private void initData(){
		// The intent must carry an Orders under "order"; if it is missing, the getOrderNo call
		// throws.
		order = (Orders) getIntent().getSerializableExtra("order");
		orderno = order.getOrderNo();
		price = order.getPrice();
		
		orderNumber.setText(orderno);
		orderPrice.setText("￥"+price);
	}


	@Override
	public void onClick(View v) {
		Intent mIntent = new Intent( OrderSubmitSuccessActivity.this, WebViewActivity.class);
		mIntent.putExtra("order", order);
        mIntent.putExtra(Constants.ACCESS_TYPE, Constants.ORDER_ZHIFU_ACCESS);
        startActivity(mIntent);
        // Finishing after starting the payment page removes this confirmation from the back stack,
        // so Back from payment does not return here.
        finish();
	}
	
}
