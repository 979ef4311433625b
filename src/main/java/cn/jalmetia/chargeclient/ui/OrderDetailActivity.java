/*
 * Shows one order's details fetched from the server. initView binds the four shared-layout
 * sections (address, pay mode, delivery time, courier), reads the "orderNo" extra and calls
 * getData, which shows a progress dialog and starts an HttpTask. TaskHandler parses the XML reply
 * with Simple's Persister, stores the first order in the order field and calls setData to fill
 * every view. getOrderStatus reveals the courier section for shipped and completed orders. The pay
 * button appears only for Alipay orders awaiting payment, and onClick hands the same stored order
 * to WebViewActivity.
 */
package cn.jalmetia.chargeclient.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.jalmetia.chargeclient.adapter.AdapterForLinearLayout;
import cn.jalmetia.chargeclient.bean.FormCommodity;
import cn.jalmetia.chargeclient.bean.Goods;
import cn.jalmetia.chargeclient.bean.Orders;
import cn.jalmetia.chargeclient.bean.Response;
import cn.jalmetia.chargeclient.fourgrid_103.R;
import cn.jalmetia.chargeclient.ui.main.BaseActivity;
import cn.jalmetia.chargeclient.ui.main.Constants;
import cn.jalmetia.chargeclient.utils.HttpTask;
import cn.jalmetia.chargeclient.utils.ManageActivity;
import cn.jalmetia.chargeclient.utils.PrefHelper;
import cn.jalmetia.chargeclient.widget.LinearLayoutForListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class OrderDetailActivity extends BaseActivity implements android.view.View.OnClickListener{

	private TextView orderStatus;
	private TextView orderTime;
	private TextView orderNumber;
	private TextView orderTotalPrice;
	private TextView orderFreightPrice;
	private TextView orderProductTotalPrice;
	private LinearLayoutForListView listView;
	private TextView addressTitle;
	private TextView addressId;
	private TextView addressContent;
	private TextView payModeTitle;
	private TextView payModeId;
	private TextView deliveryId;
	private TextView deliveryContent;
	private View addressLayout;
	private View payModeLayout;
	private View deliveryTimeLayout;
	private View deliverLayout;
	private TextView deliverWayId;
	private TextView deliverWayContent;
	private TextView deliveryNoId;
	private TextView deliverNo;
	/**
	 * Assigned by TaskHandler just before setData, and read by onClick; the pay button only gets
	 * its listener inside setData, so it is never clickable before this is set.
	 */
	Orders order;
	private Button orderHandleButton;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_detil);
		setCurrentTitle("订单详情");
		ManageActivity.getInstance().addActivity(this);
		initView();
	}
	
	private void initView(){
		orderHandleButton = (Button) findViewById(R.id.order_handle_button);
		orderStatus = (TextView) findViewById(R.id.detail_order_status_comment);
		orderTime = (TextView) findViewById(R.id.detail_order_state_time_comment);
		orderNumber = (TextView) findViewById(R.id.detail_order_id_number_comment);
		orderTotalPrice = (TextView) findViewById(R.id.order_money_content);
		orderProductTotalPrice = (TextView) findViewById(R.id.order_product_price_content);
		orderFreightPrice = (TextView) findViewById(R.id.order_freight_content);
		listView = (LinearLayoutForListView) findViewById(R.id.order_product_list);
		addressLayout = findViewById(R.id.info2);
		payModeLayout = findViewById(R.id.info3);
		deliveryTimeLayout = findViewById(R.id.info4);
		deliverLayout = findViewById(R.id.info5);
		// The info sections reuse the same child ids (title_id, title_comment, show_comment,
		// line_parting), so each lookup goes through its own container rather than through the
		// activity.
		addressId = (TextView) addressLayout.findViewById(R.id.title_id);
		addressTitle = (TextView) addressLayout.findViewById(R.id.title_comment);
		addressContent = (TextView) addressLayout.findViewById(R.id.show_comment);
		payModeTitle = (TextView) payModeLayout.findViewById(R.id.title_comment);
		payModeId = (TextView) payModeLayout.findViewById(R.id.title_id);
		deliveryId = (TextView) deliveryTimeLayout.findViewById(R.id.title_id);
		deliveryContent = (TextView) deliveryTimeLayout.findViewById(R.id.show_comment);
		deliverWayId = (TextView) deliverLayout.findViewById(R.id.title_id);
		deliverWayContent = (TextView) deliverLayout.findViewById(R.id.show_comment);
		View addressDivider = addressLayout.findViewById(R.id.line_parting);
		addressContent.setVisibility(View.VISIBLE);
		addressDivider.setVisibility(View.VISIBLE);
		
		payModeId.setText("支付方式");
		
		deliveryId.setText("配送时间");
		View deliveryTimeDivider = deliveryTimeLayout.findViewById(R.id.line_parting);
		deliveryContent.setVisibility(View.VISIBLE);
		deliveryTimeDivider.setVisibility(View.VISIBLE);
		
		Intent intent = getIntent();
		// The launching intent must carry an "orderNo" extra; it is passed unchanged into the
		// request query.
		String orderNo = intent.getExtras().getString("orderNo");
		// getData returns as soon as the request starts; the views below keep their layout
		// defaults until TaskHandler calls setData.
		getData(orderNo);
		
		
        // This runs before any response arrives; deliverLayout itself is only made visible later,
        // by getOrderStatus for flags 3 and 4.
        View deliverDivider = deliverLayout.findViewById(R.id.line_parting);
		deliverWayContent.setVisibility(View.VISIBLE);
		deliverDivider.setVisibility(View.VISIBLE);	
	}
	
	private void getData(String orderNo){
		String uid= PrefHelper.getUserId(OrderDetailActivity.this);
		buildProgrssDialog(getString(R.string.order_detail_lable), getString(R.string.order_detail_message));
		// For a user id "u1" and order "A100" the query part is "memUserId=u1&orderNo=A100",
		// passed to buildUrl together with the path.
		String url = buildUrl("order/v1003/qordfrm.xml?","memUserId="+uid+"&orderNo="+orderNo);
		new HttpTask(url,null, new TaskHandler()).start();
	}
	
	
	private void setData(Orders order){
		// A missing or empty flag counts as 0, shown as an error status. A non-numeric flag
		// throws, and TaskHandler's catch dismisses the dialog and shows the failure toast.
		int statusFlag = 0;
		if(order.getFlag() != null && !"".equals(order.getFlag())){
			statusFlag = Integer.parseInt(order.getFlag());   //获取付款状态
		}
		
		//支付方式为支付宝并且为等待付款时，展示用户可以进行支付
		if( statusFlag == 1 && order.getPayName() != null && "2".equals(order.getPayType()) ){
			orderHandleButton.setVisibility(View.VISIBLE);
			orderHandleButton.setOnClickListener(this);
		}
		
		// Besides returning the label, this call makes the courier section visible for flags 3 and
		// 4.
		String status = getOrderStatus(statusFlag);  //获取订单状态
		String no = order.getOrderNo();   //获取订单编号
		String date = order.getFormDate();       //获取订单生成时间
		String totalPrice = order.getPrice();  //获取订单总价
		String totalProductPrice = order.getCommoditiesPrice();      //获取商品总价
		String totalFreightPrice = order.getFreight();   //获取订单邮费
		
		if (order.getGoods() != null) {
			// Only the first Goods entry is used as the delivery address; a null list instead
			// shows that the address was deleted.
			Goods goods = order.getGoods().get(0);
			addressId.setText(goods.getName());
			addressTitle.setText(goods.getPhone());
			addressContent.setText("地址：");
			if (goods.getProvinceName()!=null){
				addressContent.append(goods.getProvinceName());  
			}
			if (goods.getCityName()!=null){
				addressContent.append(" "+goods.getCityName());  
			}
			if (order.getOrderMemo()!=null && !"".equals(order.getOrderMemo().trim())){
				// The text is built as "地址：" + province + " " + city + " " + address, then
				// postcode and memo on new lines; a memo that is blank after trimming gets the
				// default "no message" text.
				addressContent.append(" "+goods.getAddress()+"\n邮编："+goods.getPostalCode()+"\n留言："+order.getOrderMemo());
			}else{
				addressContent.append(" "+goods.getAddress()+"\n邮编："+goods.getPostalCode()+"\n留言：您未给卖家留言");
			}
		} else {
			addressTitle.setText("该收货地址已被删除");
		}
		ArrayList<FormCommodity> formCommodityList = (ArrayList<FormCommodity>) order.getFormCommodity();  
		ArrayList<String> commodityIdList = new ArrayList<String>();
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		if(formCommodityList != null){
			for (int i = 0; i < formCommodityList.size(); i++) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				if(formCommodityList.get(i).getPictureUrl()!=null){
					// Drops the first 8 characters of the picture URL, e.g. "abcdefghij" becomes
					// "ij"; a URL shorter than 8 characters throws and ends in TaskHandler's
					// catch. Rows without a picture have no image_url key.
					map.put("image_url", formCommodityList.get(i).getPictureUrl().substring(8));
				}
	    	    map.put("key_name", formCommodityList.get(i).getComName());
	    	    map.put("value_name", "数量：" + formCommodityList.get(i).getNum());
	    	    list.add(map);
	    	    // commodityIdList stays parallel to list: index i in both belongs to the same product
	    	    // row.
	    	    commodityIdList.add(formCommodityList.get(i).getComId());
			}
		}
		orderStatus.setText(status);
		orderNumber.setText(no);
		// Keeps the text before the last "T", e.g. "YYYY-MM-DDThh:mm:ss" becomes "YYYY-MM-DD"; a
		// date with no "T" gives index -1, substring throws, and TaskHandler's catch shows the
		// failure toast.
		orderTime.setText(date.substring(0, order.getFormDate().lastIndexOf("T")));
		
		orderTotalPrice.setText("￥"+totalPrice);
		orderProductTotalPrice.setText("￥"+totalProductPrice);
		orderFreightPrice.setText("￥"+totalFreightPrice);
		// The key array and the view-id array are matched by position: image_url to the image,
		// key_name to the name text, value_name to the quantity text; commodityIdList goes along
		// with them.
		AdapterForLinearLayout adapter = new AdapterForLinearLayout
				(OrderDetailActivity.this, list,R.layout.order_detil_list_item,
        		new String[]{"image_url","key_name","value_name"},
        		new int[]{R.id.order_detil_item_image,R.id.order_detil_item_Text,R.id.order_detil_item_order_number},commodityIdList);
		listView.setAdapter(adapter);
		
		// Any pay type other than "1" or "2" leaves the pay-mode title as laid out.
		if("2".equals(order.getPayType())){  // 支付方式为支付宝
			payModeTitle.setText("支付宝支付");
		}else if("1".equals(order.getPayType())){  //支付方式为货到付款
			payModeTitle.setText("货到付款");
		}
		
		// sendType must parse as an integer or setData throws; a number outside 1 to 3 shows an
		// empty string.
		deliveryContent.setText(getDeliveryType(Integer.parseInt(order.getSendType())));
		if (order.getDeliveryCompany()!=null) {
			deliverWayId.setText("快递公司："+order.getDeliveryCompany());
		}else {
			deliverWayId.setText("快递公司：卖家还没填写快递信息");
		}
		if (order.getDeliveryOrderNo()!=null) {
			deliverWayContent.setText("运单号："+order.getDeliveryOrderNo());
		}else {
			deliverWayContent.setText("运单号：卖家还没填写运单信息");
		}
	}
	
	/**
	 * 根据订单状态的标记，获得订单状态的描述
	 * @param flag 标记
	 */
	private String getOrderStatus(int flag){
		String name = "";
		switch(flag){
		case 0:
			name = "订单錯誤";
			break;
		case 1:
			name = "等待付款";
			break;
		case 2:
			name = "已付款";
			break;
		case 3:
			name = "已发货";
			deliverLayout.setVisibility(View.VISIBLE);
			
			break;
		case 4:
			name = "交易完成";
			deliverLayout.setVisibility(View.VISIBLE);
			break;
		case 5:
			name = "已作废";
			break;
		}
		return name;
	}
	
	/**
	 * 根据送货标记获得送货信息的描述
	 * @param flag
	 */
	private String getDeliveryType(int flag){
		String name = "";
		switch(flag){
		case 1:
			name = "只工作日送货（双休日、假日不用送）";
			break;
		case 2:
			name = "工作日，双休日与假日均可送货";
			break;
		case 3:
			name = "只双休日、假日送货（工作日不用送）";
			break;
		}
		return name;
	}

	
	/**
	 * Receives the HttpTask result; a null body means the request failed. Any parse or display
	 * error closes the progress dialog and shows the same failure toast.
	 */
	class TaskHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try{
				String resource = (String) msg.obj;
				if(resource == null){
					if(progress != null)
					progress.dismiss();
					showToast("网络状态不佳，请重试");
				}else{
					Serializer serializer = new Persister();
					Response response = serializer.read(Response.class, resource);
					// Only the first order of the reply is used; an empty list throws into the
					// catch below.
					order = response.getOrders().get(0);
					// The views are filled before the dialog is dismissed, so the dialog stays up
					// while setData runs; an exception inside setData skips this and the catch
					// dismisses it instead.
					setData(order);
					if(progress.isShowing())
					progress.dismiss();
				}
			}catch(Exception e){
				e.printStackTrace();
				progress.dismiss();
				showToast("网络状态不佳，请重试");
			}
		}
		
	}


	@Override
	public void onClick(View v) {
		// Only orderHandleButton is registered with this listener, so every click here is the pay
		// action for the stored order.
		Intent mIntent = new Intent( OrderDetailActivity.this, WebViewActivity.class);
		mIntent.putExtra("order", order);
        mIntent.putExtra(Constants.ACCESS_TYPE, Constants.ORDER_ZHIFU_ACCESS);
        startActivity(mIntent); 
	}
}
