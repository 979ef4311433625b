/*
 * An order as it appears in a Response: number, status flag, payment type and name, total and
 * commodities prices, freight, send type, date, memo and delivery company and number. Its
 * addresses sit in goods and its commodity lines in formCommodity. Money and flags stay strings.
 * Setters cover the number, payment, price, memo and commodity lines, so those can also be filled
 * in code.
 */
package cn.jalmetia.chargeclient.bean;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * 订单
 */
@Root(strict = false)
public class Orders implements Serializable {
	private static final long serialVersionUID = 1L;
	@Element(required = false)
	private String orderNo;
	@Element(required = false)
	private String flag;
	@Element(required = false)
	private String payType;
	@Element(required = false)
	private String payName;
	@Element(required = false)
	private String price;
	@Element(required = false)
	private String commoditiesPrice;
	@Element(required = false)
	private String freight;
	@Element(required = false)
	private String sendType;
	@Element(required = false)
	private String formDate;
	@Element(required = false)
	private String orderMemo;
	@Element(required = false)
	private String deliveryCompany;
	@Element(required = false)
	private String deliveryOrderNo;
	/**
	 * Read from a goods wrapper holding goods entries; stays null when absent.
	 */
	@ElementList(required = false, entry = "goods")
	private List<Goods> goods;
	/**
	 * The field and the entry share one name, so formCommodity entries sit inside a formCommodity
	 * wrapper element.
	 */
	@ElementList(required = false, entry = "formCommodity")
	private List<FormCommodity> formCommodity;

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getFlag() {
		return flag;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public String getPayName() {
		return payName;
	}

	public void setPayName(String payName) {
		this.payName = payName;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getCommoditiesPrice() {
		return commoditiesPrice;
	}

	public String getFreight() {
		return freight;
	}

	public String getSendType() {
		return sendType;
	}

	public String getFormDate() {
		return formDate;
	}

	public String getOrderMemo() {
		return orderMemo;
	}

	public void setOrderMemo(String orderMemo) {
		this.orderMemo = orderMemo;
	}

	public String getDeliveryCompany() {
		return deliveryCompany;
	}

	public String getDeliveryOrderNo() {
		return deliveryOrderNo;
	}

	public List<Goods> getGoods() {
		return goods;
	}

	public List<FormCommodity> getFormCommodity() {
		return formCommodity;
	}

	public void setFormCommodity(List<FormCommodity> formCommodity) {
		this.formCommodity = formCommodity;
	}
}
