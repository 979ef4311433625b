/*
 * Builds the HTML for a product detail page as a StringBuffer, starting from the inherited head
 * markup and ending with closing body and html tags. Both buildHtml variants first store the title
 * and id with setTitle and setIdParam, then read the title back through getTitle for the header.
 * The one-argument variant takes the product that getCommVo pulls from the response and lists
 * price, member price, a freight row and quantity. The Response variant chooses the price rows by
 * sale mode and adds a route line from the shipping address to the caller's place, with the
 * freight template's single price. When the off flag or the sale flag is "2", a single notice line
 * replaces the whole price block.
 */
package cn.jalmetia.chargeclient.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.jalmetia.chargeclient.bean.CommonVo;
import cn.jalmetia.chargeclient.bean.FreightTemplate;
import cn.jalmetia.chargeclient.bean.Product;
import cn.jalmetia.chargeclient.bean.Response;
import cn.jalmetia.chargeclient.bean.ShippingAddr;
import cn.jalmetia.chargeclient.fourgrid_103.R;
import cn.jalmetia.chargeclient.utils.JalmetiaUtils;

public class DetailProduct extends DetailInfo{
	
	private static final long serialVersionUID = 1L;
	/**
	 * Used only to load localized label strings for the price and quantity rows.
	 */
	private Context context;
	
	public DetailProduct(Context context){
		this.context = context;
	}
	
	@Override
	public CommonVo getCommVo(Response response,int dataType) {
		// dataType is ignored; the product from the response is always returned.
		return response.getProduct();
	}
	
	@Override
	public StringBuffer buildHtml(CommonVo commVo) {
		StringBuffer sb = new StringBuffer();
		Product product = (Product)commVo;
		// A null title is stored as an empty string, so the header never gets null back from
		// getTitle.
		if(product.getTitle()!=null){
			setTitle(product.getTitle());
		}else{
			setTitle("");
		}
		setIdParam(product.getId());
		sb.append(head);
		sb.append("<body>"+
				"<div class=\"content\">"+
				"<div class=\"shop_title\">"+
				"<p>"+TextUtils.htmlEncode(JalmetiaUtils.getInstance().formatString(getTitle(),18))+"</p>");
		// Takes the first 10 characters of the release date, so the date must be non-null and at
		// least 10 characters long or this line throws.
		sb.append("<p><span>").append(product.getReleaseDate().subSequence(0,10)).append("</span></p>").append("</div>");
		if(product.getPictureUrl()!=null){
			// Drops the first 8 characters of the stored picture path and appends the rest to the
			// image host; a 20-character path keeps its last 12 characters.
			sb.append(" <div align='center'><img src=\"").append("http://imgs.media-host.example"+product.getPictureUrl().substring(8)).append("\" width=\"239\" height=\"184\" /></div>");
		}
		// Price rows appear only when neither flag equals "2"; a null flag does not equal "2", so
		// it still shows prices.
		if(!"2".equals(product.getOffFlag())&&!"2".equals(product.getSaleFlag())){
			sb.append("<div class=\"price\">"+
					"<ul><li><span>").append(context.getString(R.string.product_price)).append("</span>");
			if(product.getPrice()!=null){
				sb.append(product.getPrice());
			}else{
				// Non-breaking spaces act as a placeholder so the cell keeps its width when the
				// value is missing.
				sb.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
			}
			sb.append("</li>").append("<li class=\"lef\"><span>").append(context.getString(R.string.product_mem_price)).append("</span>");
			if(product.getMemberPrice()!=null){
				sb.append(product.getMemberPrice());
			}else{
				sb.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
			}
			sb.append("</li></ul>").append(" </div>");
			sb.append("<div class=\"price\">").append("<ul><li><span>").append("始发地").append("至</span>");
			sb.append("</li>").append("<li class=\"lef\"><span>").append("运费").append("</span>");
			if(product.getMemberPrice()!=null){
				sb.append("0.00");
			}else{
				sb.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
			}
			sb.append("</li></ul>").append(" </div>");
			sb.append("<div class=\"price\">"+
					"<ul><li><span>").append(context.getString(R.string.supply_demand_num)).append("</span>");
			if(product.getNum()!=null){
				sb.append(product.getNum());
			}else{
				sb.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
			}
			// The final div closes the content div opened with the title; the off-sale branch
			// closes it the same way.
			sb.append("</li></ul>").append(" </div>").append("</div>");
		}else{
			sb.append("<div class=\"price\">"+
					"<ul><li>").append("该商品已下架").append("</li></ul>").append(" </div>").append("</div>");
		}
		// Content is appended as raw HTML, with no escaping, so its markup is rendered.
		if(product.getContent()!=null){
			sb.append(product.getContent());
		}
		sb.append("</body>").append("</html>");
		if(product.getPictureUrl()!=null){
			// Logs the same image URL that was built into the img tag above.
			Log.i("tag","pic url:"+"http://imgs.media-host.example"+product.getPictureUrl().substring(8));
		}
		return sb;
	}
	
