/*
 * News-style detail page: it uses the first news item in a Response and renders its title as a
 * heading above its content.
 */
package cn.jalmetia.chargeclient.ui;

import android.text.TextUtils;

import cn.jalmetia.chargeclient.bean.CommonVo;
import cn.jalmetia.chargeclient.bean.Response;

/**
 * 类型 1、4、5 的内容详情页：标题和正文。
 */
public class DetailNews extends DetailInfo {
	private static final long serialVersionUID = 1L;

	@Override
	public CommonVo getCommVo(Response response, int dataType) {
		return response.getNews().get(0);
	}

	@Override
	public StringBuffer buildHtml(CommonVo commVo) {
		// Sets title and idParam as a side effect, so callers should read them only after
		// buildHtml.
		setTitle(commVo.getTitle());
		setIdParam(commVo.getId());
		StringBuffer sb = new StringBuffer();
		sb.append(head).append("<body><div class=\"content\"><h3>");
		if (commVo.getTitle() != null)
			sb.append(TextUtils.htmlEncode(commVo.getTitle()));
		sb.append("</h3>");
		if (commVo.getContent() != null)
			sb.append(commVo.getContent());
		sb.append("</div></body></html>");
		return sb;
	}
}
