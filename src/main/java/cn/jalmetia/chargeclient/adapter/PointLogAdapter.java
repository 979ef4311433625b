/*
 * Lists point-award log entries, each shown as one sentence built from the entry's year and month,
 * spending amount and points, with the points number coloured orange. An empty list still yields
 * one row, which shows a no-records message with the divider hidden.
 */
package cn.jalmetia.chargeclient.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.jalmetia.chargeclient.bean.PointLog;
import cn.jalmetia.chargeclient.fourgrid_103.R;

import java.util.List;

public class PointLogAdapter extends BaseAdapter {
	
	private Context context;
	private List<PointLog> scoreAdds;
	
	public PointLogAdapter(Context context, List<PointLog> scoreAdds) {
		this.context = context;
		this.scoreAdds = scoreAdds;
	}

	@Override
	public int getCount() {
		// Reports one row for an empty list so the placeholder row appears instead of a blank
		// list.
		return scoreAdds.size() == 0 ? 1 : scoreAdds.size();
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
		if(convertView == null) {
			view = View.inflate(context, R.layout.item_score_add, null);
		}
		
		// Placeholder path: position is 0 here and no entry is read.
		if(scoreAdds.size() == 0) {
			TextView text = (TextView) view.findViewById(R.id.item_score_add_text);
			text.setText("暂无记录");
			text.setTextSize(15f);
			view.findViewById(R.id.item_score_add_divider).setVisibility(View.GONE);
		}
		else {
			//设置消费积分信息
			TextView textView = (TextView) view.findViewById(R.id.item_score_add_text);
			int money = scoreAdds.get(position).getMoney();
			int points = scoreAdds.get(position).getPoints();
			String date = scoreAdds.get(position).getLogDate();
			// Characters 0 to 3 are taken as the year and 5 to 6 as the month, so the log date
			// needs at least seven characters or substring throws.
			String year = date.substring(0, 4);
			String month = date.substring(5, 7);
			String time = year + "年" + month + "月";
			String source = "于" + time + "消费额满" + money + ",赠送积分" + points + "个";
	
			SpannableString content = new SpannableString(source);
			// The colour runs from just after the first '分', which belongs to the points label, up
			// to the first '个', so only the points number is orange; for 30 points the span covers
			// "30".
			content.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.orange)), source.indexOf("分") + 1, source.indexOf("个"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// The true flag makes the size 15 dip, applied across the whole sentence.
			content.setSpan(new AbsoluteSizeSpan(15, true), 0, source.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			textView.setText(content);

		}
		return view;
	}

}
