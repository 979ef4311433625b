/*
 * Base for detail pages. A subclass picks one CommonVo out of a server Response with getCommVo,
 * then turns it into an HTML page with buildHtml, starting from the shared head string. title and
 * idParam are plain holders that a subclass may fill while building.
 */
package cn.jalmetia.chargeclient.ui;

import cn.jalmetia.chargeclient.bean.CommonVo;
import cn.jalmetia.chargeclient.bean.Response;

import java.io.Serializable;

/**
 * 详情页：从回复中取出内容并生成网页；标题和id留作分享与收藏。
 */
public abstract class DetailInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	// 各详情页共用的网页头（样式）
	protected String head = "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />"
			+ "<meta name=\"viewport\" content=\"width=device-width\" /><style>"
			+ "body{margin:8px;font-size:15px;color:#333}img{max-width:100%}ul{list-style:none;padding:0;margin:6px 0}"
			+ ".shop_title p{margin:4px 0;font-size:17px}.price li{display:inline-block}.lef{margin-left:12px}"
			+ "span{color:#999}h2 span{color:#f80}</style></head>";
	/**
	 * Stays null until a subclass sets it: DetailNews does so in buildHtml, while DetailGift never
	 * does.
	 */
	private String title;
	private String idParam;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIdParam() {
		return idParam;
	}

	public void setIdParam(String idParam) {
		this.idParam = idParam;
	}

	public abstract CommonVo getCommVo(Response response, int dataType);

	public abstract StringBuffer buildHtml(CommonVo commVo);
}
