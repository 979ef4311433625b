/*
 * Lets a member change either contact details (email and phone) or password on one screen, picking
 * the mode from an intent extra and hiding the other section. Click handlers check the input
 * locally, save the values in fields and post an XML request through HttpTask. TaskHandler reads
 * those same fields after the reply to update preferences. On success it sets a result code that
 * matches the mode and finishes, so the fields must be set by onClick before a request is sent.
 */
package cn.jalmetia.chargeclient.ui;

import android.content.Intent;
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

/**
 * Each request shows a progress dialog that the handler must dismiss on every reply, including
 * failures.
 */
public class EditUserInfoActivity extends BaseActivity{

	private EditText email;
	private EditText phone;
	private EditText opaw;
	private EditText npaw;
	private EditText cpaw;
	private Button submitBtn;
	
	private Button pawSubmitBtn;
	
	// 4: edit user info, 1: edit password
	private int edit_type;
	/**
	 * Set in onClick and written to preferences only once the server confirms the edit.
	 */
	private String email_str;
	private String phone_str;
	/**
	 * Kept as a field, not a local, because the handler saves it as the new stored password after
	 * a successful reply.
	 */
	private String npawStr;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_user_info);
		ManageActivity.getInstance().addActivity(this);
		initView();
	}

	private void initView(){
		// The mode defaults to 0 when the extra is absent, which matches neither check below, so
		// both sections stay visible.
		edit_type=this.getIntent().getIntExtra(Constants.USER_EDIT_TYPE, 0);
		if(edit_type==Constants.USER_INFO_EDIT){
			setCurrentTitle(getString(R.string.edit_user_info_title));
			this.findViewById(R.id.user_password_container).setVisibility(View.GONE);
		}
		if(edit_type==Constants.USER_PAW_EDIT){
			setCurrentTitle(getString(R.string.edit_user_paw_title));
			this.findViewById(R.id.user_info_container).setVisibility(View.GONE);
		}
		submitBtn = (Button)findViewById(R.id.user_info_submit_btn);
		submitBtn.setOnClickListener(new OnButtonClickListener());
		pawSubmitBtn = (Button)findViewById(R.id.user_paw_submit_btn);
		pawSubmitBtn.setOnClickListener(new OnButtonClickListener());
		email = (EditText)findViewById(R.id.user_edit_email_text);
		phone = (EditText)findViewById(R.id.user_edit_phone_text);
		cpaw = (EditText)findViewById(R.id.user_c_paw_text);
		opaw = (EditText)findViewById(R.id.user_old_paw_text);
		npaw = (EditText)findViewById(R.id.user_new_paw_text);
		// When the stored value equals the "empty" placeholder string, it is shown as a hint
		// instead of as editable text, so it is never submitted back as a real email.
		if(getString(R.string.user_infor_empty).equals(PrefHelper.getUserEmail(this))){
			email.setHint(getString(R.string.user_infor_empty));
		}else{
			email.setText(PrefHelper.getUserEmail(this));
		}
		if(getString(R.string.user_infor_empty).equals(PrefHelper.getUserPhone(this))){
			phone.setHint(getString(R.string.user_infor_empty));
		}else{
			phone.setText(PrefHelper.getUserPhone(this));
		}
	}
	
	/**
	 * Sends the member id with the new email and phone; the server reply arrives on TaskHandler.
	 */
	public void doEditUserInfo(){
		buildProgrssDialog(getString(R.string.edit_user_info_title), getString(R.string.user_findpwd_message));
		ArrayList<Paramater> params = new ArrayList<Paramater>();
		Paramater idPara = new Paramater("id",PrefHelper.getUserId(this));
		Paramater emailPara = new Paramater("email",email_str);
		Paramater phonePara = new Paramater("phone",phone_str);
		params.add(idPara);
		params.add(emailPara);
		params.add(phonePara);
		String paramXml = buildXML("member",params);
		new HttpTask(buildUrl("member/updateMember.xml?", null), paramXml, new TaskHandler()).start();
	}
	
	/**
	 * Sends the member id with the new and old password; the old one is read again from its field
	 * here rather than reused from onClick.
	 */
	public void doEditUserPwd(){
		buildProgrssDialog(getString(R.string.edit_user_paw_title), getString(R.string.user_findpwd_message));
		ArrayList<Paramater> params = new ArrayList<Paramater>();
		Paramater idPara = new Paramater("id",PrefHelper.getUserId(this));
		Paramater pawPara = new Paramater("pwd",npawStr);
		Paramater oldPawPara = new Paramater("oldPwd",opaw.getText().toString().trim());
		params.add(idPara);
		params.add(pawPara);
		params.add(oldPawPara);
		String paramXml = buildXML("member",params);
		new HttpTask(buildUrl("member/updateMemberPassword.xml?", null), paramXml, new TaskHandler()).start();
	}
	
	/**
	 * Validation stops at the first failing rule with a toast and sends nothing. Only when every
	 * check passes does it call the request method.
	 */
	class OnButtonClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.user_info_submit_btn:
			    email_str = email.getText().toString().trim();
			    phone_str = phone.getText().toString().trim();
				// Email is required and must pass checkEmail, while phone is sent even if empty.
				if(email_str==null||"".equals(email_str.trim())){
					showToast(getString(R.string.user_email_input));
					break;
				} else if(!JalmetiaUtils.getInstance().checkEmail(email_str)) {
					showToast(getString(R.string.user_email_wrong));
					break;
				}
				doEditUserInfo();
				break;
            case R.id.user_paw_submit_btn:
            	String opawStr = opaw.getText().toString().trim();
				npawStr = npaw.getText().toString().trim();
				String cpawStr = cpaw.getText().toString().trim();
				String prefOpaw = PrefHelper.getUserPassword(EditUserInfoActivity.this);
				if(opawStr==null||"".equals(opawStr.trim())){
					showToast(getString(R.string.user_info_input_paw));
					break;
				}
				// The old password is compared with the locally stored one before any request, so
				// a mismatch never reaches the server.
				if(!opawStr.equals(prefOpaw)){
					showToast(getString(R.string.old_paw_not_equal));
					break;
				}
				if(npawStr==null||"".equals(npawStr.trim())){
					showToast(getString(R.string.user_info_input_npaw));
					break;
				}
				// Length counts characters after trimming, so surrounding spaces do not count
				// toward the minimum of 6.
				if(npawStr.length()<6){
					showToast(getString(R.string.paw_min_length));
					break;
				}
				// The confirmation must match the new password exactly; it is compared after
				// trimming, like the other fields.
				if(!npawStr.equals(cpawStr)){
					showToast(getString(R.string.paw_not_equal));
					break;
				}
				doEditUserPwd();
				break;
			}
		}
		
	}
	
	/**
	 * Created on the UI thread, so handleMessage runs there and can change views; msg.obj must be
	 * the reply XML string.
	 */
	class TaskHandler extends Handler{
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				String resource = (String)msg.obj;
				Serializer serializer = new Persister();
				// Parses the reply with Simple XML; any parse error or a non-string obj falls into
				// the catch below.
				Response response = serializer.read(Response.class, resource);
				System.err.println(resource);
				System.err.println(response.getCode());
				if(progress.isShowing()){
					progress.dismiss();
				}
				// Contact edits are judged by the response code, while password edits are judged
				// by the boolean result flag.
				if(edit_type==Constants.USER_INFO_EDIT){
					int response_code = response.getCode();
					// Only on success are the new email and phone copied to preferences, so the
					// stored profile matches what the server accepted.
					if(response_code==Constants.USER_MANAGER_SUCCESS){
						PrefHelper.setUserEmail(EditUserInfoActivity.this, email_str);
						PrefHelper.setUserPhone(EditUserInfoActivity.this, phone_str);
						showToast(getString(R.string.edit_user_info_success));
						EditUserInfoActivity.this.setResult(Constants.USER_INFO_EDIT,new Intent());
						finish();
					}
					// Codes other than success and email-exists leave the screen open with no
					// message.
					if(response_code==Constants.USER_EDIT_EMAIL_EXIST){
						showToast(getString(R.string.user_email_exist));
					}
				}
				if(edit_type==Constants.USER_PAW_EDIT){
					boolean result = response.isResult();
					if(result){
						// The new password replaces the stored one, which the next old-password
						// check compares against.
						PrefHelper.setUserPassword(EditUserInfoActivity.this, npawStr);
						showToast(getString(R.string.edit_paw_success));
						EditUserInfoActivity.this.setResult(Constants.USER_PAW_EDIT,new Intent());
						finish();
					}else{
						showToast(getString(R.string.edit_paw_fail));
					}
				}
			} catch (Exception e) {
				// Any failure while handling the reply closes the dialog and shows a generic
				// network error.
				progress.dismiss();
				showToast(getString(R.string.net_error_msg));
				e.printStackTrace();
			}
		}
		
	}
}
