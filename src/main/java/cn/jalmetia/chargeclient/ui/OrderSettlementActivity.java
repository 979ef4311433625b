/*
 * Drives the order checkout screen: it settles on a delivery address, asks the server for freight,
 * shows totals, and posts the order as XML. onCreate reads an address from the intent; without
 * one, initData requests the user's address list, and that reply picks a default address and calls
 * process() again. process() rebuilds the six-group expandable list and requests freight for the
 * chosen address; the freight reply fills the totals TextViews that the adapter binds when it
 * draws group 5. Submitting reads those displayed totals and builds an orderForm XML with a nested
 * commodityList from the application's cart. TaskHandler routes each reply by its what code: 2 for
 * the order, 4 for freight, anything else for the address list.
 */
package cn.jalmetia.chargeclient.ui;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jalmetia.chargeclient.adapter.ShoppingCartAdapter;
import cn.jalmetia.chargeclient.application.JalmetiaApplication;
import cn.jalmetia.chargeclient.bean.FormCommodity;
import cn.jalmetia.chargeclient.bean.Goods;
import cn.jalmetia.chargeclient.bean.Orders;
import cn.jalmetia.chargeclient.bean.Response;
import cn.jalmetia.chargeclient.bean.ShoppingCart;
import cn.jalmetia.chargeclient.fourgrid_103.R;
import cn.jalmetia.chargeclient.ui.main.BaseActivity;
import cn.jalmetia.chargeclient.utils.ComputerPrice;
import cn.jalmetia.chargeclient.utils.HttpTask;
import cn.jalmetia.chargeclient.utils.ManageActivity;
import cn.jalmetia.chargeclient.utils.JalmetiaUtils;
import cn.jalmetia.chargeclient.utils.Paramater;
import cn.jalmetia.chargeclient.utils.PrefHelper;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * The activity is also the click listener for the pay button; replies arrive on TaskHandler
 * instances created on the UI thread, so they update the list and fields directly.
 */
