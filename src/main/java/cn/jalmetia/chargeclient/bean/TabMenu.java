/*
 * Only name and config are parsed. menuId, menuNormalId and activityClass carry no annotation, so
 * Simple XML leaves them untouched; they stay 0 or null until code fills them through the setters.
 */
package cn.jalmetia.chargeclient.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 导航栏与更多栏的菜单；名称与配置来自config.xml，图标和页面由应用设置
 */
@Root(strict = false)
public class TabMenu {
	@Element(required = false)
	private String name;
	@Element(required = false)
	private String config;
	private int menuId;
	private int menuNormalId;
	private Class<?> activityClass;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getConfig() {
		return config;
	}

	public int getMenuId() {
		return menuId;
	}

	public void setMenuId(int menuId) {
		this.menuId = menuId;
	}

	public int getMenuNormalId() {
		return menuNormalId;
	}

	public void setMenuNormalId(int menuNormalId) {
		this.menuNormalId = menuNormalId;
	}

	public Class<?> getActivityClass() {
		return activityClass;
	}

	public void setActivityClass(Class<?> activityClass) {
		this.activityClass = activityClass;
	}
}
