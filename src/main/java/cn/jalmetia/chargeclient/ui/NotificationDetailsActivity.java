/*
 * Shows one push notification's title and message, taken from a locally stored record looked up by
 * the "apn_id" extra, or from the JPush extras of the launching intent when that extra is absent
 * or empty. onCreate sets the layout, then looks up the views, then fills them, and each step
 * needs the one before it. apn_id is state shared with exit, which uses it to choose the screen to
 * return to: the record list when an id was given, the home tab otherwise. Both the on-screen back
 * button and the hardware Back key leave through exit.
 */
package cn.jalmetia.chargeclient.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jalmetia.chargeclient.bean.ApnData;
import cn.jalmetia.chargeclient.database.ApnDaoUtil;
import cn.jalmetia.chargeclient.fourgrid_103.R;
import cn.jalmetia.chargeclient.ui.main.BaseActivity;

public class NotificationDetailsActivity extends BaseActivity {
	String notificationTitle;
	String notificationMessage;
	String notificationUri;
	String notificationId;
	String notificationApiKey;
	
	/**
	 * Initialised to the activity itself; process passes it to ApnDaoUtil to read the stored
	 * record.
	 */
	private Context context = this;
	
	/**
	 * Set in process and read again in exit, so both methods must agree that null or "" means the
	 * screen was opened from a push rather than from a stored record.
	 */
	String apn_id;
	private Button back;
	private TextView title_bar_text, title, content;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		loadLayout();
		findViews();
		process();
	}
	
	protected void findViews() {
		title_bar_text = (TextView) findViewById(R.id.title_bar_text);
		title = (TextView) findViewById(R.id.notificationdetail_title);
		content = (TextView) findViewById(R.id.notificationdetail_content);
		back = (Button) findViewById(R.id.notificationdetail_uri);
	}
	
	protected void loadLayout() {
		setContentView(R.layout.activity_androidpn_detail);
	}
	
	protected void process() {
		String app_title = getResources().getString(R.string.app_name);
		title_bar_text.setText(app_title);
		
		Intent intent = getIntent();
		if(intent != null){
			apn_id = intent.getStringExtra("apn_id");
			// No stored id: the title and alert text come straight from the JPush bundle carried
			// by the intent.
			if (apn_id == null || apn_id.equals("")) {
				Bundle bundle = intent.getExtras();
				notificationTitle = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
				notificationMessage = bundle.getString(JPushInterface.EXTRA_ALERT);
			}else {
				// A stored id: the record is loaded by that id and its id, title and content
				// replace the push fields.
				ApnDaoUtil daoUtil = new ApnDaoUtil(context);
				ApnData data = daoUtil.getApnDataById(apn_id);
				notificationId = data.getId();
				notificationTitle = data.getTitle();
				notificationMessage = data.getContent();
			}
			
			title.setText(notificationTitle);
			content.setText(notificationMessage);
			
			back.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					exit();
				}
			});
			
		}
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bRes = false;
		// Back is reported as handled (true), so the default finish does not run; exit starts the
		// chosen screen and then finishes this one.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			bRes = true;
			exit();
		}else {
			bRes = super.onKeyDown(keyCode, event);
		}
		return bRes;
	}
	
	public void exit() {
		Intent intent;
		if (apn_id == null || apn_id.equals("")) {
			intent = new Intent(this, TabHomeActivity.class);
		}else {
			intent = new Intent(this, ApnListActivity.class);
		}
		startActivity(intent);
		finish();
	}
}
