/*
 * Shows one detail page in a WebView, choosing the kind of record from the prefix of the "id"
 * extra. onCreate resolves dataType and gets a DetailInfo renderer, then connecthttp starts an
 * HttpTask whose XML reply comes back to TaskHandler on the main thread. The handler parses the
 * reply into a Response and has the renderer build HTML, which loadHtmlData writes to external
 * storage and loads with that file as its base URL. For products, the same reply also decides
 * whether the bottom bar shows and whether add-to-cart is active. Cart and collect requests reuse
 * TaskHandler with their own message codes. The isback flag is shared by onKeyDown, the
 * WebViewClient and loadHtmlData so that back navigation does not toggle the loading views.
 */
package cn.jalmetia.chargeclient.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.jalmetia.chargeclient.application.JalmetiaApplication;
import cn.jalmetia.chargeclient.bean.CommonVo;
import cn.jalmetia.chargeclient.bean.FreightTemplate;
import cn.jalmetia.chargeclient.bean.Product;
import cn.jalmetia.chargeclient.bean.Response;
import cn.jalmetia.chargeclient.bean.ShippingAddr;
import cn.jalmetia.chargeclient.bean.ShoppingCart;
import cn.jalmetia.chargeclient.fourgrid_103.R;
import cn.jalmetia.chargeclient.ui.main.BaseActivity;
import cn.jalmetia.chargeclient.utils.HttpTask;
import cn.jalmetia.chargeclient.utils.ManageActivity;
import cn.jalmetia.chargeclient.utils.JalmetiaUtils;
import cn.jalmetia.chargeclient.utils.Paramater;
import cn.jalmetia.chargeclient.utils.PrefHelper;
import cn.jalmetia.chargeclient.widget.AddButtonCustomDialog;

