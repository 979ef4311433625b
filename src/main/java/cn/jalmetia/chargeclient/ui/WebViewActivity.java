/*
 * Shows web pages inside the app and runs the payment flow for orders and gifts. On creation it
 * wires up the browser buttons and the WebView clients, then reads an access type from the
 * launching intent: for the two payment types it POSTs an order form to the payment servlet and
 * exposes a JavaScript bridge named "zhifu", otherwise it builds a search or direct URL and loads
 * it. Later navigation stays in this WebView, and the override callback adds or removes the bridge
 * by host. When a page calls the bridge, the activity opens the order or gift list and closes
 * itself.
 */
package cn.jalmetia.chargeclient.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.jalmetia.chargeclient.bean.FormCommodity;
import cn.jalmetia.chargeclient.bean.FreeUser;
import cn.jalmetia.chargeclient.bean.Orders;
import cn.jalmetia.chargeclient.fourgrid_103.R;
import cn.jalmetia.chargeclient.ui.main.BaseActivity;
import cn.jalmetia.chargeclient.ui.main.Constants;
import cn.jalmetia.chargeclient.utils.DownloadItem;
import cn.jalmetia.chargeclient.utils.ManageActivity;
import cn.jalmetia.chargeclient.utils.PrefHelper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class WebViewActivity extends BaseActivity {
	private ImageView previousBtn;
	private ImageView nextBtn;
	private ImageView refrushBtn;
	private ImageView returnBtn;
	private ProgressBar proBar;
	private WebView webView;
	/**
	 * Keyword mode overwrites this with the intent's "searchType" extra, which may be null.
	 */
	private String     searchType = "url";
	private String     pageUrl = "url";
	private String orderno;
	private String price;
	
	/**
	 * Set in doSearchQuery from the intent extra and read afterwards by the URL-override callback
	 * and by the JavaScript bridge, so both rely on doSearchQuery having run first.
	 */
	int access_type;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview);
        ManageActivity.getInstance().addActivity(this);
        initView();
    }
    private void initView(){
        proBar = (ProgressBar)this.findViewById(R.id.w_loading_bar);
        webView = (WebView)this.findViewById(R.id.webView1);
        // Stays hidden until the first onPageFinished, so only the progress bar shows while the
        // first page loads.
        webView.setVisibility(View.INVISIBLE);
        
        setCurrentTitle("移联服务");
        previousBtn = (ImageView)this.findViewById(R.id.browse_back_btn);
        nextBtn     = (ImageView)this.findViewById(R.id.browse_forward_btn);
        refrushBtn  = (ImageView)this.findViewById(R.id.browse_refrush_btn);
        returnBtn   = (ImageView)this.findViewById(R.id.browse_return_btn);
        
        previousBtn.setOnClickListener(new MyOnClickListener());
        nextBtn.setOnClickListener(new MyOnClickListener());
        refrushBtn.setOnClickListener(new MyOnClickListener());
        returnBtn.setOnClickListener(new MyOnClickListener());
        
        WebSettings webSettings = webView.getSettings();
        webSettings.setUserAgentString("Mozilla/5.0 (Linux; U;Android 2.3.5;zh-cn;P331Build/GRJ22) AppleWebKit/533.1 (KHTML,like Gecko) Version/4.0 Mobile Safari/533.1");
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls( true );
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);  
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//javascript可以打开窗口
        webView.setWebChromeClient(new MyWebChromeClient());
        webView.setWebViewClient(new WebViewClient() {  
        //设置不用系统浏览器打开,直接显示在当前Webview
          @Override
          public void onReceivedSslError(WebView view, SslErrorHandler handler,  
                  SslError error) {  
              // Any certificate error cancels that load, so pages with an invalid certificate
              // never display.
              handler.cancel() ;  
              }  
          @Override  
          public boolean shouldOverrideUrlLoading(WebView view, String url) {  //重写此方法表明点击网页里面的链接还是在当前的webView里跳转，不跳到浏览器那边  
              // 支付桥只给支付站点的页面
              if (access_type == Constants.ORDER_ZHIFU_ACCESS || access_type == Constants.GIFT_ZHIFU_ACCESS) {
                  // Only pages whose host is exactly pay.example get the "zhifu" bridge; any other
                  // host in a payment session has it removed, so links leaving the payment site
                  // lose access to clickOnPhone.
                  if ("pay.example".equals(Uri.parse(url).getHost())) {
                      view.addJavascriptInterface(new JavascriptInterface(WebViewActivity.this), "zhifu");
                  } else {
                      view.removeJavascriptInterface("zhifu");
                  }
              }
              // Loading the URL here and returning true keeps every link inside this WebView
              // rather than handing it to another app.
              view.loadUrl(url);  
                return true;          
          } 
          @Override  
          public void onPageFinished(WebView view, String url) {//加载结束的时候回调  
              super.onPageFinished(view, url);  
              // Hides the bar and reveals the WebView that initView left invisible.
              proBar.setVisibility(View.GONE);
              webView.setVisibility(View.VISIBLE);
          }  
          @Override  
          public void onPageStarted(WebView view, String url, Bitmap favicon) {  //加载的时候回调  
              super.onPageStarted(view, url, favicon);  
              proBar.setVisibility(View.VISIBLE);
          }  
		});    
        webView.setDownloadListener(new DownloadListener(){
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, 
                    String mimetype, long contentLength) {
                // The download URL is handed on with its query string cut off (see
                // doDownloadStart).
                doDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
                Log.i("tag", "触发 onDownloadStart"+url);
            }
       });
        // Runs last so that the clients and the download listener are attached before the first
        // load starts.
        doSearchQuery();
    }
    private void doSearchQuery(){
    	Intent intent = getIntent();
    	// With no extra, the activity acts as a plain URL browser.
    	access_type = intent.getIntExtra(Constants.ACCESS_TYPE, Constants.URL_ACCESS);
    	if (access_type == Constants.ORDER_ZHIFU_ACCESS) {
    		setCurrentTitle("支付");
    		Orders order = (Orders)getIntent().getSerializableExtra("order");
    		if (order != null) {
    			price = order.getPrice();
    			// Builds the subject field as space-separated "[name:price*num]" entries; only the
    			// name is URI-encoded. Two items, A at 5 twice and B at 3 once, give
    			// "subject=[A:5*2] [B:3*1]".
    			StringBuilder sb = new StringBuilder();
    			sb.append("subject=");
    			ArrayList<FormCommodity> formCommodityList = (ArrayList<FormCommodity>) order.getFormCommodity();
    			int len = formCommodityList.size();
    			for (int i = 0; i < len; i++) {
    				sb.append("["+Uri.encode(formCommodityList.get(i).getComName())+":"+formCommodityList.get(i).getComPrice()+"*"+formCommodityList.get(i).getNum()+"]");
    				if (i != len - 1) {
    					sb.append(" ");
    				}
    			}
    			String memberId = PrefHelper.getUserId(WebViewActivity.this);
    			// Fields are joined with "&&" rather than "&", and only the commodity names are
    			// encoded; memberId, price, order number and site id go in as they are.
    			String postData = "memberId="+memberId+"&&"+sb+"&&totalFee="+price+"&&outTradeNo="+order.getOrderNo()+"&&userSiteId=" + PrefHelper.getSiteId(WebViewActivity.this) ;
    			Log.e("tag", "postDate-------->"+postData);
    			try {
 					// postUrl sends the UTF-8 bytes as the request body; the bridge is added at
 					// the same time so that the first payment page can already call it.
 					webView.postUrl("http://pay.example:8552/servlet/NewTrade", postData.getBytes("utf-8"));
 					webView.addJavascriptInterface(new JavascriptInterface(WebViewActivity.this), "zhifu");
 				} catch (UnsupportedEncodingException e) {
 					e.printStackTrace();
 				}
    		}else {
    			Toast.makeText(WebViewActivity.this, "订单为空", 1000).show();
    			// With no order extra the activity closes and nothing is loaded.
    			finish();
    		}
    	}else if(access_type == Constants.GIFT_ZHIFU_ACCESS){
    		setCurrentTitle("支付");
    		FreeUser freeUser = (FreeUser)getIntent().getSerializableExtra("freeUser");
    		if (freeUser != null) {
    			price = freeUser.getFreight();
    			
    			StringBuilder sb = new StringBuilder();
    			sb.append("subject=");
    			// A gift is always charged as one unit at its freight price, e.g. "[Mug:10*1]".
    			sb.append("["+Uri.encode(freeUser.getProductName())+":"+freeUser.getFreight()+"*1]");
    			String memberId = PrefHelper.getUserId(WebViewActivity.this);
    			String postData = "memberId="+memberId+"&&"+sb+"&&totalFee="+price+"&&outTradeNo="+freeUser.getOrderNo()+"&&userSiteId="+ PrefHelper.getSiteId(WebViewActivity.this) ;
    			Log.e("tag", "postDate--------------->"+postData);
    			try {
 					webView.postUrl("http://pay.example:8552/servlet/NewTrade", postData.getBytes("utf-8"));
 					webView.addJavascriptInterface(new JavascriptInterface(WebViewActivity.this), "zhifu");
 				} catch (UnsupportedEncodingException e) {
 					e.printStackTrace();
 				}
    		}else {
    			Toast.makeText(WebViewActivity.this, "订单为空", 1000).show();
    			finish();
    		}
			
		} else {
			if(access_type == Constants.KEYWORD_ACCESS){
				searchType = intent.getStringExtra("searchType");
				if("baidu".equals(searchType)) {
					// Each branch differs only in the from= value; the search key is URI-encoded.
					pageUrl = "http://search.example/ais.action?from=baidu&k="+Uri.encode(intent.getStringExtra("searchkey"));
				}else if("google".equals(searchType)){
					pageUrl = "http://search.example/ais.action?from=google&k="+Uri.encode(intent.getStringExtra("searchkey"));
				}else if("sogou".equals(searchType)){
					pageUrl = "http://search.example/ais.action?from=sogou&k="+Uri.encode(intent.getStringExtra("searchkey"));
				}else if("soso".equals(searchType)){
					pageUrl = "http://search.example/ais.action?from=soso&k="+Uri.encode(intent.getStringExtra("searchkey"));
				}else if("yicha".equals(searchType)){
					pageUrl = "http://search.example/ais.action?from=yicha&k="+Uri.encode(intent.getStringExtra("searchkey"));
				}else if("youdao".equals(searchType)){
					pageUrl = "http://search.example/ais.action?from=youdao&k="+Uri.encode(intent.getStringExtra("searchkey"));
				}else if("bing".equals(searchType)){
					pageUrl = "http://search.example/ais.action?from=bing&k="+Uri.encode(intent.getStringExtra("searchkey"));
				}
			}else if(access_type == Constants.URL_ACCESS) {
				pageUrl = intent.getStringExtra("webUrl");
			}
			if(pageUrl!=null && !pageUrl.trim().startsWith("http:") && !pageUrl.trim().startsWith("https:")){
				pageUrl = "http://"+pageUrl;
			}
			webView.loadUrl(pageUrl);
		}
    }
   
    class MyOnClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            switch(v.getId()){
                case R.id.browse_back_btn:
                    webView.goBack();
                    break;
                case R.id.browse_forward_btn:
                    webView.goForward();
                    break;
                case R.id.browse_refrush_btn:
                    webView.reload();
                    break;
                case R.id.browse_return_btn:
                    // Falls through to default, which only breaks, so the activity just finishes.
                    finish();
                default:break;
            }
            
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret;
        // Back moves through the page history first and closes the activity only when the WebView
        // has no earlier page.
        if(keyCode ==KeyEvent.KEYCODE_BACK && webView.canGoBack()){
            webView.goBack();
            ret = true;         
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret; 
    }
    private void doDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
            long contentLength) {
        if(url.lastIndexOf("?")>0) {
            url = url.substring(0,url.lastIndexOf("?")+1);
        }
        DownloadItem downloadItem = new DownloadItem(WebViewActivity.this, url);
        downloadItem.startDownload();
        Toast.makeText(WebViewActivity.this, "开始下载", Toast.LENGTH_SHORT).show();
    }
    
    final class MyWebChromeClient extends WebChromeClient{
        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                JsResult result) {
            // Confirms the alert at once and returns true, so no dialog is shown and the page's
            // script carries on.
            result.confirm();
            return true;
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog,
                boolean isUserGesture, Message resultMsg) {
              // Any new window a page opens is loaded into this same WebView instead of a separate
              // one.
              WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
              transport.setWebView(webView);
              resultMsg.sendToTarget();
              return true;
        }
        
        @Override
         public boolean onJsConfirm(WebView view, String url, String message,
                 JsResult result) {

             // Confirm, prompt and before-unload dialogs fall back to the WebChromeClient
             // defaults.
             return super.onJsConfirm(view, url, message, result);
         }

         public boolean onJsPrompt(WebView view, String url, String message,
                 String defaultValue, JsPromptResult result) {

             return super.onJsPrompt(view, url, message, defaultValue, result);
         }
         
         public boolean onJsBeforeUnload(WebView view, String url, String message,
                 JsResult result) {

             return super.onJsBeforeUnload(view, url, message, result);
         }
        
         
    }
    //JavaScript方法的简单封装
    public class JavascriptInterface {
    	/**
    	 * Stored but never read; the handlers below use the outer activity directly.
    	 */
    	private Context context;
		public JavascriptInterface(Context context) {
			this.context = context;
		}
		@android.webkit.JavascriptInterface
		public void clickOnPhone() {
			// After payment, gift sessions go to the gift list and every other access type goes to
			// the order list, and either way this page is finished.
			if (access_type == Constants.GIFT_ZHIFU_ACCESS) {
				Intent mIntent = new Intent(WebViewActivity.this, MyGiftsActivity.class);
				startActivity(mIntent);
				finish();
			}else {
				Intent mIntent = new Intent(WebViewActivity.this, MyOrderActivity.class);
				startActivity(mIntent);
				finish();
			}
		}
    }
}
