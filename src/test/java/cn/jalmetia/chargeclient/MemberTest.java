/*
 * Drives the member screens with Robolectric against the shop server the base class provides:
 * logging in from the user center and back out, editing email and phone, changing the password,
 * and requesting a new one by email. Each flow first trips the screen's local checks, read back
 * from the latest toast, then replies refused by the server, and ends in success, which finishes
 * the activity and updates both PrefHelper and the server's record. The edit and find-password
 * flows also force a network failure by pointing the HTTP proxy at port 1 before restoring the
 * server's port.
 */
package cn.jalmetia.chargeclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.jalmetia.chargeclient.fourgrid_103.R;
import cn.jalmetia.chargeclient.ui.EditUserInfoActivity;
import cn.jalmetia.chargeclient.ui.FindPawActivity;
import cn.jalmetia.chargeclient.ui.LoginActivity;
import cn.jalmetia.chargeclient.ui.TabHomeActivity;
import cn.jalmetia.chargeclient.ui.UserCenterActivity;
import cn.jalmetia.chargeclient.utils.PrefHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Login, user center and logout; edit info and password; find password. */
public class MemberTest extends ShopTest {

	/**
	 * Fills both login fields and clicks the button; the outcome shows only through toasts,
	 * preferences and whether the activity finishes.
	 */
	private void login(LoginActivity a, String name, String password) {
		type(a, R.id.login_name, name);
		type(a, R.id.login_password, password);
		a.findViewById(R.id.login_btn).performClick();
	}

	@Test
	public void loginShowMemberAndLogout() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// The controller is kept so the user center can later be paused and resumed to redraw
		// after login.
		ActivityController<UserCenterActivity> controller = Robolectric.buildActivity(UserCenterActivity.class).setup();
		UserCenterActivity center = controller.get();
		assertEquals(View.VISIBLE, center.findViewById(R.id.user_unlogin_container).getVisibility());
		assertEquals(View.GONE, center.findViewById(R.id.user_login_container).getVisibility());
		center.findViewById(R.id.user_login_btn).performClick();
		// The login button starts LoginActivity for a result; this intent both builds the login
		// screen and later carries the result back to the center.
		IntentForResult next = shadowOf(center).getNextStartedActivityForResult();
		final LoginActivity a = Robolectric.buildActivity(LoginActivity.class, next.intent).setup().get();

		// An empty name is refused on the screen, so its toast is there at once, while
		// unknown-user and wrong-password replies come from the server and have to be waited for.
		login(a, "", "123456");
		assertEquals("请输入用户名和密码", ShadowToast.getTextOfLatestToast());
		login(a, "nobody", "123456");
		waitFor(() -> "用户名不存在".equals(ShadowToast.getTextOfLatestToast()));
		login(a, "test", "000000");
		waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// Failed logins leave the stored user id at its logged-out value "0".
		assertEquals("0", PrefHelper.getUserId(app));
		login(a, "test", "123456");
		waitFor(() -> a.isFinishing());
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("1", PrefHelper.getUserId(app));
		assertEquals("123456", PrefHelper.getUserPassword(app));
		assertEquals("13812345678", PrefHelper.getUserPhone(app));

		// Delivering RESULT_OK and then cycling pause and resume makes the center show its
		// logged-in container with the stored member's name, email and date.
		shadowOf(center).receiveResult(next.intent, Activity.RESULT_OK, null);
		controller.pause().resume();
		assertEquals(View.VISIBLE, center.findViewById(R.id.user_login_container).getVisibility());
		String info = ((TextView) center.findViewById(R.id.user_center_info)).getText().toString();
		assertTrue(info, info.contains("test") && info.contains("test@example.com") && info.contains("2013-01-05"));

