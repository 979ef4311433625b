/*
 * Maps the root config element to client info, columns, menus and guide strings. Each list is read
 * from a wrapper named after its field, e.g. a columns element holding column entries, and any
 * absent part stays null. The setters let code replace parts after parsing.
 */
package cn.jalmetia.chargeclient.bean;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * 客户端配置，即assets/config.xml
 */
@Root(name = "config", strict = false)
public class Config {
	@Element(required = false)
	private ClientInfo clientInfo;
	@ElementList(required = false, entry = "column")
	private List<Column> columns;
	@ElementList(required = false, entry = "menu")
	private List<TabMenu> menus;
	@ElementList(required = false, entry = "guide")
	private List<String> guides;

	public ClientInfo getClientInfo() {
		return clientInfo;
	}

	public void setClientInfo(ClientInfo clientInfo) {
		this.clientInfo = clientInfo;
	}

	public List<Column> getColumns() {
		return columns;
	}

	public void setColumns(List<Column> columns) {
		this.columns = columns;
	}

	public List<TabMenu> getMenus() {
		return menus;
	}

	public void setMenus(List<TabMenu> menus) {
		this.menus = menus;
	}

	public List<String> getGuides() {
		return guides;
	}

	public void setGuides(List<String> guides) {
		this.guides = guides;
	}
}
