/*
 * Drives the order-settlement flow against the local shop server that ShopTest starts. Helpers
 * post cart additions straight to the server, parse its XML with Simple XML into the app's
 * Response bean, and hand the cart lines to the application, where the settlement screen reads
 * them. One test follows a checkout from cart to submitted order and the payment page. One replays
 * a changed cart for each error code the server returns and checks the matching toast. One covers
 * refusals before any order goes out. Replies to the app's requests arrive on the main looper, so
 * each check goes through waitFor.
 */
package cn.jalmetia.chargeclient;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jalmetia.chargeclient.application.JalmetiaApplication;
import cn.jalmetia.chargeclient.bean.Orders;
import cn.jalmetia.chargeclient.bean.Response;
import cn.jalmetia.chargeclient.bean.ShoppingCart;
import cn.jalmetia.chargeclient.fourgrid_103.R;
import cn.jalmetia.chargeclient.ui.OrderSettlementActivity;
import cn.jalmetia.chargeclient.ui.OrderSubmitSuccessActivity;
import cn.jalmetia.chargeclient.ui.ShoppingCartActivity;
import cn.jalmetia.chargeclient.ui.WebViewActivity;
import cn.jalmetia.chargeclient.ui.main.Constants;
import cn.jalmetia.chargeclient.utils.PrefHelper;

import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.simpleframework.xml.core.Persister;

@Config(qualifiers = "h1200dp")
public class SettlementTest extends ShopTest {
	/**
	 * The Robolectric application, cast so the tests can set and read its shopping carts and pass
	 * it to PrefHelper.
	 */
	private final JalmetiaApplication app = (JalmetiaApplication) RuntimeEnvironment.getApplication();

	/**
	 * Sends path under the app's base URL, which ShopTest's proxy settings route to the local
	 * server. A non-null body is written as UTF-8 XML, and setDoOutput makes HttpURLConnection
	 * send a POST. A null body sends a GET. The \A delimiter makes Scanner return the whole reply
	 * as one token, so an empty reply throws instead of giving an empty string.
	 */
	private String call(String path, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(Constants.URL.BASE_URL + path).openConnection();
		if (body != null) {
			c.setDoOutput(true);
			c.getOutputStream().write(body.getBytes("UTF-8"));
		}
		return new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
	}

	/**
	 * Reads a reply into the app's Response bean; Persister throws on XML the bean cannot read.
	 */
	private static Response parse(String xml) throws Exception {
		return new Persister().read(Response.class, xml);
	}

	/** Logs the member in and adds each commodity to its cart on the stand-in; returns the last reply. */
	private String addToCart(String memberId, String... ids) throws Exception {
		// Stores the member id the app treats as logged in, so the screens ask the server about
		// the same member the cart belongs to.
		PrefHelper.setUserId(app, memberId);
		// With no ids the loop never runs and null comes back, which setCart turns into an empty
		// cart.
		String reply = null;
		for (String id : ids) {
			// The server answers each addition with the member's whole cart, so the last reply
			// holds every line. Adding an id already in the cart raises that line's count: sp_2
			// twice becomes one line of 2.
			reply = call("shpcrt/v1003/ishpcrt.xml?", "<shoppingCart><commodityId>" + id + "</commodityId><memberUserId>"
					+ memberId + "</memberUserId><commodityCount>1</commodityCount></shoppingCart>");
		}
		return reply;
	}

	private void setCart(String reply) throws Exception {
		// Hands the parsed lines to the application, as the cart screen would; null clears the
		// cart. The cast assumes the bean's list is an ArrayList.
		app.setShoppingCarts(reply == null ? null : (ArrayList<ShoppingCart>) parse(reply).getShoppingCart());
	}

	/** The settlement screen as the address chooser opens it: with the member's address of that index. */
	private OrderSettlementActivity settleAt(int address) throws Exception {
		// Always member 1's address list; the entry at that index goes in as checkedGoods, the
		// address the screen settles to.
		Intent intent = new Intent(app, OrderSettlementActivity.class)
				.putExtra("checkedGoods", (Serializable) parse(call("gds/v1003/qgdslst.xml?memUserId=1", null)).getGoods().get(address));
		// setup() takes the screen through create, start and resume, so its requests are already
		// sent when this returns.
		return Robolectric.buildActivity(OrderSettlementActivity.class, intent).setup().get();
	}

