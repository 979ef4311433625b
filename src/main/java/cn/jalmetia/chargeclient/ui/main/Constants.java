/*
 * Holds the fixed key names, codes and address fragments the app's screens share, grouped into
 * nested classes for search addresses, client image keys, order-contact field names and server
 * interface paths. BaseActivity.checkClientType reads the string stored under CLIENT_TYPE, and the
 * paths in URL are suffixes that BaseActivity.buildUrl passes with a base to JalmetiaUtils for
 * joining. PROP_PATH and cacheDir are non-final statics, so unlike the rest they are shared
 * mutable state that any code can reassign.
 */
package cn.jalmetia.chargeclient.ui.main;

import java.io.File;

/**
 *  存放应用中使用的常量及用户属性键名
 */
public class Constants{
	/**
	 * REGSTER_REQUEST_CODE and REGSTER_RESULT_CODE below both hold 5.
	 */
	public static final int REGSTER_REQUEST_CODE = 5;
	// 用户编辑类别
	public static final String USER_EDIT_TYPE = "user_edit_type";
	public static final int USER_EDIT_EMAIL_EXIST=2;
	public static final String LOGIN_DAYS = "loginDays";
	public static final int REGSTER_RESULT_CODE = 5;
	
	public static final int USER_PAW_EDIT = 1;
	public static final int USER_INFO_EDIT =4;
	/**
	 * These three values mark where address editing was entered from; GIFT_UPDATE_ORDER_ADDRESS
	 * has the same text as the constant of that name in URL.
	 */
	public static final String GIFT_UPDATE_ORDER_ADDRESS="update_gift_address";
	public static final String UPDATE_ORDER_ADDRESS="update_order_address";
	public static final String USER_CENTER_ORDER_ADDRESS="user_center_enter_address";
	public static final  int USER_EMAIL_NOT_EXIST=2;
	public static final int USER_EMAIL_EXIST=3;
	/**
	 * Holds the same string as USER_EDIT_TYPE, so code reading either key reaches the same entry.
	 */
	public static final String USER_ORDER_ADDRESS_TYPE="user_edit_type";
	public static final int ADD_SHOPPINGCART_SUCCESS=1;
	/**
	 * Not final and starts as an empty string; any code can replace it, and every later reader
	 * sees the new value.
	 */
	public static String PROP_PATH = "";
	public static final String SITE_ID = "siteId";
	public static final String CLIENT_KEY_WORD = "client_key_word";
	public static final String APN_TABLENAME = "jalmetia_apn";
	// 标识来源方式 ，0.url方式，1.keySearch
	public static final String ACCESS_TYPE = "access_type";
	/**
	 * checkClientType compares its argument with the string stored under this key, falling back to
	 * an empty string when nothing is stored.
	 */
	public static final String CLIENT_TYPE = "client_type";
	public static final String IS_USER_FIRST_INIT = "is_user_first_init";
	/**
	 * BaseActivity writes the extra "from_type" as a literal rather than through this constant, so
	 * the two must be kept equal by hand.
	 */
	public static final String FROM_TYPE = "from_type";
	public static final int FROM_TYPE_MAIN = 0;
	public static final int FROM_TYPE_OTHER = 1;
	

	// 三种客户端标识
	public static final String CLIENT_TYPE_INDUSTRY = "client_type_industry";
	public static final String CLIENT_TYPE_SHOPPING = "client_type_shopping";
	public static final String CLIENT_TYPE_BUSINESS = "client_type_business";
	public static final String USER_PHONE = "user_phone";
	public static final String USER_REG_TIME = "user_reg_time";

	public static final String MEM_USER_ID = "mem_user_id";
	public static final String DETIL_TEXTSIZE = "textsize";
	public static final String FIRST_INSTALL = "first_install";
	
	/**
	 * URL_ACCESS and KEYWORD_ACCESS are the int forms of the two ACCESS_TYPE modes described above
	 * it.
	 */
	public static final int URL_ACCESS = 0;
	public static final int KEYWORD_ACCESS = 1;
	/**
	 * 用于访问缓存图片的存放路径
	 */
	public static File cacheDir;
	public static final String USER_ID = "user_id";
	public static final String USER_NAME = "user_name";
	public static final int USER_PAW_WRONG =3;

	public static final String DBNAME = "jalmetia_client.db";

	// 用于配置的文件名
	public static final String PREF_NAME = "jalmetia_pref";

	public final static int REQUEST_CODE_FLAG = 0x01;

	public static final String USER_EMAIL = "user_email";
	public static final String USER_PASSWORD = "user_password";

	public static final int USER_NAME_EXIST = 2;
	public static final int USER_NAME_WRONG = 2;

