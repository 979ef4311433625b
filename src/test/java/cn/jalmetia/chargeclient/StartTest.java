/*
 * Checks the app's start-up. It covers what the application reads from its configuration and where
 * the splash screen goes after asking the server's clientInit for newer content. The server
 * answers code 0 when its content version is not newer than the app's. Otherwise it sends client
 * info, columns, menus and guides. The tests raise that version, cut the proxy or remove the
 * network to reach each branch. Dialog checks read the latest alert dialog Robolectric recorded.
 */
package cn.jalmetia.chargeclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;

import cn.jalmetia.chargeclient.application.JalmetiaApplication;
import cn.jalmetia.chargeclient.fourgrid_103.R;
import cn.jalmetia.chargeclient.ui.NavigaterActivity;
import cn.jalmetia.chargeclient.ui.TabHomeActivity;
import cn.jalmetia.chargeclient.ui.TabNavigationActivity;
import cn.jalmetia.chargeclient.ui.WelcomeActivity;
import cn.jalmetia.chargeclient.utils.JalmetiaUtils;
import cn.jalmetia.chargeclient.utils.PrefHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

public class StartTest extends ShopTest {
	private final JalmetiaApplication app = (JalmetiaApplication) RuntimeEnvironment.getApplication();

	/** The screen the splash goes on to once clientInit has answered. */
	private Intent startNext() throws Exception {
		final WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		waitFor(() -> welcome.isFinishing());
		return shadowOf(welcome).getNextStartedActivity();
	}

	private CharSequence latestDialogText() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Null until an alert dialog has been shown, so waitFor can poll it.
		return dialog == null ? null : shadowOf(dialog).getMessage();
	}

	@Test
	public void applicationReadsConfigAndProvinces() throws Exception {
		assertEquals(3, app.getMenuList().size());
		assertEquals(TabNavigationActivity.class, app.getMenuList().get(0).getActivityClass());
		assertEquals("4008001234", app.getPhone());
		assertEquals(39.90923, app.getLa(), 1e-9);
		assertEquals(2, app.getGuideNum());
		// Provinces load asynchronously, so the test waits for a non-empty list instead of
		// asserting it at once.
		waitFor(() -> !app.getPros().isEmpty());
	}

	@Test
	public void noNewerVersionGoesToGuidesThenHome() throws Exception {
		Intent next = startNext();
		assertEquals(NavigaterActivity.class.getName(), next.getComponent().getClassName());
		NavigaterActivity guides = Robolectric.buildActivity(NavigaterActivity.class, next).setup().get();
		guides.findViewById(R.id.guide_enter_btn).performClick();
		// Entering from the guides sets this flag, and the second start then goes straight to the
		// home tabs.
		assertTrue(PrefHelper.getFirstInstall(app));
		assertEquals(TabHomeActivity.class.getName(), shadowOf(guides).getNextStartedActivity().getComponent().getClassName());
		assertEquals(TabHomeActivity.class.getName(), startNext().getComponent().getClassName());
	}

	@Test
	public void newerVersionIsSavedAndAsksForRestart() throws Exception {
		// Mounted storage plus server content version 2, newer than the app's, make clientInit
		// send new content. The app stores it and shows the restart dialog.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		server.setContentVersion(2);
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		final String reboot = app.getString(R.string.reboot_message);
		waitFor(() -> reboot.equals(latestDialogText()));
		assertEquals("2", JalmetiaUtils.getInstance(app).getConfig().getClientInfo().getContentVersionNo());
	}

	@Test
	public void failedUpdateCheckShowsTheNetworkError() throws Exception {
		// Proxy port 1 leaves the clientInit request without a reply, so the network error shows
		// and nothing is started.
		System.setProperty("http.proxyPort", "1");
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		waitFor(() -> app.getString(R.string.net_error_msg).equals(latestDialogText()));
		assertEquals(null, shadowOf(welcome).getNextStartedActivity());
	}

	@Test
	public void noNetworkShowsTheNetworkError() throws Exception {
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// Asserted without waitFor: with no active network the error shows during setup.
		assertEquals(app.getString(R.string.net_error_msg), latestDialogText());
		assertEquals(null, shadowOf(welcome).getNextStartedActivity());
	}
}
