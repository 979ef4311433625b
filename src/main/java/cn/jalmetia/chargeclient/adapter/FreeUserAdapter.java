package cn.jalmetia.chargeclient.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.jalmetia.chargeclient.bean.FreeUser;
import cn.jalmetia.chargeclient.fourgrid_103.R;

import java.util.List;

/**
 * Shows exchange-history rows. An empty list still shows one placeholder row.
 */
public class FreeUserAdapter extends BaseAdapter {

	private Context context;
	private List<FreeUser> lists;

	public FreeUserAdapter(Context context, List<FreeUser> lists) {
		this.context = context;
		this.lists = lists;
	}

	@Override
	public int getCount() {
		// Reports one row for an empty list so getView can draw the "no records" placeholder.
		// lists must not be null.
		return lists.size() == 0 ? 1 : lists.size();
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
		View view = convertView;
		if (convertView == null) {
			view = View.inflate(context, R.layout.item_score_history, null);
		}
		TextView time = (TextView) view.findViewById(R.id.item_score_time);

		TextView content = (TextView) view.findViewById(R.id.item_score_content);
		// Placeholder row: the time and divider are hidden and only the message is shown.
		if (lists.size() == 0) {
			time.setVisibility(View.GONE);
			content.setText("暂无记录");
			content.setTextSize(15);
			view.findViewById(R.id.item_score_divider).setVisibility(View.GONE);
		} else {
			String gift = lists.get(position).getProductName();
			int score = lists.get(position).getExpensePoints();
			String source = "兑换 " + gift + " 消费积分" + score + "个";
			SpannableString msp = new SpannableString(source);
			// Colours two parts of the text, the gift name between "换" and "消" and the points
			// between "分" and "个". For "兑换 Tea 消费积分20个" that is " Tea " and "20". The last "消",
			// "分" and "个" are taken, as the gift name may hold them too.
			msp.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.orange)), source.indexOf("换") + 1, source.lastIndexOf("消"),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			msp.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.orange)), source.lastIndexOf("分") + 1, source.lastIndexOf("个"),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// Keeps the first 10 characters of the expense time. A shorter string throws
			// StringIndexOutOfBoundsException.
			String date = lists.get(position).getExpenseTime().substring(0, 10);
			time.setText(date);

			content.setText(msp);

		}

		return view;
	}
}
