/*
 * Builds the HTML detail page for a supply or demand record as a StringBuffer from the inherited
 * head markup. getCommVo supplies the record from the response. buildHtml stores its title and id
 * and then writes a header with the type name and a shortened title. It follows with a list of
 * name, deadline, type and quantity, then an optional picture and the record's raw content.
 */
package cn.jalmetia.chargeclient.ui;

import android.content.Context;
import android.text.TextUtils;

import cn.jalmetia.chargeclient.bean.CommonVo;
import cn.jalmetia.chargeclient.bean.Response;
import cn.jalmetia.chargeclient.bean.Supply;
import cn.jalmetia.chargeclient.fourgrid_103.R;
import cn.jalmetia.chargeclient.utils.JalmetiaUtils;

public class DetailSupplyDemand extends DetailInfo{
	
	private static final long serialVersionUID = 1L;
	/**
	 * Used only to load the localized labels of the detail list.
	 */
	private Context context;
	
	public DetailSupplyDemand(Context context){
		this.context = context;
	}
	
	@Override
	public CommonVo getCommVo(Response response,int dataType) {
		// dataType is ignored; the supply record from the response is always returned.
		return response.getSupply();
	}
	
	@Override
	public StringBuffer buildHtml(CommonVo commonVo) {
		Supply supply = (Supply)commonVo;
		// The title is stored as given, with no default, so a null title reaches formatString in
		// the header unchanged.
		setTitle(supply.getTitle());
		setIdParam(supply.getId());
		StringBuffer sb = new StringBuffer();
		sb.append(head);
		// The header shows the type name in brackets, then the title shortened with a limit of 10
		// and HTML-escaped.
		sb.append("<body><div class=\"content\">")
			   .append("<h2><span>[").append(supply.getSuppyTypeName()).append("]</span><strong>")
			   .append(TextUtils.htmlEncode(JalmetiaUtils.getInstance().formatString(getTitle(), 10))).append("</strong></h2>")
			   .append("<ul class=\"qiugou_list\">")
			   .append("<li><span>").append(context.getString(R.string.supply_demand_name)).append("</span>").append(getTitle() != null ? TextUtils.htmlEncode(getTitle()) : null).append("</li>")
			   .append("<li><span>").append(context.getString(R.string.supply_demand_deadline)).append("</span>").append(supply.getOverDate().substring(0, 10)).append("</li>")
			   .append("<li><span>").append(context.getString(R.string.supply_demand_type)).append("</span>").append(supply.getType()).append("</li>")
			   .append("<li><span>").append(context.getString(R.string.supply_demand_num)).append("</span>").append(supply.getNum()).append("</li>")
			   .append("</ul>");
		if(supply.getPictureURL()!=null)
			sb.append(" <div align='center'><img src=\"").append("http://imgs.media-host.example"+supply.getPictureURL().substring(8)).append("\" width=\"239\" height=\"184\" /></div>");
		if(supply.getContent()!=null)
			sb.append(supply.getContent());
		sb.append("</div>").append("</body>").append("</html>");
		return sb;
	}
}
