/*
 * Feedback form. Trimmed text that is not empty is posted, together with the login user id, as a
 * "feedback" XML body to ADD_FEEDBACK_URL. When the reply code is 1, onReply shows success and
 * clears the box; otherwise it shows a failure message.
 */
package cn.jalmetia.chargeclient.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import cn.jalmetia.chargeclient.bean.Response;
import cn.jalmetia.chargeclient.fourgrid_103.R;
import cn.jalmetia.chargeclient.ui.main.BaseActivity;
import cn.jalmetia.chargeclient.ui.main.Constants;
import cn.jalmetia.chargeclient.utils.HttpTask;
import cn.jalmetia.chargeclient.utils.ManageActivity;
import cn.jalmetia.chargeclient.utils.Paramater;

import java.util.ArrayList;

/**
 * 意见反馈页面：填写意见后提交，登录时带上会员id
 */
public class TabFeedbackActivity extends BaseActivity {
	private EditText content;

	Handler handler = new ReplyHandler() {
		protected void onReply(Message msg, Response response) {
			// Only code 1 counts as success; on failure the text is kept so it can be sent again.
			if (response.getCode() == 1) {
				showToast("提交成功，感谢您的反馈！");
				content.setText("");
			} else {
				showToast("提交失败，请重试");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		ManageActivity.getInstance().addActivity(this);
		setCurrentTitle(getString(R.string.tab_menu_feedback));
		content = (EditText) findViewById(R.id.feedback_content);
		findViewById(R.id.feedback_send_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String text = content.getText().toString().trim();
				// Blank text stops here, before any request is made.
				if ("".equals(text)) {
					showToast("请输入反馈内容");
					return;
				}
				ArrayList<Paramater> params = new ArrayList<Paramater>();
				params.add(new Paramater("userId", getLoginUserId()));
				params.add(new Paramater("content", text));
				// Each tap that gets this far starts its own request, and the same handler
				// receives the reply.
				new HttpTask(buildUrl(Constants.URL.ADD_FEEDBACK_URL, null), buildXML("feedback", params), handler).start();
			}
		});
	}
}
