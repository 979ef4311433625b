/*
 * Sends JPush broadcasts to the app's own package and checks the notification screens. Received
 * notifications are stored and listed newest first, while an opened one starts
 * NotificationDetailsActivity at once and is not listed. showAndGoBack checks a detail's title and
 * text and returns where leaving leads: the button on a pushed detail goes to TabHomeActivity, the
 * back key on a listed one returns to ApnListActivity.
 */
package cn.jalmetia.chargeclient;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import cn.jalmetia.chargeclient.fourgrid_103.R;
import cn.jalmetia.chargeclient.ui.ApnListActivity;
import cn.jalmetia.chargeclient.ui.NotificationDetailsActivity;
import cn.jalmetia.chargeclient.ui.TabHomeActivity;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class NotificationTest extends ShopTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private void push(String action, String title, String alert) {
		Intent push = new Intent(action);
		// The package makes the broadcast go to the app's own receivers, and idling the main
		// looper runs them before push returns.
		push.setPackage(app.getPackageName());
		push.putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, title);
		push.putExtra(JPushInterface.EXTRA_ALERT, alert);
		app.sendBroadcast(push);
		shadowOf(app.getMainLooper()).idle();
	}

	/** Shows the detail the intent asks for, checks its text, and goes back (button or back key). */
	private Intent showAndGoBack(Intent detail, String title, String alert, boolean backKey) {
		assertEquals(NotificationDetailsActivity.class.getName(), detail.getComponent().getClassName());
		Activity screen = Robolectric.buildActivity(NotificationDetailsActivity.class, detail).setup().get();
		assertEquals(title, ((TextView) screen.findViewById(R.id.notificationdetail_title)).getText().toString());
		assertEquals(alert, ((TextView) screen.findViewById(R.id.notificationdetail_content)).getText().toString());
		if (backKey) {
			screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		} else {
			screen.findViewById(R.id.notificationdetail_uri).performClick();
		}
		// Returns the activity that leaving started, so each caller checks its own destination.
		return shadowOf(screen).getNextStartedActivity();
	}

	@Test
	public void pushesAreStoredAndShown() {
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "新品上架", "保温杯到货");
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "五一促销", "全场八折");
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "限时秒杀", "今晚八点开始");

		// The opened notification's detail was started from the application itself.
		Intent home = showAndGoBack(shadowOf(app).getNextStartedActivity(), "限时秒杀", "今晚八点开始", false);
		assertEquals(TabHomeActivity.class.getName(), home.getComponent().getClassName());

		// 更多列表的最后一项打开通知列表
		TabHomeActivity tabs = Robolectric.buildActivity(TabHomeActivity.class).setup().get();
		ListView more = (ListView) tabs.findViewById(R.id.more_list);
		// The notification list is the more list's last entry.
		more.performItemClick(null, more.getCount() - 1, 0);
		Intent open = shadowOf(tabs).getNextStartedActivity();
		assertEquals(ApnListActivity.class.getName(), open.getComponent().getClassName());
		Activity list = Robolectric.buildActivity(ApnListActivity.class, open).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.apn_list);
		assertEquals(2, rows.getCount());
		// Two rows, newest first: 五一促销 above 新品上架, with the opened 限时秒杀 absent.
		assertEquals("五一促销", ((TextView) rows.getChildAt(0)).getText().toString());
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		Intent back = showAndGoBack(shadowOf(list).getNextStartedActivity(), "新品上架", "保温杯到货", true);
		assertEquals(ApnListActivity.class.getName(), back.getComponent().getClassName());
	}
}
