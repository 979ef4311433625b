/*
 * Builds the bottom tab bar. It has a fixed home tab hosting FourGridHomeActivity, one tab per
 * entry in the application's menu list, and a last tab showing the more_list ListView filled from
 * the application's more list. Tab activities run inside a LocalActivityManager, so each lifecycle
 * callback here forwards to it. A menu entry without an activity class gets a blank placeholder
 * view, and selecting the tab tagged with the more_call_lable string opens the dialer and jumps
 * back to the first tab. The update check sends a client-info request through HttpTask, and
 * TaskHandler handles the reply on the main thread and passes it to UpdateTask.
 */
package cn.jalmetia.chargeclient.ui;

import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TabHost;

import cn.jalmetia.chargeclient.application.JalmetiaApplication;
import cn.jalmetia.chargeclient.bean.Response;
import cn.jalmetia.chargeclient.bean.TabMenu;
import cn.jalmetia.chargeclient.fourgrid_103.R;
import cn.jalmetia.chargeclient.service.UpdateTask;
import cn.jalmetia.chargeclient.ui.main.BaseActivity;
import cn.jalmetia.chargeclient.ui.main.Constants;
import cn.jalmetia.chargeclient.utils.HttpTask;
import cn.jalmetia.chargeclient.utils.ManageActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 主界面：首页、配置的三个导航菜单和“更多”列表组成的底部标签页
 */