	/**
	 * Unlike the overridden variant, this reads product, freight template and shipping address
	 * straight from the response. The product must be non-null, while the template and address may
	 * be null. curplace is inserted without escaping as the route's destination.
	 */
	public StringBuffer buildHtml(Response response,String curplace){
		StringBuffer sb = new StringBuffer();
		Product product = response.getProduct();
		FreightTemplate freightTemplate = response.getFreightTemplate();
		ShippingAddr shippingAddr = response.getShippingAddr();
		if(product.getTitle()!=null){
			setTitle(product.getTitle());
		}else{
			setTitle("");
		}
		setIdParam(product.getId());
		sb.append(head);
		sb.append("<body>"+
				"<div class=\"content\">"+
				"<div class=\"shop_title\">"+
				"<p>"+TextUtils.htmlEncode(JalmetiaUtils.getInstance().formatString(getTitle(),18))+"</p>");
		sb.append("<p><span>").append(product.getReleaseDate().subSequence(0,10)).append("</span></p>").append("</div>");
		if(product.getPictureUrl()!=null){
			sb.append(" <div align='center'><img src=\"").append("http://imgs.media-host.example"+product.getPictureUrl().substring(8)).append("\" width=\"239\" height=\"184\" /></div>");
		}
		if(!"2".equals(product.getOffFlag())&&!"2".equals(product.getSaleFlag())){
			// A forSale value of "0" shows only the price row; any other value, null included,
			// shows both price and member price.
			if("0".equals(product.getForSale())){
				sb.append("<div class=\"price\">"+
						"<ul><li><span>").append(context.getString(R.string.product_price)).append("</span>");
				if(product.getPrice()!=null){
					// An exact string match: a price of "999999.90" shows a fixed text label
					// instead of a yen amount, but "999999.9" would not match and would print as a
					// number.
					if("999999.90".equals(product.getPrice())){
						sb.append("面议");
					}else{
						sb.append("￥").append(product.getPrice());
					}
				}else{
					sb.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
				}
				sb.append("</li></ul>").append("</div>");
			}else{
				sb.append("<div class=\"price\">"+
						"<ul><li><span>");
				if(product.getPrice()!=null){
					// Here the price label is written only when a price exists, so a missing price
					// leaves just the placeholder with no label.
					sb.append(context.getString(R.string.product_price)).append("</span>");
					if("999999.90".equals(product.getPrice())){
						sb.append("面议");
					}else{
						sb.append("￥").append(product.getPrice());
					}
				}else{
					sb.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
				}
				sb.append("</li>").append("<li class=\"lef\"><span>");
				if(product.getMemberPrice()!=null){
					// The member price label gets two leading non-breaking spaces as padding, and
					// the member price is printed without a currency sign.
					sb.append("&nbsp;&nbsp;"+context.getString(R.string.product_mem_price)).append("</span>");
					if("999999.90".equals(product.getMemberPrice())){
						sb.append("面议");
					}else{
						sb.append(product.getMemberPrice());
					}
				}else{
					sb.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
				}
				sb.append("</li></ul>").append(" </div>");
			}
			sb.append("<div class=\"price\">").append("<ul><li><span>");
			// Without a shipping address, the route line starts directly with the destination
			// marker followed by curplace.
			if(shippingAddr!=null){
				sb.append(shippingAddr.getProviceName()+shippingAddr.getCityName());
			}
			sb.append("至</span>").append(curplace);
			sb.append("</li>");
			if(freightTemplate!=null){
				sb.append("<li class=\"lef\"><span>").append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;运费：￥").append("</span>");
				// Prints the template's single price after the yen sign; when there is no
				// template, only the placeholder is written.
				sb.append(freightTemplate.getSinglePrice());
				
			}else{
				sb.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
			}
			sb.append("</li></ul>").append(" </div>");
			sb.append("<div class=\"price\">"+
					"<ul><li><span>");
			// The quantity label is shown only with a quantity; otherwise only the placeholder
			// fills the cell.
			if(product.getNum()!=null){
				sb.append(context.getString(R.string.supply_demand_num)).append("</span>")
				.append(product.getNum());
			}else{
				sb.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
			}
			sb.append("</li></ul>").append(" </div>").append("</div>");
		}else{
			sb.append("<div class=\"price\">"+
					"<ul><li>").append("该商品已下架").append("</li></ul>").append(" </div>").append("</div>");
		}
		if(product.getContent()!=null){
			sb.append(product.getContent());
		}
		sb.append("</body>").append("</html>");
		return sb;
	}
}
