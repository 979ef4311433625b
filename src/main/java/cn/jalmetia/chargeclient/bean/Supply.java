/*
 * All values are strings added to CommonVo. Elements are matched by the field spellings
 * suppyTypeName and pictureURL, so the XML has to use exactly those names.
 */
package cn.jalmetia.chargeclient.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 供求信息
 */
@Root(strict = false)
public class Supply extends CommonVo {
	private static final long serialVersionUID = 1L;
	@Element(required = false)
	private String suppyTypeName;
	@Element(required = false)
	private String overDate;
	@Element(required = false)
	private String type;
	@Element(required = false)
	private String num;
	@Element(required = false)
	private String pictureURL;

	public String getSuppyTypeName() {
		return suppyTypeName;
	}

	public String getOverDate() {
		return overDate;
	}

	public String getType() {
		return type;
	}

	public String getNum() {
		return num;
	}

	public String getPictureURL() {
		return pictureURL;
	}
}
