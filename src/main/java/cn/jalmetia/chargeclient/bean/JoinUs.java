/*
 * A job posting: the workplace, nature of work, job type, experience, education, welfare and
 * contact text are added to the CommonVo id, title and content. Every field is an optional string
 * that stays null when its element is missing, and nothing can be set after parsing.
 */
package cn.jalmetia.chargeclient.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 招聘信息
 */
@Root(strict = false)
public class JoinUs extends CommonVo {
	private static final long serialVersionUID = 1L;
	@Element(required = false)
	private String workAddress;
	@Element(required = false)
	private String workNature;
	@Element(required = false)
	private String jobTypeName;
	@Element(required = false)
	private String workExp;
	@Element(required = false)
	private String educationBack;
	@Element(required = false)
	private String welfare;
	@Element(required = false)
	private String contact;

	public String getWorkAddress() {
		return workAddress;
	}

	public String getWorkNature() {
		return workNature;
	}

	public String getJobTypeName() {
		return jobTypeName;
	}

	public String getWorkExp() {
		return workExp;
	}

	public String getEducationBack() {
		return educationBack;
	}

	public String getWelfare() {
		return welfare;
	}

	public String getContact() {
		return contact;
	}
}
