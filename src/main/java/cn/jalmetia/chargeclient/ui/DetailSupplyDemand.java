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
	private Context context;
	
	public DetailSupplyDemand(Context context){
		this.context = context;
	}
	
	@Override
	public CommonVo getCommVo(Response response,int dataType) {
		return response.getSupply();
	}
	
	@Override
	public StringBuffer buildHtml(CommonVo commonVo) {
		Supply s = (Supply)commonVo;
		settParam(s.getTitle());
		setIdParam(s.getId());
		StringBuffer mBuffer = new StringBuffer();
		mBuffer.append(head);
		mBuffer.append("<body><div class=\"content\">")
			   .append("<h2><span>[").append(s.getSuppyTypeName()).append("]</span><strong>")
			   .append(TextUtils.htmlEncode(JalmetiaUtils.getInstance().formatString(gettParam(), 10))).append("</strong></h2>")
			   .append("<ul class=\"qiugou_list\">")
			   .append("<li><span>").append(context.getString(R.string.supply_demand_name)).append("</span>").append(gettParam() != null ? TextUtils.htmlEncode(gettParam()) : null).append("</li>")
			   .append("<li><span>").append(context.getString(R.string.supply_demand_deadline)).append("</span>").append(s.getOverDate().substring(0, 10)).append("</li>")
			   .append("<li><span>").append(context.getString(R.string.supply_demand_type)).append("</span>").append(s.getType()).append("</li>")
			   .append("<li><span>").append(context.getString(R.string.supply_demand_num)).append("</span>").append(s.getNum()).append("</li>")
			   .append("</ul>");
		if(s.getPictureURL()!=null)
			mBuffer.append(" <div align='center'><img src=\"").append("http://imgs.media-host.example"+s.getPictureURL().substring(8)).append("\" width=\"239\" height=\"184\" /></div>");
		if(s.getContent()!=null)
			mBuffer.append(s.getContent());
		mBuffer.append("</div>").append("</body>").append("</html>");
		return mBuffer;
	}
}
