/*
 * Client start-up values, found inside Config or in a Response. Every element is optional, so the
 * keyword, site id, content version number or loading image may each be null after parsing.
 */
package cn.jalmetia.chargeclient.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 客户端信息
 */
@Root(strict = false)
public class ClientInfo {
	@Element(required = false)
	private String keyword;
	@Element(required = false)
	private String siteId;
	@Element(required = false)
	private String contentVersionNo;
	@Element(required = false)
	private String loadingImage;

	public String getKeyword() {
		return keyword;
	}

	public String getSiteId() {
		return siteId;
	}

	public String getContentVersionNo() {
		return contentVersionNo;
	}

	public String getLoadingImage() {
		return loadingImage;
	}
}
