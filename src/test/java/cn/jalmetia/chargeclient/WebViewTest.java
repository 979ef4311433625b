/*
 * Exercises WebViewActivity through its access_type extra. It covers a plain URL, the search
 * screen's engines, the two payment posts with the page's way back to the app, and a download.
 * PostingWebView replaces Robolectric's WebView shadow so the posted URL and form body can be
 * read. The payment cases take an order and a gift claim from the server's replies and open the
 * screen with them. They then check the exact post, how the JavaScript bridge follows navigation,
 * and the screen the bridge call opens.
 */
package cn.jalmetia.chargeclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;

import cn.jalmetia.chargeclient.bean.Response;
import cn.jalmetia.chargeclient.fourgrid_103.R;
import cn.jalmetia.chargeclient.ui.MyGiftsActivity;
import cn.jalmetia.chargeclient.ui.MyOrderActivity;
import cn.jalmetia.chargeclient.ui.SearchActivity;
import cn.jalmetia.chargeclient.ui.WebViewActivity;
import cn.jalmetia.chargeclient.ui.main.Constants;
import cn.jalmetia.chargeclient.utils.HttpUtils;
import cn.jalmetia.chargeclient.utils.PrefHelper;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.simpleframework.xml.core.Persister;

/** The browser screen: a URL, a search, the two payment posts and their way back, a download. */
@Config(shadows = WebViewTest.PostingWebView.class)
public class WebViewTest extends ShopTest {

	/** Keeps what postUrl was given (Robolectric's WebView drops it). */
	@Implements(WebView.class)
	public static class PostingWebView extends ShadowWebView {
		/**
		 * Last postUrl arguments; null until the screen posts.
		 */
		String url;
		String data;

		/**
		 * Replaces WebView.postUrl for every shadowed WebView; the body is decoded as UTF-8 so the
		 * form compares as text.
		 */
		@Implementation
		protected void postUrl(String url, byte[] postData) {
			this.url = url;
			data = new String(postData, StandardCharsets.UTF_8);
		}
	}

	private static WebView web(WebViewActivity a) {
		return (WebView) a.findViewById(R.id.webView1);
	}

	/**
	 * setup() runs the screen to resumed, by which time it has loaded or posted.
	 */
	private WebViewActivity open(Intent intent) {
		return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
	}

	@Test
	public void urlAndSearchEngines() throws Exception {
		WebViewActivity a = open(new Intent().putExtra("access_type", 0).putExtra("webUrl", "www.service.example/promo/spring"));
		assertEquals("http://www.service.example/promo/spring", shadowOf(web(a)).getLastLoadedUrl());

		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		((EditText) search.findViewById(R.id.search_key)).setText("tea");
		Spinner engines = (Spinner) search.findViewById(R.id.search_engine);
		// The spinner's order: position i puts name i into the search URL as from.
		String[] names = { "baidu", "google", "sogou", "soso", "yicha", "youdao", "bing" };
		assertEquals(names.length, engines.getCount());
		for (int i = 0; i < names.length; i++) {
			engines.setSelection(i);
			search.findViewById(R.id.search_btn).performClick();
			Intent next = shadowOf(search).getNextStartedActivity();
			// Search results open the web screen with access_type 1, which loads the engine URL
			// with the key as k.
			assertEquals(1, next.getIntExtra("access_type", 0));
			assertEquals("http://search.example/ais.action?from=" + names[i] + "&k=tea",
					shadowOf(web(open(next))).getLastLoadedUrl());
		}
	}

	/** The member's orders or gift claims as the app reads them. */
	private static Response reply(String path) throws Exception {
		// Goes through the app's own HttpUtils for member 1, so the bean is what the app would
		// pass on.
		return new Persister().read(Response.class,
				HttpUtils.getInstance().executeHttpGet(Constants.URL.BASE_URL + path + "?memUserId=1"));
	}

	private void pay(Intent intent, String data, Class<?> back) throws Exception {
		WebViewActivity a = open(intent);
		PostingWebView posted = (PostingWebView) Shadow.extract(web(a));
		// Both payment kinds post to the same pay servlet.
		assertEquals("http://pay.example:8552/servlet/NewTrade", posted.url);
		assertEquals(data, posted.data);
		// a link away from the pay site loses the bridge, one back to it has it again
		posted.getWebViewClient().shouldOverrideUrlLoading(web(a), "http://other.example/");
		// Null means the screen removed the zhifu bridge for a URL off the pay site.
		assertNull(posted.getJavascriptInterface("zhifu"));
		// The Back URL is on the pay site, so the bridge is added again.
		posted.getWebViewClient().shouldOverrideUrlLoading(web(a), "http://pay.example:8552/servlet/Back");
		// the pay page calls zhifu.clickOnPhone(): a page reaches only annotated methods
		Object zhifu = posted.getJavascriptInterface("zhifu");
		Method click = zhifu.getClass().getMethod("clickOnPhone");
		assertTrue(click.isAnnotationPresent(JavascriptInterface.class));
		// Called as the page would call it: the screen starts the list it came from and finishes
		// itself.
		click.invoke(zhifu);
		assertEquals(back.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	@Test
	public void paymentPostsAndWayBack() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// These ids go into the post as memberId and userSiteId.
		PrefHelper.setUserId(app, "1");
		PrefHelper.setSiteId(app, "1001");
		// Order payment, access_type 3. The subject is [name:price*count] with the name
		// URI-encoded, and fields are joined by &&. totalFee 369.00 differs from 399.00*1, so the
		// fee is not the item total.
		pay(new Intent().putExtra("access_type", 3).putExtra("order", reply("order/v1001/qordfrmlst.xml").getOrders().get(0)),
				"memberId=1&&subject=[" + Uri.encode("智能电饭煲") + ":399.00*1]&&totalFee=369.00&&outTradeNo=201304010000001&&userSiteId=1001",
				MyOrderActivity.class);
		// Gift payment, access_type 4. It uses the member's newest claim, since the server lists
		// claims newest first, and returns to the gift list.
		pay(new Intent().putExtra("access_type", 4).putExtra("freeUser", reply("frpro/v1003/qmyfrprolst.xml").getFreeUsers().get(0)),
				"memberId=1&&subject=[" + Uri.encode("雨衣") + ":8*1]&&totalFee=8&&outTradeNo=FU201303010011&&userSiteId=1001",
				MyGiftsActivity.class);
	}

	@Test
	public void downloadGoesToDownloadManager() throws Exception {
		// Opened with only a URL; only the download listener matters here.
		WebViewActivity a = open(new Intent().putExtra("webUrl", "http://www.service.example/promo/new"));
		// Calls the screen's download listener as the WebView would for a package link.
		shadowOf(web(a)).getDownloadListener().onDownloadStart("http://www.service.example/app/shop.apk",
				"", "attachment", "application/vnd.android.package-archive", 1024);
		DownloadManager dm = (DownloadManager) a.getSystemService(Context.DOWNLOAD_SERVICE);
		// Exactly one request goes to the download manager, for the same URL, and the start toast
		// shows.
		assertEquals(1, shadowOf(dm).getRequestCount());
		assertEquals("http://www.service.example/app/shop.apk", shadowOf(shadowOf(dm).getRequest(0)).getUri().toString());
		assertEquals("开始下载", ShadowToast.getTextOfLatestToast());
	}
}
