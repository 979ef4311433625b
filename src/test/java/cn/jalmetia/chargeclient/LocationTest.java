/*
 * Feeds hand-built Baidu location fixes to the application's location client and checks what is
 * stored in preferences as the current province and city. Each WelcomeActivity setup starts a
 * round of locating, and within a round only the first usable fix is kept.
 */
package cn.jalmetia.chargeclient;

import static org.junit.Assert.assertEquals;

import cn.jalmetia.chargeclient.application.JalmetiaApplication;
import cn.jalmetia.chargeclient.ui.WelcomeActivity;
import cn.jalmetia.chargeclient.utils.PrefHelper;

import com.baidu.location.BDLocation;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LocationTest extends ShopTest {
	private final JalmetiaApplication app = (JalmetiaApplication) RuntimeEnvironment.getApplication();

	private void fix(String province, String city, String district) {
		BDLocation fix = new BDLocation();
		fix.setProvince(province);
		fix.setCity(city);
		fix.setDistrict(district);
		app.mLocationClient.receive(fix);
	}

	@Test
	public void fixStoresProvinceAndCityOrDistrict() {
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		// A null province and the literal text "null" are both refused, so after these two fixes
		// both stored values are still empty.
		fix(null, "苏州市", "吴中区");
		fix("null", "苏州市", "吴中区");
		assertEquals("", PrefHelper.getCurPro(app));
		assertEquals("", PrefHelper.getCurCity(app));
		fix("江苏省", "南京市", "玄武区");
		assertEquals("江苏省", PrefHelper.getCurPro(app));
		assertEquals("南京市", PrefHelper.getCurCity(app));
		// 第一次定位后停止，之后的结果不再覆盖
		fix("浙江省", "杭州市", "西湖区");
		assertEquals("南京市", PrefHelper.getCurCity(app));

		// Rebuilding the welcome screen starts a new round; when province and city are equal, as
		// here, the district is stored as the city.
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		fix("北京市", "北京市", "东城区");
		assertEquals("北京市", PrefHelper.getCurPro(app));
		assertEquals("东城区", PrefHelper.getCurCity(app));
	}
}
