/*
 * Base Activity that the app's screens extend to share title-bar wiring, dialogs, request building
 * and reply parsing. The collect button from setOnRightBtnClickListener reads the stored user id,
 * builds a "collect" XML body through makeParams and buildXML, and hands it to an HttpTask whose
 * TaskHandler parses the reply with Simple XML and toasts by code. A user id of "0", which
 * BuildDialog stores on logout, counts as logged out and sends the user to UserCenterActivity
 * instead. The title-bar methods find views by id, so a layout holding those views must be set
 * first.
 */
package cn.jalmetia.chargeclient.ui.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.jalmetia.chargeclient.bean.Response;
import cn.jalmetia.chargeclient.fourgrid_103.R;
import cn.jalmetia.chargeclient.ui.SearchActivity;
import cn.jalmetia.chargeclient.ui.TabHomeActivity;
import cn.jalmetia.chargeclient.ui.UserCenterActivity;
import cn.jalmetia.chargeclient.utils.HttpTask;
import cn.jalmetia.chargeclient.utils.ImageUtil;
import cn.jalmetia.chargeclient.utils.JalmetiaUtils;
import cn.jalmetia.chargeclient.utils.Paramater;
import cn.jalmetia.chargeclient.utils.PrefHelper;
import cn.jalmetia.chargeclient.utils.PropUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * 本类为应用中所有activity的基类，用于提取通用功能
 */

public class BaseActivity extends Activity implements Serializable {

	private static final long serialVersionUID = 1L;
	public int BACK_FLAG = 0;
	/**
	 * Stays null until buildProgrssDialog runs; each call replaces it with the newest dialog,
	 * which callers dismiss through this field.
	 */
	public ProgressDialog progress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * 判断本地保存的客户端类型是否与给定类型一致
	 * 
	 * @return
	 */

	public boolean checkClientType(String clientType) {
		// With nothing stored the default "" is compared, so any non-empty clientType gives false;
		// clientType itself must not be null because equals is called on it.
		String clientModel = PrefHelper.getPreference(this).getString(
				Constants.CLIENT_TYPE, "");
		if (clientType.equals(clientModel)) {
			return true;
		}
		return false;
	}

	public void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 全局进度条
	 * 
	 * @param title
	 * @param message
	 */
	public void buildProgrssDialog(String title, String message) {
		// ProgressDialog.show creates and displays the dialog in one step, so it is already on
		// screen when this returns.
		progress = ProgressDialog.show(this, title, message);

	}

