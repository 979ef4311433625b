/*
 * Shared base for News, Product, JoinUs, Supply and Gifts. Their XML carries id, title and content
 * beside their own elements, and they inherit Serializable from here.
 */
package cn.jalmetia.chargeclient.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 详情页内容的公共部分
 */
@Root(strict = false)
public class CommonVo implements Serializable {
	private static final long serialVersionUID = 1L;
	@Element(required = false)
	private String id;
	@Element(required = false)
	private String title;
	@Element(required = false)
	private String content;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}
}
