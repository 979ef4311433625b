/*
 * Member centre screen. onResume reads the stored user id and shows either the logged-out or the
 * logged-in container, filling the info text from PrefHelper, so the screen reflects any login,
 * edit or logout done elsewhere. onClick routes each button: login and the two profile edits start
 * for a result, the others start normally, and logout opens the base class dialog.
 */
package cn.jalmetia.chargeclient.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.jalmetia.chargeclient.fourgrid_103.R;
import cn.jalmetia.chargeclient.ui.main.BaseActivity;
import cn.jalmetia.chargeclient.ui.main.Constants;
import cn.jalmetia.chargeclient.utils.ManageActivity;
import cn.jalmetia.chargeclient.utils.PrefHelper;

/**
 * 会员中心：已登录时显示会员信息与各入口，未登录时进入登录
 */
public class UserCenterActivity extends BaseActivity implements View.OnClickListener {
	private static final int LOGIN_REQUEST = 22;
	/**
	 * Each id here gets this activity as click listener in onCreate, so each must exist in
	 * user_center and have a case in onClick.
	 */
	private static final int[] BUTTONS = { R.id.user_login_btn, R.id.user_edit_info_btn, R.id.user_edit_paw_btn,
			R.id.user_points_btn, R.id.user_order_btn, R.id.user_gifts_btn, R.id.user_address_btn, R.id.user_logout_btn };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_center);
		ManageActivity.getInstance().addActivity(this);
		setCurrentTitle(getString(R.string.tab_menu_member));
		for (int id : BUTTONS) {
			findViewById(id).setOnClickListener(this);
		}
	}

	// 登录、修改资料或密码、退出后回到本页时刷新
	@Override
	protected void onResume() {
		super.onResume();
		// A stored id of "0" means logged out.
		boolean login = !"0".equals(getLoginUserId());
		findViewById(R.id.user_unlogin_container).setVisibility(login ? View.GONE : View.VISIBLE);
		findViewById(R.id.user_login_container).setVisibility(login ? View.VISIBLE : View.GONE);
		((TextView) findViewById(R.id.user_center_info)).setText(getString(R.string.user_center_info,
				PrefHelper.getUserName(this), PrefHelper.getUserEmail(this), PrefHelper.getUserPhone(this),
				PrefHelper.getUserRegTime(this)));
	}

	// 从详情页来（收藏时未登录）且已登录：以22返回详情页
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a login started here, a user now logged in, and a FROM_TYPE of "DetailInfoActivity"
		// together trigger the return; LOGIN_REQUEST doubles as the result code.
		if (requestCode == LOGIN_REQUEST && !"0".equals(getLoginUserId())
				&& "DetailInfoActivity".equals(getIntent().getStringExtra(Constants.FROM_TYPE))) {
			setResult(LOGIN_REQUEST);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		// Cases ending in break share the startActivity at the end; cases ending in return start
		// their own activity or none.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.user_login_btn:
			startActivityForResult(new Intent(this, LoginActivity.class), LOGIN_REQUEST);
			return;
		case R.id.user_edit_info_btn:
			intent.setClass(this, EditUserInfoActivity.class);
			intent.putExtra(Constants.USER_EDIT_TYPE, Constants.USER_INFO_EDIT);
			// The request codes reuse the edit-type constants themselves.
			startActivityForResult(intent, Constants.USER_INFO_EDIT);
			return;
		case R.id.user_edit_paw_btn:
			intent.setClass(this, EditUserInfoActivity.class);
			intent.putExtra(Constants.USER_EDIT_TYPE, Constants.USER_PAW_EDIT);
			startActivityForResult(intent, Constants.USER_PAW_EDIT);
			return;
		case R.id.user_points_btn:
			intent.setClass(this, PointsActivity.class);
			intent.putExtra("userid", getLoginUserId());
			break;
		case R.id.user_order_btn:
			intent.setClass(this, MyOrderActivity.class);
			break;
		case R.id.user_gifts_btn:
			intent.setClass(this, MyGiftsActivity.class);
			break;
		case R.id.user_address_btn:
			intent.setClass(this, UpdateShoppingcartAddressActivity.class);
			intent.putExtra(Constants.USER_ORDER_ADDRESS_TYPE, Constants.USER_CENTER_ORDER_ADDRESS);
			break;
		case R.id.user_logout_btn:
			BuildDialog();
			return;
		}
		startActivity(intent);
	}
}
