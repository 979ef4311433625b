/*
 * The date is a string, while money and points are integers that read 0 when their elements are
 * missing.
 */
package cn.jalmetia.chargeclient.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 积分记录
 */
@Root(strict = false)
public class PointLog {
	@Element(required = false)
	private String logDate;
	@Element(required = false)
	private int money;
	@Element(required = false)
	private int points;

	public String getLogDate() {
		return logDate;
	}

	public int getMoney() {
		return money;
	}

	public int getPoints() {
		return points;
	}
}
