/*
 * Robolectric tests that drive the address screens the way a user would, checking each screen's
 * toasts and the records the test server keeps. Before each test a user is put in the preferences,
 * and the run waits until app.getPros() has data. openChooser opens
 * UpdateShoppingcartAddressActivity and waits for an exact row count, next takes the next started
 * Intent, submit clicks and waits for one toast, and field types into a MyTextEditHView. Each form
 * is built by hand from the Intent the previous screen started, since Robolectric only records
 * starts.
 */
package cn.jalmetia.chargeclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import cn.jalmetia.chargeclient.application.JalmetiaApplication;
import cn.jalmetia.chargeclient.bean.Goods;
import cn.jalmetia.chargeclient.fourgrid_103.R;
import cn.jalmetia.chargeclient.ui.AddAndEditShoppingcartAddressActivity;
import cn.jalmetia.chargeclient.ui.OrderSettlementActivity;
import cn.jalmetia.chargeclient.ui.UpdateShoppingcartAddressActivity;
import cn.jalmetia.chargeclient.ui.main.Constants;
import cn.jalmetia.chargeclient.utils.PrefHelper;
import cn.jalmetia.chargeclient.widget.MyTextEditHView;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The address chooser, address add / edit / set default, picking an address for an order. */
public class AddressTest extends ShopTest {
	/**
	 * Kept as a controller so a test can pause and resume the chooser to make it reload.
	 */
	private ActivityController<UpdateShoppingcartAddressActivity> chooser;
	private ListView list;

	@Before
	public void login() throws Exception {
		final JalmetiaApplication app = (JalmetiaApplication) RuntimeEnvironment.getApplication();
		PrefHelper.setUserId(app, "1");
		PrefHelper.setUserName(app, "test");
		waitFor(() -> !app.getPros().isEmpty());
	}

	private void openChooser(Intent start, final int rows) throws Exception {
		chooser = Robolectric.buildActivity(UpdateShoppingcartAddressActivity.class, start).setup();
		list = (ListView) chooser.get().findViewById(R.id.address_list);
		// Waiting for the exact count, not just for an adapter, keeps a half-loaded list from
		// passing.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
	}

	private Intent next(final Activity a) throws Exception {
		final Intent[] next = new Intent[1];
		// The one-element array carries the fetched Intent out of the lambda.
		// getNextStartedActivity removes the Intent it returns, so each call yields the next start
		// in order.
		waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
		return next[0];
	}

	private void submit(Activity form, int button, final String toast) throws Exception {
		// Clearing first keeps a matching toast from an earlier click from ending the wait at
		// once, as with the second of the two phone errors.
		ShadowToast.reset();
		form.findViewById(button).performClick();
		waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static void field(Activity form, int id, String value) {
		((MyTextEditHView) form.findViewById(id)).setEditText(value);
	}

	@Test
	public void addAddressWithTheFormChecksInOrder() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// These preferences are what the add form preselects in its province and city spinners.
		PrefHelper.setCurPro(app, "江苏省");
		PrefHelper.setCurCity(app, "苏州市");
		openChooser(new Intent().putExtra(Constants.USER_ORDER_ADDRESS_TYPE, Constants.USER_CENTER_ORDER_ADDRESS), 2);
		// The default row carries the [默认] prefix, with its fields joined by full-width commas.
		assertEquals("[默认] 江苏省 南京市 中山路1号，张三，13812345678，210000", list.getAdapter().getItem(0));
		chooser.get().findViewById(R.id.title_bar_right).performClick();
		Intent add = next(chooser.get());
		assertEquals(2, add.getIntExtra("address", 0));

		Activity form = Robolectric.buildActivity(AddAndEditShoppingcartAddressActivity.class, add).setup().get();
		assertEquals("江苏省", ((Spinner) form.findViewById(R.id.spiner_provice)).getSelectedItem());
		assertEquals("苏州市", ((Spinner) form.findViewById(R.id.spiner_city)).getSelectedItem());
		// Submitting an incomplete form one field at a time shows the checks run in the order
		// name, phone, address, zip, with one toast per submit.
		submit(form, R.id.order_address_submit, "请填写会员名称");
		field(form, R.id.order_user_name, "王五");
		submit(form, R.id.order_address_submit, "请填写正确的电话号码");
		field(form, R.id.order_user_phone, "15412345678");
		// 15412345678 has the same length as the accepted 15912345678, so the phone check rejects
		// it on its leading digits.
		submit(form, R.id.order_address_submit, "请填写正确的电话号码");
		field(form, R.id.order_user_phone, "15912345678");
		submit(form, R.id.order_address_submit, "请填写地址");
		((EditText) form.findViewById(R.id.order_user_address_detail)).setText("人民路5号");
		submit(form, R.id.order_address_submit, "请填写邮编");
		field(form, R.id.order_user_zip, "215000");
		submit(form, R.id.order_address_submit, "添加成功");
		assertTrue(form.isFinishing());
		// The new address is read back from the goods records by name; its cityId 3205 matches the
		// preselected 苏州市, and isDefault stays 0 with the plain submit button.
		Map<String, String> saved = server.record("goods", "name", "王五");
		assertEquals("人民路5号", saved.get("address"));
		assertEquals("15912345678", saved.get("phone"));
		assertEquals("苏州市", saved.get("cityName"));
		assertEquals("3205", saved.get("cityId"));
		assertEquals("0", saved.get("isDefault"));

		// After pause and resume the chooser lists the new, non-default row third, without the
		// [默认] prefix.
		chooser.pause().resume();
		waitFor(() -> list.getAdapter().getCount() == 3);
		assertEquals("江苏省 苏州市 人民路5号，王五，15912345678，215000", list.getAdapter().getItem(2));

		// A second form from the same add Intent, this time submitted with the default button.
		form = Robolectric.buildActivity(AddAndEditShoppingcartAddressActivity.class, add).setup().get();
		field(form, R.id.order_user_name, "赵六");
		field(form, R.id.order_user_phone, "13912345678");
		((EditText) form.findViewById(R.id.order_user_address_detail)).setText("观前街1号");
		field(form, R.id.order_user_zip, "215001");
		submit(form, R.id.order_address_isdefault_submit, "保存并设置成功");
		saved = server.record("goods", "name", "赵六");
		assertEquals("1", saved.get("isDefault"));
		assertEquals("32", saved.get("provinceId"));
		// Record 1, which was the default, drops to 0 once the new address is saved as default.
		assertEquals("0", server.record("goods", "id", "1").get("isDefault"));
	}

