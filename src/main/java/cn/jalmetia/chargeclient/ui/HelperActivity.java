/*
 * Help screen where two kinds of request share one handler. onCreate asks for the help list,
 * tagged LIST. A tap on a row asks for that help item, tagged DETAIL. onReply tells them apart by
 * msg.what: a DETAIL reply puts the first item's content into the text view, and any other reply
 * replaces helpList and rebuilds the title list. Row taps index helpList, so it must stay in the
 * order the titles are shown.
 */
package cn.jalmetia.chargeclient.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.jalmetia.chargeclient.bean.News;
import cn.jalmetia.chargeclient.bean.Response;
import cn.jalmetia.chargeclient.fourgrid_103.R;
import cn.jalmetia.chargeclient.ui.main.BaseActivity;
import cn.jalmetia.chargeclient.ui.main.Constants;
import cn.jalmetia.chargeclient.utils.HttpTask;
import cn.jalmetia.chargeclient.utils.ManageActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 帮助页面：帮助标题列表，点击一行显示该帮助的内容
 */
public class HelperActivity extends BaseActivity {
	/**
	 * Passed to HttpTask and returned as the message's what. Only DETAIL is checked, so a reply
	 * with any other tag is treated as a list.
	 */
	private static final int LIST = 1;
	private static final int DETAIL = 2;
	private List<News> helpList = new ArrayList<News>();

	Handler handler = new ReplyHandler() {
		protected void onReply(Message msg, Response response) {
			List<News> helps = response.getNews();
			// A reply with no news leaves the screen as it was.
			if (helps == null) {
				return;
			}
			if (msg.what == DETAIL) {
				((TextView) findViewById(R.id.help_content)).setText(helps.get(0).getContent());
				return;
			}
			helpList = helps;
			ArrayList<String> titles = new ArrayList<String>();
			for (News help : helpList) {
				titles.add(help.getTitle());
			}
			((ListView) findViewById(R.id.help_list)).setAdapter(new ArrayAdapter<String>(
					HelperActivity.this, android.R.layout.simple_list_item_1, titles));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.helper);
		ManageActivity.getInstance().addActivity(this);
		setCurrentTitle(getString(R.string.helper_title));
		setOnLeftBtnClickListener();
		((ListView) findViewById(R.id.help_list)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row position picks the help id from the last list reply.
				new HttpTask(buildUrl(Constants.URL.HELP_DETAIL, "id=" + helpList.get(position).getId()), null,
						handler, DETAIL).start();
			}
		});
		new HttpTask(buildUrl(Constants.URL.HELP_LIST, null), null, handler, LIST).start();
	}
}
