/*
 * A gift offer that adds product name and intro, two image fields, effective time, freight, a
 * points cost, stock and an out-of-date flag to CommonVo. Only freight has a setter, so it is the
 * one value code can replace after parsing. Absent integers read as 0.
 */
package cn.jalmetia.chargeclient.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 赠品
 */
@Root(strict = false)
public class Gifts extends CommonVo {
	private static final long serialVersionUID = 1L;
	@Element(required = false)
	private String productName;
	@Element(required = false)
	private String productIntro;
	@Element(required = false)
	private String headImg;
	@Element(required = false)
	private String imgurl;
	@Element(required = false)
	private String effectiveTime;
	@Element(required = false)
	private String freight;
	@Element(required = false)
	private int points;
	@Element(required = false)
	private int stock;
	/**
	 * Held as an int rather than a boolean, so it carries whatever integer the XML gives, or 0
	 * when absent.
	 */
	@Element(required = false)
	private int isOutDate;

	public String getProductName() {
		return productName;
	}

	public String getProductIntro() {
		return productIntro;
	}

	public String getHeadImg() {
		return headImg;
	}

	public String getImgurl() {
		return imgurl;
	}

	public String getEffectiveTime() {
		return effectiveTime;
	}

	public String getFreight() {
		return freight;
	}

	public void setFreight(String freight) {
		this.freight = freight;
	}

	public int getPoints() {
		return points;
	}

	public int getStock() {
		return stock;
	}

	public int getIsOutDate() {
		return isOutDate;
	}
}
