/*
 * Binds each map in data to a freshly inflated row: the value under the key from[i] goes to the
 * view with id to[i], either as text or, for the image key, as a remote image. The click handler
 * reads commodityIds at the same position as the row. So commodityIds must be at least as long as
 * data and in the same order.
 */
package cn.jalmetia.chargeclient.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jalmetia.chargeclient.fourgrid_103.R;
import cn.jalmetia.chargeclient.ui.DetailInfoActivity;
import cn.jalmetia.chargeclient.ui.main.Constants;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * Rows for LinearLayoutForListView: each row's values go to the views named in to (an
 * "image_url" value is loaded into an ImageView); a tap opens the row's commodity.
 */
public class AdapterForLinearLayout extends BaseAdapter {
	private Context context;
	private List<? extends Map<String, ?>> data;
	private int resource;
	/**
	 * from and to are paired by index, so to needs an entry for every key in from.
	 */
	private String[] from;
	private int[] to;
	private List<String> commodityIds;
	private DisplayImageOptions options;

	public AdapterForLinearLayout(Context context, List<? extends Map<String, ?>> data, int resource,
			String[] from, int[] to, List<String> commodityIds) {
		this.context = context;
		this.data = data;
		this.resource = resource;
		this.from = from;
		this.to = to;
		this.commodityIds = commodityIds;
		// model_banner shows while loading or for an empty URI, and loaded images are cached in
		// memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.model_banner)
				.showImageForEmptyUri(R.drawable.model_banner).cacheInMemory()
				.cacheOnDisc().build();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = LayoutInflater.from(context).inflate(resource, null);
		Map<String, ?> row = data.get(position);
		for (int i = 0; i < from.length; i++) {
			Object value = row.get(from[i]);
			// A missing or null value leaves that view as inflated.
			if (value == null)
				continue;
			if ("image_url".equals(from[i])) {
				// The value is a path appended to BASE_URL_ADV. For example, "a.jpg" is loaded
				// from the base URL followed by "a.jpg".
				ImageLoader.getInstance().displayImage(Constants.URL.BASE_URL_ADV + value,
						(ImageView) v.findViewById(to[i]), options);
			} else {
				((TextView) v.findViewById(to[i])).setText(value.toString());
			}
		}
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, DetailInfoActivity.class);
				intent.putExtra("id", commodityIds.get(position));
				context.startActivity(intent);
			}
		});
		return v;
	}
}
