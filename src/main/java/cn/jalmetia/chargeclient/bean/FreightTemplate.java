/*
 * A per-piece freight price kept as the raw string; it is null when absent.
 */
package cn.jalmetia.chargeclient.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 运费模板，按件计价
 */
@Root(strict = false)
public class FreightTemplate {
	@Element(required = false)
	private String singlePrice;

	public String getSinglePrice() {
		return singlePrice;
	}
}
