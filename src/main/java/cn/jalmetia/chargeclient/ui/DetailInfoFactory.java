/*
 * Maps a content type to its detail page: types 2, 3 and 6 get their own page, and every other
 * value, unknown ones included, falls back to DetailNews.
 */
package cn.jalmetia.chargeclient.ui;

import android.content.Context;

/**
 * 按内容类型选择详情页：2 商品，3 招聘，6 供求，其余（1、4、5）为只有标题和正文的普通内容页。
 */
public class DetailInfoFactory {

	public static DetailInfo createPage(int dataType, Context context) {
		switch (dataType) {
		case 2:
			return new DetailProduct(context);
		case 3:
			return new DetailJoinUs(context);
		case 6:
			return new DetailSupplyDemand(context);
		default:
			return new DetailNews();
		}
	}
}
