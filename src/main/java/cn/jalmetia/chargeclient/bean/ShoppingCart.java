/*
 * The count reads 0 when absent. ShoppingCartAdapter reads the nested Product for every row, so
 * each entry is expected to carry one.
 */
package cn.jalmetia.chargeclient.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 购物车中的一项
 */
@Root(strict = false)
public class ShoppingCart {
	@Element(required = false)
	private String commodityId;
	@Element(required = false)
	private int commodityCount;
	@Element(required = false)
	private Product commodity;

	public String getCommodityId() {
		return commodityId;
	}

	public int getCommodityCount() {
		return commodityCount;
	}

	public Product getCommodity() {
		return commodity;
	}
}
