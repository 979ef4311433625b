/*
 * Columns nest as a tree through secondColumns, and the whole tree is Serializable. Absent strings
 * stay null, and an absent dataType reads 0.
 */
package cn.jalmetia.chargeclient.bean;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * 栏目
 */
@Root(strict = false)
public class Column implements Serializable {
	private static final long serialVersionUID = 1L;
	@Element(required = false)
	private String columnId;
	@Element(required = false)
	private String name;
	@Element(required = false)
	private String picUrl;
	@Element(required = false)
	private int dataType;
	/**
	 * Child columns are read from a secondColumns wrapper holding column entries; without that
	 * wrapper the list stays null.
	 */
	@ElementList(required = false, entry = "column")
	private List<Column> secondColumns;

	public String getColumnId() {
		return columnId;
	}

	public String getName() {
		return name;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public int getDataType() {
		return dataType;
	}

	public List<Column> getSecondColumns() {
		return secondColumns;
	}
}
