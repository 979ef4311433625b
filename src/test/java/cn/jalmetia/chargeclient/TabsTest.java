/*
 * Walks the home tabs in one long test. It checks the tab specs' intents, the dial tab that
 * returns to the first tab, and the More list. That list's first six entries open configured
 * screens, and the next two share the app's name and check for updates. It also checks the
 * navigation tab's paged grid of columns. Each helper asserts the target class of an intent before
 * returning it, so a wrong screen fails at the step that opened it.
 */
package cn.jalmetia.chargeclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import cn.jalmetia.chargeclient.fourgrid_103.R;
import cn.jalmetia.chargeclient.ui.FourGridHomeActivity;
import cn.jalmetia.chargeclient.ui.InfoZakerActivity;
import cn.jalmetia.chargeclient.ui.LoginActivity;
import cn.jalmetia.chargeclient.ui.QiYeMapActivity;
import cn.jalmetia.chargeclient.ui.SearchActivity;
import cn.jalmetia.chargeclient.ui.TabAboutActivity;
import cn.jalmetia.chargeclient.ui.TabFeedbackActivity;
import cn.jalmetia.chargeclient.ui.TabHomeActivity;
import cn.jalmetia.chargeclient.ui.TabLeaveMessageActivity;
import cn.jalmetia.chargeclient.ui.TabNavigationActivity;
import cn.jalmetia.chargeclient.ui.UserCenterActivity;
import cn.jalmetia.chargeclient.ui.main.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

public class TabsTest extends ShopTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private static Intent next(ShadowActivity shadow, Class<?> screen) {
		// getNextStartedActivity takes the intent off the queue, so each call sees the next one.
		Intent intent = shadow.getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static Intent tab(ShadowTabHost host, String name, Class<?> screen) {
		// The content intent is read from the tab spec, so no screen is created here.
		Intent intent = shadowOf(host.getSpecByTag(name)).getContentAsIntent();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void tabsAndMoreListOpenTheirScreens() throws Exception {
		TabHomeActivity tabs = Robolectric.buildActivity(TabHomeActivity.class).setup().get();
		ShadowActivity shadow = shadowOf(tabs);
		TabHost host = (TabHost) tabs.findViewById(android.R.id.tabhost);
		tab(shadowOf(host), "首页", FourGridHomeActivity.class);
		tab(shadowOf(host), "会员中心", UserCenterActivity.class);
		// 一键拨号：拨配置的电话，回到首页
		host.setCurrentTab(3);
		Intent dial = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4008001234", dial.getDataString());
		assertEquals(0, host.getCurrentTab());

		// 更多：配置的菜单打开各自页面，然后是分享、检查更新与通知列表
		ListView more = (ListView) tabs.findViewById(R.id.more_list);
		// Nine entries: six screens at 0 to 5, share at 6, update check at 7, and one at 8 not
		// clicked here.
		assertEquals(9, more.getCount());
		Class<?>[] screens = { QiYeMapActivity.class, TabAboutActivity.class, TabFeedbackActivity.class,
				SearchActivity.class, LoginActivity.class, TabLeaveMessageActivity.class };
		Intent mapIntent = null;
		for (int i = 0; i < screens.length; i++) {
			more.performItemClick(null, i, i);
			Intent opened = next(shadow, screens[i]);
			// Keeps the map screen's intent from position 0 to open it below.
			mapIntent = i == 0 ? opened : mapIntent;
		}
		QiYeMapActivity map = Robolectric.buildActivity(QiYeMapActivity.class, mapIntent).setup().get();
		String place = ((TextView) map.findViewById(R.id.map_place)).getText().toString();
		// The place text carries the configured coordinates; StartTest reads the same latitude
		// from app.getLa().
		assertTrue(place, place.contains("39.90923") && place.contains("116.397428"));
		more.performItemClick(null, 6, 6);
		Intent chooser = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// Sharing goes through a chooser whose wrapped intent sends the app's name as text.
		Intent share = (Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(app.getString(R.string.app_name), share.getStringExtra(Intent.EXTRA_TEXT));
		more.performItemClick(null, 7, 7);
		final String newest = app.getString(R.string.more_check_newest);
		// The server's content version is not newer, so the update check ends in the
		// newest-version toast.
		waitFor(() -> newest.equals(ShadowToast.getTextOfLatestToast()));

		// 导航：五个栏目分两页，每页一个圆点，点击栏目进入其列表
		TabNavigationActivity nav = Robolectric.buildActivity(TabNavigationActivity.class,
				tab(shadowOf(host), "导航", TabNavigationActivity.class)).setup().get();
		ViewPager pager = (ViewPager) nav.findViewById(R.id.nav_viewPager);
		ViewGroup dots = (ViewGroup) nav.findViewById(R.id.nav_dots);
		// Five columns at most four to a page make two pages, each with one dot.
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(2, dots.getChildCount());
		pager.setCurrentItem(1);
		// After moving to page 1, the first child of the second dot view shows the selected
		// drawable.
		ImageView dot = (ImageView) ((ViewGroup) dots.getChildAt(1)).getChildAt(0);
		assertEquals(R.drawable.dot_selected, shadowOf(dot.getDrawable()).getCreatedFromResId());
		int firstCount = ((GridView) pager.getChildAt(0)).getCount(), secondCount = ((GridView) pager.getChildAt(1)).getCount();
		assertEquals(5, firstCount + secondCount);
		assertEquals(4, Math.max(firstCount, secondCount));
		// The pages may sit in either child order, so the page with four tiles is picked by its
		// count.
		GridView first = (GridView) pager.getChildAt(firstCount == 4 ? 0 : 1);
		View tile = first.getChildAt(3);
		assertEquals("供求信息", ((TextView) tile.findViewById(R.id.main_gridview_item_textview)).getText().toString());
		tile.findViewById(R.id.main_gridview_item_imageview).performClick();
		Intent column = next(shadowOf(nav), InfoZakerActivity.class);
		// The list URL carries column 106 and data type 6; in the server's type table, 6 is the
		// supply kind.
		assertEquals(Constants.URL.BASE_URL + "content/contentList.xml?columnId=106&dataType=6", column.getStringExtra("url"));
		assertEquals("供求信息", column.getStringExtra("columnname"));
	}
}
