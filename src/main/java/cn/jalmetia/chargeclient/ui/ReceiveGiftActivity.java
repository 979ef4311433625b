/*
 * Confirms a gift claim: it shows the chosen gift and delivery address passed in the starting
 * Intent, and the submit button posts an XML request to the server. initData reads the
 * Serializable extras "checkedgift" and "checkedGoods" and fills the views from them, so both
 * extras must be present. TaskHandler parses the reply and disables the submit button. It then
 * confirms the claim, opens the freight payment screen when the reply's freight is positive, or
 * shows a message for the error code. Tapping the gift block opens the gift's detail screen.
 */
package cn.jalmetia.chargeclient.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jalmetia.chargeclient.bean.FreeUser;
import cn.jalmetia.chargeclient.bean.Gifts;
import cn.jalmetia.chargeclient.bean.Goods;
import cn.jalmetia.chargeclient.bean.Response;
import cn.jalmetia.chargeclient.fourgrid_103.R;
import cn.jalmetia.chargeclient.ui.main.BaseActivity;
import cn.jalmetia.chargeclient.utils.HttpTask;
import cn.jalmetia.chargeclient.utils.ManageActivity;
import cn.jalmetia.chargeclient.utils.Paramater;
import cn.jalmetia.chargeclient.utils.PrefHelper;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class ReceiveGiftActivity extends BaseActivity implements View.OnClickListener{
	   
   	Button submitGiftbt;
   	ImageView giftImage;
    private DisplayImageOptions options;
    private ImageLoader loader;
    /**
     * Gift being claimed; its id, points and freight go into the request and decide the button
     * label and messages.
     */
    Gifts gift;
	 private LinearLayout giftBlock;
	 private TextView gifttxt;
	 private TextView giftTitle;
	 private TextView giftAddress;
	 /**
	  * Chosen delivery address record; its id and province name are sent with the request.
	  */
	 Goods checkedGoods=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.receive_gift);
		ManageActivity.getInstance().addActivity(this);
		setCurrentTitle("提交申请");
		initView();
		initData();
	}
	private void initView() {

		giftBlock = (LinearLayout) findViewById(R.id.gift_block);
		gifttxt=(TextView) findViewById(R.id.gift_txt);
		giftTitle = (TextView) findViewById(R.id.submit_gift_title);
		giftAddress = (TextView) findViewById(R.id.receive_gift_address);
		giftImage = (ImageView) findViewById(R.id.submit_gift_img);
		submitGiftbt = (Button) findViewById(R.id.submit_gift_bt);

		submitGiftbt.setOnClickListener(this);
		giftBlock.setOnClickListener(this);
	}

	private void initData() {
		Intent mIntent = getIntent();
	     gift = (Gifts) mIntent.getSerializableExtra("checkedgift");
	     checkedGoods =(Goods) mIntent.getSerializableExtra("checkedGoods");
	    
	     // Freight is held as a string; the label switches to the payment wording only when it is
	     // present and parses to a number above zero.
	     if(gift.getFreight()!=null)
		if(Integer.parseInt(gift.getFreight())>0){
			submitGiftbt.setText("去支付运费");
           }
	     // A gift costing points is worded as an exchange, and one with zero points as a free
	     // claim.
	     if(gift.getPoints()>0){
	    	 gifttxt.setText("您申请兑换的商品是：");
	     }else{
	    	 gifttxt.setText("您申请免费领取的商品是：");
	     }


	      if(gift.getProductName()!=null){
	    		giftTitle.setText(gift.getProductName());
	    	}
		// Province and city are prefixed, with a line break, only when both are set. Otherwise
		// only address, name, phone and the trimmed postal code are shown.
		if(checkedGoods.getProvinceName()!=null&&checkedGoods.getCityName()!=null){
			giftAddress.setText(checkedGoods.getProvinceName()+" "+checkedGoods.getCityName()+"\n "+
						checkedGoods.getAddress()+", "+checkedGoods.getName()+", "+checkedGoods.getPhone()+
						", "+ checkedGoods.getPostalCode().trim());
		}else{
			giftAddress.setText(checkedGoods.getAddress()+", "+checkedGoods.getName()+", "+checkedGoods.getPhone()+
					", "+checkedGoods.getPostalCode().trim());
		}	
	      loader = ImageLoader.getInstance();
	   	  // The banner drawable is shown while the image loads and when the URI is empty; loaded
	   	  // images are cached in memory and on disk.
	   	  options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.model_banner)
			.showImageForEmptyUri(R.drawable.model_banner).cacheInMemory()
			.cacheOnDisc().build();
	   	  
    	// The first eight characters of the stored image path are dropped before it is appended to
    	// the image host prefix.
    	if(gift.getHeadImg()!=null){
    	loader.displayImage("http://imgs.example"+gift.getHeadImg().substring(8), 
    			giftImage, options);
    	}
	}
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gift_block:
			Intent i = new Intent(ReceiveGiftActivity.this, GiftDetailActivity.class);
			i.putExtra("infoId", gift.getId());
			startActivity(i);
			
			break;
		case R.id.submit_gift_bt:
			// The member id comes from stored preferences, not from the Intent.
			String memberUserId = PrefHelper.getUserId(ReceiveGiftActivity.this);
			buildProgrssDialog("提交赠品","正在努力提交，请稍候...");
			ArrayList<Paramater> params = new ArrayList<Paramater>();

			Paramater freeProductIdPara = new Paramater("freeProductId",gift.getId());
			Paramater memberUserIdPara = new Paramater("memUserId", memberUserId);
			Paramater expensePointsPara = new Paramater("expensePoints", gift.getPoints()+"");
			Paramater goodsIdPara = new Paramater("goodsId", checkedGoods.getId());
			Paramater proviceNamePara = new Paramater("proviceName", checkedGoods.getProvinceName());
			Paramater freightPara = new Paramater("freight", gift.getFreight());

			
			params.add(freeProductIdPara);
			params.add(memberUserIdPara);
			params.add(expensePointsPara);
			params.add(goodsIdPara);
			params.add(proviceNamePara);
			params.add(freightPara);
			
			// The six parameters are wrapped in a freeUser element and sent as the request body;
			// the URL carries no query parameters.
			String paramXml = buildXML("freeUser", params);
			// A new TaskHandler is created on the main thread for each submit, so its reply runs
			// there; code 1 marks this request.
			HttpTask submitTask = new HttpTask(buildUrl("frpro/v1003/ifrpro.xml?", null), paramXml, new TaskHandler(), 1);
			submitTask.start();
			break;
		}
	}
	/**
	 * Handles the submit reply on the main thread and chooses the message or the next screen.
	 */
	public class TaskHandler extends Handler {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String xmlResponse = (String) msg.obj;
			// The dialog is closed first, whatever the outcome. A null reply only shows the retry
			// message and leaves the button enabled.
			progress.dismiss();
			if(xmlResponse==null){
				showToast("网络状态不佳，请重试");
			}else{
				try {

					Serializer serializer = new Persister();
					Response response = serializer.read(Response.class,xmlResponse);
					
					switch (msg.what) {
		      	        case 1:
		      	        	 int code=response.getCode();
		                     Log.i("tag", "----code------->"+code);
		                     List<FreeUser> freeUsers=response.getFreeUsers();
		                     // The first FreeUser in the reply carries the freight and is handed
		                     // to the payment screen. A missing or empty list throws and ends in
		                     // the catch with the network message.
		                     FreeUser freeUser=freeUsers.get(0);
		      	        	// The button is greyed out and made unclickable for every parsed
		      	        	// reply, error codes included, so the claim cannot be resubmitted from
		      	        	// this screen.
		      	        	submitGiftbt.setBackgroundDrawable(getResources()
									.getDrawable(R.drawable.submit_unclick_btn_bg));
		      	        	//禁止submit_gift_bt按钮
		      	        	submitGiftbt.setClickable(false);
		      	      switch (code) {
						case 1://申请已提交；有运费时转到支付运费页面
							 // The freight in the reply, not the gift's own value, decides the
							 // path. Zero or less ends here with a toast; when points were spent,
							 // the toast shows them along with the reply's msg as the remaining
							 // balance.
							 if (Integer.parseInt(freeUser.getFreight())<=0) {
		      	        	        if(gift.getPoints()>0){
		      	        	    	 Toast.makeText(ReceiveGiftActivity.this, "您的申请已提交，请等待发货!"+"此次消费积分"+gift.getPoints()+"个，"+"您还有积分"+response.getMsg()+"个！", 1000).show();
		      	        	         }else{
		      	        	    	 Toast.makeText(ReceiveGiftActivity.this, "您的申请已提交，请等待发货!", 1000).show();     	        	    	   
		      	                }
		                     }else
		      	        	    {
		                    	 // Positive freight opens the payment screen with the returned
		                    	 // FreeUser.
		                    	 Intent mIntent=new Intent(
		      	        	    			ReceiveGiftActivity.this,
		      	        	    			GiftPayFreightActivity.class);

		      	        	    	mIntent.putExtra("freeUser", freeUser);
		      	        	    	startActivity(mIntent);
		      	        	    	}
		                     break;
						case -7://会员积分不足
							Toast.makeText(ReceiveGiftActivity.this, "会员积分不足", 1000).show(); 
							break;
						case -6://赠品数量不足
							Toast.makeText(ReceiveGiftActivity.this, "赠品数量不足", 1000).show(); 
							break;
						case -5://赠品消耗积分不匹配
							Toast.makeText(ReceiveGiftActivity.this, "赠品消耗积分不匹配", 1000).show(); 
							break;
						case -2://赠品已领取，不能再次领取
							Toast.makeText(ReceiveGiftActivity.this, "赠品已领取，不能再次领取", 1000).show(); 
							break;
						case -3://赠品已删除
							Toast.makeText(ReceiveGiftActivity.this, "赠品已删除", 1000).show(); 
							break;
						case -4://赠品已过期
							Toast.makeText(ReceiveGiftActivity.this, "赠品已过期", 1000).show(); 
							break;
						default:
							break;
						}
			   }
			}catch(Exception e){
				// A parse failure shows the same message as a null reply, and the button keeps
				// whatever state it reached.
				showToast("网络状态不佳，请重试");
				Log.d("tag", "e------------------->"+e);
			}
		}
		 	 
		  }
	}

  }
