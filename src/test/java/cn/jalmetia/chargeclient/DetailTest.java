/*
 * Robolectric tests of DetailInfoActivity. open starts it with a content id and the rcolumn extra,
 * and page waits for the HTML loaded into its content WebView. Six ids cover the content types.
 * Other tests drive the cart, collect and share buttons while logged out and logged in, check the
 * greyed and off-shelf product states, and check the no-network panel with its refresh. Server
 * records are read back to confirm what each click stored.
 */
package cn.jalmetia.chargeclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import cn.jalmetia.chargeclient.application.JalmetiaApplication;
import cn.jalmetia.chargeclient.bean.Response;
import cn.jalmetia.chargeclient.fourgrid_103.R;
import cn.jalmetia.chargeclient.ui.DetailInfoActivity;
import cn.jalmetia.chargeclient.ui.DetailProduct;
import cn.jalmetia.chargeclient.ui.LoginActivity;
import cn.jalmetia.chargeclient.ui.ShoppingCartActivity;
import cn.jalmetia.chargeclient.ui.UserCenterActivity;
import cn.jalmetia.chargeclient.ui.main.Constants;
import cn.jalmetia.chargeclient.utils.PrefHelper;
import cn.jalmetia.chargeclient.widget.AddButtonCustomDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.simpleframework.xml.core.Persister;

/** The detail screen of each content type, cart, collect, share, no network. */
public class DetailTest extends ShopTest {

	/**
	 * Every screen here is opened under rcolumn 商品展示, whatever its id.
	 */
	private DetailInfoActivity open(String id) {
		return Robolectric.buildActivity(DetailInfoActivity.class,
				new Intent().putExtra("id", id).putExtra("rcolumn", "商品展示")).setup().get();
	}

