/*
 * Lays out every item of an adapter as a child row, and rebuilds all of them on each setAdapter
 * call.
 */
package cn.jalmetia.chargeclient.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Adapter;
import android.widget.LinearLayout;

/**
 * 不滚动的列表：为adapter的每一项加一行
 */
public class LinearLayoutForListView extends LinearLayout {

	public LinearLayoutForListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(Adapter adapter) {
		// Clearing first lets a second call replace the rows. getView gets a null convertView, so
		// nothing is recycled, and adapter changes show only after another setAdapter.
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			addView(adapter.getView(i, null, this));
		}
	}
}
