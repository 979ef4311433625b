/*
 * Gift detail page: it takes the first gift in a Response and wraps its content in the shared
 * head. Unlike DetailNews, it adds no heading and sets no title or id.
 */
package cn.jalmetia.chargeclient.ui;

import android.content.Context;

import cn.jalmetia.chargeclient.bean.CommonVo;
import cn.jalmetia.chargeclient.bean.Response;

/**
 * 赠品详情页的介绍网页（其余字段由 GiftDetailActivity 显示）。
 */
public class DetailGift extends DetailInfo {
	private static final long serialVersionUID = 1L;

	public DetailGift(Context context) {
	}

	@Override
	public CommonVo getCommVo(Response response, int dataType) {
		// dataType is ignored; get(0) needs at least one gift in the response.
		return response.getGifts().get(0);
	}

	@Override
	public StringBuffer buildHtml(CommonVo commVo) {
		StringBuffer sb = new StringBuffer();
		sb.append(head).append("<body><div class=\"content\">");
		if (commVo.getContent() != null)
			sb.append(commVo.getContent());
		sb.append("</div></body></html>");
		return sb;
	}
}
