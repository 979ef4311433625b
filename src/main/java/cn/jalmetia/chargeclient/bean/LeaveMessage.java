/*
 * The reply stays null while the XML carries no reply element.
 */
package cn.jalmetia.chargeclient.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 会员的一条留言及商家的回复
 */
@Root(strict = false)
public class LeaveMessage {
	@Element(required = false)
	private String content;
	@Element(required = false)
	private String reply;

	public String getContent() {
		return content;
	}

	public String getReply() {
		return reply;
	}
}
