/*
 * Opens each menu screen the way a user reaches it, through the home tab's more list or the points
 * screen, and checks it against the server's data: collecting a shop card and then listing it,
 * sending feedback, reading and posting messages after a login, browsing help, and the about text.
 * Input screens are driven by send, which clears earlier toasts so each wait matches only the
 * reply to its own click.
 */
package cn.jalmetia.chargeclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.jalmetia.chargeclient.application.JalmetiaApplication;
import cn.jalmetia.chargeclient.bean.TabMenu;
import cn.jalmetia.chargeclient.fourgrid_103.R;
import cn.jalmetia.chargeclient.ui.DetailInfoActivity;
import cn.jalmetia.chargeclient.ui.HelperActivity;
import cn.jalmetia.chargeclient.ui.LoginActivity;
import cn.jalmetia.chargeclient.ui.PointsActivity;
import cn.jalmetia.chargeclient.ui.TabAboutActivity;
import cn.jalmetia.chargeclient.ui.TabCollectionActivity;
import cn.jalmetia.chargeclient.ui.TabFeedbackActivity;
import cn.jalmetia.chargeclient.ui.TabHomeActivity;
import cn.jalmetia.chargeclient.ui.TabLeaveMessageActivity;
import cn.jalmetia.chargeclient.utils.PrefHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** Collection, feedback, leave message, help and about, from their menu entries. */
public class MenuTest extends ShopTest {
	private final JalmetiaApplication app = (JalmetiaApplication) RuntimeEnvironment.getApplication();

	/** Opens the more list's entry of that name and builds the screen it starts. */
	private <T extends Activity> T more(String name, Class<T> screen) {
		TabHomeActivity tabs = Robolectric.buildActivity(TabHomeActivity.class).setup().get();
		int position = 0;
		for (TabMenu menu : app.getMoreList()) {
			if (name.equals(menu.getName().trim())) {
				break;
			}
			position++;
		}
		((ListView) tabs.findViewById(R.id.more_list)).performItemClick(null, position, position);
		Intent intent = shadowOf(tabs).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private void send(Activity a, int edit, int button, String text, String toast) throws Exception {
		// Without the reset a toast left from an earlier send with the same text would end the
		// wait before this click's reply.
		ShadowToast.reset();
		((EditText) a.findViewById(edit)).setText(text);
		a.findViewById(button).performClick();
		waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void collectionListsWhatTheMemberCollected() throws Exception {
		// Member 1 is stored so the collect action is recorded for them.
		PrefHelper.setUserId(app, "1");
		PrefHelper.setUserName(app, "test");
		PrefHelper.setUserPassword(app, "123456");
		DetailInfoActivity detail = Robolectric.buildActivity(DetailInfoActivity.class,
				new Intent().putExtra("id", "tw_1")).setup().get();
		// The collect button is used only once the detail has loaded its content into the WebView.
		waitFor(() -> shadowOf((WebView) detail.findViewById(R.id.content)).getLastLoadDataWithBaseURL() != null);
		detail.findViewById(R.id.collectShopCard).performClick();
		waitFor(() -> "收藏成功！".equals(ShadowToast.getTextOfLatestToast()));

		// the app started again with the member stored: 我的收藏 opens the collection
		app.onCreate();
		final TabCollectionActivity a = more("我的收藏", TabCollectionActivity.class);
		final ListView list = (ListView) a.findViewById(R.id.info_zaker_list);
		waitFor(() -> list.getAdapter() != null);
		// Exactly one entry, the card just collected; clicking it reopens DetailInfoActivity with
		// the same id "tw_1".
		assertEquals(1, list.getCount());
		assertEquals("新店开业酬宾", ((TextView) list.getChildAt(0)).getText().toString());
		shadowOf(list).performItemClick(0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(DetailInfoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("tw_1", next.getStringExtra("id"));
	}

	@Test
	public void feedbackIsSentAndKept() throws Exception {
		TabFeedbackActivity a = more("意见反馈", TabFeedbackActivity.class);
		// Content of spaces only is refused like empty content.
		send(a, R.id.feedback_content, R.id.feedback_send_btn, "  ", "请输入反馈内容");
		send(a, R.id.feedback_content, R.id.feedback_send_btn, "希望增加货到付款", "提交成功，感谢您的反馈！");
		// With no member stored the feedback is saved under memberId "0", and the field is cleared
		// after sending.
		assertEquals("0", server.record("feedback", "content", "希望增加货到付款").get("memberId"));
		assertEquals("", text(a, R.id.feedback_content));
	}

	@Test
	public void leaveMessageAfterLogin() throws Exception {
		final TabLeaveMessageActivity a = more("留言", TabLeaveMessageActivity.class);
		// With no member stored, leave message first starts LoginActivity for a result; storing id
		// 1 and returning RESULT_OK plays a successful login.
		IntentForResult login = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		PrefHelper.setUserId(app, "1");
		shadowOf(a).receiveResult(login.intent, Activity.RESULT_OK, null);

		final ListView list = (ListView) a.findViewById(R.id.message_list);
		// The one stored message is shown with its reply on a second line.
		waitFor(() -> list.getAdapter() != null && list.getCount() == 1);
		assertEquals("电饭煲有没有五升的？\n回复：五升款下月到货，敬请关注。", ((TextView) list.getChildAt(0)).getText().toString());
		send(a, R.id.message_content, R.id.message_send_btn, "", "请输入留言内容");
		// The refusal leaves no empty message on the server for member 1.
		assertNull(server.record("message", "memberId", "1", "content", ""));
		send(a, R.id.message_content, R.id.message_send_btn, "茶具还会补货吗？", "留言成功！");
		// The posted message is added after the stored one, as the second row.
		waitFor(() -> list.getCount() == 2);
		assertEquals("茶具还会补货吗？", ((TextView) list.getChildAt(1)).getText().toString());
	}

	@Test
	public void helpFromThePointsRules() throws Exception {
		// Help is reached from the points screen's rules link, which needs a user id extra to
		// build.
		Activity points = Robolectric.buildActivity(PointsActivity.class,
				new Intent(app, PointsActivity.class).putExtra("userid", "1")).setup().get();
		points.findViewById(R.id.score_rule).performClick();
		final HelperActivity a = Robolectric.buildActivity(HelperActivity.class,
				shadowOf(points).getNextStartedActivity()).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.help_list);
		waitFor(() -> list.getAdapter() != null);
		// Three topics are listed; clicking the first, 积分规则, loads its text into the content view.
		assertEquals(3, list.getCount());
		assertEquals("积分规则", ((TextView) list.getChildAt(0)).getText().toString());
		shadowOf(list).performItemClick(0);
		waitFor(() -> text(a, R.id.help_content).startsWith("每消费10元积1分"));
	}

	@Test
	public void aboutShowsNameAndVersion() {
		TabAboutActivity a = more("关于我们", TabAboutActivity.class);
		// The about text is the app name from resources followed by a version line.
		assertEquals(app.getString(R.string.app_name) + "\n版本 1.0", text(a, R.id.about_text));
	}
}
