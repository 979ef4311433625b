/*
 * Binds the user's claimed-gift orders to rows of mygifts_list_item, showing order number, name,
 * intro, quantity, a state line built from the payment flag and delivery status, and a picture.
 * Data arrives through setData; getCount is 0 while it is null. Rows recycle their views through a
 * ViewHolder in the view tag, and the pay button, shown only for unpaid orders, opens
 * WebViewActivity with the whole FreeUser record.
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

import cn.jalmetia.chargeclient.bean.FreeUser;
import cn.jalmetia.chargeclient.fourgrid_103.R;
import cn.jalmetia.chargeclient.ui.WebViewActivity;
import cn.jalmetia.chargeclient.ui.main.Constants;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class MyGiftAdapter extends BaseAdapter {

	private ArrayList<FreeUser> data;
	private Resources mResources;
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Reassigned on every getView call; it only refers to the row being bound.
	 */
	private ViewHolder holder;
	private ImageLoader loader;
	private DisplayImageOptions options;

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();

	}

	public MyGiftAdapter(Context ctx) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.mygifts_list_item, null);
			holder.orderNo = (TextView) convertView.findViewById(R.id.gift_order_no);
			holder.title = (TextView) convertView.findViewById(R.id.gift_name);
			holder.summary = (TextView) convertView.findViewById(R.id.gift_summary);
			holder.giftImage = (ImageView) convertView.findViewById(R.id.gift_item_img);
			holder.num = (TextView) convertView.findViewById(R.id.gift_item_num);
			holder.state = (TextView) convertView.findViewById(R.id.gift_item_state);
			holder.gotoPay = (Button) convertView.findViewById(R.id.gift_goto_pay);
			convertView.setTag(holder);
		}
		final FreeUser freeUser = data.get(position);

		holder.orderNo.setText(freeUser.getOrderNo());
		holder.title.setText(freeUser.getProductName());
		holder.summary.setText("简介：" + freeUser.getProductIntro());
		holder.num.setText(freeUser.getProductNum() + "");
		String giftState = getState(freeUser.getPayFlag(), freeUser.getStatus());
		holder.state.setText(giftState);
		// Only payFlag 0 (unpaid) shows the pay button; every other flag hides it, though the
		// listener below is still attached.
		if (freeUser.getPayFlag() == 0) {
			holder.gotoPay.setVisibility(View.VISIBLE);
		} else {
			holder.gotoPay.setVisibility(View.GONE);
		}

		if (freeUser.getHeadImg() != null) {
			holder.giftImage.setVisibility(View.VISIBLE);
			options = new DisplayImageOptions.Builder().showStubImage(R.drawable.model_banner)
					.showImageForEmptyUri(R.drawable.model_banner).cacheInMemory().cacheOnDisc().build();
			loader = ImageLoader.getInstance();
			// Drops the first eight characters of the stored path before appending the rest to the
			// image host; a path shorter than eight characters throws.
			loader.displayImage("http://imgs.appcdn.example" + freeUser.getHeadImg().substring(8), holder.giftImage, options);
		} else {
			holder.giftImage.setVisibility(View.INVISIBLE);
		}
		holder.gotoPay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, WebViewActivity.class);
				// freeUser is final and captured per bind, so the clicked row's own record is
				// sent, along with GIFT_ZHIFU_ACCESS under Constants.ACCESS_TYPE.
				intent.putExtra("freeUser", freeUser);
				intent.putExtra(Constants.ACCESS_TYPE, Constants.GIFT_ZHIFU_ACCESS);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	private String getState(int payFlag, int status) { // 0-未支付 1-已支付 2-已作废
		String state = null;
		switch (payFlag) {
		case 0:
			state = "未支付运费";
			break;
		case 1:
			// payFlag 1 has no break: it starts from an empty string and falls into the status
			// switch, so payFlag 1 with status 1 yields 已发货, and a status outside 0 to 2 yields an
			// empty string.
			state = "";
		default:

			switch (status) {
			case 0:
				state += "等待发货";
				break;
			case 1:
				state += "已发货";
				break;
			case 2:
				state += "已签收";
				break;
			}
			break;
		// payFlag 2 marks a voided order (已作废) whatever the status.
		case 2:
			state = "已作废";
			break;

		}
		return state;
	}

	public ArrayList<FreeUser> getData() {
		return data;
	}

	public void setData(ArrayList<FreeUser> data) {
		this.data = data;
	}

	private class ViewHolder {
		TextView orderNo;
		TextView title;
		TextView summary;
		TextView state;
		TextView num;
		ImageView giftImage;
		Button gotoPay;
	}

}
