/*
 * getItem returns the Column itself, so an item listener can read the clicked column's fields.
 * Tiles are recycled through convertView, and each call sets both the name and the picUrl image.
 */
package cn.jalmetia.chargeclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jalmetia.chargeclient.bean.Column;
import cn.jalmetia.chargeclient.fourgrid_103.R;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * One home tile (picture and name) per column. Clicks are left to the grid's item listener.
 */
public class HomeGridViewAdapter extends BaseAdapter {
	private Context mContext;
	private List<Column> columns;

	public HomeGridViewAdapter(Context mContext, List<Column> columns) {
		this.mContext = mContext;
		this.columns = columns;
	}

	@Override
	public int getCount() {
		return columns.size();
	}

	@Override
	public Object getItem(int position) {
		return columns.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled tile is rebound in full below, so no text or picture from its earlier
		// position stays.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.main_gridview_item, null);
		}
		ImageView imageView = (ImageView) convertView.findViewById(R.id.main_gridview_item_imageview);
		TextView textView = (TextView) convertView.findViewById(R.id.main_gridview_item_textview);
		textView.setText(columns.get(position).getName());
		// Uses the loader's default display options and passes picUrl unchanged, with no base URL
		// prefixed.
		ImageLoader.getInstance().displayImage(columns.get(position).getPicUrl(), imageView);
		return convertView;
	}
}