	/** Waits for the page the screen builds into its WebView and returns its HTML. */
	private String page(DetailInfoActivity a) throws Exception {
		final WebView web = (WebView) a.findViewById(R.id.content);
		// The page counts as built once loadDataWithBaseURL has been called, and the HTML passed
		// to it is what is returned.
		waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		return shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void eachTypeBuildsItsPage() throws Exception {
		((JalmetiaApplication) RuntimeEnvironment.getApplication()).setCurPro("北京市");
		// The current province 北京市 set just above is the destination checked in the product's
		// shipping line.
		String[][] items = { { "tw_1", "新店开业酬宾" }, { "sp_1", "智能电饭煲" }, { "zp_1", "招聘网店客服" },
				{ "zh_1", "厨房电器选购指南" }, { "qy_1", "公司简介" }, { "gq_1", "批发保温杯" } };
		String[] pages = new String[items.length];
		for (int i = 0; i < items.length; i++) {
			pages[i] = page(open(items[i][0]));
			// The id is the assertion message, so a failure names the item whose title was
			// missing.
			assertTrue(items[i][0], pages[i].contains(items[i][1]));
		}
		// the product: shipped from the template's place to the current province at its price
		assertTrue(pages[1].contains("江苏省苏州市至</span>北京市") && pages[1].contains("运费：￥</span>15<"));
		assertTrue(pages[2].contains("五险一金"));
		// a product reply without the for-sale flag
		HttpURLConnection c = (HttpURLConnection) new URL(Constants.URL.BASE_URL + "content/v1003/commodityInfo.xml?").openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write("<commodity><id>sp_1</id></commodity>".getBytes("UTF-8"));
		// The \A delimiter makes Scanner return the whole stream as one token.
		String xml = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next().replace("<forSale>1</forSale>", "");
		Response r = new Persister().read(Response.class, xml);
		assertTrue(new DetailProduct(RuntimeEnvironment.getApplication()).buildHtml(r, "北京市").toString().contains("359.00"));
	}

	@Test
	public void productCartCollectAndShare() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		DetailInfoActivity a = open("sp_1");
		page(a);
		Button add = (Button) a.findViewById(R.id.addShopCard);
		assertEquals(View.VISIBLE, add.getVisibility());
		add.performClick();
		// While logged out, adding to the cart opens LoginActivity with addShoppingcartTag 1.
		Intent login = shadowOf(a).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(1, login.getIntExtra("addShoppingcartTag", 0));

		a.findViewById(R.id.collectShopCard).performClick();
		assertEquals("您没有登录！", ShadowToast.getTextOfLatestToast());
		// Collecting while logged out both shows a toast and starts UserCenterActivity for a
		// result, with request code 22 and DetailInfoActivity as from_type.
		IntentForResult center = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(UserCenterActivity.class.getName(), center.intent.getComponent().getClassName());
		assertEquals("DetailInfoActivity", center.intent.getStringExtra("from_type"));
		assertEquals(22, center.requestCode);

		// The same screen is reused after the login is written to the preferences, so the buttons
		// read the user at click time.
		PrefHelper.setUserId(app, "1");
		PrefHelper.setUserName(app, "test");
		add.performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AddButtonCustomDialog);
		// One successful add stores a cart record with count 1 for member 1 and sp_1, puts one
		// item in the app's cart list, and shows AddButtonCustomDialog.
		assertEquals("1", server.record("cart", "memberId", "1", "commodityId", "sp_1").get("commodityCount"));
		assertEquals(1, ((JalmetiaApplication) app).getShoppingCarts().size());
		// The dialog's cart button opens ShoppingCartActivity and closes the dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.goto_shopping_cart).performClick();
		assertEquals(ShoppingCartActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		page(open("tw_1")); // another detail screen keeps its own type
		a.findViewById(R.id.collectShopCard).performClick();
		waitFor(() -> "收藏成功！".equals(ShadowToast.getTextOfLatestToast()));
		// The collect record for sp_1 keeps infoType 2 and is unaffected by the tw_1 screen opened
		// before the click.
		assertEquals("2", server.record("collect", "memberId", "1", "infoId", "sp_1").get("infoType"));

		a.findViewById(R.id.title_bar_right).performClick();
		// Sharing goes through a chooser whose wrapped Intent carries the product title as
		// EXTRA_TEXT.
		Intent share = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		assertEquals("智能电饭煲", ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

		// add to cart with no reply: the toast, and the dialog is gone
		System.setProperty("http.proxyPort", "1");
		// The proxy port is set only at this point, so the cart, collect and share requests above
		// run without it.
		add.performClick();
		waitFor(() -> "网络状态不佳，请重试".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.progress.isShowing());
	}

	@Test
	public void unsaleableProducts() throws Exception {
		// sp_3 is not for sale: the button is greyed and does nothing (not even ask for a login)
		DetailInfoActivity a = open("sp_3");
		page(a);
		Button add = (Button) a.findViewById(R.id.addShopCard);
		// Grey text, the unclick background and no focus mark sp_3, and a click on it then starts
		// no activity at all.
		assertEquals(a.getResources().getColor(R.color.forgrids_color_date_no_focus_gray), add.getCurrentTextColor());
		assertEquals(R.drawable.addcart_unclick_btn_bg, shadowOf(add.getBackground()).getCreatedFromResId());
		assertFalse(add.isFocusable());
		add.performClick();
		assertNull(shadowOf(a).getNextStartedActivity());
		// sp_4 is off the shelf: no buttons at all
		DetailInfoActivity off = open("sp_4");
		// sp_4's page says 该商品已下架, and bottom_layout is gone.
		assertTrue(page(off).contains("该商品已下架"));
		assertEquals(View.GONE, off.findViewById(R.id.bottom_layout).getVisibility());
	}

	@Test
	public void noNetworkShowsErrorPanelUntilRefresh() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The real network info is kept so it can be restored before the refresh.
		android.net.NetworkInfo info = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		DetailInfoActivity a = open("tw_2");
		View error = a.findViewById(R.id.net_error);
		// With no active network the error panel shows and nothing is loaded into the WebView.
		assertEquals(View.VISIBLE, error.getVisibility());
		assertNull(shadowOf((WebView) a.findViewById(R.id.content)).getLastLoadDataWithBaseURL());
		shadowOf(cm).setActiveNetworkInfo(info);
		// Once the network is back, refresh hides the panel and loads the page for tw_2.
		a.findViewById(R.id.refresh).performClick();
		assertEquals(View.GONE, error.getVisibility());
		assertTrue(page(a).contains("五一配送安排"));
	}
}