public class TabHomeActivity extends BaseActivity implements TabHost.OnTabChangeListener,
		TabHost.TabContentFactory, AdapterView.OnItemClickListener {
	/**
	 * Owns the activities shown as tab contents; every lifecycle callback of this activity has to
	 * be forwarded to it.
	 */
	private LocalActivityManager activityManager;
	private TabHost tabHost;
	private JalmetiaApplication application;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_home);
		ManageActivity.getInstance().addActivity(this);
		// 标题栏属于“更多”页，须在各标签页面加入之前设置
		setCurrentTitle(getString(R.string.tab_more_lable));
		application = (JalmetiaApplication) getApplication();
		activityManager = new LocalActivityManager(this, false);
		// Must run before tabHost.setup(activityManager) so the manager is created, with any saved
		// state, before tabs start their activities.
		activityManager.dispatchCreate(savedInstanceState);
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		// Setting up with the manager is required before adding any tab whose content is an
		// Intent.
		tabHost.setup(activityManager);
		tabHost.addTab(tabHost.newTabSpec(getString(R.string.tab_home_lable))
				.setIndicator(getString(R.string.tab_home_lable))
				.setContent(new Intent(this, FourGridHomeActivity.class)));
		Resources res = getResources();
		// Tabs follow the menu list order after home, so home is always index 0, which
		// onTabChanged relies on.
		for (TabMenu menu : application.getMenuList()) {
			StateListDrawable icon = new StateListDrawable();
			// The selected state goes in first because StateListDrawable uses the first matching
			// entry, and the empty state set below matches every state; in the other order the
			// selected icon would never show.
			icon.addState(new int[] { android.R.attr.state_selected }, res.getDrawable(menu.getMenuId()));
			icon.addState(new int[] {}, res.getDrawable(menu.getMenuNormalId()));
			// The trimmed name is both tag and label, and onTabChanged matches this tag against
			// the more_call_lable string, so the dial entry's name must equal that string after
			// trimming.
			TabHost.TabSpec spec = tabHost.newTabSpec(menu.getName().trim()).setIndicator(menu.getName().trim(), icon);
			// 一键拨号没有页面，选中时拨号
			if (menu.getActivityClass() == null) {
				// This activity is the TabContentFactory here, so createTabContent supplies a
				// blank View.
				spec.setContent(this);
			} else {
				spec.setContent(new Intent(this, menu.getActivityClass()));
			}
			tabHost.addTab(spec);
		}
		tabHost.addTab(tabHost.newTabSpec(getString(R.string.tab_more_lable))
				.setIndicator(getString(R.string.tab_more_lable)).setContent(R.id.more_layout));
		tabHost.setOnTabChangedListener(this);
		// Each row maps "icon" to a drawable id and "name" to the label, matching the from and to
		// arrays of the adapter below; rows keep getMoreList order, which onItemClick depends on.
		ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
		for (TabMenu menu : application.getMoreList()) {
			HashMap<String, Object> row = new HashMap<String, Object>();
			row.put("icon", menu.getMenuId());
			row.put("name", menu.getName().trim());
			rows.add(row);
		}
		ListView moreList = (ListView) findViewById(R.id.more_list);
		moreList.setAdapter(new SimpleAdapter(this, rows, R.layout.more_list_item, new String[] { "icon", "name" },
				new int[] { R.id.more_item_icon, R.id.more_item_name }));
		moreList.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		activityManager.dispatchResume();
	}

	@Override
	protected void onPause() {
		// isFinishing tells the manager whether the child activities are being discarded; children
		// are paused and destroyed before this activity's own super call.
		activityManager.dispatchPause(isFinishing());
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		activityManager.dispatchDestroy(isFinishing());
		super.onDestroy();
	}

	@Override
	public View createTabContent(String tag) {
		return new View(this);
	}

	@Override
	public void onTabChanged(String tabId) {
		// Runs on every tab switch, and only the dial tab reacts. Going back to tab 0 calls this
		// again with the home tag, which does not match, so there is no loop, and the dial tab
		// never stays selected.
		if (getString(R.string.more_call_lable).equals(tabId)) {
			call();
			tabHost.setCurrentTab(0);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes getMoreList directly, which holds because the rows were built in that
		// order. An activity class wins over the name checks; an entry matching none does nothing.
		TabMenu menu = application.getMoreList().get(position);
		String name = menu.getName().trim();
		if (menu.getActivityClass() != null) {
			startActivity(new Intent(this, menu.getActivityClass()));
		} else if (getString(R.string.more_share_lable).equals(name)) {
			shareAction(getString(R.string.app_name));
		} else if (getString(R.string.more_check_lable).equals(name)) {
			checkUpdate();
		} else if (getString(R.string.more_call_lable).equals(name)) {
			call();
		}
	}

	private void call() {
		// ACTION_DIAL opens the dialer with the number filled in and does not place the call.
		startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + application.getPhone())));
	}

	// 与启动页相同，以当前内容版本号向服务器检查更新
	private void checkUpdate() {
		String param = "contentVersionNo=" + application.getConfig().getClientInfo().getContentVersionNo();
		// No body, so HttpTask sends a GET; the reply arrives in TaskHandler.
		new HttpTask(buildUrl(Constants.URL.CLIENT_INFO_URL, param), null, new TaskHandler()).start();
	}

	class TaskHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				Response response = getResponse(msg);
				// A null client info means there is nothing newer. Otherwise a progress dialog and
				// a prepared restart dialog are both handed to UpdateTask along with the response.
				if (response.getClientInfo() == null) {
					showToast(getString(R.string.more_check_newest));
					return;
				}
				ProgressDialog processDialog = ProgressDialog.show(TabHomeActivity.this,
						getString(R.string.update_title), getString(R.string.update_message));
				AlertDialog.Builder exitDialog = new AlertDialog.Builder(TabHomeActivity.this)
						.setTitle(getString(R.string.update_tip)).setMessage(getString(R.string.reboot_message))
						.setPositiveButton(getString(R.string.tipword_confirm), new DialogInterface.OnClickListener() {
							// Confirming finishes this activity and ends the whole process; the
							// dialog text is reboot_message.
							public void onClick(DialogInterface dialog, int which) {
								finish();
								android.os.Process.killProcess(android.os.Process.myPid());
								System.exit(0);
							}
						});
				new UpdateTask(exitDialog, processDialog, TabHomeActivity.this).execute(response);
			} catch (Exception e) {
				// Any exception thrown while reading the reply or starting the update is shown as
				// a network error.
				showToast(getString(R.string.net_error_msg));
				e.printStackTrace();
			}
		}
	}
}
