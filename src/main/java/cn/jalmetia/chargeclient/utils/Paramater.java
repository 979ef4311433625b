/*
 * Name and value pair that buildXML turns into one child element.
 */
package cn.jalmetia.chargeclient.utils;

/**
 * 请求XML中的一个参数
 */
public class Paramater {
	private String name;
	private String value;

	public Paramater(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
