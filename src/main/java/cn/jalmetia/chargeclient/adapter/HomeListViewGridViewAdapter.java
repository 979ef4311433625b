/*
 * Supplies the cells for one home-list row's grid of news items, choosing the cell layout from the
 * parity of the row that owns the grid. Even rows get style1 cells with a title and a picture; odd
 * rows get style2 cells that also show the news content text. Pictures are loaded by WebImageView
 * from the fixed image host.
 */
package cn.jalmetia.chargeclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import cn.jalmetia.chargeclient.bean.News;
import cn.jalmetia.chargeclient.fourgrid_103.R;

import com.github.droidfu.widgets.WebImageView;

import java.util.ArrayList;

public class HomeListViewGridViewAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	private ArrayList<News> mList;
	private int listViewPosition;

	// position 是该 Adapter 所在 listview 行的位置，用于决定 item 的样式
	public HomeListViewGridViewAdapter(Context mContext, ArrayList<News> mList, int position) {
		super();
		this.mContext = mContext;
		this.mList = mList;
		this.listViewPosition = position;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mList.size();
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
		// convertView is ignored and a new cell is inflated on every call.
		if (listViewPosition % 2 == 0) {
			convertView = inflater.inflate(R.layout.home_listview_gallery_item_style1, null);
			TextView titleStyle1 = (TextView) convertView.findViewById(R.id.home_lv_gridview_style1__textView1);
			WebImageView image = (WebImageView) convertView.findViewById(R.id.home_lv_gridview_style1__imageView1);
			titleStyle1.setText(mList.get(position).getTitle());
			if (mList.get(position).getPictUrl() != null) {
				// Drops the first eight characters of the stored path and appends the rest to the
				// image host; a shorter path throws. A null path leaves the cell's image unloaded.
				image.setImageUrl("http://imgs.appcdn.example" + mList.get(position).getPictUrl().substring(8));
				image.loadImage();
			}
		} else {
			convertView = inflater.inflate(R.layout.home_listview_gallery_item_style2, null);
			TextView titleStyle2 = (TextView) convertView.findViewById(R.id.home_lv_gridview_style2_textView1);
			WebImageView image = (WebImageView) convertView.findViewById(R.id.home_lv_gridview_style2_imageView1);
			TextView contentStyle2 = (TextView) convertView.findViewById(R.id.home_lv_gridview_style2_textView2);
			titleStyle2.setText(mList.get(position).getTitle());
			if (mList.get(position).getPictUrl() != null) {
				image.setImageUrl("http://imgs.appcdn.example" + mList.get(position).getPictUrl().substring(8));
				image.loadImage();
			}
			// Only style2 cells have a content line.
			contentStyle2.setText(mList.get(position).getContent());
		}
		return convertView;
	}

	static class ViewHolder {
		public TextView tv;
		public GridView gridView;

	}
}
