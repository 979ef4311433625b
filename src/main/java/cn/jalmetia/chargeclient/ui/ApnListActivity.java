/*
 * Lists saved push notifications and records new ones. onCreate loads the stored ApnData through
 * ApnDaoUtil and shows their titles in a plain ListView. A tap opens NotificationDetailsActivity
 * with the row's id as "apn_id" and closes the list. ApnReceiver stores the title and alert text
 * of each received JPush notification as a new ApnData. When a notification is opened, it starts
 * the detail screen with the push extras.
 */
package cn.jalmetia.chargeclient.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.jpush.android.api.JPushInterface;
import cn.jalmetia.chargeclient.bean.ApnData;
import cn.jalmetia.chargeclient.database.ApnDaoUtil;
import cn.jalmetia.chargeclient.fourgrid_103.R;
import cn.jalmetia.chargeclient.ui.main.BaseActivity;
import cn.jalmetia.chargeclient.utils.ManageActivity;

import java.util.ArrayList;

/**
 * 保存的推送通知列表，点击进入通知详情
 */
public class ApnListActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apn_list);
		ManageActivity.getInstance().addActivity(this);
		setCurrentTitle(getString(R.string.apn_list_title));
		// apnList is final so the click listener can index it. titles is built in the same order,
		// so a row's position maps straight to apnList.get(position).
		final ArrayList<ApnData> apnList = new ApnDaoUtil(this).getApnDataList();
		ArrayList<String> titles = new ArrayList<String>();
		for (ApnData data : apnList) {
			titles.add(data.getTitle());
		}
		ListView listView = (ListView) findViewById(R.id.apn_list);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ApnListActivity.this, NotificationDetailsActivity.class);
				intent.putExtra("apn_id", apnList.get(position).getId());
				startActivity(intent);
				// finish() takes the list off the back stack; opening it again reloads the rows
				// from the database in onCreate.
				finish();
			}
		});
	}

	/**
	 * 推送广播：收到的通知存入数据库，点开的通知进入通知详情
	 */
	public static class ApnReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			// Actions other than received and opened are ignored.
			if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
				// The id argument is null; the title and content come from the JPush
				// notification-title and alert extras.
				new ApnDaoUtil(context).insert(new ApnData(null,
						bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE),
						bundle.getString(JPushInterface.EXTRA_ALERT)));
			} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
				Intent detail = new Intent(context, NotificationDetailsActivity.class);
				detail.putExtras(bundle);
				// FLAG_ACTIVITY_NEW_TASK is required here because the activity is started from a
				// receiver's Context, not from an Activity.
				detail.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(detail);
			}
		}
	}
}
