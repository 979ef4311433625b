/*
 * Binds a list of gift records to rows of gifts_list_item, each showing name, intro, stock count,
 * a remote picture and a claim button. The list arrives through setData after construction; until
 * then getCount reports 0 and no row is built. getView recycles row views through a ViewHolder
 * stored in the view tag, and the claim button opens GiftDetailActivity with the gift's id.
 */
package cn.jalmetia.chargeclient.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jalmetia.chargeclient.bean.Gifts;
import cn.jalmetia.chargeclient.fourgrid_103.R;
import cn.jalmetia.chargeclient.ui.GiftDetailActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class GiftAdapter extends BaseAdapter {

	/**
	 * Null until setData is called; setData only swaps the reference and notifies no observer, so
	 * the caller must trigger the redraw itself.
	 */
	private ArrayList<Gifts> data;
	private Resources mResources;
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Reassigned on every getView call, so it only refers to the row being bound at that moment.
	 */
	private ViewHolder holder;
	private ImageLoader loader;
	private DisplayImageOptions options;

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();

	}

	private static class ViewHolder {
		TextView title;
		TextView summary;
		TextView giftnum;
		ImageView giftImage;
		Button claimButton;
	}

	public GiftAdapter(Context ctx) {
		mInflater = LayoutInflater.from(ctx);
		mContext = ctx;
		mResources = ctx.getResources();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.gifts_list_item, null);
			holder.title = (TextView) convertView.findViewById(R.id.gift_list_name);
			holder.summary = (TextView) convertView.findViewById(R.id.gift_summary);
			holder.giftnum = (TextView) convertView.findViewById(R.id.gift_item_num);
			holder.giftImage = (ImageView) convertView.findViewById(R.id.gift_item_img);
			holder.claimButton = (Button) convertView.findViewById(R.id.gift_item_click);
			convertView.setTag(holder);
		}
		Gifts gifts = data.get(position);

		if (gifts != null) {
			if (gifts.getProductName() != null) {
				holder.title.setText(gifts.getProductName());
			}
			if (gifts.getProductIntro() != null) {
				holder.summary.setText("简介:" + gifts.getProductIntro());
			}
			holder.giftnum.setText(gifts.getStock() + "");
			if (gifts.getHeadImg() != null) {
				holder.giftImage.setVisibility(View.VISIBLE);
				options = new DisplayImageOptions.Builder().showStubImage(R.drawable.model_banner).showImageForEmptyUri(R.drawable.model_banner)
						.cacheInMemory().cacheOnDisc().build();
				loader = ImageLoader.getInstance();
				// The first eight characters of the stored image path are dropped and the rest is
				// appended to the fixed image host; a path shorter than eight characters throws.
				// Pictures are cached in memory and on disc, and model_banner shows while loading
				// or for an empty address.
				loader.displayImage("http://imgs.appcdn.example" + gifts.getHeadImg().substring(8), holder.giftImage, options);
			} else {
				holder.giftImage.setVisibility(View.INVISIBLE);
			}

			// A points price above zero labels the button as a points exchange (积分兑换); zero or
			// less labels it as a free claim (免费领取).
			if (data.get(position).getPoints() > 0) {
				holder.claimButton.setText("积分兑换");
			} else {
				holder.claimButton.setText("免费领取");
			}
			// position is captured final, so the gift id is read from data when the button is
			// clicked, not when the row is bound.
			holder.claimButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent(mContext, GiftDetailActivity.class);
					i.putExtra("infoId", data.get(position).getId());
					mContext.startActivity(i);
				}
			});

		}

		return convertView;
	}

	public ArrayList<Gifts> getData() {
		return data;
	}

	public void setData(ArrayList<Gifts> data) {
		this.data = data;
	}

}
