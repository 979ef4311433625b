/*
 * Robolectric tests of the gift flow: list, detail, claim, address choice, receive screen and
 * freight payment. login only writes a user into the preferences, detail opens GiftDetailActivity
 * by infoId and waits for its progbar to go, and next takes the next started Intent. receive
 * chains these steps through the address chooser to the receive screen. The detail tests show how
 * the ids differ: g1 is free, g2 is exchanged for points, g3 is sold out and g4 is expired. Server
 * records are read back to check what a claim stored.
 */
package cn.jalmetia.chargeclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.jalmetia.chargeclient.bean.FreeUser;
import cn.jalmetia.chargeclient.bean.Gifts;
import cn.jalmetia.chargeclient.fourgrid_103.R;
import cn.jalmetia.chargeclient.ui.GiftDetailActivity;
import cn.jalmetia.chargeclient.ui.GiftPayFreightActivity;
import cn.jalmetia.chargeclient.ui.GiftsListActivity;
import cn.jalmetia.chargeclient.ui.LoginActivity;
import cn.jalmetia.chargeclient.ui.ReceiveGiftActivity;
import cn.jalmetia.chargeclient.ui.UpdateShoppingcartAddressActivity;
import cn.jalmetia.chargeclient.ui.WebViewActivity;
import cn.jalmetia.chargeclient.utils.HttpTask;
import cn.jalmetia.chargeclient.utils.JalmetiaUtils;
import cn.jalmetia.chargeclient.utils.PrefHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Gift list, gift detail and claim, receive gift, pay freight. */
public class GiftClaimTest extends ShopTest {

