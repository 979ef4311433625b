/*
 * Places an unpaid order for member 1 by posting an order form straight to the server, then opens
 * both of the member's orders from MyOrderActivity. The new one, first in the list, must show its
 * status, address, goods, amounts, payment and delivery time and pay through WebViewActivity with
 * access type 3; the stored shipped one shows its courier and no pay button. open plays a row
 * click and waits until the detail has filled in its status.
 */
package cn.jalmetia.chargeclient;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.jalmetia.chargeclient.bean.Orders;
import cn.jalmetia.chargeclient.fourgrid_103.R;
import cn.jalmetia.chargeclient.ui.MyOrderActivity;
import cn.jalmetia.chargeclient.ui.OrderDetailActivity;
import cn.jalmetia.chargeclient.ui.WebViewActivity;
import cn.jalmetia.chargeclient.ui.main.Constants;
import cn.jalmetia.chargeclient.utils.PrefHelper;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class OrderTest extends ShopTest {

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Opens the detail of the list's row as the row's click does; waits for its order. */
	private OrderDetailActivity open(MyOrderActivity list, int row) throws Exception {
		((ListView) list.findViewById(R.id.my_order_list)).getChildAt(row).performClick();
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
		OrderDetailActivity a = Robolectric.buildActivity(OrderDetailActivity.class, next).setup().get();
		waitFor(() -> text(a.getWindow().getDecorView(), R.id.detail_order_status_comment).length() > 0);
		return a;
	}

	@Test
	public void ordersOpenTheirDetailsAndOnlyUnpaidAlipayOnesPay() throws Exception {
		PrefHelper.setUserId(RuntimeEnvironment.getApplication(), "1");
		// an unpaid order placed with the shop: 保温杯 to 江苏省 (ft2: 8), weekends only
		HttpURLConnection c = (HttpURLConnection) new URL(Constants.URL.BASE_URL + "order/v1003/iordfrm.xml?").openConnection();
		c.setDoOutput(true);
		// The form pays by 支付宝支付 with price 96.00 made of goods 88.00 and freight 8.
		c.getOutputStream().write(("<orderForm><memUserId>1</memUserId><goodsId>1</goodsId><payType>2</payType>"
				+ "<payName>支付宝支付</payName><price>96.00</price><commoditiesPrice>88.00</commoditiesPrice><freight>8</freight>"
				+ "<sendType>3</sendType><commodityList><formCommodity><comId>sp_2</comId><num>1</num><comPrice>99.00</comPrice>"
				+ "</formCommodity></commodityList></orderForm>").getBytes("UTF-8"));
		// A 200 reply means the server accepted the form.
		assertEquals(200, c.getResponseCode());
		// The order number is assigned by the server, so it is read from the record for member 1
		// with flag 1.
		String placed = server.record("order", "memberId", "1", "flag", "1").get("orderNo");

		MyOrderActivity list = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		// Two rows: the order just placed first, then the stored one.
		waitFor(() -> ((ListView) list.findViewById(R.id.my_order_list)).getChildCount() == 2);

		Activity a = open(list, 0);
		View d = a.getWindow().getDecorView();
		assertEquals("等待付款 " + placed, text(d, R.id.detail_order_status_comment) + " " + text(d, R.id.detail_order_id_number_comment));
		View address = a.findViewById(R.id.info2);
		assertEquals("张三 13812345678", text(address, R.id.title_id) + " " + text(address, R.id.title_comment));
		assertEquals("地址：江苏省 南京市 中山路1号\n邮编：210000\n留言：您未给卖家留言", text(address, R.id.show_comment));
		assertEquals("保温杯 数量：1", text(d, R.id.order_detil_item_Text) + " " + text(d, R.id.order_detil_item_order_number));
		// The total ¥96.00 is goods ¥88.00 plus freight ¥8; the item price of 99.00 sent in the
		// form is not among these amounts.
		assertEquals("￥96.00 ￥88.00 ￥8", text(d, R.id.order_money_content) + " " + text(d, R.id.order_product_price_content)
				+ " " + text(d, R.id.order_freight_content));
		assertEquals("支付宝支付", text(a.findViewById(R.id.info3), R.id.title_comment));
		assertEquals("只双休日、假日送货（工作日不用送）", text(a.findViewById(R.id.info4), R.id.show_comment));
		// While the order is unpaid the delivery block stays hidden.
		assertEquals(View.GONE, a.findViewById(R.id.info5).getVisibility());
		a.findViewById(R.id.order_handle_button).performClick();
		Intent pay = shadowOf(a).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals(3, pay.getIntExtra("access_type", 0));
		// Access type 3 and the Orders extra carry this order to the payment page.
		assertEquals(placed, ((Orders) pay.getSerializableExtra("order")).getOrderNo());

		// the stored order: shipped, so no pay button and the delivery shows
		a = open(list, 1);
		d = a.getWindow().getDecorView();
		assertEquals("已发货", text(d, R.id.detail_order_status_comment));
		assertEquals(View.GONE, a.findViewById(R.id.order_handle_button).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.info5).getVisibility());
		assertEquals("快递公司：顺丰速运 运单号：SF1000000001", text(a.findViewById(R.id.info5), R.id.title_id) + " "
				+ text(a.findViewById(R.id.info5), R.id.show_comment));
		// The stored order shows its own buyer message instead of the default text.
		assertEquals("地址：江苏省 南京市 中山路1号\n邮编：210000\n留言：请尽快发货", text(a.findViewById(R.id.info2), R.id.show_comment));
	}
}
