/*
 * Only page selection is handled and the scroll callbacks do nothing, so the dots change once a
 * page settles, not during a drag.
 */
package cn.jalmetia.chargeclient.adapter;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import cn.jalmetia.chargeclient.fourgrid_103.R;

/**
 * Marks the current page's dot selected and the others not.
 */
public class MyPageChangeListener implements ViewPager.OnPageChangeListener {
	private ImageView[] dots;

	public MyPageChangeListener(ImageView[] dots) {
		this.dots = dots;
	}

	@Override
	public void onPageSelected(int position) {
		// Dots are indexed by page position; a position at or past dots.length leaves every dot
		// unselected.
		for (int i = 0; i < dots.length; i++) {
			dots[i].setImageResource(i == position ? R.drawable.dot_selected : R.drawable.dot_none);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
