/*
 * Shows the logged-in member's messages with replies and posts new ones. Both requests run on
 * HttpTask and return to one handler, which tells them apart by the message's what value. LIST
 * fills the list, and ADD reports the result and, on success, clears the input and reloads. A
 * stored user id of "0" means not logged in, so onCreate first opens LoginActivity, and
 * onActivityResult then either loads the list or closes the page.
 */
package cn.jalmetia.chargeclient.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import cn.jalmetia.chargeclient.bean.LeaveMessage;
import cn.jalmetia.chargeclient.bean.Response;
import cn.jalmetia.chargeclient.fourgrid_103.R;
import cn.jalmetia.chargeclient.ui.main.BaseActivity;
import cn.jalmetia.chargeclient.ui.main.Constants;
import cn.jalmetia.chargeclient.utils.HttpTask;
import cn.jalmetia.chargeclient.utils.ManageActivity;
import cn.jalmetia.chargeclient.utils.Paramater;

import java.util.ArrayList;

/**
 * 留言页面：会员的留言及商家回复，可发表新留言；未登录时先登录
 */
public class TabLeaveMessageActivity extends BaseActivity {
	/**
	 * LOGIN_REQUEST and LIST both equal 1 but never meet: one is a request code, the other a
	 * handler what.
	 */
	private static final int LOGIN_REQUEST = 1;
	private static final int LIST = 1;
	private static final int ADD = 2;
	private EditText content;

	Handler handler = new ReplyHandler() {
		protected void onReply(Message msg, Response response) {
			if (msg.what == ADD) {
				// Code 1 is the only success; any other code keeps the typed text for a retry.
				if (response.getCode() != 1) {
					showToast("留言失败，请重试");
					return;
				}
				showToast("留言成功！");
				content.setText("");
				loadMessages();
				return;
			}
			// Any what other than ADD is treated as a list reply. A message with a reply shows as
			// the content, a newline, then "回复：" and the reply; a null message list gives an empty
			// list.
			ArrayList<String> rows = new ArrayList<String>();
			if (response.getMessages() != null) {
				for (LeaveMessage message : response.getMessages()) {
					rows.add(message.getReply() == null ? message.getContent()
							: message.getContent() + "\n回复：" + message.getReply());
				}
			}
			((ListView) findViewById(R.id.message_list)).setAdapter(new ArrayAdapter<String>(
					TabLeaveMessageActivity.this, android.R.layout.simple_list_item_1, rows));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.leave_message);
		ManageActivity.getInstance().addActivity(this);
		setCurrentTitle(getString(R.string.tab_menu_message));
		content = (EditText) findViewById(R.id.message_content);
		findViewById(R.id.message_send_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String text = content.getText().toString().trim();
				// Empty or whitespace-only input is never sent.
				if ("".equals(text)) {
					showToast("请输入留言内容");
					return;
				}
				ArrayList<Paramater> params = new ArrayList<Paramater>();
				params.add(new Paramater("userId", getLoginUserId()));
				params.add(new Paramater("content", text));
				// Passing a body makes HttpTask send a POST.
				new HttpTask(buildUrl(Constants.URL.ADD_MESSAGE_URL, null), buildXML("message", params), handler, ADD).start();
			}
		});
		if ("0".equals(getLoginUserId())) {
			startActivityForResult(new Intent(this, LoginActivity.class), LOGIN_REQUEST);
		} else {
			loadMessages();
		}
	}

	// 登录后显示留言，未登录则关闭本页
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Checks the stored id rather than resultCode, so leaving the login screen without logging
		// in closes this page.
		if ("0".equals(getLoginUserId())) {
			finish();
		} else {
			loadMessages();
		}
	}

	private void loadMessages() {
		new HttpTask(buildUrl(Constants.URL.USER_MESSAGE_URL, "userId=" + getLoginUserId()), null, handler, LIST).start();
	}
}
