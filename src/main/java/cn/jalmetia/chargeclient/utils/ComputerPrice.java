/*
 * Totals cart lines at member price with BigDecimal so decimal strings add exactly; rounding to
 * two places half-up happens only at the end.
 */
package cn.jalmetia.chargeclient.utils;

import cn.jalmetia.chargeclient.bean.ShoppingCart;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 订单金额：商品按会员价合计，加运费为订单总价
 */
public class ComputerPrice {
	private ArrayList<ShoppingCart> carts;
	private String freight;

	public ComputerPrice(ArrayList<ShoppingCart> carts, String freight) {
		this.carts = carts;
		this.freight = freight;
	}

	private BigDecimal memberTotal() {
		BigDecimal total = BigDecimal.ZERO;
		for (ShoppingCart cart : carts) {
			// Price string times count, for example "12.50" × 3 = 37.50; a price that is not
			// numeric throws NumberFormatException.
			total = total.add(new BigDecimal(cart.getCommodity().getMemberPrice())
					.multiply(new BigDecimal(cart.getCommodityCount())));
		}
		return total;
	}

	public String getTotalMemberPrice() {
		return memberTotal().setScale(2, BigDecimal.ROUND_HALF_UP).toString();
	}

	public String getOrderPrice() {
		// Freight is added before rounding, for example 37.50 + "5" = 42.50.
		return memberTotal().add(new BigDecimal(freight)).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
	}
}
