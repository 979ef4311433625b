/*
 * Fills one page of a column grid: the constructor copies at most APP_PAGE_SIZE columns for the
 * given page out of the full list, and each cell shows the column's formatted name and its
 * picture. Tapping a cell's image builds a content-list URL from the column's id and data type. It
 * then opens InfoZakerActivity with that URL, the display name and, when present, the column's
 * sub-columns.
 */
package cn.jalmetia.chargeclient.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jalmetia.chargeclient.bean.Column;
import cn.jalmetia.chargeclient.fourgrid_103.R;
import cn.jalmetia.chargeclient.ui.InfoZakerActivity;
import cn.jalmetia.chargeclient.utils.JalmetiaUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyGridViewAdapter extends BaseAdapter {
	private Context mContext;
	List<Column> firstColumns;
	List<Column> secondColumns;

	/**
	 * Columns per page; page n covers source indexes n * 4 up to n * 4 + 3.
	 */
	public static final int APP_PAGE_SIZE = 4;
	private boolean hasHead = false;
	String name;

	public MyGridViewAdapter(Context mContext, int pageNumber, List<Column> firstColumns) {
		this.mContext = mContext;
		this.firstColumns = new ArrayList<Column>();
		int pageStart = pageNumber * APP_PAGE_SIZE;
		int pageEnd = pageStart + APP_PAGE_SIZE;
		// Stops at the end of the source list, so a last page can be short: page 2 of 10 columns
		// copies indexes 8 and 9 only, and a page past the end stays empty.
		for (int i = pageStart; i < firstColumns.size() && i < pageEnd; i++) {
			this.firstColumns.add(firstColumns.get(i));
		}
	}

	@Override
	public int getCount() {

		return firstColumns.size();
	}

	@Override
	public Object getItem(int position) {

		return firstColumns.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		if (convertView == null) {
			View v = LayoutInflater.from(mContext).inflate(R.layout.main_gridview_item, null);
			holder = new ViewHolder();
			holder.imageView = (ImageView) v.findViewById(R.id.main_gridview_item_imageview);
			holder.textView = (TextView) v.findViewById(R.id.main_gridview_item_textview);
			v.setTag(holder);
			convertView = v;
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String columnName = JalmetiaUtils.getInstance().formatString(firstColumns.get(position).getName(), 5);
		holder.textView.setText(columnName);
		try {
			// Any exception from image loading is printed, and the cell still keeps its name.
			Bitmap bitmap = JalmetiaUtils.getInstance(mContext).loadImageResource(firstColumns.get(position).getPicUrl());
			if (bitmap != null) {
				holder.imageView.setImageBitmap(bitmap);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A new listener is attached per bind, carrying this cell's position within the page list.
		holder.imageView.setOnClickListener(new MyOnClickListener(position));

		return convertView;
	}

	class MyOnClickListener implements View.OnClickListener {
		private int pos;

		public MyOnClickListener(int position) {
			this.pos = position;
		}

		@Override
		public void onClick(View v) {
			// secondColumns and name are adapter fields, overwritten by each click.
			secondColumns = firstColumns.get(pos).getSecondColumns();

			StringBuffer queryBuilder;

			queryBuilder = new StringBuffer();
			String columnId = firstColumns.get(pos).getColumnId();
			int dataType = firstColumns.get(pos).getDataType();
			name = JalmetiaUtils.getInstance().formatString(firstColumns.get(pos).getName(), 5);

			queryBuilder = queryBuilder.append("columnId=" + columnId);
			// For columnId 12 and dataType 3 the query is columnId=12&dataType=3, which buildUrl
			// joins to content/contentList.xml?.
			String urlStr = queryBuilder.append("&dataType=" + dataType).toString();
			urlStr = JalmetiaUtils.getInstance().buildUrl("content/contentList.xml?", urlStr);

			Intent intent = new Intent();
			intent.putExtra("url", urlStr);
			intent.putExtra("columnname", name);
			intent.putExtra("from_type", 0);
			// CLEAR_TOP closes any activities above an existing InfoZakerActivity in the task
			// before it is delivered.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			if (secondColumns != null) {
				Bundle b = new Bundle();
				// The cast needs the list returned by getSecondColumns to be Serializable, or it
				// throws ClassCastException.
				b.putSerializable("secondColumns", (Serializable) secondColumns);
				intent.putExtras(b);
			}
			intent.setClass(mContext, InfoZakerActivity.class);
			mContext.startActivity(intent);
		}

	}

	class ViewHolder {
		ImageView imageView;
		TextView textView;
	}

}
