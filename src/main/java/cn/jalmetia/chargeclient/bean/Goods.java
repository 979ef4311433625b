/*
 * Recipient name and phone, street address, postal code, province and city names, and an isDefault
 * integer, read from a goods entry. A missing element leaves its string null or isDefault at 0.
 * There are no setters, so the values come only from parsing.
 */
package cn.jalmetia.chargeclient.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 收货地址
 */
@Root(strict = false)
public class Goods implements Serializable {
	private static final long serialVersionUID = 1L;
	@Element(required = false)
	private String id;
	@Element(required = false)
	private String name;
	@Element(required = false)
	private String phone;
	@Element(required = false)
	private String address;
	@Element(required = false)
	private String postalCode;
	@Element(required = false)
	private String provinceName;
	@Element(required = false)
	private String cityName;
	@Element(required = false)
	private int isDefault;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public String getAddress() {
		return address;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public String getCityName() {
		return cityName;
	}

	public int getIsDefault() {
		return isDefault;
	}
}
