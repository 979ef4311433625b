/*
 * A commodity, also nested inside each ShoppingCart entry. It adds price, member price, quantity,
 * three flags, release date, picture URL, freight template id and column id and name to CommonVo.
 * Every value is a string, so a price such as "12.50" arrives unparsed, and any absent element
 * leaves null.
 */
package cn.jalmetia.chargeclient.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 商品，也是购物车中的商品
 */
@Root(strict = false)
public class Product extends CommonVo {
	private static final long serialVersionUID = 1L;
	@Element(required = false)
	private String price;
	@Element(required = false)
	private String memberPrice;
	@Element(required = false)
	private String num;
	@Element(required = false)
	private String forSale;
	@Element(required = false)
	private String offFlag;
	@Element(required = false)
	private String saleFlag;
	@Element(required = false)
	private String releaseDate;
	@Element(required = false)
	private String pictureUrl;
	/**
	 * Only the template's id is held here; its per-piece price is carried by FreightTemplate,
	 * which a Response can hold beside the product.
	 */
	@Element(required = false)
	private String freightTemplateId;
	@Element(required = false)
	private String columnId;
	@Element(required = false)
	private String columnName;

	public String getPrice() {
		return price;
	}

	public String getMemberPrice() {
		return memberPrice;
	}

	public String getNum() {
		return num;
	}

	public String getForSale() {
		return forSale;
	}

	public String getOffFlag() {
		return offFlag;
	}

	public String getSaleFlag() {
		return saleFlag;
	}

	public String getReleaseDate() {
		return releaseDate;
	}

	public String getPictureUrl() {
		return pictureUrl;
	}

	public String getFreightTemplateId() {
		return freightTemplateId;
	}

	public String getColumnId() {
		return columnId;
	}

	public String getColumnName() {
		return columnName;
	}
}