	/**
	 * activity的网络访问错误对话
	 * 
	 * @param activity
	 */
	public void NetDisable(final Activity activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle(R.string.net_error_title);
		builder.setMessage(R.string.net_error_msg);

		// The only button finishes the given activity and then kills the whole process, so every
		// screen of the app ends, not just the one passed in.
		builder.setPositiveButton(R.string.tipword_confirm,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						activity.finish();
						android.os.Process
								.killProcess(android.os.Process.myPid());
						System.exit(0);
					}
				});

		builder.create().show();

	}

	/**
	 * 顶部与anctivity 对应的标题设置方法
	 * 
	 * @param titleStr
	 *            需要显示的标题
	 */
	public void setCurrentTitle(String titleStr) {
		// findViewById returns null when the current layout lacks title_bar_text, so calling this
		// before setContentView fails on setText.
		TextView title = (TextView) findViewById(R.id.title_bar_text);
		title.setText(titleStr);

	}

	/**
	 * 显示顶部左侧按钮，点击返回上一页
	 */
	public void setOnLeftBtnClickListener() {
		Button backButton = (Button) findViewById(R.id.title_bar_left);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Finishing pops this screen off the back stack, returning to whichever activity
				// started it.
				finish();
			}
		});
	}

	/**
	 * 设置顶部右侧按钮事件，点击进入搜索页面
	 * 
	 * @param context
	 *            当前所在的activity的上下文对象
	 */
	public void setOnRightBtnClickListener(final Context context) {
		Button searchButton = (Button) findViewById(R.id.title_bar_right);
		searchButton.setVisibility(View.VISIBLE);
		searchButton.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.search_item));
		View.OnClickListener onclickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// FLAG_ACTIVITY_CLEAR_TOP reuses a SearchActivity already on the stack and closes
				// the activities above it, instead of stacking a second search screen.
				Intent intent = new Intent(context, SearchActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				BaseActivity.this.startActivity(intent);
			}
		};
		searchButton.setOnClickListener(onclickListener);

	}

	/**
	 * 设置顶部右侧按钮事件，点击收藏当前信息，未登录时跳转到用户中心
	 * 
	 * @param btnTxt
	 *            按钮文字
	 * @param url
	 *            收藏接口地址
	 */
	public void setOnRightBtnClickListener(String btnTxt, final String url,
			final String infoType, final String infoTitle, final String infoId) {
		Button collectButton = (Button) findViewById(R.id.title_bar_right);
		collectButton.setVisibility(View.VISIBLE);
		collectButton.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.user_exit_bg));
		// A null btnTxt keeps whatever text the layout already gives the button.
		if (btnTxt != null)
			collectButton.setText(btnTxt);
		View.OnClickListener onclickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The user id is read at click time, not at setup, so a login made after the
				// screen opened is picked up.
				String userId = PrefHelper.getUserId(BaseActivity.this);
				String paramStr = makeParams(userId, infoType, infoTitle, infoId);
				// Both null and "0" mean logged out; "0" is what BuildDialog writes on logout. The
				// parameters built above are used only on the logged-in path.
				if (userId != null && !"0".equals(userId)) {
					new HttpTask(url, paramStr, new TaskHandler()).start();
				} else {
					showToast("您没有登录！");
					Intent intent = new Intent(BaseActivity.this,
							UserCenterActivity.class);
					// The "from_type" key is written as a literal here, so changing
					// Constants.FROM_TYPE does not change this extra; the login result comes back
					// under request code 22.
					intent.putExtra("from_type", "DetailInfoActivity");
					startActivityForResult(intent, 22);
				}
			}
		};
		collectButton.setOnClickListener(onclickListener);

	}

	/**
	 * 退出对话框
	 */
	public void BuildDialog() {

		// Confirming clears every stored user field, sets the id to "0" so later collect clicks
		// see the user as logged out, blanks the saved username and password in PropUtil, then
		// opens TabHomeActivity. Cancel only closes the dialog.
		new AlertDialog.Builder(BaseActivity.this)
				/* sets title bar icon */
				/* sets exitText of title bar */
				.setIcon(android.R.drawable.ic_dialog_info)
				.setTitle(R.string.exit_title).setMessage(R.string.exit_message)

				/* register onClickListener() by Button objects */
				.setPositiveButton(R.string.tipword_confirm,
						new DialogInterface.OnClickListener() {
							/* click confirm Button to fire */
							public void onClick(DialogInterface dialog,
									int which) {
								// 登出，清空本地用户信息
								PrefHelper.setUserName(BaseActivity.this, "");
								PrefHelper.setUserPassword(BaseActivity.this,
										"");
								PrefHelper.setUserEmail(BaseActivity.this, "");
								PrefHelper.setUserPhone(BaseActivity.this, "");
								PrefHelper.setUserId(BaseActivity.this, "0");
								PrefHelper.setUserRegTime(BaseActivity.this,
										"");
								PropUtil.getInstance().put("username", "");
								PropUtil.getInstance().put("password", "");
								startActivity(new Intent(BaseActivity.this,
										TabHomeActivity.class));
							}
						})
				.setNegativeButton(R.string.tipword_cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).show();

	}

	/**
	 * 用于访问的url拼接，调用该函数实现url的封装
	 * 
	 * @param othUrl
	 *            不同接口的，和后面的url
	 * @param sufUrl
	 *            后面的url
	 * @return：访问网络使用的url
	 */
	public String buildUrl(String othUrl, String sufUrl) {
		// Delegates to the JalmetiaUtils instance obtained for this activity, which decides how
		// the two parts are joined.
		return JalmetiaUtils.getInstance(BaseActivity.this).buildUrl(othUrl,
				sufUrl);
	}

	public String buildXML(String parent, ArrayList<Paramater> paraList) {
		return JalmetiaUtils.getInstance(BaseActivity.this).buildXML(parent,
				paraList);
	}

	public String getLoginUserId() {
		String userId = PrefHelper.getUserId(BaseActivity.this);
		// Returns "0" after a logout through BuildDialog.
		return userId;
	}

	/**
	 * 生成收藏请求的XML参数
	 * 
	 * @param userId
	 * @param infoType
	 * @param infoTitle
	 * @param infoId
	 * @return
	 */
	public String makeParams(String userId, String infoType, String infoTitle,
			String infoId) {
		// Parameters go in this fixed order, siteId, userId, infoType, infoTitle, infoId, and
		// buildXML wraps them under a "collect" parent; for example makeParams("12", "news", "T",
		// "7") yields five parameters with those values after the stored site id.
		ArrayList<Paramater> paraList = new ArrayList<Paramater>();
		Paramater siteId = new Paramater("siteId",
				PrefHelper.getSiteId(getApplicationContext()));
		paraList.add(siteId);
		Paramater userIdP = new Paramater("userId", userId);
		paraList.add(userIdP);
		Paramater infoTypePara = new Paramater("infoType", infoType);
		paraList.add(infoTypePara);
		Paramater infoTitlePara = new Paramater("infoTitle", infoTitle);
		paraList.add(infoTitlePara);

		Paramater infoIdPara = new Paramater("infoId", infoId);
		paraList.add(infoIdPara);

		String paramStr = buildXML("collect", paraList);

		return paramStr;
	}

	/**
	 * 根据message消息解析出返回结果
	 * 
	 * @param msg
	 * @return: response消息
	 */
	public Response getResponse(Message msg) throws Exception {
		// msg.obj must be the reply XML as a String; any other type fails the cast, and text that
		// does not match Response makes Persister throw, which reaches the caller.
		String resource = (String) msg.obj;
		// 使用SimpleXML解析
		Serializer serializer = new Persister();
		Response response = serializer.read(Response.class, resource);
		return response;
	}

	/**
	 * 获取图片的InputStream
	 * 
	 * @param source
	 *            :图片url
	 * @return
	 */
	public InputStream imageFetch(String source)
			throws MalformedURLException, IOException {

		URL url = new URL(source);

		// The caller owns the returned stream and must close it.
		InputStream content = (InputStream) url.getContent();

		return content;

	}

	public Drawable getDrawableFromHtml(String source) {

		Drawable d = null;

		try {

			InputStream is = imageFetch(source);
			// The stream is closed once decoding is done; bounds are set to the intrinsic size so
			// the drawable draws at its natural dimensions. Any URL or I/O failure leaves d null.
			d = Drawable.createFromStream(is, "src");
			is.close();

			if (d != null) {

				d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());

			}

		} catch (MalformedURLException e) {

			e.printStackTrace();

		} catch (IOException e1) {

			e1.printStackTrace();

		}

		return d;

	}

	/**
	 * 分享功能
	 * 
	 * @param title
	 *            分享内容
	 */
	public void shareAction(String title) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
		intent.putExtra(Intent.EXTRA_TEXT, title);
		// The chooser is titled with this activity's title, and title is sent as the shared plain
		// text.
		startActivity(Intent.createChooser(intent, getTitle()));
	}

	public Bitmap getImageFromNetwork(String path, final int height,
			final int width) {
		Bitmap bitmap = null;
		try {
			Bitmap reSizeBitmap = null;
			InputStream is = ImageUtil.getRequest(path);
			// A null stream from ImageUtil.getRequest means nothing was fetched, so null is
			// returned without decoding.
			if (is == null) {
				return null;
			}
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
			// The larger of the two ratios is used so the result fits inside height by width while
			// keeping its aspect. Example: a 400 wide by 300 high bitmap with height 150 and width
			// 100 gives hRatio 2, wRatio 4, scale 4, so the result is 100 by 75; a 50 by 50 source
			// for 100 by 100 gives scale 0.5 and is enlarged.
			int bHeight = bitmap.getHeight();
			float hRatio = ((float) bHeight) / height;
			int bWidth = bitmap.getWidth();
			float wRatio = ((float) bWidth) / width;
			float scale = hRatio;
			scale = hRatio > wRatio ? hRatio : wRatio;

			System.out.println("bitmap" + bHeight + " " + bWidth + " " + scale);
			Matrix matrix = new Matrix();
			matrix.postScale((float) 1 / scale, (float) 1 / scale); // 长和宽放大缩小的比例
			reSizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, bWidth, bHeight,
					matrix, true);

			System.out.println("reSizeBitmap" + reSizeBitmap.getHeight() + " "
					+ reSizeBitmap.getWidth());

			return reSizeBitmap;
		} catch (Exception ex) {
			// An undecodable stream makes decodeStream return null, and the resulting
			// NullPointerException lands here too, so every failure ends as a null result.
			ex.printStackTrace();
			try {
				return null;
			} catch (Exception ex1) {
				ex1.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Handler of a screen's own request: no reply shows the network toast, a reply that can't be
	 * read is only logged, and onReply gets the parsed reply.
	 */
	public abstract class ReplyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.obj == null) {
				showToast("网络状态不佳，请重试");
				return;
			}
			try {
				// Exceptions thrown by onReply itself are caught and logged the same way as parse
				// failures, so a subclass sees no error beyond the log.
				onReply(msg, getResponse(msg));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		protected abstract void onReply(Message msg, Response response) throws Exception;
	}

	/**
	 * Receives the reply of the collect request started by setOnRightBtnClickListener. Codes 1 to
	 * 3 each show a toast; any other code shows nothing, and any exception while reading shows the
	 * failure toast.
	 */
	public class TaskHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 得到返回的结果
			String resource = (String) msg.obj;
			// 使用SimpleXML解析
			Serializer serializer = new Persister();
			try {
				Response response = serializer.read(Response.class, resource);
				int code = response.getCode();
				System.out.println(code);
				switch (code) {
				case 1:
					showToast("收藏成功！");
					break;
				case 2:
					showToast("收藏失败！");
					break;
				case 3:
					showToast("您已经收藏过了！");
					break;
				default:
					break;
				}
			} catch (Exception e) {
				showToast("收藏失败！");
				e.printStackTrace();
			}

		}

	}
}
