/*
 * Lets a user add a new shipping address or edit an existing one, then sends it to the server as
 * XML over HTTP. onCreate reads the "address" extra. A value of 2 selects add mode and shows an
 * extra save-as-default button; any other value selects edit mode, loads the Goods from the
 * "goods" extra and shows a set-as-default title button. initData fills the province spinner from
 * tables cached in JalmetiaApplication, and choosing a province rebuilds the city spinner through
 * SpinerOnItemSelectedListener. onClick validates the form, opens a progress dialog and starts an
 * HttpTask; TaskHandler then closes the dialog, parses the Response and reports the result.
 */
package cn.jalmetia.chargeclient.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import cn.jalmetia.chargeclient.application.JalmetiaApplication;
import cn.jalmetia.chargeclient.bean.Goods;
import cn.jalmetia.chargeclient.bean.Response;
import cn.jalmetia.chargeclient.fourgrid_103.R;
import cn.jalmetia.chargeclient.ui.main.BaseActivity;
import cn.jalmetia.chargeclient.utils.HttpTask;
import cn.jalmetia.chargeclient.utils.ManageActivity;
import cn.jalmetia.chargeclient.utils.JalmetiaUtils;
import cn.jalmetia.chargeclient.utils.Paramater;
import cn.jalmetia.chargeclient.utils.PrefHelper;
import cn.jalmetia.chargeclient.widget.MyTextEditHView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class AddAndEditShoppingcartAddressActivity extends BaseActivity implements
		View.OnClickListener {
	MyTextEditHView nameTextView;
	MyTextEditHView phoneTextView;
	MyTextEditHView zipTextView;
	Spinner proviceSpiner;
	Spinner citySpiner;
	EditText addressDetail;
	Button addressSubmit;
	Button addressIsdefaultSubmit;
	RadioGroup radioGroup;
	ArrayList<String> addressList= new ArrayList<String>();
	ArrayList<RadioButton> arrayListRadioButtons=new ArrayList<RadioButton>();
	private ProgressDialog progressDialog;
	private Animation shake;

	/**
	 * Maps each province name to its list of cities, copied from the application in initData; the
	 * first entry of each list is left out of the city spinner.
	 */
	private HashMap<String, ArrayList<String>> data = new HashMap<String, ArrayList<String>>();
	/**
	 * Province names in display order; the first entry is left out of the province spinner, so a
	 * spinner position equals the list index minus one.
	 */
	private ArrayList<String> pros = new ArrayList<String>();
	/**
	 * Maps both province and city names to numeric ids; onClick looks up the current spinner
	 * selections here to fill provinceId and cityId.
	 */
	private HashMap<String, Integer> proCityBean = new HashMap<String, Integer>();
	/**
	 * Province last chosen in the province spinner, used as the key into data.
	 */
	private String proName;
	/**
	 * Address being edited; it stays null in add mode, and the null checks in initData and the
	 * city listener rely on that.
	 */
	private Goods mGoods;
	private SharedPreferences sp;
	private JalmetiaApplication application;
	/**
	 * 2 means add mode; any other value, including the default 0 when the extra is absent, means
	 * edit mode.
	 */
	int intentTag = 0;
	/**
	 * Ids resolved from proCityBean in onClick just before the request is built.
	 */
	private int proId;
	private int cityId;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_and_edit_order_settlement_address);
		ManageActivity.getInstance().addActivity(this);
		application = ((JalmetiaApplication) getApplication());
		Intent mIntent = getIntent();
		intentTag = mIntent.getIntExtra("address", 0);
		initeView();
		// Add mode: the extra button sends the same form but with isDefault set to 1.
		if (intentTag == 2) {
			setCurrentTitle("添加地址");
			addressIsdefaultSubmit = (Button) findViewById(R.id.order_address_isdefault_submit);
			addressIsdefaultSubmit.setVisibility(View.VISIBLE);
			addressIsdefaultSubmit.setOnClickListener(this);
		} else {
			// Edit mode reads the saved address from the intent and offers the set-default button
			// in the title bar.
			mGoods = (Goods) mIntent.getSerializableExtra("goods");
			setCurrentTitle("修改地址");
			setOnRightBtnClickListener();
		}
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
		finish();
	}

	/**
	 * Finds the form widgets and wires the submit button to onClick; the shake animation is loaded
	 * once and reused for every validation error.
	 */
	private void initeView() {
		nameTextView = (MyTextEditHView) findViewById(R.id.order_user_name);
		phoneTextView = (MyTextEditHView) findViewById(R.id.order_user_phone);
		zipTextView = (MyTextEditHView) findViewById(R.id.order_user_zip);
		proviceSpiner = (Spinner) findViewById(R.id.spiner_provice);
		citySpiner = (Spinner) findViewById(R.id.spiner_city);
		
		
		addressDetail = (EditText) findViewById(R.id.order_user_address_detail);
		addressSubmit = (Button) findViewById(R.id.order_address_submit);
		addressSubmit.setOnClickListener(this);
		shake = AnimationUtils.loadAnimation(AddAndEditShoppingcartAddressActivity.this, R.anim.shake);
		setOnLeftBtnClickListener();
	}

	/**
	 * Takes the province and city tables from the application, fills the province spinner and
	 * preselects a province; in edit mode it then fills the text fields and replaces that
	 * selection with the saved province.
	 */
	private void initData() {
		sp = PrefHelper.getPreference(this);
		data = application.getData();
		pros = application.getPros();
		proCityBean = application.getProCityBean();
		// the first entry of the list is skipped in the spinner
		Object[] tmparray = pros.toArray();
		// Copies entries 1 to n-1 into a new array; for example, pros [p0, A, B] yields [A, B].
		Object[] array = new Object[tmparray.length - 1];
		for (int i = 1; i < tmparray.length; i++) {
			array[i - 1] = tmparray[i];
		}
		ArrayAdapter<Object> provinceAdapter = new ArrayAdapter<Object>(this,
				R.layout.spinner_text, array);
		provinceAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		proviceSpiner.setAdapter(provinceAdapter);
		// Selects the application's current province; i - 1 maps the list index back to the
		// spinner position, so B at index 2 becomes position 1.
		for (int i = 0; i < pros.size(); i++) {
			if (application.getCurPro().equals(pros.get(i))) {
				proviceSpiner.setSelection(i - 1);
			}
		}
		// The city spinner is filled by this listener when the province selection is delivered, so
		// it follows whichever selection is made last.
		proviceSpiner.setOnItemSelectedListener(new SpinerOnItemSelectedListener());
		if (mGoods != null) {
			nameTextView.setEditText(mGoods.getName());
			phoneTextView.setEditText(mGoods.getPhone());
			zipTextView.setEditText(mGoods.getPostalCode());
			addressDetail.setText(mGoods.getAddress());
			for (int i = 0; i < pros.size(); i++) {
				// The saved province takes precedence over the current one because this loop runs
				// second.
				if (mGoods.getProvinceName()!=null&&mGoods.getProvinceName().equals(pros.get(i))) {
					proviceSpiner.setSelection(i - 1);
				}

			}
		}
	}

	@Override
	public void onClick(View v) {
		String name = nameTextView.getEditText().toString();
		if (name != null && !"".equals(name.trim())) {
			if (proviceSpiner.getSelectedItem().toString() != null
					&& citySpiner.getSelectedItem().toString() != null) {
				String contactNumStr = phoneTextView.getEditText().toString();
				// The phone must match isMobileNO before the emptiness check below is reached.
				if (!isMobileNO(contactNumStr)) {
					showToast("请填写正确的电话号码");
					phoneTextView.startAnimation(shake);
				} else if (contactNumStr != null
						&& !"".equals(contactNumStr.trim())) {
					String addr = addressDetail.getText().toString();
					if (addr != null && !"".equals(addr.trim())) {
						String zip = zipTextView.getEditText().toString();
						if (zip != null && !"".equals(zip.trim())) {
							String title = "";
							String message = "";
							if (intentTag == 2) {
								title = "保存";
								message = "正在保存，请稍等";
							} else {
								title = "修改";
								message = "正在保存修改，请稍等";
							}
							// The dialog is shown before the request starts and is dismissed in
							// TaskHandler once any reply arrives.
							progressDialog = ProgressDialog
									.show(AddAndEditShoppingcartAddressActivity.this,
											title,message);
							// Both selected names are used as keys in proCityBean, and the
							// resulting ids are sent as provinceId and cityId.
							proId = proCityBean.get(proviceSpiner
									.getSelectedItem().toString());
							cityId = proCityBean.get(citySpiner
									.getSelectedItem().toString());
							switch (v.getId()) {
							// The main button adds with isDefault 0 under tag 1 in add mode, or
							// updates by id under tag 2 in edit mode.
							case R.id.order_address_submit:
								if (intentTag == 2) {
									StringBuffer buffer = new StringBuffer();
									buffer = buffer.append("memUserId="
											+ PrefHelper
													.getUserId(AddAndEditShoppingcartAddressActivity.this));

									ArrayList<Paramater> params = new ArrayList<Paramater>();
									Paramater namePara = new Paramater("name",
											name);
									Paramater addressPara = new Paramater(
											"address", addr);
									Paramater phonePara = new Paramater(
											"phone", contactNumStr);
									Paramater postalCodePara = new Paramater(
											"postalCode", zip);
									Paramater isDefaultCodePara = new Paramater(
											"isDefault", "0");
									Paramater provinceIdPara = new Paramater(
											"provinceId", proId + "");
									Paramater cityIdPara = new Paramater(
											"cityId", cityId + "");
									Paramater provinceNamePara = new Paramater(
											"provinceName",
											proviceSpiner.getSelectedItem()
													.toString());
									Paramater cityNamePara = new Paramater(
											"cityName", citySpiner
													.getSelectedItem()
													.toString());

									params.add(namePara);
									params.add(addressPara);
									params.add(phonePara);
									params.add(postalCodePara);
									params.add(isDefaultCodePara);
									params.add(provinceIdPara);
									params.add(cityIdPara);
									params.add(provinceNamePara);
									params.add(cityNamePara);

									String paramXml = JalmetiaUtils.getInstance(
											AddAndEditShoppingcartAddressActivity.this)
											.buildXML("goods", params);

									// Builds the endpoint URL with the memUserId query and posts
									// the XML body; the last argument, 1, is the tag that
									// TaskHandler's case 1 reports on.
									new HttpTask(
											JalmetiaUtils
													.getInstance(
															AddAndEditShoppingcartAddressActivity.this)
													.buildUrl(
															"gds/v1003/igds.xml?",
															buffer.toString()),
											paramXml,
											new TaskHandler(), 1).start();
								} else {
									StringBuffer buffer = new StringBuffer();
									buffer = buffer.append("memUserId="
											+ PrefHelper
													.getUserId(AddAndEditShoppingcartAddressActivity.this));

									ArrayList<Paramater> params = new ArrayList<Paramater>();
									// The update request carries the existing id and no isDefault
									// field, unlike the two add requests.
									Paramater idPara = new Paramater("id",
											mGoods.getId());
									Paramater namePara = new Paramater("name",
											name);
									Paramater addressPara = new Paramater(
											"address", addr);
									Paramater phonePara = new Paramater(
											"phone", contactNumStr);
									Paramater postalCodePara = new Paramater(
											"postalCode", zip);
									Paramater provinceIdPara = new Paramater(
											"provinceId", proId + "");
									Paramater cityIdPara = new Paramater(
											"cityId", cityId + "");
									Paramater provinceNamePara = new Paramater(
											"provinceName",
											proviceSpiner.getSelectedItem()
													.toString());
									Paramater cityNamePara = new Paramater(
											"cityName", citySpiner
													.getSelectedItem()
													.toString());

									params.add(idPara);
									params.add(namePara);
									params.add(addressPara);
									params.add(phonePara);
									params.add(postalCodePara);
									params.add(provinceIdPara);
									params.add(cityIdPara);
									params.add(provinceNamePara);
									params.add(cityNamePara);

									String paramXml = JalmetiaUtils.getInstance(
											AddAndEditShoppingcartAddressActivity.this)
											.buildXML("goods", params);

									new HttpTask(
											JalmetiaUtils
													.getInstance(
															AddAndEditShoppingcartAddressActivity.this)
													.buildUrl(
															"gds/v1003/ugds.xml?",
															buffer.toString()),
											paramXml,
											new TaskHandler(), 2).start();
								}
								break;
							// This button is visible only in add mode; it adds the address with
							// isDefault 1 under tag 4, using the same endpoint as a plain add.
							case R.id.order_address_isdefault_submit:
								
									StringBuffer buffer = new StringBuffer();
									buffer = buffer.append("memUserId="
											+ PrefHelper
													.getUserId(AddAndEditShoppingcartAddressActivity.this));

									ArrayList<Paramater> params = new ArrayList<Paramater>();
									Paramater namePara = new Paramater("name",
											name);
									Paramater addressPara = new Paramater(
											"address", addr);
									Paramater phonePara = new Paramater(
											"phone", contactNumStr);
									Paramater postalCodePara = new Paramater(
											"postalCode", zip);
									Paramater isDefaultCodePara = new Paramater(
											"isDefault", "1");
									Paramater provinceIdPara = new Paramater(
											"provinceId", proId + "");
									Paramater cityIdPara = new Paramater(
											"cityId", cityId + "");
									Paramater provinceNamePara = new Paramater(
											"provinceName",
											proviceSpiner.getSelectedItem()
													.toString());
									Paramater cityNamePara = new Paramater(
											"cityName", citySpiner
													.getSelectedItem()
													.toString());

									params.add(namePara);
									params.add(addressPara);
									params.add(phonePara);
									params.add(postalCodePara);
									params.add(isDefaultCodePara);
									params.add(provinceIdPara);
									params.add(cityIdPara);
									params.add(provinceNamePara);
									params.add(cityNamePara);

									String paramXml = JalmetiaUtils.getInstance(
											AddAndEditShoppingcartAddressActivity.this)
											.buildXML("goods", params);

									new HttpTask(
											JalmetiaUtils
													.getInstance(
															AddAndEditShoppingcartAddressActivity.this)
													.buildUrl(
															"gds/v1003/igds.xml?",
															buffer.toString()),
											paramXml,
											new TaskHandler(), 4).start();
									break;
							}
						} else {
							showToast("请填写邮编");
							zipTextView.startAnimation(shake);
						}

					} else {
						showToast("请填写地址");
						addressDetail.startAnimation(shake);
					}
				} else {
					showToast("请填写电话号码");
					phoneTextView.startAnimation(shake);
				}
			} else {
				showToast("请选择所在省份与城市");
				proviceSpiner.startAnimation(shake);
				citySpiner.startAnimation(shake);
			}
		} else {
			showToast("请填写会员名称");
			nameTextView.startAnimation(shake);
		}
	}

	/**
	 * Shows the title-bar back button, which just closes the screen.
	 */
	public void setOnLeftBtnClickListener() {
		Button backButton = (Button) findViewById(R.id.title_bar_left);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Edit mode only: sends just the address id to the set-default endpoint under tag 3; the
	 * screen stays open afterwards because case 3 does not call finish.
	 */
	public void setOnRightBtnClickListener() {
		Button setDefaultButton = (Button) findViewById(R.id.title_bar_right);
		setDefaultButton.setText("设为默认");
		setDefaultButton.setVisibility(View.VISIBLE);
		setDefaultButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StringBuffer buffer = new StringBuffer();
				buffer = buffer.append("memUserId="
						+ PrefHelper.getUserId(AddAndEditShoppingcartAddressActivity.this));

				ArrayList<Paramater> params = new ArrayList<Paramater>();
				Paramater idPara = new Paramater("id", mGoods.getId());
				params.add(idPara);
				String paramXml = JalmetiaUtils.getInstance(AddAndEditShoppingcartAddressActivity.this).buildXML(
						"goods", params);
				new HttpTask(JalmetiaUtils.getInstance(AddAndEditShoppingcartAddressActivity.this).buildUrl(
						"gds/v1001/ugds4def.xml?", buffer.toString()), paramXml,
						new TaskHandler(), 3).start();
				// Shown after the request starts; TaskHandler dismisses it when the reply
				// arrives.
				progressDialog = ProgressDialog
						.show(AddAndEditShoppingcartAddressActivity.this,
								"设置默认", "正在设置默认地址...");
			}
		});
	}

	/**
	 * A match requires a 13, 15 or 18 prefix, a third character from the listed class, and then
	 * exactly eight digits. For example, 13912345678 matches; 15412345678 fails because 4 is
	 * excluded after 15, and 1391234567 fails because it has only seven trailing digits. The
	 * pattern is compiled on each call.
	 */
	public static boolean isMobileNO(String mobiles) {
		Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	/**
	 * Runs whenever a province is chosen, including the initial selection. It rebuilds the city
	 * spinner from data for that province, again dropping the first entry, and then preselects a
	 * city.
	 */
	public class SpinerOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			proName = (String) parent.getItemAtPosition(position);

			Object[] tmparray = data.get(proName).toArray();
			Object[] array = new Object[tmparray.length - 1];
			for (int i = 1; i < tmparray.length; i++) {
				array[i - 1] = tmparray[i];
			}
			ArrayAdapter<Object> cityAdapter = new ArrayAdapter<Object>(
					AddAndEditShoppingcartAddressActivity.this, R.layout.spinner_text, array);
			cityAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			citySpiner.setAdapter(cityAdapter);
			for (int i = 0; i < data.get(proName).size(); i++) {
				// Add mode preselects the application's current city, and edit mode preselects the
				// saved city; as with provinces, i - 1 converts the list index to a spinner
				// position.
				if (intentTag == 2
						&& application.getCurCity().equals(
								data.get(proName).get(i))) {
					citySpiner.setSelection(i - 1);
				} else if (mGoods != null && mGoods.getCityName()!=null
						&& mGoods.getCityName().equals(
								data.get(proName).get(i))) {
					citySpiner.setSelection(i - 1);
				}
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	}
	
	/**
	 * Instances are created on the main thread in onClick and in the set-default listener, so
	 * replies are handled there. The switch treats msg.what as the request tag, 1 to 4, and
	 * msg.obj as the reply text.
	 */
	class TaskHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String resource = (String) msg.obj;
			Serializer serializer = new Persister();
			try {
				// The dialog is dismissed first, so every outcome clears it, including a null
				// reply or a parse error.
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();// 关闭ProgressDialog
					progressDialog = null;
				}
				// A null reply is reported as a poor network.
				if (resource == null) {
					Toast.makeText(AddAndEditShoppingcartAddressActivity.this, "网络状态不佳稍后再试", 1000)
							.show();
				} else {
					// Parsed into Response with Simple XML. A parse failure lands in the catch,
					// which shows the same toast as a missing reply.
					Response response = serializer.read(Response.class, resource);
					Log.i("tag","msg.what------->"+msg.what);
					// A code of 1 means success. Cases 1, 2 and 4 then finish the screen; case 3
					// shows its toast and leaves the screen open.
					switch (msg.what) {
					case 1:
						if (response.getCode() == 1) {
							Toast.makeText(AddAndEditShoppingcartAddressActivity.this, "添加成功",
									1000).show();
							finish();
						} else {
							Toast.makeText(AddAndEditShoppingcartAddressActivity.this, "信息填写有误",
									1000).show();
						}
						break;
					case 2:
						if (response.getCode() == 1) {
							Toast.makeText(AddAndEditShoppingcartAddressActivity.this, "修改成功",
									1000).show();
							finish();
						} else {
							Toast.makeText(AddAndEditShoppingcartAddressActivity.this, "信息有误",
									1000).show();
						}
						break;
					case 3:
						if (response.getCode() == 1) {
							Toast.makeText(AddAndEditShoppingcartAddressActivity.this, "设置成功",
									1000).show();
						} else {
							Toast.makeText(AddAndEditShoppingcartAddressActivity.this, "信息有误",
									1000).show();
						}
						break;
					case 4:
						if (response.getCode() == 1) {
							Toast.makeText(AddAndEditShoppingcartAddressActivity.this, "保存并设置成功",
									1000).show();
							finish();
						} else {
							Toast.makeText(AddAndEditShoppingcartAddressActivity.this, "信息有误",
									1000).show();
						}
						break;
					}
				}
			} catch (Exception e) {
				Toast.makeText(AddAndEditShoppingcartAddressActivity.this, "网络状态不佳稍后再试", 1000)
						.show();
				Log.i("tag", "" + e);
			}
		}
	}
}
