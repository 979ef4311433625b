/*
 * Asks the server to send password recovery for an email address. The field is prefilled from
 * preferences unless the stored value equals the "empty" placeholder. A click checks the address,
 * shows a progress dialog and posts the email as XML via HttpTask. TaskHandler parses the reply,
 * dismisses the dialog and either finishes on success or reports an unknown email.
 */
package cn.jalmetia.chargeclient.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.jalmetia.chargeclient.bean.Response;
import cn.jalmetia.chargeclient.fourgrid_103.R;
import cn.jalmetia.chargeclient.ui.main.BaseActivity;
import cn.jalmetia.chargeclient.ui.main.Constants;
import cn.jalmetia.chargeclient.utils.HttpTask;
import cn.jalmetia.chargeclient.utils.ManageActivity;
import cn.jalmetia.chargeclient.utils.JalmetiaUtils;
import cn.jalmetia.chargeclient.utils.Paramater;
import cn.jalmetia.chargeclient.utils.PrefHelper;

import java.util.ArrayList;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class FindPawActivity extends BaseActivity{

	private EditText email;
	private Button findBtn;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_password);
		ManageActivity.getInstance().addActivity(this);
		initView();
	}
	
	private void initView(){
		setCurrentTitle(getString(R.string.user_findpaw_lable));
		findBtn = (Button)findViewById(R.id.user_send_btn);
		findBtn.setOnClickListener(new OnButtonClickListener());
		email = (EditText)findViewById(R.id.user_send_email_text);
		String user_email = PrefHelper.getUserEmail(this);
		// The stored email must be non-null here, since equals is called on it directly.
		if(!user_email.equals(getString(R.string.user_infor_empty))){
			email.setText(user_email);
		}
	}
	
	class OnButtonClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.user_send_btn:
				// trim never returns null, so the empty check below is what catches blank input.
				String email_str = email.getText().toString().trim();
				// Blank input and a failed checkEmail each stop with a toast before any request or
				// dialog.
				if(email_str==null||"".equals(email_str.trim())){
					showToast(getString(R.string.user_email_input));
					break;
				} else if(!JalmetiaUtils.getInstance().checkEmail(email_str)) {
					showToast(getString(R.string.user_email_wrong));
					break;
				}
				buildProgrssDialog(getString(R.string.user_findpaw_lable), getString(R.string.user_findpwd_message));
				ArrayList<Paramater> params = new ArrayList<Paramater>();
				Paramater emailPara = new Paramater("email",email_str);
				params.add(emailPara);
				// The request body holds only the email, wrapped under the member element by
				// buildXML.
				String paramXml = buildXML("member", params);
				new HttpTask(buildUrl("member/findPassword.xml?", null), paramXml, new TaskHandler()).start();
			}
		}
		
	}
	
	/**
	 * Bound to the UI thread's looper when created in the click handler, so the toasts and finish
	 * below run there.
	 */
	class TaskHandler extends Handler{
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				String resource = (String)msg.obj;
				Serializer serializer = new Persister();
				Response response = serializer.read(Response.class, resource);
				System.err.println(resource);
				System.err.println(response.getCode());
				if(progress.isShowing()){
					progress.dismiss();
				}
				int response_code = response.getCode();
				// Success shows a confirmation and closes the screen; the email-not-found code
				// keeps it open for another try.
				if(response_code==Constants.USER_MANAGER_SUCCESS){
					showToast(getString(R.string.user_send_success_info));
					finish();
				}
				if(response_code==Constants.USER_EMAIL_NOT_EXIST){
					showToast(getString(R.string.user_email_not_exist));
					
				}
			} catch (Exception e) {
				// Parse or cast failures close the dialog and show a generic network error.
				progress.dismiss();
				showToast(getString(R.string.net_error_msg));
				e.printStackTrace();
			}
		}
		
	}
}