public class OrderSettlementActivity extends BaseActivity implements
		View.OnClickListener {

	private ExpandableListView exListView;
	private ProgressBar mBar;

	private ExpandableLisvAdapter mExpandableLisvAdapter;

	/**
	 * Six group labels; its size is the adapter's group count, and positions 0 to 5 are fixed
	 * throughout the adapter and the group click listener.
	 */
	private ArrayList<String> groupArrayList = new ArrayList<String>();
	/**
	 * Summary texts for groups 0 to 2; index 0 is replaced by the formatted address once one is
	 * known.
	 */
	private ArrayList<String> childNoteArrayList = new ArrayList<String>();

	private ArrayList<Goods> goodsList;
	/**
	 * Static, so the chosen address is shared by every instance of this screen; onCreate
	 * overwrites it from the intent extra, which gives null when absent, and the address-list
	 * reply replaces it with the default address.
	 */
	static Goods checkedGoods = null;
	/**
	 * Id of the chosen address; "-1" means none yet, and onClick refuses to submit while it holds
	 * that value.
	 */
	private String addressCheckId = "-1";

	/**
	 * Sent as sendType: 1, 2 or 3, set by the radio group in the delivery-time child view; it
	 * stays 1 if that child is never shown.
	 */
	private int sendType = 1; // 默认送货方式为工作日送货

	private EditText mShoppingNote;
	private Button shoppingproductTopay;

	/**
	 * Bound in getGroupView for group 5; onClick reads the submitted order price back from its
	 * text, so the price sent is whatever this view shows.
	 */
	TextView totalfactprice;
	/**
	 * Freight text from the case-4 reply; it stays null until that reply arrives, and onClick uses
	 * the null to hold back submission.
	 */
	String totalfreightprice;
	TextView totalproductprice;
	TextView totalfreightpricetext;
	private String price;

	private JalmetiaApplication application;
	/**
	 * Static reference to the application's cart list (no copy is made). Freight, totals, the item
	 * list and the order XML all read from it.
	 */
	private static ArrayList<ShoppingCart> carts = new ArrayList<ShoppingCart>();

	private ShoppingCartAdapter shoppingCartadapter;
	private ListView shoppingProductDetailListView;

	private ArrayList<String> orderMemoArrayList = new ArrayList<String>();
	LinearLayout productLinearLayoutList;
	RelativeLayout addressRelativeLayout;
	private String orderMemo;
	/**
	 * Filled in onClick, completed with the order number and passed to the success screen; the -2
	 * and -3 replies also search its commodity list by id.
	 */
	private Orders order = new Orders();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_settlement);
		ManageActivity.getInstance().addActivity(this);
		// 从更新地址界面得到更新地址的实体
		checkedGoods = (Goods) getIntent().getSerializableExtra("checkedGoods");
		// Without the extra, addressCheckId stays "-1" until the address-list reply sets it.
		if(checkedGoods != null){
		addressCheckId = checkedGoods.getId();
		}
		// initeView must run before initData, because initData ends in process(), which uses mBar,
		// exListView and the pay button.
		initeView();
		setCurrentTitle("订单结算");
		initData();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 初始化ExpandableListView自定义adapter,并获取运费
	 */
	private void process() {
		// getTotalfreight does nothing while checkedGoods is null, so the first call without an
		// intent address sends no freight request; the second call from the address reply does.
		mBar.setVisibility(View.GONE);
		// 获取运费,计算
		getTotalfreight();

		exListView.setVisibility(ListView.VISIBLE);
		shoppingproductTopay.setVisibility(Button.VISIBLE);
		shoppingproductTopay.setOnClickListener(this);
		// A new adapter is built on every call. process() runs once from initData and again after
		// the address list arrives.
		mExpandableLisvAdapter = new ExpandableLisvAdapter();
		exListView.setAdapter(mExpandableLisvAdapter);

		exListView.setSelector(new ColorDrawable(0));
		// The built-in indicator is removed because getGroupView draws its own arrow from
		// isExpanded.
		exListView.setGroupIndicator(null);

		// 分组点击处理
		exListView
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						boolean handled = false;
						// 单击收货地址，跳转到更新地址列表
						if (groupPosition == 0) {
							Intent mIntent = new Intent(
									OrderSettlementActivity.this,
									UpdateShoppingcartAddressActivity.class);
							mIntent.putExtra("user_edit_type",
									"update_order_address");
							// This screen finishes right after launching the address editor, so
							// any address chosen there reaches this code only through the
							// checkedGoods extra of a newly started instance.
							startActivityForResult(mIntent, 0);
							finish();
							// Returning true consumes the click, so group 0 never expands; other
							// groups keep the default expand and collapse.
							handled = true;

						}
						return handled;
					}

				});
	}

	private void initData() {
		// The insertion order fixes the positions the adapter switches on: 0 address, 1 payment, 2
		// delivery time, 3 items, 4 note, 5 totals.
		groupArrayList.add("收货地址：");
		groupArrayList.add("支付方式：");
		groupArrayList.add("配送时间：");
		groupArrayList.add("商品清单：");
		groupArrayList.add("订单备注：");
		groupArrayList.add("计算金额：");

		// Placeholders for groups 0 to 2, shown by getGroupView until index 0 is replaced.
		childNoteArrayList.add("请添加收货地址");
		childNoteArrayList.add("请选择支付方式");
		childNoteArrayList.add("请选择送货时间");

		// 备注信息初始化
		orderMemoArrayList.add("只工作日送货");
		orderMemoArrayList.add("工作日，双休日与假日均送货");
		orderMemoArrayList.add("只有工作日、假日送货");

		if (checkedGoods != null) {
			// With both province and city set the text reads "province city
			// address，name，phone，postcode"; otherwise the province and city are left off.
			if (checkedGoods.getProvinceName() != null&& checkedGoods.getCityName() != null) {
				childNoteArrayList.set(
						0,
						checkedGoods.getProvinceName() + " "
								+ checkedGoods.getCityName() + " "
								+ checkedGoods.getAddress() + "，"
								+ checkedGoods.getName() + "，"
								+ checkedGoods.getPhone() + "，"
								+ checkedGoods.getPostalCode());

			} else {
				childNoteArrayList.set(0, checkedGoods.getAddress() + "，"
						+ checkedGoods.getName() + "，" + checkedGoods.getPhone()
						+ "，" + checkedGoods.getPostalCode());
			}
		} else {

			StringBuffer buffer = new StringBuffer();
			// With no address from the intent, the user's address list is requested under code 3,
			// handled by TaskHandler's default case; without network nothing is sent and the
			// placeholder stays.
			String strUrl = buildUrl("gds/v1003/qgdslst.xml?",
					buffer.append("memUserId=" + PrefHelper.getUserId(this))
							.toString());
			System.out.println(strUrl);
			if (JalmetiaUtils.getInstance(this).checkIsNetAvailable()) {
				new HttpTask(strUrl, null, new TaskHandler(), 3).start();
			}

		}
		application = ((JalmetiaApplication) getApplication());
		// carts must be set before process(), since freight, child counts and totals all read it.
		carts = application.getShoppingCarts();
		process();
	}

	/**
	 * 当结束Activity时,垃圾回收机制收拾残局
	 */
	@Override
	protected void onDestroy() {

		super.onDestroy();
		System.gc();
		finish();
	}

	/**
	 * 初始化主布局中的菊花图，ExpandableListView，购买button，其中exListView不可见，因为数据尚未加载完毕
	 */
	private void initeView() {
		mBar = (ProgressBar) findViewById(R.id.order_progbar);
		exListView = (ExpandableListView) findViewById(R.id.expandableLv);
		shoppingproductTopay = (Button) findViewById(R.id.shopping_product_Topay);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// Checks run in order and the first failure shows a toast and stops: no address, address
		// lacking province or city, empty cart, freight not yet returned.
		case R.id.shopping_product_Topay:

			// 去结算
			if ("-1".equals(addressCheckId)) {
				Toast.makeText(this, "请选择收货地址", 1000).show();
				return;
			} else if (checkedGoods.getCityName() == null
					|| checkedGoods.getProvinceName() == null) {

				Toast.makeText(this, "请先完善该地址的省市信息", 1000).show();
				return;
			} else if (carts == null || carts.size() < 1) {
				Toast.makeText(this, "请添加商品到购物车", 1000).show();
				return;
			} else if (totalfreightprice == null) {
				Toast.makeText(this, "稍等正在获得运费。。。", 1000).show();
				return;
			} else {
				ArrayList<Paramater> params = new ArrayList<Paramater>();
				// 订单备注信息
				String note = "";
				// mShoppingNote exists only after group 4's child has been drawn; until then the
				// memo is sent empty.
				if (mShoppingNote != null) {
					note = mShoppingNote.getText().toString().trim();
				}
				Paramater orderMemoPara = new Paramater("orderMemo", note);
				order.setOrderMemo(note);

				// memUserId 会员Id
				Paramater memUserIdPara = new Paramater("memUserId",
						PrefHelper.getUserId(this));
				// 支付方式
				Paramater payTypePara = new Paramater("payType", "2");
				// Payment type and name are fixed values, copied into order so the success screen
				// receives the same values the server got.
				order.setPayType("2");
				// 支付名称 必填项，支付宝支付
				Paramater payNamePara = new Paramater("payName", "支付宝支付");
				order.setPayName("支付宝支付");
				// 订单金额
				price = totalfactprice.getText().toString();

				// price is the displayed order total, written from ComputerPrice.getOrderPrice()
				// by the freight reply or by getGroupView.
				Paramater pricePara = new Paramater("price", price);
				order.setPrice(price);
				// 送货方式,必填项，默认为工作日送货
				Paramater sendTypePara = new Paramater("sendType", "" + sendType);
				// 收获地址Id 必填项
				Paramater goodsIdPara = new Paramater("goodsId", ""
						+ addressCheckId);
				// 生成订单序列;sequence "订单序列：currentTimeMillis-siteId-memberId"
				long milTime = System.currentTimeMillis();
				// The sequence joins the current time in milliseconds, the site id and the user id
				// with hyphens, e.g. 1234567890123, site 7 and user 42 give "1234567890123-7-42".
				String sequence = "" + Long.toString(milTime) + "-"
						+ PrefHelper.getSiteId(this) + "-"
						+ PrefHelper.getUserId(this);
				Paramater sequencePara = new Paramater("sequence", sequence);

				// 传运费
				Paramater freightPara = new Paramater("freight",
						totalfreightprice);

				// 商品总价 = 商品会员价
				new ComputerPrice(carts, null);
				// commoditiesPrice likewise comes from the displayed member-price total rather
				// than a fresh computation.
				Paramater commoditiesPricePara = new Paramater("commoditiesPrice", totalproductprice.getText().toString());
				// 购物车用户
				Paramater memberNamePara = new Paramater("memberName",
						PrefHelper.getUserName(this));
				// 送货省份名称,必填项
				Paramater proviceNamePara = new Paramater("proviceName",
						checkedGoods.getProvinceName());

				// The parameters are handed to buildXML in this order.
				params.add(orderMemoPara);
				params.add(memUserIdPara);
				params.add(payTypePara);
				params.add(payNamePara);
				params.add(pricePara);
				params.add(sendTypePara);
				params.add(goodsIdPara);
				params.add(sequencePara);
				params.add(freightPara);
				params.add(commoditiesPricePara);
				params.add(memberNamePara);
				params.add(proviceNamePara);

				// 订单参数xml，之后插入商品列表
				String paramXml = JalmetiaUtils.getInstance(this).buildXML(
						"orderForm", params);

				// 商品列表String
				String listxml = "<commodityList>";
				// Each cart line yields one formCommodity XML fragment and one FormCommodity kept
				// in order, which the -2 and -3 replies search by comId.
				ArrayList<FormCommodity> formCommodityList = new ArrayList<FormCommodity>();
				if (carts != null && carts.size() > 0) {
					for (int i = 0; i < carts.size(); i++) {
						Log.e("tag", "" + carts.size());
						FormCommodity mCommodity = new FormCommodity();
						ArrayList<Paramater> commodityParams = new ArrayList<Paramater>();
						
						// 栏目id String columnId;
						Paramater columnIdPara = new Paramater("columnId",
								carts.get(i).getCommodity().getColumnId());
						// 栏目名称String columnName;
						Paramater columnNamePara = new Paramater("columnName",
								carts.get(i).getCommodity().getColumnName());
						// 商品Id comId String
						Paramater comIdPara = new Paramater("comId", carts
								.get(i).getCommodityId());
						mCommodity.setComId(carts.get(i).getCommodityId());
						// 商品名称 comName String
						Paramater comNamePara = new Paramater("comName", carts
								.get(i).getCommodity().getTitle());
						mCommodity.setComName(carts.get(i).getCommodity().getTitle());
						// 商品数量num int
						Paramater numPara = new Paramater("num", carts
								.get(i).getCommodityCount() + "");
						mCommodity
								.setNum(Integer.toString(carts.get(i).getCommodityCount()));

						// 商品单价comPrice double
						Paramater comPricePara = new Paramater("comPrice",
								carts.get(i).getCommodity().getPrice() + "");
						 mCommodity.setComPrice(carts.get(i).getCommodity()
						 .getPrice());
						commodityParams.add(columnIdPara);
						commodityParams.add(columnNamePara);
						commodityParams.add(comIdPara);
						commodityParams.add(comNamePara);
						commodityParams.add(numPara);
						commodityParams.add(comPricePara);
						String childparamXml = JalmetiaUtils.getInstance(this)
								.buildXML("formCommodity", commodityParams);
						Log.i("para", childparamXml);
						// Fragments are concatenated inside the list element, so two lines give
						// "<commodityList>" followed by two formCommodity fragments and then
						// "</commodityList>".
						listxml = listxml + childparamXml;
						Log.i("para", listxml);

						formCommodityList.add(mCommodity);
						order.setFormCommodity(formCommodityList);
					}
				}
				// 把商品列表拼接到orderForm结束标签前
				listxml = listxml + "</commodityList>";
				// The list is spliced in just before the first "</orderForm>": the text up to that
				// index, then the list, then the closing tag again. If the tag were absent,
				// indexOf would return -1 and substring(0, -1) would throw.
				int closeTagIndex = paramXml.indexOf("</orderForm>");
				paramXml = paramXml.substring(0, closeTagIndex);
				paramXml = paramXml + listxml;
				paramXml = paramXml + "</orderForm>";
				Log.i("para", paramXml);
				// The dialog is dismissed at the start of TaskHandler.handleMessage, whatever the
				// reply.
				buildProgrssDialog("提交订单", "正在提交订单，请稍候...");

				// Tagged 2, matching the order-submit case in TaskHandler.
				new HttpTask(JalmetiaUtils.getInstance(this).buildUrl(
						"order/v1003/iordfrm.xml?", null), paramXml,
						new TaskHandler(), 2).start();

			}

			break;
		}

	}

	/**
	 * 获取商品运费
	 */
	private void getTotalfreight() {
		// Runs only once an address is chosen; with none it returns silently and totalfreightprice
		// stays null.
		if (checkedGoods != null) {
			String listxml = "<commodityListXml>";
			// A missing province stops the request with a toast, which also keeps
			// totalfreightprice null and submission blocked.
			if (checkedGoods.getProvinceName() == null) {
				Toast.makeText(this, "请先完善该地址的省市信息", 1000).show();
				return;
			} else {
				listxml = listxml + "<proviceName>"
						+ checkedGoods.getProvinceName() + "</proviceName>";
				// 根据商品数量和运费计算方式计算
				if (carts != null && carts.size() > 0) {
					for (int i = 0; i < carts.size(); i++) {
						// Each cart line adds its freight template id and quantity, so the body is
						// the province element followed by one commodity element per line, all
						// inside commodityListXml.
						ArrayList<Paramater> commodityParams = new ArrayList<Paramater>();
						// 运费计算方式id freightTemplateId
						Paramater freightTemplateIdPara = new Paramater(
								"freightTemplateId", carts.get(i).getCommodity()
										.getFreightTemplateId());
						// 数量 num
						Paramater numPara = new Paramater("num", carts.get(i)
								.getCommodityCount() + "");
						commodityParams.add(freightTemplateIdPara);
						commodityParams.add(numPara);
						String childparamXml = JalmetiaUtils.getInstance(this)
								.buildXML("commodity", commodityParams);
						listxml = listxml + childparamXml;
					}
				}
				listxml = listxml + "</commodityListXml>";

				// Tagged 4; the reply's msg is taken as the freight text.
				new HttpTask(JalmetiaUtils.getInstance(this).buildUrl(
						"frght/v1003/qfrght.xml?", null), listxml,
						new TaskHandler(), 4).start();
			}
		}
	}

	class TaskHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			// Every reply first dismisses any open progress dialog, including freight and address
			// replies that never opened one.
			super.handleMessage(msg);
			if (progress != null)
				progress.dismiss();

			String resource = (String) msg.obj;
			// The Simple XML Persister parses the reply into Response; a parse failure, like any
			// exception below, ends in the data-error toast.
			Serializer serializer = new Persister();
			try {
				Response response = resource == null ? null : serializer
						.read(cn.jalmetia.chargeclient.bean.Response.class,
								resource);
				// response is null exactly when resource is, so this test comes before any use of
				// response.
				if (resource == null) {
					Toast.makeText(OrderSettlementActivity.this, "网络状态不佳稍后再试",
							1000).show();
					return;
				} else if (response.isResult() == false) {
					Toast.makeText(OrderSettlementActivity.this, "数据异常稍后再试", 1000)
							.show();
					return;
				} else {
					switch (msg.what) {
					case 2:
						int code = response.getCode();
						// -2库存不足，-3商品不可销售，-4价格不符 -5商品数量不能为负数,-6 数量超过上限,-7
						// 运费不符 ,-8 商品总价不符
						if (code == 1) {
							// On code 1 the application cart is set to null, and the first
							// returned order's number completes order, which goes to the success
							// screen as the "order" extra.
							application.setShoppingCarts(null);
							String orderNo = response.getOrders().get(0)
									.getOrderNo();
							order.setOrderNo(orderNo);
							Intent mIntent = new Intent(
									OrderSettlementActivity.this,
									OrderSubmitSuccessActivity.class);
							mIntent.putExtra("order", order);
							startActivity(mIntent);

							finish();

						} else if (code == -2) {
							// The message is split on commas: the third part is matched against
							// comId and, if present, the fourth part minus its first character is
							// appended, e.g. "a,b,123,x5" names the line with comId "123" and
							// appends "5".
							String orderMsg = response.getMsg();
							String[] parts = orderMsg.split(",");
							if (parts.length > 2) {
								String commodityId = parts[2];
								ArrayList<FormCommodity> submittedCommodities = (ArrayList<FormCommodity>) order
										.getFormCommodity();
								// Only lines whose comId matches get a toast; if none match,
								// nothing is shown.
								for (int j = 0; j < submittedCommodities.size(); j++) {
									if (commodityId.equals(submittedCommodities.get(j).getComId())) {
										if (parts.length > 3) {
											String shortageText = parts[3].substring(1);
											Toast.makeText(OrderSettlementActivity.this, "商品"+submittedCommodities.get(j).getComName()+"缺货"+shortageText, 1000).show();
										}else{
											Toast.makeText(OrderSettlementActivity.this, "商品"+submittedCommodities.get(j).getComName()+"缺货", 1000).show();
										}
									}
								}
							} else {
								Toast.makeText(OrderSettlementActivity.this,
										"订单中有商品缺货", 1000).show();
							}
						} else if (code == -3) {
							String orderMsg = response.getMsg();
							String[] parts = orderMsg.split(",");
							if (parts.length > 2) {
								String commodityId = parts[2];
								ArrayList<FormCommodity> submittedCommodities = (ArrayList<FormCommodity>) order
										.getFormCommodity();
								// Each submitted line shows one toast: the named message when its
								// comId matches, the generic one otherwise, so three lines with
								// one match give three toasts.
								for (int j = 0; j < submittedCommodities.size(); j++) {
									if (commodityId.equals(submittedCommodities.get(j).getComId()))
										Toast.makeText(
												OrderSettlementActivity.this,
												"商品"
														+ submittedCommodities.get(j)
																.getComName()
														+ "不可销售", 1000)
												.show();
									else
										Toast.makeText(
												OrderSettlementActivity.this,
												"订单中有商品不可销售", 1000).show();
								}
							} else {
								Toast.makeText(OrderSettlementActivity.this,
										"订单中有商品不可销售", 1000).show();
							}
						} else if (code == -4) {
							// Codes -4 to -8 only show a fixed message and the user stays on this
							// screen; any other code shows nothing.
							Toast.makeText(OrderSettlementActivity.this,
									"订单价格与商品实际总价不一致", 1000).show();
						} else if (code == -5) {
							Toast.makeText(OrderSettlementActivity.this,
									"商品数量不能为负数", 1000).show();
						} else if (code == -6) {
							Toast.makeText(OrderSettlementActivity.this,
									"购买商品数量不允许超过99", 1000).show();
						} else if (code == -7) {
							Toast.makeText(OrderSettlementActivity.this,
									"运费不符，或者错误", 1000).show();
						} else if (code == -8) {
							Toast.makeText(OrderSettlementActivity.this,
									"商品总价不符", 1000).show();
						}
						break;

					case 4:
						// 运费以文本方式在msg中返回
						totalfreightprice = response.getMsg();
						if (totalfreightpricetext != null
								&& totalfreightprice != null) {

							totalfreightpricetext.setText(totalfreightprice);
							// 计算商品总价
							if (carts != null && carts.size() > 0) {
								totalfreightpricetext
										.setText(totalfreightprice);
								// ComputerPrice works from carts and the freight text; its member
								// total fills the product price and its order price fills the
								// amount onClick submits.
								ComputerPrice mComputerPrice = new ComputerPrice(carts, totalfreightprice);
								totalproductprice.setText(mComputerPrice.getTotalMemberPrice());
								totalfactprice.setText(mComputerPrice.getOrderPrice() + "");
							}
						}
						break;
					default:
						// Address-list reply. The first address is chosen, then each address with
						// isDefault 1 replaces it, so the last default wins: for A, B (default), C
						// (default), C is chosen.
						goodsList = (ArrayList<Goods>) response.getGoods();
						// 注意默认值，第一次第一个地址为默认地址，
						if (goodsList != null) {
							if (goodsList.get(0).getProvinceName() != null) {
								childNoteArrayList
										.set(0,
												goodsList.get(0).getProvinceName()
														+ " "
														+ goodsList
																.get(0)
																.getCityName()
														+ " "
														+ goodsList
																.get(0)
																.getAddress()
														+ "，"
														+ goodsList.get(0)
																.getName()
														+ "，"
														+ goodsList.get(0)
																.getPhone()
														+ "，"
														+ goodsList.get(0)
																.getPostalCode());
							} else {
								childNoteArrayList
										.set(0,
												goodsList.get(0).getAddress()
														+ "，"
														+ goodsList.get(0)
																.getName()
														+ "，"
														+ goodsList.get(0)
																.getPhone()
														+ "，"
														+ goodsList.get(0)
																.getPostalCode());
							}
							// 选择一个默认address
							checkedGoods = goodsList.get(0);
							addressCheckId = goodsList.get(0).getId();
							for (int i = 0; i < goodsList.size(); i++) {
								if (goodsList.get(i).getIsDefault() == 1) {
									if (goodsList.get(i).getProvinceName() != null) {

										childNoteArrayList
												.set(0,
														goodsList
																.get(i)
																.getProvinceName()
																+ " "
																+ goodsList
																		.get(i)
																		.getCityName()
																+ " "
																+ goodsList
																		.get(i)
																		.getAddress()
																+ "，"
																+ goodsList
																		.get(i)
																		.getName()
																+ "，"
																+ goodsList
																		.get(i)
																		.getPhone()
																+ "，"
																+ goodsList
																		.get(i)
																		.getPostalCode());
									} else {
										childNoteArrayList
												.set(0,
														goodsList
																.get(i)
																.getAddress()
																+ "，"
																+ goodsList
																		.get(i)
																		.getName()
																+ "，"
																+ goodsList
																		.get(i)
																		.getPhone()
																+ "，"
																+ goodsList
																		.get(i)
																		.getPostalCode());
									}
									checkedGoods = goodsList.get(i);
									addressCheckId = goodsList.get(i).getId();

								}

							}

							// Rebuilding the adapter shows the new address in group 0, and this
							// call now sends the freight request because checkedGoods is set.
							process();
						}
						break;

					}
				}
			} catch (Exception e) {
				Toast.makeText(OrderSettlementActivity.this, "数据异常稍后再试", 1000)
						.show();
			}
		}

	};

	/**
	 * 订单结算展开式布局的adapter
	 */
	class ExpandableLisvAdapter extends BaseExpandableListAdapter {

		/**
		 * Children are drawn straight from the activity's fields, so getChild just echoes the
		 * position, every id is 0 and hasStableIds is false.
		 */
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		@Override
		public View getChildView(final int groupPosition,
				final int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent) {
			// Each call inflates a new view, so fields such as mShoppingNote always point at the
			// most recently drawn one.
			View view = null;
			// 支付方式条目
			if (1 == groupPosition) {
				view = LayoutInflater.from(OrderSettlementActivity.this)
						.inflate(R.layout.order_settlement__expandchild_payway,
								null);
				// 配送时间条目
			} else if (2 == groupPosition) {
				view = LayoutInflater.from(OrderSettlementActivity.this)
						.inflate(
								R.layout.order_settlement__expandchild_delivertime,
								null);
				// The listener writes sendType directly; onClick reads it when submitting.
				RadioGroup mGroup = (RadioGroup) view
						.findViewById(R.id.shopping_deliver_time_radioGroup);
				mGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.only_weekday_deliver:
							// 工作日送货
							sendType = 1;

							break;
						case R.id.everyday_deliver:
							// 工作日，双休日与假日均送货
							sendType = 2;
							break;
						case R.id.weekend_deliver:
							// 只有工作日、假日送货
							sendType = 3;
							break;

						default:
							break;
						}

					}
				});

				// 商品清单条目
			} else if (3 == groupPosition) {
				view = LayoutInflater.from(OrderSettlementActivity.this)
						.inflate(R.layout.order_product_list_item, null);
				ImageView imageView = (ImageView) view
						.findViewById(R.id.order_product_img);
				TextView nameTextView = (TextView) view
						.findViewById(R.id.order_product_name);
				TextView priceTextView = (TextView) view
						.findViewById(R.id.order_product_price);
				TextView memberPriceTextView = (TextView) view
						.findViewById(R.id.order_product_memberprice);
				TextView numTextView = (TextView) view
						.findViewById(R.id.order_item_product_num);

				// The picture path, minus its first eight characters, is appended to a fixed image
				// host; ImageLoader shows model_banner while loading or for an empty URI and
				// caches in memory and on disk. With no path the image is hidden.
				if (carts.get(childPosition).getCommodity().getPictureUrl() != null) {
					DisplayImageOptions options = new DisplayImageOptions.Builder()
							.showStubImage(R.drawable.model_banner)
							.showImageForEmptyUri(R.drawable.model_banner)
							.cacheInMemory().cacheOnDisc().build();
					ImageLoader loader = ImageLoader.getInstance();
					loader.displayImage(
							"http://imgs.shopapp.example"
									+ carts.get(childPosition).getCommodity()
											.getPictureUrl().substring(8),
							imageView, options);
				} else {
					imageView.setVisibility(View.GONE);
				}

				nameTextView.setText(carts.get(childPosition).getCommodity()
						.getTitle());
				// The list price is struck through over its whole length, and the member price is
				// shown beside it as plain text.
				SpannableStringBuilder listPriceText = new SpannableStringBuilder("¥"
						+ carts.get(childPosition).getCommodity().getPrice()
								+ "");
				listPriceText.setSpan(new StrikethroughSpan(), 0, listPriceText.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				priceTextView.setText(listPriceText);
				memberPriceTextView.setText(carts.get(childPosition)
						.getCommodity().getMemberPrice());
				numTextView.setText(carts.get(childPosition)
						.getCommodityCount() + "");
				// Tapping an item opens DetailInfoActivity with the commodity id as "id";
				// childPosition is final, so each listener keeps its own row.
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.putExtra("id", carts.get(childPosition)
								.getCommodity().getId());
						intent.setClass(OrderSettlementActivity.this,
								DetailInfoActivity.class);
						startActivity(intent);
					}
				});

				// 订单备注条目
			} else if (4 == groupPosition) {
				view = LayoutInflater
						.from(OrderSettlementActivity.this)
						.inflate(
								R.layout.order_settlement__expandlist_group_note,
								null);
				// Kept so onClick can read the memo; it stays null until group 4 has been
				// expanded.
				mShoppingNote = (EditText) view.findViewById(R.id.shopping_note);

			} else {
				// 其他条目使用默认布局
				view = LayoutInflater.from(OrderSettlementActivity.this)
						.inflate(R.layout.order_settlement__expandchild_payway,
								null);

			}
			return view;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			int count;
			// Group 3 has one child per cart line, or none when carts is null; groups 1, 2 and 4
			// have one child each; groups 0 and 5 have none and act as plain rows.
			if (3 == groupPosition && carts != null) {
				count = carts.size();
			} else if (1 == groupPosition || 2 == groupPosition
					|| 4 == groupPosition) {
				count = 1;
			} else {
				count = 0;
			}
			return count;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return null;
		}

		@Override
		public int getGroupCount() {
			return groupArrayList.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return 0;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {

			View view = null;
			if (5 == groupPosition) {
				view = LayoutInflater
						.from(OrderSettlementActivity.this)
						.inflate(
								R.layout.order_settlement__expandlist_group_pricedetail,
								null);
				// Group 5 rebinds the three totals fields on each draw, so the freight reply and
				// onClick use the views currently shown.
				totalfactprice = (TextView) view
						.findViewById(R.id.ordersettlement_total_memberprice);
				totalproductprice = (TextView) view
						.findViewById(R.id.ordersettlement_total_price);
				totalfreightpricetext = (TextView) view
						.findViewById(R.id.ordersettlement_total_freightprice);
				// If freight has already arrived, the totals are filled here; otherwise they stay
				// as laid out until the case-4 reply writes them.
				if (totalfreightpricetext != null && totalfreightprice != null) {

					totalfreightpricetext.setText(totalfreightprice);
					// 计算商品总价
					if (carts != null && carts.size() > 0) {
						totalfreightpricetext.setText(totalfreightprice);
						ComputerPrice mComputerPrice = new ComputerPrice(carts, totalfreightprice);
						totalproductprice.setText(mComputerPrice.getTotalMemberPrice());	
						totalfactprice.setText(mComputerPrice.getOrderPrice() + "");
					}
				}

			} else {
				view = LayoutInflater.from(OrderSettlementActivity.this)
						.inflate(
								R.layout.order_settlement__expandlist_group,
								null);
				TextView exTextView = (TextView) view
						.findViewById(R.id.order_groupTextView);
				TextView textViewDetail = (TextView) view
				.findViewById(R.id.myorder_groupTextView_detail);
				exTextView
						.setText(groupArrayList.get(groupPosition)
								);
				// Groups 0 to 2 show their childNoteArrayList text as a summary; groups 3 and 4
				// show an empty detail.
				if (groupPosition == 0) {
					textViewDetail.setText(childNoteArrayList.get(0));
				} else if (1 == groupPosition) {
					textViewDetail.setText(childNoteArrayList.get(1));
				} else if (2 == groupPosition) {
					textViewDetail.setText(childNoteArrayList.get(2));
				}else{
					textViewDetail.setText("");
				}
				ImageView groupArrowView = (ImageView) view
						.findViewById(R.id.order_arraw);
				// The arrow is chosen from isExpanded because the default group indicator was
				// removed in process().
				if (isExpanded) {
					groupArrowView.setBackgroundResource(R.drawable.order_arrow_down);
				} else {
					groupArrowView.setBackgroundResource(R.drawable.order_arrow);
				}

			}

			return view;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}

	}

}