	// 搜索接口地址
	public static final class KeySearchUrl {

		/**
		 * Each search address ends with "k=" so the keyword is appended directly; a keyword with
		 * spaces or non-ASCII characters must be URL-encoded first.
		 */
		public static final String SOSO = "http://union.searchhub.example/ais.action?from=soso&k=";
		public static final String BAIDU = "http://union.searchhub.example/ais.action?from=baidu&k=";
		public static final String YICHA = "http://union.searchhub.example/ais.action?from=yicha&k=";
		public static final String SOGOU = "http://union.searchhub.example/ais.action?from=sogou&k=";
		public static final String GOOGLE = "http://union.searchhub.example/ais.action?from=google&k=";
		public static final String BING = "http://union.searchhub.example/ais.action?from=bing&k=";
		public static final String YOUDAO = "http://union.searchhub.example/ais.action?from=youdao&k=";
		/**
		 * Unlike the search entries it carries no query string and names an explicit port, so it
		 * is not shaped for keyword appending.
		 */
		public static final String ZHIFU_URL="http://pay.sandbox.example:8552/servlet/NewTrade";
	}

	public static final String CUR_PRO = "cur_pro";
	public static final String CUR_CITY = "cur_city";
	// 用户管理操作结果
	public static final int USER_MANAGER_SUCCESS = 1;
	public static final int USER_MANAGER_FAIL =2;
	// 支付入口标识
	public static final int CART_ZHIFU_ACCESS = 2;
	public static final int ORDER_ZHIFU_ACCESS =3 ;
	public static final int GIFT_ZHIFU_ACCESS = 4;
	

	// 客户端资源
	public static final class Image {

		// 背景图
		public static final String CLIENT_BACKGROUND = "background_image";

		// 列表图
		public static final String CLIENT_LIST_BACKGROUND = "list_image";
		public static final String CLIENT_LOGO = "client_logo";
		
		// 加载页
		public static final String CLIENT_LOADING_PAGE = "loading_image";
		// 流程导航图由1-5个
		public static final String CLIENT_GUIDE_IMGPATH1 = "guide_image1"; // 引导页图片1
		/**
		 * The five guide keys are "guide_image" followed by a digit from 1 to 5.
		 */
		public static final String CLIENT_GUIDE_IMGPATH2 = "guide_image2"; // 引导页图片2
		public static final String CLIENT_GUIDE_IMGPATH3 = "guide_image3"; // 引导页图片3
		public static final String CLIENT_GUIDE_IMGPATH4 = "guide_image4"; // 引导页图片4
		public static final String CLIENT_GUIDE_IMGPATH5 = "guide_image5"; // 引导页图片5
	}

	/**
	 * A non-static inner class holding only constants, so its fields are read as
	 * Constants.ORDERUSER.X without an instance. Some names differ from their values:
	 * ORDERUSER_NAME maps to "company_name" and ORDERUSER_ADDRESS_DETAIL to "introduce". Province
	 * and city appear twice, as a name key and as an id key.
	 */
	public class ORDERUSER {
		public static final String COMPANY_ZIP = "zip";
		public static final String COMPANY_EMAIL = "email";
		public static final String ORDERUSER_NAME = "company_name";
		public static final String ORDERUSER_PROVICE = "provice";
		public static final String ORDERUSER_CITY = "city";
		public static final String ORDERUSER_ADDRESS = "address";
		public static final String ORDERUSER_PHONE = "phone";
		public static final String ORDERUSER_ADDRESS_DETAIL="introduce";
		
		public static final String ORDERUSER_CITY_ID = "city_id";
		public static final String ORDERUSER_PROVICE_ID = "provice_id";
	}

	/**
	 * 访问网络使用的所有接口地址都在此定义
	 * 
	 */
	public class URL {
		/**
		 * Lower-case method names; any code comparing a request method must match this exact
		 * spelling.
		 */
		public static final String METHOD_GET = "get";
		public static final String METHOD_POST = "post";