	/**
	 * Only the preferences are written; no login request is made.
	 */
	private void login() {
		PrefHelper.setUserId(RuntimeEnvironment.getApplication(), "1");
		PrefHelper.setUserName(RuntimeEnvironment.getApplication(), "test");
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private GiftDetailActivity detail(String id) throws Exception {
		final GiftDetailActivity a = Robolectric.buildActivity(GiftDetailActivity.class,
				new Intent().putExtra("infoId", id)).setup().get();
		// The progress bar going GONE is taken as the sign that the detail has loaded.
		waitFor(() -> a.findViewById(R.id.progbar).getVisibility() == View.GONE);
		return a;
	}

	private Intent next(final Activity a) throws Exception {
		final Intent[] next = new Intent[1];
		// The one-element array carries the fetched Intent out of the lambda, and each call takes
		// and removes the next start.
		waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Detail -> claim -> address chooser -> first address: the receive screen. */
	private ReceiveGiftActivity receive(String giftId) throws Exception {
		GiftDetailActivity d = detail(giftId);
		d.findViewById(R.id.receive_bt).performClick();
		UpdateShoppingcartAddressActivity chooser = Robolectric.buildActivity(
				UpdateShoppingcartAddressActivity.class, next(d)).setup().get();
		final ListView list = (ListView) chooser.findViewById(R.id.address_list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		shadowOf(list).performItemClick(0);
		Intent i = next(chooser);
		assertEquals(ReceiveGiftActivity.class.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(ReceiveGiftActivity.class, i).setup().get();
	}

	@Test
	public void giftListToDetailAndClaim() throws Exception {
		// The list URL is built with no parameters; the list must show five gifts, and row 1 is
		// g2.
		Intent start = new Intent().putExtra("url",
				JalmetiaUtils.getInstance().buildUrl("frpro/v1002/qfrprolstp.xml?", null));
		GiftsListActivity list = Robolectric.buildActivity(GiftsListActivity.class, start).setup().get();
		final ListView rows = (ListView) list.findViewById(R.id.gifts_list);
		waitFor(() -> rows.getAdapter().getCount() == 5);
		shadowOf(rows).performItemClick(1);
		Intent i = next(list);
		assertEquals(GiftDetailActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("g2", i.getStringExtra("infoId"));

		// g2 is a points gift: a price of 8, 100 points and a single image page.
		GiftDetailActivity d = detail(i.getStringExtra("infoId"));
		assertEquals("陶瓷马克杯", text(d, R.id.gift_title));
		assertEquals("2030-12-31", text(d, R.id.getoff_time));
		assertEquals("5", text(d, R.id.gift_num));
		assertEquals("上海市", text(d, R.id.from_place));
		assertEquals("8", text(d, R.id.singlePrice));
		assertEquals("积分兑换", text(d, R.id.receive_bt));
		assertEquals("100个积分兑换该商品", text(d, R.id.receive_content));
		assertEquals(1, ((ViewPager) d.findViewById(R.id.main_viewPager)).getAdapter().getCount());

		// While logged out, the claim opens LoginActivity with addShoppingcartTag 1.
		d.findViewById(R.id.receive_bt).performClick();
		i = next(d);
		assertEquals(LoginActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(1, i.getIntExtra("addShoppingcartTag", 0));

		login();
		// When logged in, the claim opens the chooser in update_gift_address mode with the gift
		// attached; its freight of 8 is the singlePrice shown.
		d.findViewById(R.id.receive_bt).performClick();
		i = next(d);
		assertEquals(UpdateShoppingcartAddressActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("update_gift_address", i.getStringExtra("user_edit_type"));
		Gifts gift = (Gifts) i.getSerializableExtra("checkedgift");
		assertEquals("g2", gift.getId());
		assertEquals("8", gift.getFreight());
	}

	@Test
	public void detailStatesFreeSoldOutExpired() throws Exception {
		// g1 is free: it has no freight, two image pages with one dot each, and a clickable
		// button.
		GiftDetailActivity d = detail("g1");
		assertEquals("免费领取", text(d, R.id.receive_bt));
		assertEquals("免费领取仅限一次", text(d, R.id.receive_content));
		assertEquals("免运费", text(d, R.id.singlePrice));
		assertEquals(2, ((ViewPager) d.findViewById(R.id.main_viewPager)).getAdapter().getCount());
		assertEquals(2, ((ViewGroup) d.findViewById(R.id.circleViews_linearLayout)).getChildCount());
		assertTrue(d.findViewById(R.id.receive_bt).isClickable());

		d = detail("g3");
		assertEquals("该赠品已兑换完毕", text(d, R.id.receive_content));
		assertFalse(d.findViewById(R.id.receive_bt).isClickable());

		// g4 keeps the free-claim label; only the message and the lack of clickability show that
		// it has expired.
		d = detail("g4");
		assertEquals("免费领取", text(d, R.id.receive_bt));
		assertEquals("该赠品已超过有效期！", text(d, R.id.receive_content));
		assertFalse(d.findViewById(R.id.receive_bt).isClickable());
	}

	@Test
	public void claimCodesGreyTheButton() throws Exception {
		login();
		// g1 claimed before (-2); the detail greys g3 and g4 itself, the server's answer must agree
		String xml = "<freeUser><freeProductId>g1</freeProductId><memUserId>1</memUserId>"
				+ "<expensePoints>0</expensePoints><goodsId>1</goodsId></freeUser>";
		// Posts a claim for g1 straight to the server with HttpTask so that it already holds a
		// record, and the wait lasts until server.record finds it.
		new HttpTask(JalmetiaUtils.getInstance().buildUrl("frpro/v1003/ifrpro.xml?", null), xml, new Handler()).start();
		waitFor(() -> server.record("freeUser", "giftId", "g1") != null);
		// Each pair is a gift id and the toast its claim must produce.
		String[][] cases = { { "g1", "赠品已申请,只能申请一次" }, { "g3", "赠品数量不足" },
				{ "g4", "赠品已过期" }, { "g5", "会员积分不足" } };
		for (String[] c : cases) {
			GiftDetailActivity d = detail(c[0]);
			Button bt = (Button) d.findViewById(R.id.receive_bt);
			ShadowToast.reset();
			bt.performClick();
			// c is the loop variable, effectively final on each pass, so the lambda can use it;
			// the reset before the click keeps an earlier toast from ending the wait.
			waitFor(() -> c[1].equals(ShadowToast.getTextOfLatestToast()));
			// Each rejected claim leaves the button unclickable and starts no activity.
			assertFalse(c[0], bt.isClickable());
			assertEquals(null, shadowOf(d).getNextStartedActivity());
		}
		// no reply to a claim: its dialog closes and the network message shows
		GiftDetailActivity d = detail("g2");
		// The proxy port is changed only after the four cases, so their requests run without it.
		System.setProperty("http.proxyPort", "1");
		d.findViewById(R.id.receive_bt).performClick();
		waitFor(() -> "网络状态不佳，请重试".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void freeGiftClaimedToChosenAddress() throws Exception {
		login();
		// g1 is free, so the receive screen asks for an application to be submitted rather than a
		// payment.
		final ReceiveGiftActivity r = receive("g1");
		assertEquals("您申请免费领取的商品是：", text(r, R.id.gift_txt));
		assertEquals("环保购物袋", text(r, R.id.submit_gift_title));
		// The address shows province and city, a line break, then detail, name, phone and zip
		// separated by ", ".
		assertEquals("江苏省 南京市\n 中山路1号, 张三, 13812345678, 210000", text(r, R.id.receive_gift_address));
		assertEquals("提交申请", text(r, R.id.submit_gift_bt));
		r.findViewById(R.id.submit_gift_bt).performClick();
		waitFor(() -> "您的申请已提交，请等待发货!".equals(ShadowToast.getTextOfLatestToast()));
		// Submitting stores payFlag 1 for the claim, and the button is unclickable afterwards.
		assertEquals("1", server.record("freeUser", "giftId", "g1", "memberId", "1").get("payFlag"));
		assertFalse(r.findViewById(R.id.submit_gift_bt).isClickable());
	}

	@Test
	public void freightGiftGoesToPayment() throws Exception {
		login();
		// g2 carries freight, so its button leads to payment rather than submitting.
		ReceiveGiftActivity r = receive("g2");
		assertEquals("您申请兑换的商品是：", text(r, R.id.gift_txt));
		assertEquals("去支付运费", text(r, R.id.submit_gift_bt));
		r.findViewById(R.id.submit_gift_bt).performClick();
		Intent i = next(r);
		assertEquals(GiftPayFreightActivity.class.getName(), i.getComponent().getClassName());
		// The order number is read back from the stored claim. That order keeps payFlag 0 until
		// the freight is paid, and member 1 is left with 200 points.
		String orderNo = server.record("freeUser", "giftId", "g2", "memberId", "1").get("orderNo");
		assertEquals("0", server.record("freeUser", "orderNo", orderNo).get("payFlag"));
		assertEquals("200", server.record("member", "id", "1").get("points"));

		GiftPayFreightActivity pay = Robolectric.buildActivity(GiftPayFreightActivity.class, i).setup().get();
		// The pay screen shows that order number and the freight of 8 as ￥8.
		assertEquals(orderNo, text(pay, R.id.order_submit_success_number));
		assertEquals("￥8", text(pay, R.id.order_submit_success_price));
		// goto_pay opens WebViewActivity with access_type 4 and the FreeUser for the order, then
		// finishes the pay screen.
		pay.findViewById(R.id.goto_pay).performClick();
		i = next(pay);
		assertEquals(WebViewActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(4, i.getIntExtra("access_type", 0));
		assertEquals(orderNo, ((FreeUser) i.getSerializableExtra("freeUser")).getOrderNo());
		assertTrue(pay.isFinishing());
	}
}
