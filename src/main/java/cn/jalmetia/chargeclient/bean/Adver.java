/*
 * An absent element leaves its URL null, and unknown elements are skipped.
 */
package cn.jalmetia.chargeclient.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 首页广告
 */
@Root(strict = false)
public class Adver {
	@Element(required = false)
	private String pictureUrl;
	@Element(required = false)
	private String webUrl;

	public String getPictureUrl() {
		return pictureUrl;
	}

	public String getWebUrl() {
		return webUrl;
	}
}
