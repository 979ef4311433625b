/*
 * Turns a job-posting record from a Response into the HTML page shown by the detail screen.
 * getCommVo picks the JoinUs element, and buildHtml records its title and id on the base
 * DetailInfo for sharing and collecting. It then emits a list of labelled fields under the
 * inherited head markup.
 */
package cn.jalmetia.chargeclient.ui;

import android.content.Context;
import android.text.TextUtils;

import cn.jalmetia.chargeclient.bean.CommonVo;
import cn.jalmetia.chargeclient.bean.JoinUs;
import cn.jalmetia.chargeclient.bean.Response;
import cn.jalmetia.chargeclient.fourgrid_103.R;
import cn.jalmetia.chargeclient.utils.JalmetiaUtils;

public class DetailJoinUs extends DetailInfo {
    private static final long serialVersionUID = 1L;
	private Context context;

	public DetailJoinUs(Context context) {
		this.context=context;
	}

	/**
	 * HTML-escapes a value and passes null through; StringBuffer.append then prints a null field
	 * as the text "null".
	 */
	private static String encode(String s) {
		return s == null ? null : TextUtils.htmlEncode(s);
	}
	@Override
	public CommonVo getCommVo(Response response,int dataType) {
		return  response.getJoinus();
	}
	@Override
	public StringBuffer buildHtml(CommonVo commonVo) {
		JoinUs joinUs = (JoinUs) commonVo;
		// The title and id are stored before rendering so the activity's share and collect buttons
		// can read them afterwards.
		setTitle(joinUs.getTitle());
		setIdParam(joinUs.getId());
		StringBuffer buffer = new StringBuffer();
		buffer.append(head);
		buffer.append("<body>" + "<div class=\"content\">");
		buffer.append("<h3>")
				.append(encode(JalmetiaUtils.getInstance().formatString(getTitle(), 18)))
				.append("</h3>")
				.append("<div class=\"zhaopin_list\">")
				.append("<ul><li><span>")
				.append(context.getString(R.string.join_us_address))
				.append("</span>")
				.append(encode(joinUs.getWorkAddress()))
				.append("</li>")

				.append(" <li><span>")
				.append(context.getString(R.string.join_us_work_natrue))
				.append("</span>")
				.append(encode(joinUs.getWorkNature()))
				.append("</li>")

				.append(" <li><span>")
				.append(context.getString(R.string.join_us_type))
				.append("</span>")
				.append(encode(joinUs.getJobTypeName()))
				.append("</li>")

				.append(" <li><span>")
				.append(context.getString(R.string.join_us_exp))
				.append("</span>")
				.append(encode(joinUs.getWorkExp()))
				.append("</li>")

				.append(" <li><span>")
				.append(context.getString(R.string.join_us_edu))
				.append("</span>")
				.append(encode(joinUs.getEducationBack()))
				.append("</li>")

				.append(" <li><span>")
				.append(context.getString(R.string.join_us_welfare))
				.append("</span>")
				.append(encode(joinUs.getWelfare()))
				.append("</li>")

				.append(" <li><span>")
				.append(context.getString(R.string.detail_contact))
				.append("</span>")
				.append(encode(joinUs.getContact()))
				.append("</li>")

				.append(" </ul></div></div>");
		// The body content is appended without escaping, so any markup it holds is rendered; the
		// other fields go through encode.
		if (joinUs.getContent() != null)
			buffer.append(joinUs.getContent());
		buffer.append("</body></html>");
		return buffer;

	}

}
