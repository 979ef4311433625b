/*
 * Shows a splash screen at startup, starts location tracking, and asks the server whether newer
 * client content exists before handing off to the main screens. With no network it shows a dialog
 * whose button ends the process. checkUpdate sends the current content version through an HttpTask
 * whose reply arrives in TaskHandler, which parses it as XML. If an update is offered and the SD
 * card is available, UpdateTask runs with a progress dialog and the exit dialog built here; in
 * every other successful case the user goes to the guide screens or the tab home.
 */
package cn.jalmetia.chargeclient.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import cn.jpush.android.api.InstrumentedActivity;
import cn.jpush.android.api.JPushInterface;
import cn.jalmetia.chargeclient.application.JalmetiaApplication;
import cn.jalmetia.chargeclient.bean.ClientInfo;
import cn.jalmetia.chargeclient.bean.Column;
import cn.jalmetia.chargeclient.bean.RecommendBean;
import cn.jalmetia.chargeclient.bean.Response;
import cn.jalmetia.chargeclient.fourgrid_103.R;
import cn.jalmetia.chargeclient.service.UpdateTask;
import cn.jalmetia.chargeclient.utils.HttpTask;
import cn.jalmetia.chargeclient.utils.HttpUtils;
import cn.jalmetia.chargeclient.utils.JalmetiaUtils;
import cn.jalmetia.chargeclient.utils.PrefHelper;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.util.ArrayList;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class WelcomeActivity extends InstrumentedActivity {
	
	private static final long serialVersionUID = 1L;
	/**
	 * Set in onCreate before any request starts, because TaskHandler reads it for the guide count.
	 */
	private JalmetiaApplication application;
	private ArrayList<Column> columnList;
	private ArrayList<RecommendBean> recommendList ;
	private LocationClient mLocClient ;
	private Vibrator  mVibrator01 = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {	   
	    super.onCreate(savedInstanceState);
	    // The push service is initialised with the application context before any UI is set up.
	    JPushInterface.init(getApplicationContext());
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
		ImageView startView = new ImageView(this);
		// An image named "loading_image" saved on the SD card takes precedence over the bundled
		// drawable.
		Bitmap bm = JalmetiaUtils.getInstance(this).loadImageFromSDCard("loading_image");
		if(bm!=null){
			startView.setImageBitmap(bm);
		}else{
			startView.setImageResource(R.drawable.loading_image);
		}
		startView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		setContentView(startView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		
		application = (JalmetiaApplication) getApplication();
		// Location starts whether or not the network check below passes.
		initlocation();
		
		if (JalmetiaUtils.getInstance(this).checkIsNetAvailable()) {
		    checkUpdate();	
		} else {
			NetDisable(this);	  
		}
		
	}
	
	/**
	 * 初始化定位
	 */
	private void initlocation(){
	    // The client and vibrator live on the application object, so other screens share the same
	    // instances.
	    mLocClient = ((JalmetiaApplication)getApplication()).mLocationClient;
		mVibrator01 =(Vibrator)getApplication().getSystemService(Context.VIBRATOR_SERVICE);
		((JalmetiaApplication)getApplication()).mVibrator01 = mVibrator01;
		
		// Options must be set before start() for the scan span and address type to apply to the
		// first requests.
		setLocationOption();
		mLocClient.start();
		mLocClient.requestLocation();
		mLocClient.requestPoi();
	}
  
    //检查新版本
	private void checkUpdate() {
		// The installed content version is sent so the server can decide whether a newer one
		// exists.
		String contentVersionNo = application.getConfig().getClientInfo().getContentVersionNo();
		String param = "contentVersionNo="+contentVersionNo;
		String url = buildUrl("clientInfo/v1006/clientInit.xml?", param);
		Log.i("url", "CLIENT_INFO------>" + url);
		// The reply is delivered as a Message to TaskHandler, created here on the main thread, so
		// handleMessage runs there.
		HttpTask task = new HttpTask(url, null, new TaskHandler());
		task.start();
	}
	
	public AlertDialog.Builder BuildExitDialog(){
		return new AlertDialog.Builder(WelcomeActivity.this)
			.setTitle(getString(R.string.update_tip))
			.setMessage(getString(R.string.reboot_message))
			.setPositiveButton(getString(R.string.tipword_confirm), new DialogInterface.OnClickListener() {
				// Confirming ends the whole process, not only this screen, so the app restarts
				// fresh after an update.
				public void onClick(DialogInterface dialog, int which) {
				    finish();
				    android.os.Process.killProcess(android.os.Process.myPid());	
				    System.exit(0);	
				}
			});
	}
	
	/**
	 *  定位设置
	 */
	private void setLocationOption(){
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开GPS
		option.setServiceName("com.baidu.location.service_v2.9");
		
		option.setPriority(2);
		option.setPoiNumber(10);
		option.disableCache(true);

		option.setScanSpan(1000);
		option.setAddrType("all");// 返回的定位结果包含地址信息 
		mLocClient.setLocOption(option);
	}
	
	public void showToast(String text){
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * The only way out of this dialog is its confirm button, which finishes the given activity and
	 * kills the process.
	 */
	public void NetDisable(final Activity activity){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle(R.string.net_error_title);
		builder.setMessage(R.string.net_error_msg);
		builder.setPositiveButton(R.string.tipword_confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				activity.finish();
				android.os.Process.killProcess(android.os.Process.myPid());	
			    System.exit(0);			
			}
		});	
		builder.create().show();	
	}
	 public String buildUrl(String uri ,String params){
		  return JalmetiaUtils.getInstance(this).buildUrl(uri,params);
	 }
	class TaskHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A null or malformed reply throws inside the try and ends in the network-error
			// dialog.
			String responseString = (String) msg.obj;
			Serializer serializer = new Persister();
			try {
				Response response = serializer.read(Response.class,responseString);
				ClientInfo  clientInfo = response.getClientInfo();	
				// No ClientInfo means no update is offered. When the first-install flag is true
				// the tab home opens with a fade; otherwise the guide opens if the application
				// reports at least one guide page, else the tab home.
				if (clientInfo == null) {
					if(PrefHelper.getFirstInstall(WelcomeActivity.this)){
						Intent mIntent = new Intent(WelcomeActivity.this, TabHomeActivity.class);
						WelcomeActivity.this.startActivity(mIntent);
						overridePendingTransition (R.anim.fade, R.anim.hold);
						finish();
					}else{
						if(application.getGuideNum()>0){
							Intent mIntent = new Intent(WelcomeActivity.this, NavigaterActivity.class);
							WelcomeActivity.this.startActivity(mIntent);
						}else{
							Intent mIntent = new Intent(WelcomeActivity.this, TabHomeActivity.class);
							WelcomeActivity.this.startActivity(mIntent);
						}
						finish();
					}
				} else {
					// Updates need the SD card; without it the same routing as the no-update case
					// is used.
					if(JalmetiaUtils.getInstance().isSDCardAvaliable()){
						ProgressDialog processDialog = ProgressDialog.show(WelcomeActivity.this, getString(R.string.update_title),getString(R.string.update_message));
						processDialog.show();
						// UpdateTask receives the whole parsed response together with the progress
						// dialog and the exit dialog.
						new UpdateTask(BuildExitDialog(), processDialog,WelcomeActivity.this).execute(new Response[]{response});
					}else{
						if (PrefHelper.getFirstInstall(WelcomeActivity.this)) {
							Intent mIntent = new Intent(WelcomeActivity.this, TabHomeActivity.class);
							WelcomeActivity.this.startActivity(mIntent);
							overridePendingTransition (R.anim.fade, R.anim.hold);
							finish();
						}else{
							if(application.getGuideNum()>0){
								Intent mIntent = new Intent(WelcomeActivity.this, NavigaterActivity.class);
								WelcomeActivity.this.startActivity(mIntent);
							}else{
								Intent mIntent = new Intent(WelcomeActivity.this, TabHomeActivity.class);
								WelcomeActivity.this.startActivity(mIntent);
							}
							finish();
						}
					}
				}	
			} catch (Exception e) {
				// Any parse or routing error is shown as a network failure and ends in the same
				// exit dialog.
				NetDisable(WelcomeActivity.this);
				e.printStackTrace();					
			}
		}
		/**
		 * 获取最新的栏目内容
		 */
		public void getNewsInformation() {

			new Thread() {
				@Override
				public void run() {
					super.run();
					// The fetch and parse run on a background thread; navigation happens only if
					// both succeed, and on failure the stack trace is the only result.
					try {
						JalmetiaApplication application = (JalmetiaApplication) getApplication();
						String url = JalmetiaUtils.getInstance( WelcomeActivity.this).buildUrl("content/newContent.xml?",null);
						String xmlStr = HttpUtils.getInstance().executeHttpGet( url );
						Serializer serializer = new Persister();
						Response entity = serializer.read( Response.class, xmlStr);

						// Uses the same three-way routing as handleMessage.
						if (PrefHelper.getFirstInstall( WelcomeActivity.this )) {
							Intent mIntent = new Intent( WelcomeActivity.this , TabHomeActivity.class);
							WelcomeActivity.this.startActivity(mIntent);
							overridePendingTransition(R.anim.fade, R.anim.hold);
							finish();
						} else {
							if (application.getGuideNum() > 0) {
								Intent mIntent = new Intent( WelcomeActivity.this, NavigaterActivity.class);
								WelcomeActivity.this.startActivity(mIntent);
							} else {
								Intent mIntent = new Intent( WelcomeActivity.this , TabHomeActivity.class);
								WelcomeActivity.this.startActivity(mIntent);
							}
							finish();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
	}
}
