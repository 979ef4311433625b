/*
 * Binds a list of Orders to list view rows, one row per order, reusing inflated rows through a
 * ViewHolder kept as the row's tag. For each row it picks one of three product layouts from the
 * order's commodity list: a gallery of thumbnails for two or more items, a single image and title
 * for one, and neither when the list is null. Images load through the shared ImageLoader with
 * options built once in the constructor. Tapping a row starts OrderDetailActivity with the order
 * number as the extra.
 */
package cn.jalmetia.chargeclient.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jalmetia.chargeclient.bean.Orders;
import cn.jalmetia.chargeclient.fourgrid_103.R;
import cn.jalmetia.chargeclient.ui.OrderDetailActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class MyOrderListAdapter extends BaseAdapter {

	/**
	 * Replaced by the caller's list in the constructor, so the adapter reads that same list object
	 * and sees the caller's later changes.
	 */
	private ArrayList<Orders> orderList = new ArrayList<Orders>();
	private Context context;
	private DisplayImageOptions options;
	private ImageLoader loader;

	public MyOrderListAdapter(Context context, ArrayList<Orders> orderList) {
		this.context = context;
		this.orderList = orderList;
		// The banner drawable shows while loading and when the URL is null; loaded images are
		// cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.model_banner)
				.showImageForEmptyUri(R.drawable.model_banner).cacheInMemory()
				.cacheOnDisc().build();
		loader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		Log.d("tag", "size------>" + orderList.size());
		return orderList.size();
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
		// Final so the click listener below can capture the order for this position.
		final Orders order;
		order = orderList.get(position);
		Log.d("tag", "position---->" + position + "=====order---->"
				+ orderList.get(position).getOrderNo());
		ViewHolder holder;
		// Child lookups run only for a newly inflated row; recycled rows reuse the holder from
		// their tag, so every view state set below must be set again on each call.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.my_order_list_item, null);
			holder = new ViewHolder();
			holder.orderNumber = (TextView) convertView
					.findViewById(R.id.order_item_Text);
			holder.orderPrice = (TextView) convertView
					.findViewById(R.id.order_item_totalPrice);
			holder.orderTime = (TextView) convertView
					.findViewById(R.id.order_item_subtime);
			holder.goodsImageView = (ImageView) convertView
					.findViewById(R.id.product_list_item_image);
			holder.goodsTitle = (TextView) convertView
					.findViewById(R.id.order_product_item_name);
			holder.orderState = (TextView) convertView
					.findViewById(R.id.order_item_status);
			holder.goodsGallery = (LinearLayout) convertView
					.findViewById(R.id.product_gallery_order);
			holder.goodsLayout = convertView
					.findViewById(R.id.product_gallery_order_layout);
			holder.rowLayout = convertView.findViewById(R.id.order_list_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Two or more commodities switch to the gallery; INVISIBLE rather than GONE keeps the
		// space of the hidden single image and title.
		if (order.getFormCommodity() != null
				&& order.getFormCommodity().size() > 1) {
			holder.goodsImageView.setVisibility(View.INVISIBLE);
			holder.goodsTitle.setVisibility(View.INVISIBLE);
			holder.goodsGallery.setVisibility(View.VISIBLE);
			// A recycled row still holds an earlier order's thumbnails, so the gallery is cleared
			// before new ones are added.
			holder.goodsGallery.removeAllViews();
			for (int i = 0; i < order.getFormCommodity().size(); i++) {
				// Fixed 120 by 100 thumbnails, given in raw pixels rather than dp.
				android.widget.LinearLayout.LayoutParams imageLinerLayoutParames = new android.widget.LinearLayout.LayoutParams(
						120, 100);
				ImageView iv = new ImageView(context);
				iv.setPadding(10, 0, 10, 0);
				iv.setLayoutParams(imageLinerLayoutParames);
				iv.setScaleType(ImageView.ScaleType.FIT_XY);
				// The URL is the fixed image host prefix plus the stored picture path without its
				// first eight characters; a path shorter than eight characters throws
				// StringIndexOutOfBoundsException. Items with no path still take an empty slot in
				// the gallery.
				if (order.getFormCommodity().get(i).getPictureUrl() != null) {
					loader.displayImage(
							"http://imgs.appserver.example"
									+ order.getFormCommodity().get(i)
											.getPictureUrl().substring(8), iv,
							options);
				}

				holder.goodsGallery.addView(iv);
				// Keeps the thumbnails from taking taps, so the row's own click listener handles
				// them.
				iv.setFocusable(false);
				iv.setClickable(false);
			}

		} else if (order.getFormCommodity() != null) {
			// Reached with a non-null list of at most one entry; get(0) below expects that entry
			// to exist.
			holder.goodsGallery.setVisibility(View.INVISIBLE);
			holder.goodsImageView.setVisibility(View.VISIBLE);
			holder.goodsTitle.setVisibility(View.VISIBLE);
			if (order.getFormCommodity().get(0).getPictureUrl() != null) {
				loader.displayImage(
						"http://imgs.appserver.example"
								+ order.getFormCommodity().get(0)
										.getPictureUrl().substring(8),
						holder.goodsImageView, options);
			} else {
				// Passing null makes the loader show the empty-URI image, replacing any picture
				// left from a recycled row.
				loader.displayImage(null, holder.goodsImageView, options);
			}
		} else {
			holder.goodsGallery.setVisibility(View.INVISIBLE);
			holder.goodsImageView.setVisibility(View.INVISIBLE);
			holder.goodsTitle.setVisibility(View.INVISIBLE);
		}
		holder.orderNumber.setText(order.getOrderNo());
		holder.orderPrice.setText("￥" + order.getPrice());
		// Shows the text before the last 'T' of the form date; a value with no 'T' gives
		// lastIndexOf -1, and substring then throws.
		holder.orderTime.setText(order.getFormDate().substring(0,
				order.getFormDate().lastIndexOf("T")));
		if (order.getFlag() != null) {
			// The flag string must parse as an integer or NumberFormatException is thrown; values
			// outside 1 to 5 show an empty status.
			holder.orderState.setText(getOrderStatus(Integer.parseInt(order
					.getFlag())));
		} else {
			holder.orderState.setText("订单有误");
		}
		// The title always comes from the first commodity, even in gallery mode where the title
		// view stays invisible.
		if (order.getFormCommodity() != null) {
			holder.goodsTitle.setText(order.getFormCommodity().get(0)
					.getComName());
		}
		// Set on every bind, so a recycled row opens the order it now shows, not the one it was
		// created for.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, OrderDetailActivity.class);
				intent.putExtra("orderNo", order.getOrderNo());
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * 订单状态
	 * 
	 * @return 1,"等待付款"; 2,"已付款"; 3,"已发货"; 4,"交易完成"; 5,"已作废"
	 */
	private String getOrderStatus(int flag) {
		// Stays empty for any flag without a case.
		String name = "";
		switch (flag) {
		case 1:
			name = "等待付款";
			break;
		case 2:
			name = "已付款";
			break;
		case 3:
			name = "已发货";
			break;
		case 4:
			name = "交易完成";
			break;
		case 5:
			name = "已作废";
			break;

		}
		return name;
	}

	/**
	 * Holds the child views found once per inflated row, so getView avoids repeated findViewById
	 * calls.
	 */
	static class ViewHolder {
		TextView orderNumber;
		TextView orderPrice;
		TextView orderTime;
		TextView orderState;

		ImageView goodsImageView;
		TextView goodsTitle;
		LinearLayout goodsGallery;
		View goodsLayout;

		View rowLayout;

	}

}
