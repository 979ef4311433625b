/*
 * Binds one ShoppingCart per row, reading every value from its nested Product except the count,
 * which comes from the cart entry itself. Rows are recycled through convertView, and each text and
 * image is rewritten on every call, so no position inherits another's values. Each label comes
 * from a string resource and is put in front of the raw value.
 */
package cn.jalmetia.chargeclient.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jalmetia.chargeclient.bean.ShoppingCart;
import cn.jalmetia.chargeclient.fourgrid_103.R;
import cn.jalmetia.chargeclient.ui.main.Constants;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * The cart's rows: picture, title, price (struck through), member price and count.
 */
public class ShoppingCartAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<ShoppingCart> carts;
	private DisplayImageOptions options;

	public ShoppingCartAdapter(Context context, ArrayList<ShoppingCart> carts) {
		this.context = context;
		this.carts = carts;
		// model_banner shows while loading and whenever the URI is null or empty; images are
		// cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.model_banner)
				.showImageForEmptyUri(R.drawable.model_banner).cacheInMemory()
				.cacheOnDisc().build();
	}

	@Override
	public int getCount() {
		// A null list is shown as an empty cart.
		return carts == null ? 0 : carts.size();
	}

	@Override
	public Object getItem(int position) {
		return carts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.shopping_cart_item, null);
		}
		ShoppingCart cart = carts.get(position);
		ImageView image = (ImageView) convertView.findViewById(R.id.shopping_cart_item_image);
		TextView price = (TextView) convertView.findViewById(R.id.shopping_cart_item_price);
		// Each entry must carry a commodity. A non-null pictureUrl must be at least eight
		// characters long: "abcdefgh/x.jpg" becomes BASE_URL_ADV + "/x.jpg", while a null one
		// passes null, so the empty-URI image shows.
		String pictureUrl = cart.getCommodity().getPictureUrl();
		// 图片路径去掉前8个字符后接图片服务器
		ImageLoader.getInstance().displayImage(pictureUrl == null ? null : Constants.URL.BASE_URL_ADV + pictureUrl.substring(8), image, options);
		((TextView) convertView.findViewById(R.id.shopping_cart_item_title)).setText(cart.getCommodity().getTitle());
		// Prices are shown as the label, a yuan sign and the raw string, e.g. label + "¥" +
		// "12.50", with no number formatting.
		price.setText(context.getString(R.string.product_price) + "¥" + cart.getCommodity().getPrice());
		// The strike flag is ORed into the paint's existing flags, so the other paint settings
		// stay as they are.
		price.getPaint().setFlags(price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		((TextView) convertView.findViewById(R.id.shopping_cart_item_member_price))
				.setText(context.getString(R.string.product_mem_price) + "¥" + cart.getCommodity().getMemberPrice());
		((TextView) convertView.findViewById(R.id.shopping_cart_item_count))
				.setText(context.getString(R.string.supply_demand_num) + cart.getCommodityCount());
		return convertView;
	}
}
