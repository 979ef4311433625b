/*
 * Paging data; only the total count is read, and it is 0 when absent.
 */
package cn.jalmetia.chargeclient.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 分页信息
 */
@Root(strict = false)
public class Page {
	@Element(required = false)
	private int total;

	public int getTotal() {
		return total;
	}
}