	private static String text(Activity a, int id) {
		TextView v = (TextView) a.findViewById(id);
		// Gives null for a missing view instead of throwing, so waitFor conditions can poll
		// safely.
		return v == null ? null : v.getText().toString();
	}

	private void submitExpecting(Activity a, String toast) throws Exception {
		// Clears earlier toasts so an older toast with the same text cannot end the wait.
		ShadowToast.reset();
		a.findViewById(R.id.shopping_product_Topay).performClick();
		// Any other toast keeps this polling until waitFor's ten-second limit fails the test.
		waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void cartCheckoutSubmitsOrderAndOpensPayment() throws Exception {
		// Three additions give a cart of two lines: sp_1 once and sp_2 twice.
		setCart(addToCart("1", "sp_1", "sp_2", "sp_2"));
		ActivityController<ShoppingCartActivity> cartScreen = Robolectric.buildActivity(ShoppingCartActivity.class).setup();
		ShoppingCartActivity cart = cartScreen.get();
		cart.findViewById(R.id.shopping_cart_checkout).performClick();
		// The started intent is reused below, so the settlement screen gets exactly the extras the
		// cart screen passed.
		Intent next = shadowOf(cart).getNextStartedActivity();
		assertEquals(OrderSettlementActivity.class.getName(), next.getComponent().getClassName());

		// default address from the server (江苏省: ft1 10 + ft2 8+4), goods 359 + 2 x 88
		OrderSettlementActivity a = Robolectric.buildActivity(OrderSettlementActivity.class, next).setup().get();
		// The totals appear only after the freight reply, hence the wait. Worked through: goods
		// 535.00 plus freight 22 gives 557.00. Freight shows as 22, not 22.00, because the
		// server's money() strips trailing zeros.
		waitFor(() -> "557.00".equals(text(a, R.id.ordersettlement_total_memberprice)));
		assertEquals("535.00", text(a, R.id.ordersettlement_total_price));
		assertEquals("22", text(a, R.id.ordersettlement_total_freightprice));
		assertEquals("江苏省 南京市 中山路1号，张三，13812345678，210000", text(a, R.id.myorder_groupTextView_detail));

		ExpandableListView list = (ExpandableListView) a.findViewById(R.id.expandableLv);
		// Groups 2 and 4 are expanded and the looper idled before the lookups of the delivery
		// option and note views below.
		list.expandGroup(2);
		list.expandGroup(4);
		shadowOf(a.getMainLooper()).idle();
		// This choice is stored as sendType 2 in the order checked below.
		a.findViewById(R.id.everyday_deliver).performClick();
		((EditText) a.findViewById(R.id.shopping_note)).setText("周末送");
		a.findViewById(R.id.shopping_product_Topay).performClick();
		// Submission is asynchronous; peek waits for a started activity without taking it from the
		// queue.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);

		next = shadowOf(a).getNextStartedActivity();
		assertEquals(OrderSubmitSuccessActivity.class.getName(), next.getComponent().getClassName());
		String orderNo = ((Orders) next.getSerializableExtra("order")).getOrderNo();
		// The order as the server kept it, to check what the app actually sent.
		Map<String, String> order = server.record("order", "orderNo", orderNo);
		// Price, goods total, freight, delivery type, note and address id, joined into one string.
		assertEquals("557.00 535.00 22 2 周末送 1", order.get("price") + " " + order.get("commoditiesPrice") + " "
				+ order.get("freight") + " " + order.get("sendType") + " " + order.get("orderMemo") + " " + order.get("goodsId"));
		// A successful order clears the application's cart, and the cart screen shows no lines
		// once paused and resumed.
		assertEquals(null, app.getShoppingCarts());
		cartScreen.pause().resume();
		assertEquals(0, ((ListView) cart.findViewById(R.id.shopping_cart_list)).getCount());

		OrderSubmitSuccessActivity done = Robolectric.buildActivity(OrderSubmitSuccessActivity.class, next).setup().get();
		assertEquals(orderNo, text(done, R.id.order_submit_success_number));
		assertEquals("￥557.00", text(done, R.id.order_submit_success_price));
		done.findViewById(R.id.goto_pay).performClick();
		next = shadowOf(done).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
		// access_type 3 is the order-payment mode of the web screen; WebViewTest checks what that
		// mode posts.
		assertEquals(3, next.getIntExtra("access_type", 0));
		assertEquals(orderNo, ((Orders) next.getSerializableExtra("order")).getOrderNo());
	}

	@Test
	public void serverCodesShowTheirToasts() throws Exception {
		// the cart as added (限量茶具, one left), then as the shop has changed since
		String reply = addToCart("1", "sp_5");
		// Each row holds text in the cart reply, its replacement, and the toast expected. The
		// server checks against its own records. For example, memberPrice 230.00 makes the app's
		// goods total differ from 238.00 and gets -8. Template ft2 makes the app's freight differ
		// from the one the server works out from ft1, giving -7.
		String[][] cases = {
				{ "<commodityCount>1<", "<commodityCount>2<", "商品限量茶具缺货1" },
				{ "<commodityId>sp_5<", "<commodityId>sp_4<", "商品限量茶具不可销售" },
				{ "<price>268.00<", "<price>260.00<", "订单价格与商品实际总价不一致" },
				{ "<commodityCount>1<", "<commodityCount>0<", "商品数量不能为负数" },
				{ "<commodityCount>1<", "<commodityCount>100<", "购买商品数量不允许超过99" },
				{ "<freightTemplateId>ft1<", "<freightTemplateId>ft2<", "运费不符，或者错误" },
				{ "<memberPrice>238.00<", "<memberPrice>230.00<", "商品总价不符" } };
		for (String[] c : cases) {
			// Every case starts from the same original reply, so only one field differs at a time.
			setCart(reply.replace(c[0], c[1]));
			OrderSettlementActivity a = settleAt(1);
			// Submitting before the freight arrives would give the waiting-for-freight toast
			// instead, so this waits for a non-empty freight first.
			waitFor(() -> text(a, R.id.ordersettlement_total_freightprice) != null
					&& text(a, R.id.ordersettlement_total_freightprice).length() > 0);
			submitExpecting(a, c[2]);
		}
		// No case passed the server's checks, so sp_5's stock is untouched.
		assertEquals("1", server.record("product", "id", "sp_5").get("num"));
	}

	@Test
	public void missingAddressEmptyCartAndPendingFreightAreRefused() throws Exception {
		setCart(addToCart("2", "sp_2"));
		// Member 2 with no checkedGoods extra: with no address to use, submission shows the
		// address toast.
		OrderSettlementActivity a = Robolectric.buildActivity(OrderSettlementActivity.class).setup().get();
		submitExpecting(a, "请选择收货地址");

		// No ids clears the cart. The freight quote of an empty body sums to 0, and submission
		// asks for goods.
		setCart(addToCart("1"));
		OrderSettlementActivity b = settleAt(0);
		waitFor(() -> "0".equals(text(b, R.id.ordersettlement_total_freightprice)));
		submitExpecting(b, "请添加商品到购物车");

		// ft9 names no template on the server, so the freight quote fails. The screen shows the
		// data-error toast and leaves the freight pending.
		setCart(addToCart("1", "sp_5").replace("<freightTemplateId>ft1<", "<freightTemplateId>ft9<"));
		OrderSettlementActivity c = settleAt(0);
		waitFor(() -> "数据异常稍后再试".equals(ShadowToast.getTextOfLatestToast()));
		submitExpecting(c, "稍等正在获得运费。。。");

		// no reply: the network toast
		System.setProperty("http.proxyPort", "1");
		// With the proxy port set to 1 just above, the screen's request gets no reply.
		Robolectric.buildActivity(OrderSettlementActivity.class).setup();
		waitFor(() -> "网络状态不佳稍后再试".equals(ShadowToast.getTextOfLatestToast()));
	}
}
