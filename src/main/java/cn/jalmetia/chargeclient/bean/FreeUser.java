/*
 * A gift a member applied for, as parsed from a freeUser entry. The order number, product name and
 * intro, image, freight and time are strings, while the product count, points spent, pay flag and
 * status are integers. There are no setters, so a record reflects the parsed XML only.
 */
package cn.jalmetia.chargeclient.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 会员申请的赠品记录
 */
@Root(strict = false)
public class FreeUser implements Serializable {
	private static final long serialVersionUID = 1L;
	@Element(required = false)
	private String orderNo;
	@Element(required = false)
	private String productName;
	@Element(required = false)
	private String productIntro;
	@Element(required = false)
	private String headImg;
	@Element(required = false)
	private String freight;
	@Element(required = false)
	private String expenseTime;
	/**
	 * An absent integer element parses as 0, so a real 0 cannot be told apart from a missing
	 * value.
	 */
	@Element(required = false)
	private int productNum;
	@Element(required = false)
	private int expensePoints;
	@Element(required = false)
	private int payFlag;
	@Element(required = false)
	private int status;

	public String getOrderNo() {
		return orderNo;
	}

	public String getProductName() {
		return productName;
	}

	public String getProductIntro() {
		return productIntro;
	}

	public String getHeadImg() {
		return headImg;
	}

	public String getFreight() {
		return freight;
	}

	public String getExpenseTime() {
		return expenseTime;
	}

	public int getProductNum() {
		return productNum;
	}

	public int getExpensePoints() {
		return expensePoints;
	}

	public int getPayFlag() {
		return payFlag;
	}

	public int getStatus() {
		return status;
	}
}
