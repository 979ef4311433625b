/*
 * The province element must be spelled proviceName, as the field is, or the province stays null.
 */
package cn.jalmetia.chargeclient.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 发货地
 */
@Root(strict = false)
public class ShippingAddr {
	@Element(required = false)
	private String proviceName;
	@Element(required = false)
	private String cityName;

	public String getProviceName() {
		return proviceName;
	}

	public String getCityName() {
		return cityName;
	}
}
