package cn.jalmetia.chargeclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import cn.jalmetia.chargeclient.application.JalmetiaApplication;
import cn.jalmetia.chargeclient.ui.TabHomeActivity;
import cn.jalmetia.chargeclient.ui.TabNavigationActivity;
import cn.jalmetia.chargeclient.ui.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends ShopTest {

	@Test
	public void applicationReadsConfigAndWelcomeStarts() throws Exception {
		final JalmetiaApplication app = (JalmetiaApplication) RuntimeEnvironment.getApplication();
		assertEquals(3, app.getMenuList().size());
		assertEquals(TabNavigationActivity.class, app.getMenuList().get(0).getInstance());
		assertEquals("4008001234", app.getPhone());
		assertEquals(39.90923, app.getLa(), 1e-9);
		assertEquals(2, app.getGuideNum());
		waitFor(() -> !app.getPros().isEmpty());
		assertNotNull(Robolectric.buildActivity(WelcomeActivity.class).setup().get());
	}
}
