/*
 * Builds the home screen list, where each row is a title over a single-line GridView of news items
 * taken from one RecommendBean. Even rows size their cells as if three fit the display width and
 * odd rows as if two fit, and the grid is made exactly as wide as all its cells. Each bind
 * installs a new HomeListViewGridViewAdapter that picks the cell layout from the row's parity, and
 * a tap on a cell opens DetailInfoActivity with that news item's id.
 */
package cn.jalmetia.chargeclient.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jalmetia.chargeclient.bean.News;
import cn.jalmetia.chargeclient.bean.RecommendBean;
import cn.jalmetia.chargeclient.fourgrid_103.R;
import cn.jalmetia.chargeclient.ui.DetailInfoActivity;
import cn.jalmetia.chargeclient.utils.JalmetiaUtils;

import java.util.ArrayList;

public class HomeListViewAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<RecommendBean> recommends;
	private int displayWidthPx;
	LayoutInflater inflater;

	public HomeListViewAdapter(Context mContext, ArrayList<RecommendBean> recommends, int displayWidthPx) {
		super();
		this.mContext = mContext;
		this.recommends = recommends;
		this.displayWidthPx = displayWidthPx;
		inflater = LayoutInflater.from(this.mContext);

	}

	@Override
	public int getCount() {

		return recommends.size();
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		final ArrayList<News> tempList = recommends.get(position).getmList();
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.home_listview_item, null);
			holder.tv = (TextView) convertView.findViewById(R.id.textView1);
			holder.gridView = (GridView) convertView.findViewById(R.id.home_lv_gridview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Log.i("tag", "position=" + position);
		if (tempList != null) {
			// The 10dp gap is used both as the grid spacing and in the width sums below, so the
			// cells and the grid width stay in step.
			int horizontalSpacePx = JalmetiaUtils.dip2px(mContext, 10);
			holder.gridView.setHorizontalSpacing(horizontalSpacePx);
			holder.tv.setText(recommends.get(position).getTitle());
			if (position % 2 == 0) { // 如果偶数行的话
				int columnWidthPx = this.calculateItemWidthPx(3, horizontalSpacePx);
				// The grid width is one gap plus one column per item. With a 720px display, a 20px
				// gap and 40dp as 80px, an even row has 200px columns, so 4 items give (20 + 200)
				// * 4 = 880px.
				holder.gridView.setLayoutParams(new LinearLayout.LayoutParams((horizontalSpacePx + columnWidthPx) * tempList.size(),
						LinearLayout.LayoutParams.WRAP_CONTENT));
			} else {
				// Odd rows use two-column widths: with the same numbers, (720 - 20 - 80) / 2 =
				// 310px, so 3 items give (20 + 310) * 3 = 990px.
				int columnWidthPx = this.calculateItemWidthPx(2, horizontalSpacePx);
				holder.gridView.setLayoutParams(new LinearLayout.LayoutParams((horizontalSpacePx + columnWidthPx) * tempList.size(),
						LinearLayout.LayoutParams.WRAP_CONTENT));
			}
			// One column per item keeps every cell of the row in a single line.
			holder.gridView.setNumColumns(tempList.size());
			holder.gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
			if (position % 2 == 0) {
				// A fresh adapter is set on every bind. HomeListViewGridViewAdapter styles even
				// and odd rows by the row's position.
				holder.gridView.setAdapter(new HomeListViewGridViewAdapter(mContext, tempList, position));
			} else {
				holder.gridView.setAdapter(new HomeListViewGridViewAdapter(mContext, tempList, position));
			}
			holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// position is the clicked cell's index in tempList, not the row's position.
					HomeListViewAdapter.this.toDetailInfo(tempList.get(position).getId());
				}

			});
		} else {
			// A null news list clears the title and detaches the grid adapter, so a recycled row
			// shows none of its previous cells.
			holder.tv.setText("");
			holder.gridView.setAdapter(null);
		}
		return convertView;
	}

	/**
	 * Splits the display width, minus the gaps between itemCount columns and a 40dp margin,
	 * evenly. Example: 720px wide, 20px gap, 40dp = 80px, 3 items gives (720 - 40 - 80) / 3 = 200.
	 * Integer division drops any remainder.
	 */
	public int calculateItemWidthPx(int itemCount, int horizontalSpacePx) {
		return (displayWidthPx - ((itemCount - 1) * horizontalSpacePx) - JalmetiaUtils.dip2px(mContext, 40)) / itemCount;
	}

	static class ViewHolder {
		public TextView tv;
		public GridView gridView;

	}

	/**
	 * Opens DetailInfoActivity with the news id under the extra key id.
	 */
	private void toDetailInfo(String infoId) {
		Intent intent = new Intent();
		intent.putExtra("id", infoId);
		intent.setClass(mContext, DetailInfoActivity.class);
		mContext.startActivity(intent);

	}
}
