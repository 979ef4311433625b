/*
 * The id, email, phone and registration time are strings, and points is an integer that reads 0
 * when its element is absent. There are no setters, so fresh values need a fresh parse.
 */
package cn.jalmetia.chargeclient.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 会员
 */
@Root(strict = false)
public class Member {
	@Element(required = false)
	private String id;
	@Element(required = false)
	private String email;
	@Element(required = false)
	private String phone;
	@Element(required = false)
	private String regTime;
	@Element(required = false)
	private int points;

	public String getId() {
		return id;
	}

	public String getEmail() {
		return email;
	}

	public String getPhone() {
		return phone;
	}

	public String getRegTime() {
		return regTime;
	}

	public int getPoints() {
		return points;
	}
}
