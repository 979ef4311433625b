/*
 * Member login. onClick either opens password recovery or checks the trimmed name and password. It
 * then shows a progress dialog and posts them as a "member" XML body to the login URL. TaskHandler
 * closes the dialog and reads the server code. On success it saves the member, returns RESULT_OK
 * and finishes; on a wrong name or password it shows the matching message. The fields nameStr and
 * pawStr carry the typed values from onClick to saveMember.
 */
package cn.jalmetia.chargeclient.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import cn.jalmetia.chargeclient.bean.Member;
import cn.jalmetia.chargeclient.bean.Response;
import cn.jalmetia.chargeclient.fourgrid_103.R;
import cn.jalmetia.chargeclient.ui.main.BaseActivity;
import cn.jalmetia.chargeclient.ui.main.Constants;
import cn.jalmetia.chargeclient.utils.HttpTask;
import cn.jalmetia.chargeclient.utils.ManageActivity;
import cn.jalmetia.chargeclient.utils.Paramater;
import cn.jalmetia.chargeclient.utils.PrefHelper;
import cn.jalmetia.chargeclient.utils.PropUtil;

import java.util.ArrayList;

/**
 * 会员登录：成功后保存会员信息并回到来源页面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private EditText userName;
	private EditText password;
	private String nameStr;
	private String pawStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		ManageActivity.getInstance().addActivity(this);
		setCurrentTitle(getString(R.string.login_title));
		userName = (EditText) findViewById(R.id.login_name);
		password = (EditText) findViewById(R.id.login_password);
		findViewById(R.id.login_btn).setOnClickListener(this);
		findViewById(R.id.login_findpaw).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only two buttons are registered, so any click that is not the find-password link counts
		// as the login button.
		if (v.getId() == R.id.login_findpaw) {
			startActivity(new Intent(this, FindPawActivity.class));
			return;
		}
		nameStr = userName.getText().toString().trim();
		pawStr = password.getText().toString().trim();
		// Because of the trim above, input made only of spaces counts as empty.
		if ("".equals(nameStr) || "".equals(pawStr)) {
			showToast(getString(R.string.login_input));
			return;
		}
		buildProgrssDialog(getString(R.string.login_title), getString(R.string.login_message));
		ArrayList<Paramater> params = new ArrayList<Paramater>();
		params.add(new Paramater("name", nameStr));
		params.add(new Paramater("password", pawStr));
		new HttpTask(buildUrl(Constants.URL.USER_LOGIN_URL, null), buildXML("member", params), new TaskHandler()).start();
	}

	class TaskHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// progress is the dialog that buildProgrssDialog made before the request; it is closed
			// first so it goes away on every reply.
			if (progress.isShowing()) {
				progress.dismiss();
			}
			try {
				Response response = getResponse(msg);
				// Other codes fall through the switch with no message, and the screen stays open.
				switch (response.getCode()) {
				case Constants.USER_MANAGER_SUCCESS:
					saveMember(response.getMember());
					showToast(getString(R.string.login_success));
					setResult(RESULT_OK);
					finish();
					break;
				case Constants.USER_NAME_WRONG:
					showToast(getString(R.string.login_name_wrong));
					break;
				case Constants.USER_PAW_WRONG:
					showToast(getString(R.string.login_paw_wrong));
					break;
				}
			} catch (Exception e) {
				// Any exception while reading or handling the reply, including one thrown in
				// saveMember, is shown as a network error.
				showToast(getString(R.string.net_error_msg));
				e.printStackTrace();
			}
		}
	}

	/**
	 * 保存登录会员的信息（退出登录时清空），没有邮箱、电话时存为未填写
	 */
	private void saveMember(Member member) {
		PrefHelper.setUserId(this, member.getId());
		PrefHelper.setUserName(this, nameStr);
		PrefHelper.setUserPassword(this, pawStr);
		PrefHelper.setUserEmail(this, orEmpty(member.getEmail()));
		PrefHelper.setUserPhone(this, orEmpty(member.getPhone()));
		PrefHelper.setUserRegTime(this, member.getRegTime());
		PropUtil.getInstance().put("username", nameStr);
		PropUtil.getInstance().put("password", pawStr);
	}

	/**
	 * Returns the "not filled in" string for null or empty values; for example, a null email is
	 * stored as that string, not as null.
	 */
	private String orEmpty(String value) {
		return value == null || "".equals(value) ? getString(R.string.user_infor_empty) : value;
	}
}
