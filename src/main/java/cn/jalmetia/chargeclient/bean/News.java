/*
 * Adds a column id, a picture URL under the spelling pictUrl and a data type to CommonVo; the data
 * type reads 0 when absent.
 */
package cn.jalmetia.chargeclient.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 栏目中的一条内容
 */
@Root(strict = false)
public class News extends CommonVo {
	private static final long serialVersionUID = 1L;
	@Element(required = false)
	private String columnId;
	@Element(required = false)
	private String pictUrl;
	@Element(required = false)
	private int dataType;

	public String getColumnId() {
		return columnId;
	}

	public String getPictUrl() {
		return pictUrl;
	}

	public int getDataType() {
		return dataType;
	}
}
