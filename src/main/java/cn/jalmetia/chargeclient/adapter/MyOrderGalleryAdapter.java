/*
 * Shows a gallery of order pictures, one cell per path string in the list given to the
 * constructor. Each getView builds a fresh centered LinearLayout holding a 100 by 100 pixel
 * ImageView. It then hands the image to the shared ImageLoader with memory and disc caching and
 * model_banner as placeholder.
 */
package cn.jalmetia.chargeclient.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.jalmetia.chargeclient.fourgrid_103.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class MyOrderGalleryAdapter extends BaseAdapter {
	private ArrayList<String> imagesUrls = new ArrayList<String>();
	private ImageLoader loader;
	private DisplayImageOptions options;
	private Context context;

	public MyOrderGalleryAdapter(Context context, ArrayList<String> imagesUrl) {

		this.context = context;
		this.imagesUrls = imagesUrl;

	}

	@Override
	public int getCount() {

		return imagesUrls.size();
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
		// convertView is ignored, so every call creates new views.
		LinearLayout linearLayout = new LinearLayout(context);
		LinearLayout.LayoutParams imageLinerLayoutParames = new LinearLayout.LayoutParams(100, 100);
		linearLayout.setGravity(Gravity.CENTER);
		ImageView imageView = new ImageView(context);
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.model_banner).showImageForEmptyUri(R.drawable.model_banner).cacheInMemory()
				.cacheOnDisc().build();
		loader = ImageLoader.getInstance();
		// Drops the first eight characters of each stored path before appending the rest to the
		// image host; a shorter string throws.
		loader.displayImage("http://imgs.appcdn.example" + imagesUrls.get(position).substring(8), imageView, options);
		linearLayout.addView(imageView, imageLinerLayoutParames);
		return linearLayout;
	}

}
