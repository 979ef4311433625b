/*
 * One commodity line of an order, with every value kept as the XML string, so callers parse
 * comPrice and num themselves. Every field has a setter except pictureUrl, which only parsing
 * fills.
 */
package cn.jalmetia.chargeclient.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 订单中的商品
 */
@Root(strict = false)
public class FormCommodity implements Serializable {
	private static final long serialVersionUID = 1L;
	@Element(required = false)
	private String comId;
	@Element(required = false)
	private String comName;
	@Element(required = false)
	private String comPrice;
	@Element(required = false)
	private String num;
	@Element(required = false)
	private String pictureUrl;

	public String getComId() {
		return comId;
	}

	public void setComId(String comId) {
		this.comId = comId;
	}

	public String getComName() {
		return comName;
	}

	public void setComName(String comName) {
		this.comName = comName;
	}

	public String getComPrice() {
		return comPrice;
	}

	public void setComPrice(String comPrice) {
		this.comPrice = comPrice;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getPictureUrl() {
		return pictureUrl;
	}
}
