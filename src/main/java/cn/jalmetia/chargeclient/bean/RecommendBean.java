/*
 * A recommendation block: a title and its list of News items.
 */
package cn.jalmetia.chargeclient.bean;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * 首页推荐栏目及其内容
 */
@Root(strict = false)
public class RecommendBean {
	@Element(required = false)
	private String title;
	/**
	 * The wrapper is named after the field, so news entries are read from an mList element; the
	 * list is null when that element is absent.
	 */
	@ElementList(required = false, entry = "news")
	private ArrayList<News> mList;

	public String getTitle() {
		return title;
	}

	public ArrayList<News> getmList() {
		return mList;
	}
}