	@Test
	public void editAddressAndSetDefault() throws Exception {
		openChooser(new Intent().putExtra(Constants.USER_ORDER_ADDRESS_TYPE, Constants.USER_CENTER_ORDER_ADDRESS), 2);
		// Row 1 is record id 2, which the edit screen receives as a Goods extra.
		shadowOf(list).performItemClick(1);
		Intent edit = next(chooser.get());
		assertEquals("2", ((Goods) edit.getSerializableExtra("goods")).getId());

		Activity form = Robolectric.buildActivity(AddAndEditShoppingcartAddressActivity.class, edit).setup().get();
		assertEquals("张三", ((MyTextEditHView) form.findViewById(R.id.order_user_name)).getEditText());
		// The form preselects the saved province and city; city position 2 is 朝阳区, which is stored
		// with cityId 1105.
		assertEquals("北京市", ((Spinner) form.findViewById(R.id.spiner_provice)).getSelectedItem());
		assertEquals("东城区", ((Spinner) form.findViewById(R.id.spiner_city)).getSelectedItem());
		((Spinner) form.findViewById(R.id.spiner_city)).setSelection(2);
		((EditText) form.findViewById(R.id.order_user_address_detail)).setText("建国路1号");
		submit(form, R.id.order_address_submit, "修改成功");
		assertTrue(form.isFinishing());
		Map<String, String> saved = server.record("goods", "id", "2");
		assertEquals("建国路1号", saved.get("address"));
		assertEquals("朝阳区", saved.get("cityName"));
		assertEquals("1105", saved.get("cityId"));

		// A fresh form from the same edit Intent, because the first one has finished.
		form = Robolectric.buildActivity(AddAndEditShoppingcartAddressActivity.class, edit).setup().get();
		// On this form the title bar's right button makes the record the default, moving the flag
		// from id 1 to id 2.
		submit(form, R.id.title_bar_right, "设置成功");
		assertEquals("1", server.record("goods", "id", "2").get("isDefault"));
		assertEquals("0", server.record("goods", "id", "1").get("isDefault"));

		// no reply: the toast, and the dialog is gone
		System.setProperty("http.proxyPort", "1");
		// The proxy port is set only at this point, so every earlier request in this test runs
		// without it.
		submit(form, R.id.title_bar_right, "网络状态不佳稍后再试");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void pickedAddressGoesToTheOrder() throws Exception {
		// Opened in update_order_address mode, a row click goes back to OrderSettlementActivity
		// with the picked address as checkedGoods and finishes the chooser, instead of opening the
		// edit form.
		openChooser(new Intent().putExtra("user_edit_type", "update_order_address"), 2);
		shadowOf(list).performItemClick(1);
		Intent i = next(chooser.get());
		assertEquals(OrderSettlementActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("2", ((Goods) i.getSerializableExtra("checkedGoods")).getId());
		assertTrue(chooser.get().isFinishing());
	}
}
