/*
 * Shows one gift's details and lets the user claim it. onCreate reads the gift id from the
 * "infoId" extra, and every onResume sends a detail request through HttpTask. The shared
 * TaskHandler fills the views from the reply, writes the generated HTML to a cache file and loads
 * it into the WebView. A button click either opens the login page or posts a claim request tagged
 * with 1, and the handler treats messages with what == 1 as claim replies and all others as detail
 * replies. A claim reads the gift field, which only a detail reply sets.
 */
package cn.jalmetia.chargeclient.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jalmetia.chargeclient.adapter.MyPageChangeListener;
import cn.jalmetia.chargeclient.adapter.MyViewPagerAdapter;
import cn.jalmetia.chargeclient.adapter.PagerContentProvider;
import cn.jalmetia.chargeclient.application.JalmetiaApplication;
import cn.jalmetia.chargeclient.bean.CommonVo;
import cn.jalmetia.chargeclient.bean.FreightTemplate;
import cn.jalmetia.chargeclient.bean.Gifts;
import cn.jalmetia.chargeclient.bean.Response;
import cn.jalmetia.chargeclient.bean.ShippingAddr;
import cn.jalmetia.chargeclient.fourgrid_103.R;
import cn.jalmetia.chargeclient.ui.main.BaseActivity;
import cn.jalmetia.chargeclient.utils.HttpTask;
import cn.jalmetia.chargeclient.utils.ManageActivity;
import cn.jalmetia.chargeclient.utils.JalmetiaUtils;
import cn.jalmetia.chargeclient.utils.Paramater;
import cn.jalmetia.chargeclient.utils.PrefHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class GiftDetailActivity extends BaseActivity implements View.OnClickListener {

	private TextView giftTitle, getofftime, giftNum,
			receiveContent, fromPlace, toPlace, singlePrice, singlePriceText;

	private WebView giftContent;

	private Button receivebt;

	private RelativeLayout progbar;
	
	private View viewPagerLayout;

	private ViewPager viewPager;

	private PagerContentProvider pagerContentProvider;

	private List<Gifts> gifts;

	private ScrollView giftDetailScroll;

	/**
	 * Holds the HTML most recently built by DetailGift; each detail reply replaces it.
	 */
	private StringBuffer buffer = new StringBuffer();

	private LinearLayout circleViewsLayout;

	/**
	 * Gift id from the "infoId" intent extra, sent to the server as the "id" parameter.
	 */
	private String id;

	/**
	 * Set from the first gift of a detail reply; onClick reads its id and points, so a claim
	 * relies on a detail reply having been rendered first.
	 */
	private Gifts gift;

	JalmetiaApplication application;
	/**
	 * Image URLs split on commas. The array is never cleared, so a later reply without imgurl
	 * rebuilds the pager from the previous array.
	 */
	String[] picurl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gift_detail);
		ManageActivity.getInstance().addActivity(this);
		initeView();
		setCurrentTitle("赠品专区");
		// getDataFromNet runs from onResume, which follows onCreate, so id and application are set
		// before the first request.
		id = getIntent().getStringExtra("infoId");
		application = (JalmetiaApplication) getApplication();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so coming back from the login or address page reloads the gift and
		// resets the button state.
		getDataFromNet();
	}

	protected void initeView() {
		
		giftTitle = (TextView) findViewById(R.id.gift_title);
		getofftime = (TextView) findViewById(R.id.getoff_time);
		giftContent = (WebView) findViewById(R.id.gift_content);
		// Color 0 is fully transparent, so the layout behind the WebView shows through.
		giftContent.setBackgroundColor(0);
		giftContent.getSettings().setJavaScriptEnabled(true);
		giftContent.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET); 
		
		giftContent.setWebViewClient(new MyWebViewClient());
		WebSettings settings = giftContent.getSettings();
		settings.setSupportZoom(true);
		// These two file-URL settings exist only from API 16. With both off, script in a
		// file-scheme page cannot read other files or other origins.
		if (Build.VERSION.SDK_INT >= 16) {
			settings.setAllowFileAccessFromFileURLs(false);
			settings.setAllowUniversalAccessFromFileURLs(false);
		}

		giftNum = (TextView) findViewById(R.id.gift_num);
		receiveContent = (TextView) findViewById(R.id.receive_content);
		receivebt = (Button) findViewById(R.id.receive_bt);
		
		viewPager = (ViewPager) findViewById(R.id.main_viewPager);
		circleViewsLayout = (LinearLayout) findViewById(R.id.circleViews_linearLayout);
		viewPagerLayout = findViewById(R.id.detail_viewPager_layout);
		
		/*
		 * 设置viewPagerLayout的高度
		 */
		DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int heightPixels = dm.heightPixels;
        // Height is width times 0.50909…, truncated to int; for example, a 1080 px wide screen
        // gives 549 px.
        int pagerHeight = (int)(screenWidth * 0.509090909090909);
        viewPagerLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, pagerHeight));
        
		progbar = (RelativeLayout) findViewById(R.id.progbar);
		giftDetailScroll = (ScrollView) findViewById(R.id.gift_detail_scroll);
		// Hidden until a detail reply is parsed; the handler makes it visible again.
		giftDetailScroll.setVisibility(View.GONE);

		receivebt =  (Button) findViewById(R.id.receive_bt);
		receivebt.setOnClickListener(this);

		receiveContent = (TextView) findViewById(R.id.receive_content);
		fromPlace = (TextView) findViewById(R.id.from_place);
		toPlace = (TextView) findViewById(R.id.to_place);
		singlePrice = (TextView) findViewById(R.id.singlePrice);
		singlePriceText = (TextView) findViewById(R.id.singlePrice_text);
	}

	public void getDataFromNet() {
		ArrayList<Paramater> params = new ArrayList<Paramater>();
		Paramater idPara = new Paramater("id", id);
		// The current province is sent as "proviceName" and is also shown as the destination once
		// the reply arrives.
		Paramater provinceNamePara = new Paramater("proviceName", application.getCurPro());
		params.add(idPara);
		params.add(provinceNamePara);
		String paramXml = buildXML("freeProduct", params);
		// No fourth argument here, so the handler renders this reply as gift details rather than
		// as a claim result.
		new HttpTask(buildUrl("frpro/v1003/qfrpro.xml?", null), paramXml,
				new TaskHandler()).start();
	}

	@Override
	public void onClick(View v) {
		// The user counts as logged in only when the stored user name is neither null nor empty.
		boolean loginUser = PrefHelper.getUserName(this) == null || "".equals(PrefHelper.getUserName(this)) ? false : true;
		if(!loginUser){
		    //没登录
			Intent mIntent = new Intent(this, LoginActivity.class);
			mIntent.putExtra("addShoppingcartTag", 1);
			startActivity(mIntent);
		}else{
			
			//已登录
			String memberUserId = PrefHelper.getUserId(this);
			// Every claim path in TaskHandler dismisses this dialog: a null body, a parsed reply
			// or an exception.
			buildProgrssDialog("申请赠品", "正在努力申请，请稍候...");
				ArrayList<Paramater> params = new ArrayList<Paramater>();
				Paramater freeProductIdPara = new Paramater("freeProductId", gift.getId());
				Paramater memUserIdPara = new Paramater("memUserId", memberUserId);
				// Points are sent as text; for example, 200 becomes "200".
				Paramater expensePointsPara = new Paramater("expensePoints", gift.getPoints()+"");
				params.add(freeProductIdPara);
				params.add(memUserIdPara);
				params.add(expensePointsPara);
				String paramXml = buildXML("freeUser", params);
				// The trailing 1 marks this as a claim; TaskHandler tests msg.what == 1 to pick
				// the claim branch.
				new HttpTask(buildUrl("frpro/v1002/cfrpro.xml?", null), paramXml, new TaskHandler(), 1).start();
		}

	}

	/**
	 * Parses each body with Simple XML into Response and then takes the claim branch or the detail
	 * branch. Any exception while parsing or rendering ends in the catch, which hides the progress
	 * bar and shows the network toast.
	 */
	public class TaskHandler extends Handler {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String responseContent = (String) msg.obj;
			// A null body means the request failed. A claim's dialog closes; on a detail load the
			// page stays hidden and the progress bar stays up.
			if (responseContent == null) {
				if (msg.what == 1) {
					progress.dismiss();
				}
				showToast("网络状态不佳，请重试");
				return;
			} else {
				Serializer mSerializer = new Persister();
				try {
					Response mResponse = mSerializer.read(Response.class,
							responseContent);
					if (msg.what == 1) {
						progress.dismiss();
						int code = mResponse.getCode();
						// Each negative code disables the button and explains why. Code 1 opens
						// the address page with the gift. Any other code only closes the dialog. A
						// disabled button stays disabled until the next reload re-enables it.
						switch (code) {
						case -7:
							receivebt.setBackgroundDrawable(getResources().getDrawable(R.drawable.gift_unclick_bt));
							receivebt.setClickable(false);
							Toast.makeText(GiftDetailActivity.this, "会员积分不足", 1000).show();
							break;
						case -6:
							receivebt.setBackgroundDrawable(getResources().getDrawable(R.drawable.gift_unclick_bt));
							receivebt.setClickable(false);
							Toast.makeText(GiftDetailActivity.this, "赠品数量不足", 1000).show();
							break;
						case -5:
							receivebt.setBackgroundDrawable(getResources().getDrawable(R.drawable.gift_unclick_bt));
							receivebt.setClickable(false);
							Toast.makeText(GiftDetailActivity.this, "赠品消耗积分不匹配", 1000).show();
							break;
						case -4:
							receivebt.setBackgroundDrawable(getResources().getDrawable(R.drawable.gift_unclick_bt));
							receivebt.setClickable(false);
							Toast.makeText(GiftDetailActivity.this, "赠品已过期", 1000).show();
							break;
						case -3:
							receivebt.setBackgroundDrawable(getResources().getDrawable(R.drawable.gift_unclick_bt));
							receivebt.setClickable(false);
							Toast.makeText(GiftDetailActivity.this, "赠品已删除", 1000).show();
							break;
						case -2:
							receivebt.setBackgroundDrawable(getResources().getDrawable(R.drawable.gift_unclick_bt));
							receivebt.setClickable(false);
							Toast.makeText(GiftDetailActivity.this, "赠品已申请,只能申请一次", 1000).show();
							break;
						case 1:
							Toast.makeText(GiftDetailActivity.this, "请选择收获地址", 1000).show();
							Intent mIntent = new Intent(GiftDetailActivity.this, UpdateShoppingcartAddressActivity.class);
							mIntent.putExtra("user_edit_type", "update_gift_address");
							// The gift carries the freight copied onto it when the details were
							// rendered.
							mIntent.putExtra("checkedgift", gift);
							startActivity(mIntent);
							break;
						default:
							break;
						}
					} else {
						giftDetailScroll.setVisibility(View.VISIBLE);
						FreightTemplate freightTemplate = mResponse
								.getFreightTemplate();
						ShippingAddr mShippingAddr = mResponse.getShippingAddr();
						// Only the first gift is used. An empty list throws, and the catch then
						// hides the progress bar.
						gift = mResponse.getGifts().get(0);
						// Copies the template's single price onto the gift so the address page
						// receives the freight with it.
						gift.setFreight(freightTemplate.getSinglePrice());
						// Re-enables the button before the checks below. Those checks only ever
						// disable it, so any one of them that fails leaves it disabled.
						receivebt.setBackgroundResource(android.R.drawable.btn_default);
						receivebt.setClickable(true);
						giftTitle.setText(gift.getProductName());
						
						//支持点 的赠品详情页面的 显示和屏蔽
						if (mShippingAddr.getProviceName() == null) {
							receivebt.setBackgroundDrawable(getResources().getDrawable(R.drawable.gift_unclick_bt));
							receivebt.setClickable(false);
							fromPlace.setVisibility(View.GONE);;
						}else {
							fromPlace.setText(mShippingAddr.getProviceName());
						}
						//====================================
						if (freightTemplate.getSinglePrice() == null) {
							receivebt.setBackgroundDrawable(getResources().getDrawable(R.drawable.gift_unclick_bt));
							receivebt.setClickable(false);
							singlePrice.setVisibility(View.GONE);
							singlePriceText.setVisibility(View.GONE);
						} else if ("0".equals(freightTemplate.getSinglePrice())) {
							singlePrice.setText("免运费");
						} else {
							singlePrice.setText(freightTemplate.getSinglePrice());
						}
						toPlace.setText(application.getCurPro());
						//====================================
						// getofftime
						String effectiveTime = gift.getEffectiveTime();
						// Keeps the text before the last "T", e.g. "dayT10:00:00" becomes "day".
						// Without a "T", lastIndexOf gives -1 and substring throws. The catch
						// below then skips the rest of the rendering and hides the progress bar.
						getofftime.setText(effectiveTime.substring(0,effectiveTime.lastIndexOf("T")));
						//====================================
						 
						DetailGift mDetailGift = new DetailGift(GiftDetailActivity.this);
						// Builds a CommonVo from the reply and then turns it into the HTML string.
						CommonVo vo = mDetailGift.getCommVo(mResponse, 7);
						buffer = mDetailGift.buildHtml(vo);
						
						String mUrl;
						if (Build.VERSION.SDK_INT >= 10) {
							mUrl = "file://"+writeToSDcardFile(buffer.toString());
						}else {
							mUrl = writeToSDcardFile(buffer.toString());
						}
						
						// Loads the HTML from memory. The written file's URL serves as the base,
						// so relative links resolve against the cache directory, and it also
						// becomes the history URL.
						giftContent.loadDataWithBaseURL(mUrl, buffer.toString(), "text/html", "utf-8", mUrl);
						//====================================
						giftNum.setText(gift.getStock()+ "");
						//====================================
						// 得到所有图片的url，放到imageView上
						String imgurl = gift.getImgurl();
						if (imgurl != null) {
							// For example, "a.jpg,b.jpg" gives two pages and two indicator dots.
							picurl = imgurl.split(",");
						}
							
						if (picurl != null) {
							viewPagerLayout.setVisibility(View.VISIBLE);
							new ArrayList<Gifts>();
							// 加载图片循环
							ArrayList<View> circleViews = PagerContentProvider.getInstance().getCircleViews(GiftDetailActivity.this, picurl.length);
							// Clears the old dots so that a reload on resume does not stack a
							// second set.
							circleViewsLayout.removeAllViews();
							for (int i = 0; i < circleViews.size(); i++) {
								circleViewsLayout.addView(circleViews.get(i));
							}
							MyViewPagerAdapter myViewPagerAdapter = new MyViewPagerAdapter(PagerContentProvider
									.getInstance().getPicViews(GiftDetailActivity.this, picurl));
							viewPager.setAdapter(myViewPagerAdapter);
							// The page listener gets its indicator views from the same shared
							// provider instance that made the dots above.
							viewPager.setOnPageChangeListener(new MyPageChangeListener(PagerContentProvider
									.getInstance().getCircleImageViews()));
						}	
						//====================================
						int pointsNum = gift.getPoints();
						// More than 0 points means exchange mode; otherwise the gift is free. In
						// both modes stock is checked before expiry, so the sold-out text wins
						// when both apply, and getIsOutDate() == 1 means the gift has expired.
						if (pointsNum > 0) {
							receivebt.setText("积分兑换");
							
							if (gift.getStock() <= 0) {
								receivebt.setBackgroundDrawable(getResources().getDrawable(R.drawable.gift_unclick_bt));
								receivebt.setClickable(false);
								receiveContent.setText("该赠品已兑换完毕");
								
							}else if (gift.getIsOutDate() == 1) {
								receivebt.setBackgroundDrawable(getResources().getDrawable(R.drawable.gift_unclick_bt));
								receivebt.setClickable(false);
								receiveContent.setText("该赠品已超过有效期");
							} else {
								// For example, 200 points shows "200个积分兑换该商品".
								receiveContent.setText(pointsNum+"个积分兑换该商品");
							}
							
						}else {
							receivebt.setText("免费领取");
							
							if (gift.getStock() <= 0) {
								receivebt.setBackgroundDrawable(getResources().getDrawable(R.drawable.gift_unclick_bt));
								receivebt.setClickable(false);
								receiveContent.setText("该赠品已领取完毕！");
								
							}else if (gift.getIsOutDate() == 1) {
								receivebt.setBackgroundDrawable(getResources().getDrawable(R.drawable.gift_unclick_bt));
								receivebt.setClickable(false);
								receiveContent.setText("该赠品已超过有效期！");
							} else {
								receiveContent.setText("免费领取仅限一次");
							}
						}
					}
					// Reached only when parsing and rendering finish without an exception.
					progbar.setVisibility(View.GONE);
				} catch (Exception e) {
					// Only a claim opened the dialog, so only a claim dismisses it here.
					if (msg.what == 1) {
						progress.dismiss();
					}
					progbar.setVisibility(View.GONE);
					showToast("网络状态不佳，请重试");
					e.printStackTrace();
				}
			}

		}

	}

	/**
	 * 重写WebViewClient，使之不从外部浏览器中加载页面。
	 * 
	 */
	private class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// JavaScript is switched on again at the start and end of each page load, so it stays
			// on whatever the settings held before.
			view.getSettings().setJavaScriptEnabled(true);
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			view.getSettings().setJavaScriptEnabled(true);
			super.onPageStarted(view, url, favicon);
		}

		@SuppressWarnings("deprecation")
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

	}

	// handler接收  
		Handler handler = new Handler() {
		    public void handleMessage(Message msg) {
		          // arg1 carries the index of the page the pager jumps to.
		          int page = msg.arg1;
		          viewPager.setCurrentItem(page);
		    }
		};
		
		/**
		 * Writes the HTML to history/history.html under the app's cache directory and returns the
		 * file path, or null if any step throws.
		 */
		public String writeToSDcardFile(String html){
			FileOutputStream fileOutputStream = null;
				try {
					byte[] bytes = html.getBytes();
					String dir = getCacheDir().getPath()+File.separator+"history";
					JalmetiaUtils.getInstance().makeDirs(dir);

					File file = new File(dir+File.separator+"history.html");
					// createNewFile does nothing when the file exists, but opening
					// FileOutputStream truncates it, so each call replaces the previous page.
					file.createNewFile();
					fileOutputStream = new FileOutputStream(file);
					fileOutputStream.write(bytes, 0, bytes.length);
					fileOutputStream.flush();
					return file.getPath();
				} catch (Exception e) {
					e.printStackTrace();
					System.err.println("download fail try again>>>>>>>>>>>>>>>>>>>>>>>>>>>");
					return null;
				} finally {
					// The stream is closed here on both the success path and the failure path, and
					// a failed close is only logged.
					if (fileOutputStream != null) {
						try {
							fileOutputStream.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
		}

		@Override
		protected void onDestroy() {
			super.onDestroy();
			//当不使用的时候 可以进行清除当前的webView使用记录
			giftContent.clearView();
			giftContent.clearHistory();
			giftContent.clearDisappearingChildren();
			//clearCache(true) 删除 资源缓存数据 图片的缓存数据（清除所有cache文件夹）
			giftContent.clearCache(true);
			giftContent = null;
			System.gc();
			finish();
		}
		
}
