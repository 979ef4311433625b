/*
 * Stores member 1 and checks the gifts list: eleven orders, newest first, each row's state label
 * following its pay flag and status, and the pay button shown only for the one whose freight is
 * unpaid. Clicking that button opens WebViewActivity with access type 4 and the gift as a FreeUser
 * carrying its order number and freight.
 */
package cn.jalmetia.chargeclient;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.jalmetia.chargeclient.bean.FreeUser;
import cn.jalmetia.chargeclient.fourgrid_103.R;
import cn.jalmetia.chargeclient.ui.MyGiftsActivity;
import cn.jalmetia.chargeclient.ui.WebViewActivity;
import cn.jalmetia.chargeclient.utils.PrefHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** My gifts, their states by pay flag and status, and the pay button. */
public class MyGiftsTest extends ShopTest {

	@Test
	public void statesAndPayButton() throws Exception {
		PrefHelper.setUserId(RuntimeEnvironment.getApplication(), "1");
		PrefHelper.setUserName(RuntimeEnvironment.getApplication(), "test");
		MyGiftsActivity a = Robolectric.buildActivity(MyGiftsActivity.class).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.my_gifts_list);
		// The wait ends once the adapter holds all eleven gifts.
		waitFor(() -> list.getAdapter().getCount() == 11);
		// newest first: FU...0011 (unpaid freight) down to FU...0001; row index -> state
		String[][] rows = { { "0", "未支付运费" }, { "1", "等待发货" }, { "2", "已发货" },
				{ "10", "已签收" }, { "8", "已作废" } };
		for (String[] r : rows) {
			// Rows come straight from the adapter instead of the laid-out children, so rows off
			// screen, such as index 10, can be checked too.
			View row = list.getAdapter().getView(Integer.parseInt(r[0]), null, list);
			assertEquals(r[1], ((TextView) row.findViewById(R.id.gift_item_state)).getText().toString());
			// Only row 0, the unpaid-freight gift, shows the pay button.
			assertEquals(r[0].equals("0") ? View.VISIBLE : View.GONE, row.findViewById(R.id.gift_goto_pay).getVisibility());
		}
		View unpaid = list.getAdapter().getView(0, null, list);
		assertEquals("FU201303010011", ((TextView) unpaid.findViewById(R.id.gift_order_no)).getText().toString());
		assertEquals("简介：便携雨衣", ((TextView) unpaid.findViewById(R.id.gift_summary)).getText().toString());
		unpaid.findViewById(R.id.gift_goto_pay).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(4, i.getIntExtra("access_type", 0));
		FreeUser fu = (FreeUser) i.getSerializableExtra("freeUser");
		assertEquals("FU201303010011", fu.getOrderNo());
		// The freight of "8" travels with the gift to the payment page.
		assertEquals("8", fu.getFreight());
	}
}