		/**
		 * BASE_URL ends with "/" while BASE_URL_ADV does not, and some paths below begin with "/"
		 * while others do not; how a base and a leading slash combine is decided by
		 * JalmetiaUtils.buildUrl.
		 */
		public static final String BASE_URL = "http://api.service.example/service/";
		public static final String BASE_URL_ADV = "http://imgs.service.example";
		/**
		 * Every interface path here ends with "?" so query parameters can follow it directly.
		 */
		public static final String INDEX_ADVER_URL = "adver/indexAdver.xml?";
		public static final String USER_LOGIN_URL = "/member/v1002/login.xml?";
		public static final String ADD_FEEDBACK_URL = "feedback/add.xml?";
		/**
		 * The version segment, such as v1001 or v1003, differs from interface to interface and is
		 * part of each path, so changing one path's segment does not affect the others.
		 */
		public static final String DELETE_SHOPPINGCART_URL = "shpcrt/v1001/dshpcrt.xml?";
		public static final String UPDATE_SHOPPINGCART_NUM_URL = "shpcrt/v1003/ushpcrtcnt.xml?";
		public static final String ADD_SHOPPINGCART_URL = "shpcrt/v1003/ishpcrt.xml?";
		public static final String ADD_ADDRESS_URL = "gds/v1003/igds.xml?";
		public static final String SELECT_SHOPPINGCART_URL = "shpcrt/v1003/qshpcrtlst.xml?";
		public static final String SELECT_SHOPPINGCART_ADDRESSLIST_URL = "gds/v1003/qgdslst.xml?";
		public static final String SETDEFAULT_ADDRESS_URL = "gds/v1001/ugds4def.xml?";
		public static final String DELETE_ADDRESS_URL = "gds/v1001/dgds.xml?";
		public static final String UPDATE_ADDRESS_URL = "gds/v1003/ugds.xml?";
		public static final String ADD_COLLECT_URL = "collects/addcollect.xml?";
		public static final String My_ORDER_URL = "order/v1001/qordfrmlst.xml?";
		public static final String My_GIFT_URL = "frpro/v1003/qmyfrprolst.xml?";
		public static final String GIFT_JIAOYAN_URL = "frpro/v1002/cfrpro.xml?";
		public static final String GIFT_LIST_URL = "frpro/v1002/qfrprolstp.xml?";
		public static final String DEL_COLLECT_URL = "collects/delcollect.xml?";
		public static final String USER_COLLECT_URL = "collects/mycollects.xml?";
		public static final String USER_REGIST_URL = "/member/v1002/regist.xml?";
		public static final String USER_INFO_UPDATE_URL = "member/updateMember.xml?";
		public static final String USER_PWD_UPDATE_URL = "member/updateMemberPassword.xml?";
		public static final String GIFT_SUBMIT_URL = "frpro/v1003/ifrpro.xml?";
		/**
		 * Not an interface path: it carries the same text as Constants.GIFT_UPDATE_ORDER_ADDRESS
		 * and has no trailing "?".
		 */
		public static final String GIFT_UPDATE_ORDER_ADDRESS="update_gift_address";
		public static final String ORDER_DETIL_URL="order/v1003/qordfrm.xml?";
		public static final String SUBMIT_ORDER_URL="order/v1003/iordfrm.xml?";	
		public static final String USER_MESSAGE_URL = "msg/mymsgs.xml?";
		public static final String NEW_CONTENT_URL = "content/newContent.xml?";
		public static final String DIANSHANG_RECOMMEND_URL = "recommend/getRecommendList.xml?";
		public static final String DIANSHANG_HOMEPAGE_COLUMN_URL = "dscolumns/getDsColumnsList.xml?";
		public static final String FIND_PWD_URL = "member/findPassword.xml?";
		public static final String CLIENT_INFO_URL = "clientInfo/v1006/clientInit.xml?";
		public static final String CONTENT_LIST_URL = "content/contentList.xml?";
		public static final String CONTENT_INFO_URL = "content/contentInfo.xml?";
		/**
		 * SELECT_USER_CENTER_NUM and USER_INFO_NUM_URL hold the same path, so both reach the same
		 * interface.
		 */
		public static final String SELECT_USER_CENTER_NUM = "member/v1001/qmembstats.xml?";
		public static final String PRODUCT_INFO_URL = "content/v1003/commodityInfo.xml?";
		public static final String USER_SEARCH_URL = "search/s.xml?";
		public static final String ADD_MESSAGE_URL = "msg/add.xml?";
		public static final String HELP_LIST="/help/v1002/qcstmhlplst.xml?";
		public static final String HELP_DETAIL="/help/v1002/qcstmhlp.xml?";
		public static final String USER_INFO_NUM_URL = "member/v1001/qmembstats.xml?";
		public static final String GIFT_DETAIL_URL = "frpro/v1003/qfrpro.xml?";		
		public static final String GET_TOTAL_FRIGHT_URL = "frght/v1003/qfrght.xml?";	
		/**
		 * POINTS_POINTLOG and POINTS_FREEUSER begin with "/", like USER_LOGIN_URL, USER_REGIST_URL
		 * and the help paths.
		 */
		public static final String POINTS_POINTLOG = "/pnt/v1002/qpntlglst.xml?";	
		public static final String POINTS_FREEUSER = "/frpro/v1002/qmyfrusrlstp.xml?";
	}
}
