/*
 * Every server reply is parsed into this type, rooted at a response element. Each field is
 * optional and unknown elements are ignored, so a reply fills only what it sends and the rest
 * stays null, 0 or false. An absent code reads 0 and an absent result reads false, while msg stays
 * null.
 */
package cn.jalmetia.chargeclient.bean;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * 服务器返回的统一结果，各接口只填其中用到的部分
 */
@Root(name = "response", strict = false)
public class Response {
	@Element(required = false)
	private int code;
	@Element(required = false)
	private boolean result;
	@Element(required = false)
	private String msg;
	// 客户端初始化
	@Element(required = false)
	private ClientInfo clientInfo;
	/**
	 * Both columns and firstColumns hold column entries. Each list is read from a wrapper named
	 * after its field, so the two come from separate columns and firstColumns elements.
	 */
	@ElementList(required = false, entry = "column")
	private List<Column> columns;
	@ElementList(required = false, entry = "menu")
	private List<TabMenu> menus;
	/**
	 * Guides are plain strings, one per guide entry inside a guides element.
	 */
	@ElementList(required = false, entry = "guide")
	private List<String> guides;
	// 首页
	@ElementList(required = false, entry = "column")
	private List<Column> firstColumns;
	@ElementList(required = false, entry = "adver")
	private List<Adver> advers;
	/**
	 * Each recommend entry becomes a RecommendBean with its own nested news list.
	 */
	@ElementList(required = false, entry = "recommend")
	private List<RecommendBean> recommendList;
	// 内容列表与详情
	@ElementList(required = false, entry = "news")
	private List<News> news;
	@Element(required = false)
	private Product product;
	/**
	 * Single objects are matched by field name, so the element must be spelled joinus in lower
	 * case; a product element likewise becomes the Product above.
	 */
	@Element(required = false)
	private JoinUs joinus;
	@Element(required = false)
	private Supply supply;
	@Element(required = false)
	private FreightTemplate freightTemplate;
	@Element(required = false)
	private ShippingAddr shippingAddr;
	// 会员、购物车、地址、订单、赠品、积分
	@Element(required = false)
	private Member member;
	/**
	 * The page element carries the total; without that element getPage returns null.
	 */
	@Element(required = false)
	private Page page;
	/**
	 * Entries come from shoppingCart elements inside a shoppingCart wrapper, since the field and
	 * entry share the name.
	 */
	@ElementList(required = false, entry = "shoppingCart")
	private List<ShoppingCart> shoppingCart;
	@ElementList(required = false, entry = "goods")
	private List<Goods> goods;
	@ElementList(required = false, entry = "order")
	private List<Orders> orders;
	@ElementList(required = false, entry = "gift")
	private List<Gifts> gifts;
	@ElementList(required = false, entry = "freeUser")
	private List<FreeUser> freeUsers;
	@ElementList(required = false, entry = "pointLog")
	private List<PointLog> pointLogs;
	// 留言
	@ElementList(required = false, entry = "message")
	private List<LeaveMessage> messages;

	public int getCode() {
		return code;
	}

	public boolean isResult() {
		return result;
	}

	public String getMsg() {
		return msg;
	}

	public ClientInfo getClientInfo() {
		return clientInfo;
	}

	public List<Column> getColumns() {
		return columns;
	}

	public List<TabMenu> getMenus() {
		return menus;
	}

	public List<String> getGuides() {
		return guides;
	}

	public List<Column> getFirstColumns() {
		return firstColumns;
	}

	public List<Adver> getAdvers() {
		return advers;
	}

	public List<RecommendBean> getRecommendList() {
		return recommendList;
	}

	public List<News> getNews() {
		return news;
	}

	public Product getProduct() {
		return product;
	}

	public JoinUs getJoinus() {
		return joinus;
	}

	public Supply getSupply() {
		return supply;
	}

	public FreightTemplate getFreightTemplate() {
		return freightTemplate;
	}

	public ShippingAddr getShippingAddr() {
		return shippingAddr;
	}

	public Member getMember() {
		return member;
	}

	public Page getPage() {
		return page;
	}

	public List<ShoppingCart> getShoppingCart() {
		return shoppingCart;
	}

	public List<Goods> getGoods() {
		return goods;
	}

	public List<Orders> getOrders() {
		return orders;
	}

	public List<Gifts> getGifts() {
		return gifts;
	}

	public List<FreeUser> getFreeUsers() {
		return freeUsers;
	}

	public List<PointLog> getPointLogs() {
		return pointLogs;
	}

	public List<LeaveMessage> getMessages() {
		return messages;
	}
}
