/*
 * Immutable record of one stored notification; ApnDaoUtil builds it from a table row, with the row
 * id as a string.
 */
package cn.jalmetia.chargeclient.bean;

/**
 * 保存的推送通知
 */
public class ApnData {
	private String id;
	private String title;
	private String content;

	public ApnData(String id, String title, String content) {
		this.id = id;
		this.title = title;
		this.content = content;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}
}
