/*
 * Lays the application's column list out as swipeable pages of two-column grids. Below them is a
 * row of dots, one per page, and a page-change listener updates the dots as the user swipes.
 */
package cn.jalmetia.chargeclient.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import cn.jalmetia.chargeclient.adapter.MyGridViewAdapter;
import cn.jalmetia.chargeclient.adapter.MyPageChangeListener;
import cn.jalmetia.chargeclient.adapter.MyViewPagerAdapter;
import cn.jalmetia.chargeclient.adapter.PagerContentProvider;
import cn.jalmetia.chargeclient.application.JalmetiaApplication;
import cn.jalmetia.chargeclient.bean.Column;
import cn.jalmetia.chargeclient.fourgrid_103.R;
import cn.jalmetia.chargeclient.ui.main.BaseActivity;
import cn.jalmetia.chargeclient.utils.ManageActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 导航：配置的一级栏目分页显示，每页MyGridViewAdapter.APP_PAGE_SIZE个，下方圆点标出当前页
 */
public class TabNavigationActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_navigation);
		ManageActivity.getInstance().addActivity(this);
		setCurrentTitle(getString(R.string.tab_menu_navigation));
		List<Column> columns = ((JalmetiaApplication) getApplication()).getColumnList();
		// Ceiling division; for example, a page size of 8 with 17 columns gives (17 + 7) / 8 = 3
		// pages, and an empty list gives 0 pages.
		int pageCount = (columns.size() + MyGridViewAdapter.APP_PAGE_SIZE - 1) / MyGridViewAdapter.APP_PAGE_SIZE;
		ArrayList<View> pages = new ArrayList<View>();
		for (int i = 0; i < pageCount; i++) {
			GridView gridView = new GridView(this);
			gridView.setNumColumns(2);
			// Each adapter receives the page index and the full column list, not a sublist.
			gridView.setAdapter(new MyGridViewAdapter(this, i, columns));
			pages.add(gridView);
		}
		ViewPager viewPager = (ViewPager) findViewById(R.id.nav_viewPager);
		viewPager.setAdapter(new MyViewPagerAdapter(pages));
		LinearLayout dotsLayout = (LinearLayout) findViewById(R.id.nav_dots);
		for (View dot : PagerContentProvider.getInstance().getCircleViews(this, pageCount)) {
			dotsLayout.addView(dot);
		}
		// Asked for after getCircleViews built the dots for pageCount pages on the same shared
		// provider, so the listener works on those dots.
		viewPager.setOnPageChangeListener(new MyPageChangeListener(PagerContentProvider.getInstance().getCircleImageViews()));
	}
}