import com.baidu.location.LocationClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class DetailInfoActivity extends BaseActivity implements
		OnClickListener {
    private static final long serialVersionUID = 1L;
	/**
	 * Raw "id" extra; the text before its last underscore selects dataType, and the whole value is
	 * sent as the record id.
	 */
	private String id;
	private WebView content;
	/**
	 * Last HTML built by the renderer; it is replaced on every content or product reply.
	 */
	private StringBuffer buffer = new StringBuffer();
	/**
	 * True only while stepping back through WebView history; onPageStarted and onPageFinished then
	 * leave the loading views alone. shouldOverrideUrlLoading and loadHtmlData reset it to false.
	 */
	private boolean isback = false;
	private Button addShoppingCart;
	private Button collectBt;
	private LinearLayout bottomLayout;
	/**
	 * 1 to 6 from the id prefix (tw, sp, zp, zh, qy, gq); an unmatched prefix leaves the int
	 * default 0. Value 2 marks a product and switches to the commodity endpoint.
	 */
	private int dataType;
	private  String idParam;
	private String tParam;
	JalmetiaApplication application;
	    private LocationClient mLocClient; 
	    
	private DetailInfo mDetailInfo;

	public String getIdParam() {
		return idParam;
	}

	public void setIdParam(String idParam) {
		this.idParam = idParam;
	}

	public String gettParam() {
		return tParam;
	}

	public void settParam(String tParam) {
		this.tParam = tParam;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Back goes to the previous WebView page while history exists, and the key counts as
		// handled; only with no history does the activity get the key.
		if (keyCode == KeyEvent.KEYCODE_BACK && content.canGoBack()) {
			isback = true;
			content.goBack();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	} 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_info);
		application=(JalmetiaApplication) getApplication();
		ManageActivity.getInstance().addActivity(this);
		initeView();
		setCurrentTitle(JalmetiaUtils.getInstance().formatString(getIntent().getStringExtra("rcolumn"),4));
		id = getIntent().getStringExtra("id");
		// Example: "sp_1024" gives "sp", so dataType is 2; "a_b_7" gives "a_b". An id with no
		// underscore makes lastIndexOf return -1, and substring then throws.
		String sType=id.substring(0,id.lastIndexOf("_"));
		if ("tw".equals(sType))
			dataType = 1;
		else if ("sp".equals(sType))
			dataType = 2;
		else if ("zp".equals(sType))
			dataType = 3;
		else if ("zh".equals(sType))
			dataType = 4;
		else if ("qy".equals(sType))
			dataType = 5;
		else if ("gq".equals(sType))
			dataType = 6;

		// The renderer is needed before any reply arrives, because TaskHandler calls getCommVo,
		// buildHtml and getTitle on it.
		mDetailInfo = DetailInfoFactory.createPage(dataType, this);
        setDatas(id);
	}

	private ProgressBar proBar;
	private RelativeLayout netErrorLayout;
	private Button refreshBtn;
	private LinearLayout vis;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The WebView is cleared and dropped so its page, history and cache are released with the
		// activity.
		content.clearView();
		content.clearHistory();
		content.clearDisappearingChildren();
		content.clearCache(true);
		content = null;
		System.gc();
		finish();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initeView() {
		addShoppingCart=(Button)findViewById(R.id.addShopCard);
		collectBt=(Button)findViewById(R.id.collectShopCard);
		bottomLayout=(LinearLayout)findViewById(R.id.bottom_layout);
		content = (WebView) findViewById(R.id.content);
		content.getSettings().setJavaScriptEnabled(true);
		content.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_INSET);
		content.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// While going back, the current content stays visible instead of being swapped for
				// the progress bar.
				if (!isback) {

					vis.setVisibility(View.GONE);
					proBar.setVisibility(View.VISIBLE);
				}

			}

			@Override // 网页加载完成时的动作
			public void onPageFinished(WebView view, String url) {
				if (!isback) {
					vis.setVisibility(View.VISIBLE);
					proBar.setVisibility(View.GONE);
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				isback = false;
				// Links starting with "tel:" or "mailto:" are swallowed, and every other link
				// loads inside this WebView; returning true keeps the WebView from handling the
				// URL itself.
				if (url.substring(0, 4).endsWith("tel:")// 判断是否为拨打电话操作
						|| "mailto:".endsWith(url.substring(0, 7))) {// 判断是否为智能邮件操作

				} else
					view.loadUrl(url);
				return true;
			}

		});

		// Downloads are not saved by the WebView; the URL is handed to whichever app answers
		// ACTION_VIEW.
		content.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});
		WebSettings settings = content.getSettings();
		settings.setSupportZoom(true); // 支持缩放
		vis = (LinearLayout) findViewById(R.id.vis);
		// The content area stays hidden until the first onPageFinished shows it.
		vis.setVisibility(View.INVISIBLE);
		proBar = (ProgressBar) findViewById(R.id.progbar);
	}

	private void setDatas(String id) {
		// Without a connection no request is made; the error layout appears and its refresh button
		// routes to onClick.
		if (JalmetiaUtils.getInstance(DetailInfoActivity.this)
				.checkIsNetAvailable()) {
			connecthttp();
		} else {
			vis.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			netErrorLayout = (RelativeLayout) findViewById(R.id.net_error);
			netErrorLayout.setVisibility(View.VISIBLE);
			refreshBtn = (Button) findViewById(R.id.refresh);

			refreshBtn.setOnClickListener(this);
		}
	}

	public String path;

	/**
	 * Writes the HTML to history/history.html on external storage and returns that path,
	 * overwriting the file on every call. It returns null when storage is not mounted or any step
	 * throws; the finally block closes the stream in every case.
	 */
	public String writeToSDcardFile(String html) {
		byte[] bytes;
		OutputStream fout = null;
		File historyFile=null;
		try {
			boolean sdCardExist = Environment.getExternalStorageState()
					.equals(android.os.Environment.MEDIA_MOUNTED);
			if (sdCardExist) {
				bytes = html.getBytes();
				String historyDir = Environment.getExternalStorageDirectory().getPath() + File.separator + "history";
	            JalmetiaUtils.getInstance().makeDirs(historyDir);
	           historyFile = new File(historyDir + File.separator +"history"+".html");
				// createNewFile only returns false if the file already exists; FileOutputStream
				// then truncates it anyway.
				historyFile.createNewFile();
				
	            fout = new FileOutputStream(historyFile);
				
				fout.write(bytes, 0, bytes.length);
				fout.flush();
				return historyFile.getPath();
			} else
				return null;
		} catch (Exception e) {
			e.printStackTrace();
			System.err.println("download fail try again>>>>>>>>>>>>>>>>>>>>>>>>>>>");
			return null;
		} finally {
			try {
				if (fout != null) {
					fout.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void collect(String url, String type, String tParam,
			String idParam) {
		// A null user id or "0" counts as logged out; the login screen is opened for result with
		// request code 22 instead of sending the request.
		String userId=PrefHelper.getUserId(this);
		String params=makeParams(userId, type, tParam, idParam);
		if(userId!=null&&!"0".equals(userId))
		new HttpTask(url, params, new TaskHandler(), TaskHandler.COLLECT_GOOD).start();
		else{
			showToast("您没有登录！");
			Intent intent=new Intent(this,UserCenterActivity.class);
			intent.putExtra("from_type", "DetailInfoActivity");
			startActivityForResult(intent, 22);
		}
	}

	Button addButton;

	/**
	 * The share handler captures the title passed in now, so it is called again after each reply
	 * to pick up the latest page title.
	 */
	public void setOnRightBtnClickListener(final String title) {
		addButton = (Button) findViewById(R.id.title_bar_right);
		addButton.setText("分享");
		addButton.setVisibility(View.VISIBLE);
		addButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				shareAction(title);
			}

		});
	}

	/**
	 * Refresh button handler. If the network is still down, a background thread waits 5 seconds
	 * before posting to handler, which hides the progress bar and shows the error layout again;
	 * the wait stays off the UI thread.
	 */
	@Override
	public void onClick(View v) {
		netErrorLayout.setVisibility(View.GONE);
		proBar.setVisibility(View.VISIBLE);
		if (!JalmetiaUtils.getInstance(DetailInfoActivity.this)
				.checkIsNetAvailable()) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					SystemClock.sleep(5000);
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);
				}
			}).start();

		} else {
			connecthttp();
		}
	}

	/**
	 * Built during activity construction, so it is tied to the main looper and may touch views.
	 */
	Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			proBar.setVisibility(View.GONE);
			netErrorLayout.setVisibility(View.VISIBLE);
		}
	};

	Thread mThread;
	private Vibrator mVibrator01=null;

	/**
	 * Products use the commodity endpoint, with their parameters in the request body; every other
	 * type puts them in the query. Example: dataType 1 and id "tw_5" give "dataType=1&id=tw_5".
	 */
	private String geturl() {
		String strUrl = null;
		if(dataType==2){
			strUrl=buildUrl("content/v1003/commodityInfo.xml?", null);
		}
		else{
			StringBuffer query = new StringBuffer();
			query.append("dataType="+dataType+"&id=");
			strUrl=buildUrl("content/contentInfo.xml?",
					query.append(id).toString());
		}
		return strUrl;
	}

	/**
	 * 查询详情内容
	 */
	private void connecthttp() {
		
		// Product requests post a "commodity" XML with the id and the current province from the
		// application, and their reply is tagged QUERY_PRODUCT_INFO. Other types send no body and
		// use QUERY_CONTENT.
		if(dataType==2){
			ArrayList<Paramater> params=new ArrayList<Paramater>();
			Paramater idPara=new Paramater("id", id);
			Paramater proviceNamePara=new Paramater("proviceName", application.getCurPro());
			params.add(idPara);
			params.add(proviceNamePara);
			String paramXml=buildXML("commodity", params);
			new HttpTask(geturl(), paramXml, new TaskHandler(),
					TaskHandler.QUERY_PRODUCT_INFO).start();
		}
		else{
		new HttpTask(geturl(), null, new TaskHandler(),
				TaskHandler.QUERY_CONTENT).start();
		}
	}

	/**
	 * 处理回调消息
	 */
	class TaskHandler extends Handler {

		public final static int QUERY_CONTENT = 0x00;
		public final static int ADD_CART = 0x01;
		public final static int COLLECT_GOOD = 0x02;
		public final static int QUERY_PRODUCT_INFO = 0x03;

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String resource = (String) msg.obj;
			Serializer serializer = new Persister();
			try {
				// A missing reply hides both progress indicators and returns; the finally block
				// still wires share and collect.
				if (resource == null) {
					proBar.setVisibility(View.GONE);
					if (progress != null)
						progress.dismiss();
					showToast("网络状态不佳，请重试");
					return;
				}

				Response response = serializer.read(Response.class, resource);

				switch (msg.what) {
				case QUERY_CONTENT:
					CommonVo commonVo = mDetailInfo.getCommVo(
							response, dataType);
					buffer = mDetailInfo.buildHtml(commonVo);
					loadHtmlData(buffer);
					break;
				case QUERY_PRODUCT_INFO:
					// The product page is rendered by DetailProduct from the whole Response and
					// the province, not by the generic buildHtml.
					buffer = ((DetailProduct) mDetailInfo).buildHtml(response,application.getCurPro());
					loadHtmlData(buffer);
					Product mProduct=(Product)mDetailInfo.getCommVo(
							response, dataType);
					FreightTemplate freightTemplate=response.getFreightTemplate();
					ShippingAddr shippingAddr=response.getShippingAddr();
					addShoppingCart.setVisibility(View.VISIBLE);
					// An offFlag or saleFlag of "2" hides the whole bottom bar, but add-to-cart
					// still gets its state below.
					if("2".equals(mProduct.getOffFlag())||"2".equals(mProduct.getSaleFlag()))
					{
						bottomLayout.setVisibility(View.GONE);
					}else{
						bottomLayout.setVisibility(View.VISIBLE);
					}	
					// Add-to-cart is disabled unless forSale is not "0", stock is at least 1,
					// member price is above 1e-6, and a freight single price and shipping province
					// exist. Example: num "0" fails. A non-numeric num or price throws and falls
					// to the catch.
					if("0".equals(mProduct.getForSale())||mProduct.getNum()==null||Integer.parseInt(mProduct.getNum())<1||mProduct.getMemberPrice()==null||Double.parseDouble(mProduct.getMemberPrice())<1e-6||freightTemplate==null||freightTemplate.getSinglePrice()==null||shippingAddr==null||shippingAddr.getProviceName()==null){
						addShoppingCart.setBackgroundDrawable(getResources().getDrawable(R.drawable.addcart_unclick_btn_bg));
						addShoppingCart.setTextColor(getResources().getColor(R.color.forgrids_color_date_no_focus_gray));
						addShoppingCart.setFocusable(false);
					}else{
						addShoppingCart.setOnClickListener(new OnClickListener() {		
							@Override
							public void onClick(View v) {
								Log.i("tag", "User-------->"+PrefHelper.getUserName(DetailInfoActivity.this));
								// A null or empty user name opens LoginActivity with
								// addShoppingcartTag 1 instead of posting the cart request.
								if(PrefHelper.getUserName(DetailInfoActivity.this)==null||"".equals(PrefHelper.getUserName(DetailInfoActivity.this))){
									Intent mIntent=new Intent(DetailInfoActivity.this,LoginActivity.class);
									mIntent.putExtra("addShoppingcartTag", 1);
									startActivity(mIntent);
								}else{
									String memberUserId=PrefHelper.getUserId(DetailInfoActivity.this);
									buildProgrssDialog(getString(R.string.add_shoppingcart), getString(R.string.add_shoppingcart_message));
									ArrayList<Paramater> params=new ArrayList<Paramater>();
									Paramater commodityIdPara=new Paramater("commodityId", mProduct.getId());
									Paramater memberUserIdPara=new Paramater("memberUserId", memberUserId);
									// Each tap adds exactly one unit of the product.
									Paramater commodityCountPara=new Paramater("commodityCount", "1");
									params.add(commodityIdPara);
									params.add(memberUserIdPara);
									params.add(commodityCountPara);
									String paramXml=buildXML("shoppingCart", params);
									new HttpTask(buildUrl("shpcrt/v1003/ishpcrt.xml?", null), paramXml, new TaskHandler(), TaskHandler.ADD_CART).start();
								}
							}
						});
					}
					break;
				case ADD_CART:
					if (progress.isShowing())
						progress.dismiss();
					// Code 1 stores the returned cart list in the application and offers to
					// continue shopping or open the cart; -2 and -3 show stock and off-shelf
					// toasts, and other codes show nothing.
					if(response.getCode()==1){
						ArrayList<ShoppingCart> shoppingCartList=(ArrayList<ShoppingCart>) response.getShoppingCart();
						application.setShoppingCarts(shoppingCartList);
						AddButtonCustomDialog dialog=new AddButtonCustomDialog(DetailInfoActivity.this);
						dialog.show();
						dialog.setOnGoOnShoppingClickListener(new AddButtonCustomDialog.GoOnShoppingClickListener() {		
							@Override
							public void onclickListenr() {
								dialog.dismiss();
							}
						});
						dialog.setOngotoShoppingCartClickListener(new AddButtonCustomDialog.GotoShoppingcartClickListener() {		
							@Override
							public void onclickListenr() {
								Intent mIntent=new Intent(DetailInfoActivity.this,ShoppingCartActivity.class);
								startActivity(mIntent);
								dialog.dismiss();
							}
						});
					}else if(response.getCode()==-2){
						Toast.makeText(DetailInfoActivity.this, "余货不足", 1000).show();
					}else if(response.getCode()==-3){
						Toast.makeText(DetailInfoActivity.this, "商品已下架", 1000).show();
					}

					break;
				case COLLECT_GOOD:

					int code = response.getCode();
					System.out.println(code);
					// Codes 1, 2 and 3 map to success, failure and already-collected toasts; any
					// other code is silent.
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

					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				proBar.setVisibility(View.GONE);
				if (progress != null)
					progress.dismiss();
			}finally{
			// Runs after every reply, including null or failed ones, so the share and collect
			// buttons use whatever title and id the renderer last set.
			setOnRightBtnClickListener(mDetailInfo.getTitle());
			collectBt.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					collect("http://api.app.example/service/collects/addcollect.xml?", dataType + "",
							mDetailInfo.getTitle(), mDetailInfo.getIdParam());
				}
			});
		}
	}
}

	private void loadHtmlData(StringBuffer buffer) {
		if (Build.VERSION.SDK_INT >= 10) {
			path = "file://" + writeToSDcardFile(buffer.toString());
		} else {
			path = writeToSDcardFile(buffer.toString());
		}
		isback = false;
		// The HTML is passed directly, and the saved file path serves only as base URL and history
		// URL.
		content.loadDataWithBaseURL(path, buffer.toString(), "text/html",
				"utf-8", path);
	}	
}