		center.findViewById(R.id.user_logout_btn).performClick();
		// Logout asks for confirmation; after OK the main looper is idled so posted work has run
		// before preferences are checked.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("0", PrefHelper.getUserId(app));
		assertEquals("", PrefHelper.getUserName(app));
		assertEquals("", PrefHelper.getUserPassword(app));
		assertEquals("", PrefHelper.getUserEmail(app));
		// Logging out resets the id to "0", empties the other fields and sends the user to
		// TabHomeActivity.
		assertEquals(TabHomeActivity.class.getName(), shadowOf(center).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Replaces the text of the view with that id, which must be an EditText.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Stores the member the server holds as id 1, so the edit screens start as that member without
	 * going through login.
	 */
	private void member(Context app) {
		PrefHelper.setUserId(app, "1");
		PrefHelper.setUserName(app, "test");
		PrefHelper.setUserPassword(app, "123456");
		PrefHelper.setUserEmail(app, "test@example.com");
		PrefHelper.setUserPhone(app, "13812345678");
	}

	@Test
	public void editInfoChecksAndReplies() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		member(app);
		// Edit type 4 opens the info form with the password part hidden; the same number comes
		// back as the result code on success.
		final EditUserInfoActivity a = Robolectric.buildActivity(EditUserInfoActivity.class,
				new Intent().putExtra("user_edit_type", 4)).setup().get();
		assertEquals(View.GONE, a.findViewById(R.id.user_password_container).getVisibility());
		assertEquals("test@example.com", ((EditText) a.findViewById(R.id.user_edit_email_text)).getText().toString());
		View submit = a.findViewById(R.id.user_info_submit_btn);
		String[][] refused = { { "", "请输入邮箱" }, { "test@example", "邮箱格式不正确" } };
		for (String[] r : refused) {
			type(a, R.id.user_edit_email_text, r[0]);
			submit.performClick();
			assertEquals(r[1], ShadowToast.getTextOfLatestToast());
		}
		type(a, R.id.user_edit_email_text, "lisi@example.com");
		submit.performClick();
		waitFor(() -> "该邮箱已被使用".equals(ShadowToast.getTextOfLatestToast()));
		// The refused duplicate leaves the server's record with the old email.
		assertEquals("test@example.com", server.record("member", "id", "1").get("email"));

		type(a, R.id.user_edit_email_text, "new@example.com");
		type(a, R.id.user_edit_phone_text, "13700000000");
		// With the proxy at port 1 the request fails, so the screen must show the network error
		// and dismiss its progress dialog; the port is put back before the same click is repeated.
		System.setProperty("http.proxyPort", "1");
		submit.performClick();
		waitFor(() -> a.getString(R.string.net_error_msg).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		submit.performClick();
		waitFor(() -> a.isFinishing());
		assertEquals("资料修改成功", ShadowToast.getTextOfLatestToast());
		// Success finishes with the edit type, 4, as result code and writes the new email and
		// phone both locally and to the server.
		assertEquals(4, shadowOf(a).getResultCode());
		assertEquals("new@example.com", PrefHelper.getUserEmail(app));
		assertEquals("13700000000", PrefHelper.getUserPhone(app));
		assertEquals("new@example.com", server.record("member", "id", "1").get("email"));
	}

	@Test
	public void changePasswordChecksAndReply() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		member(app);
		// Edit type 1 opens the password form with the info part hidden, and 1 comes back as the
		// result code.
		final EditUserInfoActivity a = Robolectric.buildActivity(EditUserInfoActivity.class,
				new Intent().putExtra("user_edit_type", 1)).setup().get();
		assertEquals(View.GONE, a.findViewById(R.id.user_info_container).getVisibility());
		View submit = a.findViewById(R.id.user_paw_submit_btn);
		// old, new, again -> the refusal, in the order the screen checks them
		String[][] refused = { { "", "abcdef", "abcdef", "请输入原密码" }, { "654321", "abcdef", "abcdef", "原密码不正确" },
				{ "123456", "", "", "请输入新密码" }, { "123456", "abc", "abc", "新密码不能少于6位" },
				{ "123456", "abcdef", "abcdeg", "两次输入的新密码不一致" } };
		// All three fields are retyped for every row so text left by an earlier row cannot satisfy
		// a later check.
		for (String[] r : refused) {
			type(a, R.id.user_old_paw_text, r[0]);
			type(a, R.id.user_new_paw_text, r[1]);
			type(a, R.id.user_c_paw_text, r[2]);
			submit.performClick();
			assertEquals(r[3], ShadowToast.getTextOfLatestToast());
		}
		// Only the confirmation differed in the last refused row; fixing it leaves old "123456"
		// and new and again both "abcdef".
		type(a, R.id.user_c_paw_text, "abcdef");
		// the server checks the old password too: a stale one kept here is refused
		PrefHelper.setUserPassword(app, "654321");
		type(a, R.id.user_old_paw_text, "654321");
		submit.performClick();
		waitFor(() -> "密码修改失败".equals(ShadowToast.getTextOfLatestToast()));
		// The stored and the typed old password now match again and match the server, so the
		// change passes both checks.
		PrefHelper.setUserPassword(app, "123456");
		type(a, R.id.user_old_paw_text, "123456");
		submit.performClick();
		waitFor(() -> a.isFinishing());
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, shadowOf(a).getResultCode());
		assertEquals("abcdef", PrefHelper.getUserPassword(app));
		// The new password reaches both preferences and the server's member record.
		assertEquals("abcdef", server.record("member", "id", "1").get("password"));
	}

	@Test
	public void findPasswordChecksAndReplies() throws Exception {
		// No member is stored for this screen; the email alone names the account.
		final FindPawActivity a = Robolectric.buildActivity(FindPawActivity.class).setup().get();
		View send = a.findViewById(R.id.user_send_btn);
		send.performClick();
		assertEquals("请输入邮箱", ShadowToast.getTextOfLatestToast());
		type(a, R.id.user_send_email_text, "test.example.com");
		send.performClick();
		assertEquals("邮箱格式不正确", ShadowToast.getTextOfLatestToast());
		type(a, R.id.user_send_email_text, "nobody@example.com");
		send.performClick();
		// An unregistered email passes the local format check and is refused by the server.
		waitFor(() -> "该邮箱未注册".equals(ShadowToast.getTextOfLatestToast()));
		type(a, R.id.user_send_email_text, "test@example.com");
		// no reply: the dialog closes and the network error shows
		System.setProperty("http.proxyPort", "1");
		send.performClick();
		waitFor(() -> a.getString(R.string.net_error_msg).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		// With the server's port back, the request succeeds and the screen finishes.
		send.performClick();
		waitFor(() -> a.isFinishing());
		assertEquals("新密码已发送到您的邮箱，请查收", ShadowToast.getTextOfLatestToast());
	}
}
