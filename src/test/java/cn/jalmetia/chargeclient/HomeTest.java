/*
 * Robolectric test of FourGridHomeActivity's ad pager, column grid and recommendation list, and of
 * the screens each of them opens. It counts Timer threads before building the home screen and
 * waits until all three parts have content. It then clicks through them, checking each started
 * Intent with next, and finally checks that destroying the screen removes the timer it added.
 */
package cn.jalmetia.chargeclient;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jalmetia.chargeclient.fourgrid_103.R;
import cn.jalmetia.chargeclient.ui.DetailInfoActivity;
import cn.jalmetia.chargeclient.ui.FourGridHomeActivity;
import cn.jalmetia.chargeclient.ui.GiftsListActivity;
import cn.jalmetia.chargeclient.ui.InfoZakerActivity;
import cn.jalmetia.chargeclient.ui.SearchActivity;
import cn.jalmetia.chargeclient.ui.WebViewActivity;
import cn.jalmetia.chargeclient.ui.main.Constants;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

public class HomeTest extends ShopTest {

	/**
	 * Reads a TextView's text under a parent; findViewById returns the first match, so on the grid
	 * it reads tile 0.
	 */
	private static String text(ViewGroup parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/**
	 * getNextStartedActivity removes the Intent it returns and does not wait, so this helper only
	 * fits starts that happen during the click itself.
	 */
	private static Intent next(ShadowActivity shadow, Class<?> screen) {
		Intent intent = shadow.getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void homeShowsAdsColumnsAndRecommendationsAndOpensThem() throws Exception {
		// Counting before the screen exists gives the baseline that the later comparisons use.
		final int timers = timerThreads();
		ActivityController<FourGridHomeActivity> controller = Robolectric.buildActivity(FourGridHomeActivity.class).setup();
		final FourGridHomeActivity home = controller.get();
		ShadowActivity shadow = shadowOf(home);
		final ViewPager pager = (ViewPager) home.findViewById(R.id.main_viewPager);
		final GridView tiles = (GridView) home.findViewById(R.id.home_gridview);
		final ListView rows = (ListView) home.findViewById(R.id.home_listView);
		// rows.getChildCount() > 0 needs row views to have been created, not just an adapter set.
		waitFor(() -> pager.getAdapter() != null && tiles.getAdapter() != null && rows.getChildCount() > 0);

		// 广告：每条一个圆点，翻页标出当前圆点，点击打开其网址
		ViewGroup dots = (ViewGroup) home.findViewById(R.id.circleViews_linearLayout);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(3, dots.getChildCount());
		pager.setCurrentItem(2);
		// Each dot is a container whose first child is the ImageView.
		ImageView dot = (ImageView) ((ViewGroup) dots.getChildAt(2)).getChildAt(0);
		assertEquals(R.drawable.dot_selected, shadowOf(dot.getDrawable()).getCreatedFromResId());
		// Only pages the pager has created are its children. The URLs go into a set, so repeats
		// collapse and the number of clicks need not match the set's size.
		pager.setCurrentItem(0);
		Set<String> opened = new HashSet<String>();
		for (int i = 0; i < pager.getChildCount(); i++) {
			((ViewGroup) pager.getChildAt(i)).getChildAt(0).performClick();
			Intent web = next(shadow, WebViewActivity.class);
			assertEquals(0, web.getIntExtra("access_type", -1));
			opened.add(web.getStringExtra("webUrl"));
		}
		// The URLs are compared as served, one with a scheme and one without.
		assertEquals(new HashSet<String>(java.util.Arrays.asList("www.service.example/promo/spring",
				"http://www.service.example/promo/gifts")), opened);

		// 栏目：一列一格；点击进入栏目列表，赠品栏目进入赠品列表
		assertEquals(7, tiles.getChildCount());
		assertEquals("公司新闻", text(tiles, R.id.main_gridview_item_textview));
		// Tile 0 opens InfoZakerActivity for column 101 with its name; the list built from that
		// Intent shows the name in its title bar and holds two news items.
		tiles.performItemClick(tiles.getChildAt(0), 0, 0);
		Intent column = next(shadow, InfoZakerActivity.class);
		assertEquals(Constants.URL.BASE_URL + "content/contentList.xml?columnId=101&dataType=1", column.getStringExtra("url"));
		assertEquals("公司新闻", column.getStringExtra("columnname"));
		final InfoZakerActivity list = Robolectric.buildActivity(InfoZakerActivity.class, column).setup().get();
		final ListView news = (ListView) list.findViewById(R.id.info_zaker_list);
		waitFor(() -> news.getChildCount() > 0);
		assertEquals("公司新闻", text((ViewGroup) list.getWindow().getDecorView(), R.id.title_bar_text));
		assertEquals(2, news.getCount());
		// Tile 6 opens the gift list with a URL that has no parameters.
		tiles.performItemClick(tiles.getChildAt(6), 6, 6);
		assertEquals(Constants.URL.BASE_URL + "frpro/v1002/qfrprolstp.xml?",
				next(shadow, GiftsListActivity.class).getStringExtra("url"));

		// 推荐：标题与商品，点击进入详情
		ViewGroup row = (ViewGroup) rows.getChildAt(0);
		assertEquals("热卖商品", text(row, R.id.textView1));
		GridView goods = (GridView) row.findViewById(R.id.home_lv_gridview);
		assertEquals(3, goods.getCount());
		// Item 1 of the first row's three goods is sp_2.
		goods.performItemClick(goods.getChildAt(1), 1, 1);
		assertEquals("sp_2", next(shadow, DetailInfoActivity.class).getStringExtra("id"));

		home.findViewById(R.id.title_bar_right).performClick();
		next(shadow, SearchActivity.class);

		// 关闭后广告翻页的计时器随之停止
		assertEquals(timers + 1, timerThreads());
		controller.pause().stop().destroy();
		waitFor(() -> timerThreads() == timers);
	}

	/**
	 * Counts live threads whose names start with Timer-, the default naming of java.util.Timer
	 * threads, whoever created them.
	 */
	private static int timerThreads() {
		int n = 0;
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			n += t.isAlive() && t.getName().startsWith("Timer-") ? 1 : 0;
		}
		return n;
	}
}
