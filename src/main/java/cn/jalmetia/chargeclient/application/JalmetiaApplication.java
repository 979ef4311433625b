/*
 * Application-wide state for the client, set up once when the process starts. onCreate starts push
 * and the image loader, then initApplication reads the config and turns its menu list into the
 * bottom tab bar (first three entries) and the "more" panel (the rest plus fixed entries), mapping
 * each entry by name to icons and an activity. Matching a call or map entry also fills the shared
 * phone and la/lo fields. query loads province and city tables from a database file, copying it
 * from assets on a background thread when needed. The location listener writes the detected
 * province and city to preferences, where getCurPro and getCurCity read them.
 */
package cn.jalmetia.chargeclient.application;

import android.app.Application;
import android.os.Environment;
import android.os.Vibrator;
import android.util.Log;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jalmetia.chargeclient.bean.Column;
import cn.jalmetia.chargeclient.bean.Config;
import cn.jalmetia.chargeclient.bean.ShoppingCart;
import cn.jalmetia.chargeclient.bean.TabMenu;
import cn.jalmetia.chargeclient.fourgrid_103.R;
import cn.jalmetia.chargeclient.ui.ApnListActivity;
import cn.jalmetia.chargeclient.ui.LoginActivity;
import cn.jalmetia.chargeclient.ui.JalmetiaServiceActivity;
import cn.jalmetia.chargeclient.ui.QiYeMapActivity;
import cn.jalmetia.chargeclient.ui.SearchActivity;
import cn.jalmetia.chargeclient.ui.TabAboutActivity;
import cn.jalmetia.chargeclient.ui.TabCollectionActivity;
import cn.jalmetia.chargeclient.ui.TabFeedbackActivity;
import cn.jalmetia.chargeclient.ui.TabLeaveMessageActivity;
import cn.jalmetia.chargeclient.ui.TabNavigationActivity;
import cn.jalmetia.chargeclient.ui.UserCenterActivity;
import cn.jalmetia.chargeclient.ui.main.Constants;
import cn.jalmetia.chargeclient.utils.JalmetiaUtils;
import cn.jalmetia.chargeclient.utils.PrefHelper;
import cn.jalmetia.chargeclient.utils.ProvinceCityDao;
import cn.jalmetia.mbrowser.zing.camera.CaptureActivity;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.BDNotifyListener;
import com.baidu.location.LocationClient;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JalmetiaApplication extends Application {
	/**
	 * Reset to an empty list before the config is read, so it stays empty rather than null if
	 * loading the config throws.
	 */
	private List<Column> columnList;// 当前机构的一级栏目列表
	private ArrayList<TabMenu> menuList;// 导航栏菜单的封装容器
	private ArrayList<TabMenu> moreList;// 更多栏菜单的封装容器
	private ArrayList<ShoppingCart> shoppingCarts;// 购物车当前购买商品的列表
	/**
	 * Stays null if JalmetiaUtils.getConfig throws; getConfig() then returns null and neither menu
	 * list is built.
	 */
	private Config config;// 读取的配置
	private String mData;
	private String phone;

	public LocationClient mLocationClient = null;
	public MyLocationListenner myListener = new MyLocationListenner();
	public NotifyLister mNotifyer = null;
	public Vibrator mVibrator01;
	public TextView mTv;
	
	/**
	 * These three fields are volatile because query's background thread can replace them after
	 * startup. Until it finishes, callers get these empty collections.
	 */
	private volatile HashMap<String, ArrayList<String>> data = new HashMap<String, ArrayList<String>>();//数据
	private volatile ArrayList<String>pros = new ArrayList<String>();//省份
	private volatile HashMap<String, Integer>proCityBean = new HashMap<String, Integer>();//省市名对应的id
	private String curPro = null;
	private String curCity = null;
	/**
	 * Default map coordinates, kept until setLaLo parses a map menu's config.
	 */
	private Double la = 36.90923,lo = 116.397428;
	/**
	 * Reads from preferences rather than the curPro field, so the value set by the location
	 * listener survives restarts.
	 */
	public String getCurPro() {
		return PrefHelper.getCurPro(this);
	}

	public void setCurPro(String curPro) {
		PrefHelper.setCurPro(this, curPro);
	}

	public String getCurCity() {
		return PrefHelper.getCurCity(this);
	}

	public void setCurCity(String curCity) {
		PrefHelper.setCurCity(this, curCity);
	}

	/**
	 * 获得导航栏菜单的封装容器
	 * 
	 * @return
	 */
	public ArrayList<TabMenu> getMenuList() {
		return menuList;
	}

	/**
	 * 设置导航栏菜单的封装容器
	 * 
	 * @param menuList
	 */
	public void setMenuList(ArrayList<TabMenu> menuList) {
		this.menuList = menuList;
	}

	/**
	 * 获取购物车当前购买商品的列表
	 * 
	 * @return
	 */
	public ArrayList<ShoppingCart> getShoppingCarts() {
		return shoppingCarts;
	}

	/**
	 * 设置购物车当前购买商品的列表
	 * 
	 * @param shoppingCarts
	 */
	public void setShoppingCarts(ArrayList<ShoppingCart> shoppingCarts) {
		this.shoppingCarts = shoppingCarts;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// 设置开启调试模式
		JPushInterface.setDebugMode(true);
		// 初始化极光推送
		JPushInterface.init(this);
		// 初始化ImageLoader
		initImageLoad();
		// 初始化配置信息
		initApplication();
		//数据库查询
		query();
		// Publishes the app's internal files directory and cache directory through the static
		// Constants fields for other classes.
		Constants.PROP_PATH = getApplicationContext().getFilesDir().getAbsolutePath();
		mLocationClient = new LocationClient(this); // 声明LocationClient类
		mLocationClient.registerLocationListener(myListener); // 注册监听函数
		Constants.cacheDir = getCacheDir();
	}

	public List<Column> getColumnList() {
		return columnList;
	}

	public void setColumnList(List<Column> columnList) {
		this.columnList = columnList;
	}

	// 初始化imageLoad
	private void initImageLoad() {
		// 创建ImageLoader配置参数
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(
				getApplicationContext()).threadPoolSize(5).threadPriority(
				Thread.NORM_PRIORITY - 2).memoryCacheSize(15 * 1000 * 1000)
				.discCacheSize(50 * 1000 * 1000)
				.denyCacheImageMultipleSizesInMemory().build();
		// 初始化ImageLoader
		ImageLoader.getInstance().init(configuration);
	}

	/**
	 * 完成工程的初始化工作<br>
	 * 包括 读取config<br>
	 * 获取到当前机构的一级栏目列表，构建导航栏和更多栏菜单<br>
	 */
	private void initApplication() {
		columnList = new ArrayList<Column>();
		// One try covers every step, so the first exception skips the rest. If getConfig throws,
		// both menu lists stay null. If the tab build throws, moreList is never built and the
		// first-init flag is still cleared.
		try {
			config = JalmetiaUtils.getInstance(this).getConfig();
			columnList = config.getColumns();
			PrefHelper.setClientKeyword(this, config.getClientInfo()
					.getKeyword());
			// The site id is trimmed before it is stored; the keyword is stored as given.
			PrefHelper.setSiteId(this, config.getClientInfo().getSiteId()
					.trim());
			PrefHelper.setIsFirstInit(this, false);
			buildTabBottomItem();
			buildMoreItem();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The guide count is set only for a loaded config with a non-empty list; otherwise it keeps
		// its default of 0.
		if (config != null && config.getGuides() != null && config.getGuides().size() > 0) {
			setGuideNum(config.getGuides().size());
		}

	}

	/**
	 * 构建底部导航的三个栏目
	 */
	private void buildTabBottomItem() {
		PrefHelper.getUserName(this);
		PrefHelper.getUserPassword(this);
		// The list is assigned to the field before the loop, so a failure partway leaves menuList
		// holding only the entries added so far.
		menuList = new ArrayList<TabMenu>();
		List<TabMenu> tempList = config.getMenus();
		// Assumes the config lists at least three menus. With two, get(2) throws
		// IndexOutOfBoundsException, which initApplication catches, and moreList is then never
		// built.
		for (int i = 0; i < 3; i++) {
			TabMenu menu = tempList.get(i);
			Log.i("app", "menu---->" + menu.getName().trim());
			// Menus are matched by trimmed name against localized strings. A name that matches
			// none is still added, with its ids and activity class left as the config gave them.
			if (getString(R.string.tab_menu_navigation).equals(
					menu.getName().trim())) {
				menu.setMenuId(R.drawable.tab_navigation_selected_item);
				menu.setMenuNormalId(R.drawable.tab_navigation_normal_item);
				menu.setActivityClass(TabNavigationActivity.class);
			}
			if (getString(R.string.tab_menu_member).equals(
					menu.getName().trim())) {
				menu.setMenuId(R.drawable.tab_member_selected_item);
				menu.setMenuNormalId(R.drawable.tab_member_normal_item);
				menu.setActivityClass(UserCenterActivity.class);
			}
			if (getString(R.string.tab_menu_message).equals(
					menu.getName().trim())) {
				menu.setMenuId(R.drawable.tab_message_selected_item);
				menu.setMenuNormalId(R.drawable.tab_message_normal_item);
				menu.setActivityClass(TabLeaveMessageActivity.class);
			}
			if (getString(R.string.tab_menu_search).equals(
					menu.getName().trim())) {
				menu.setMenuId(R.drawable.tab_search_selected_item);
				menu.setMenuNormalId(R.drawable.tab_search_normal_item);
				menu.setActivityClass(SearchActivity.class);
			}
			if (getString(R.string.tab_menu_feedback).equals(
					menu.getName().trim())) {
				menu.setMenuId(R.drawable.tab_feedback_selected_item);
				menu.setMenuNormalId(R.drawable.tab_feedback_normal_item);
				menu.setActivityClass(TabFeedbackActivity.class);
			}

			if (getString(R.string.tab_menu_about).equals(
					menu.getName().trim())) {
				menu.setMenuId(R.drawable.tab_about_selected_item);
				menu.setMenuNormalId(R.drawable.tab_about_normal_item);
				menu.setActivityClass(TabAboutActivity.class);
			}
			if (getString(R.string.tab_menu_service).equals(
					menu.getName().trim())) {
				menu.setMenuId(R.drawable.tab_service_selected_item);
				menu.setMenuNormalId(R.drawable.tab_service_normal_item);
				menu.setActivityClass(JalmetiaServiceActivity.class);
			}
			if (getString(R.string.tab_menu_collection).equals(
					menu.getName().trim())) {
				menu.setMenuId(R.drawable.tab_collection_selected_item);
				menu.setMenuNormalId(R.drawable.tab_collection_normal_item);
				menu.setActivityClass(TabCollectionActivity.class);
			}
			// Entries named like "more" items (scan, call, map) can also land on the bottom bar,
			// each with its own tab icons.
			if (getString(R.string.more_code_lable).equals(
					menu.getName().trim())) {
				menu.setMenuId(R.drawable.tab_code_selected_item);
				menu.setMenuNormalId(R.drawable.tab_code_normal_item);
				menu.setActivityClass(CaptureActivity.class);
			}
			if (getString(R.string.more_call_lable).equals(
					menu.getName().trim())) {
				menu.setMenuId(R.drawable.tab_call_selected_item);
				menu.setMenuNormalId(R.drawable.tab_call_normal_item);
				// The call tab opens no activity; its number comes from the entry's JSON config
				// through setPhone.
				menu.setActivityClass(null);
				setPhone(menu.getConfig());
			}

			if (getString(R.string.more_map_lable).equals(
					menu.getName().trim())) {
				menu.setMenuId(R.drawable.tab_map_selected_item);
				menu.setMenuNormalId(R.drawable.tab_map_normal_item);
				menu.setActivityClass(QiYeMapActivity.class);
				// A map entry on the bottom bar replaces the default coordinates. If the "more"
				// panel also has a map entry, buildMoreItem runs later, so its coordinates win.
				setLaLo(menu.getConfig());
			}
			menuList.add(menu);
		}
	}

	/**
	 * 构建更多栏目
	 */
	private void buildMoreItem() {
		// Credentials are read once, when the panel is built. The member and collection entries
		// choose between their own screen and LoginActivity from the values at that moment, not at
		// tap time.
		String userName = PrefHelper.getUserName(this);
		String password = PrefHelper.getUserPassword(this);
		moreList = new ArrayList<TabMenu>();
		List<TabMenu> tempList = config.getMenus();
		// Starts at index 3, after the bottom-bar entries. With exactly three menus, only the
		// fixed entries are added.
		for (int i = 3; i < tempList.size(); i++) {
			TabMenu menu = tempList.get(i);
			if (getString(R.string.tab_menu_navigation).equals(
					menu.getName().trim())) {
				menu.setMenuId(R.drawable.more_navigation);
				menu.setActivityClass(TabNavigationActivity.class);

			}
			if (getString(R.string.tab_menu_member).equals(
					menu.getName().trim())) {
				menu.setMenuId(R.drawable.more_member);
				if (!"".equals(userName) && !"".equals(password)) {
					menu.setActivityClass(UserCenterActivity.class);
				} else {
					menu.setActivityClass(LoginActivity.class);
				}
			}
			if (getString(R.string.tab_menu_message).equals(
					menu.getName().trim())) {
				menu.setMenuId(R.drawable.more_message);
				menu.setActivityClass(TabLeaveMessageActivity.class);
			}
			if (getString(R.string.tab_menu_search).equals(
					menu.getName().trim())) {
				menu.setMenuId(R.drawable.more_search);
				menu.setActivityClass(SearchActivity.class);
			}
			if (getString(R.string.tab_menu_feedback).equals(
					menu.getName().trim())) {
				menu.setMenuId(R.drawable.more_feedback);
				menu.setActivityClass(TabFeedbackActivity.class);
			}

			if (getString(R.string.tab_menu_about).equals(
					menu.getName().trim())) {
				menu.setMenuId(R.drawable.more_about);
				menu.setActivityClass(TabAboutActivity.class);
			}
			if (getString(R.string.tab_menu_service).equals(
					menu.getName().trim())) {
				menu.setMenuId(R.drawable.more_service);
				menu.setActivityClass(JalmetiaServiceActivity.class);
			}
			if (getString(R.string.tab_menu_collection).equals(
					menu.getName().trim())) {
				menu.setMenuId(R.drawable.more_collection);
				if (!"".equals(userName) && !"".equals(password)) {
					menu.setActivityClass(TabCollectionActivity.class);
				} else {
					menu.setActivityClass(LoginActivity.class);
				}
			}
			if (getString(R.string.more_map_lable).equals(
					menu.getName().trim())) {
				menu.setMenuId(R.drawable.more_map);
				menu.setActivityClass(QiYeMapActivity.class);
				setLaLo(menu.getConfig());
			}
			if (getString(R.string.more_code_lable).equals(
					menu.getName().trim())) {
				menu.setActivityClass(CaptureActivity.class);
				menu.setMenuId(R.drawable.more_code);
			}
			// Unlike the bottom-bar version, this branch leaves the activity class as the config
			// gave it and only sets the icon and phone.
			if (getString(R.string.more_call_lable).equals(
					menu.getName().trim())) {
				menu.setMenuId(R.drawable.more_call);
				setPhone(menu.getConfig());
			}
			moreList.add(menu);
		}
		TabMenu codeMenu = new TabMenu();
		codeMenu.setActivityClass(CaptureActivity.class);
		codeMenu.setMenuId(R.drawable.more_code);
		codeMenu.setName(getString(R.string.more_code_lable));

		TabMenu shareMenu = new TabMenu();
		shareMenu.setActivityClass(null);
		shareMenu.setMenuId(R.drawable.more_share);
		shareMenu.setName(getString(R.string.more_share_lable));

		TabMenu checkMenu = new TabMenu();
		checkMenu.setActivityClass(null);
		checkMenu.setMenuId(R.drawable.more_check_new);
		checkMenu.setName(getString(R.string.more_check_lable));
		TabMenu apnMenu = new TabMenu();
		apnMenu.setActivityClass(ApnListActivity.class);
		apnMenu.setMenuId(R.drawable.more_apn);
		apnMenu.setName(getString(R.string.apn_list_title));
		// Share and check are appended after all configured entries and carry no activity; the
		// notification list follows them.
		moreList.add(shareMenu);
		moreList.add(checkMenu);
		moreList.add(apnMenu);
	}

	/**
	 * 导航栏更多菜单
	 * 
	 * @return
	 */
	public ArrayList<TabMenu> getMoreList() {
		return moreList;
	}

	/**
	 * 设置导航栏更多菜单
	 * 
	 * @param moreList
	 */
	public void setMoreList(ArrayList<TabMenu> moreList) {
		this.moreList = moreList;
	}

	/**
	 * 获取配置的信息
	 * 
	 * @return
	 */
	public Config getConfig() {
		return config;
	}

	/**
	 * 设置配置的信息
	 * 
	 * @param config
	 */
	public void setConfig(Config config) {
		this.config = config;
	}

	//数据库查询
	public void query(){
		// The database lives in the root of external storage. If the file exists and the
		// first-install flag is false, the tables load right away on the calling thread. Otherwise
		// a thread copies the asset over the file and then loads them. This method never changes
		// the flag.
		File addressDbFile =   new File(Environment.getExternalStorageDirectory(), "myaddress.db");
		if(addressDbFile.exists() && PrefHelper.getFirstInstall(this)==false){
			data = ProvinceCityDao.getData();
			pros = ProvinceCityDao.getProNames();
			proCityBean = ProvinceCityDao.getProCity();
		}else{
			System.out.println("安装数据库");
			new Thread() {

				public void run() {
					try {
						File addressDbFile =   new File(Environment.getExternalStorageDirectory(), "myaddress.db");
						FileOutputStream fos = new FileOutputStream(addressDbFile);
						InputStream is = getResources().getAssets().open("myaddress.db");
						int len = 0;
						// Copies the asset in 1024-byte chunks; read returns -1 at end of stream,
						// which ends the loop.
						byte[] buffer = new byte[1024];
						while ((len = is.read(buffer)) != -1) {
							fos.write(buffer, 0, len);
						}
						fos.flush();
						fos.close();
						is.close();
						// These writes to the volatile fields make the new collections visible to
						// threads that read them through the getters.
						data = ProvinceCityDao.getData();
						pros = ProvinceCityDao.getProNames();
						proCityBean = ProvinceCityDao.getProCity();
					} catch (Exception e) {
						System.out.println("error");
						e.printStackTrace();
					}
				}
			}.start();
		}	
	}


	public HashMap<String, ArrayList<String>> getData() {
		return data;
	}

	public void setData(HashMap<String, ArrayList<String>> data) {
		this.data = data;
	}

	public ArrayList<String> getPros() {
		return pros;
	}

	public void setPros(ArrayList<String> pros) {
		this.pros = pros;
	}

	public HashMap<String, Integer> getProCityBean() {
		return proCityBean;
	}

	public void setProCityBean(HashMap<String, Integer> proCityBean) {
		this.proCityBean = proCityBean;
	}

	public String getPhone() {
		return phone;
	}

	/**
	 * Parses the config as a JSON object and stores its "tel" value. For {"tel":"123"}, phone
	 * becomes "123". A null config, bad JSON or a missing "tel" key leaves phone unchanged, since
	 * the JSONException is only printed.
	 */
	public void setPhone(String menuConfig) {
		if(menuConfig!=null){
			JSONObject object;
			try {
				object = new JSONObject(menuConfig);
				this.phone =object.getString("tel");
				Log.i("tag", "menuConfig ----->" + menuConfig);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	public Double getLa() {
		return la;
	}
	
	/**
	 * Expects JSON with "x" and "y". "x" goes to la and "y" to lo, so {"x":36.9,"y":116.4} gives
	 * la 36.9 and lo 116.4. "y" is read first, so if "x" is missing, lo is updated and la keeps
	 * its old value. A null string changes nothing.
	 */
	public void setLaLo(String json){
		if(json!=null){
			JSONObject obj;
			try {
				obj = new JSONObject(json);
				this.lo = obj.getDouble("y");
				this.la = obj.getDouble("x");
				Log.i("tag", "this.x ----->" + la);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	}


	public Double getLo() {
		return lo;
	}
	
	/**
	 * Stays 0 unless initApplication finds a non-empty guide list in the config.
	 */
	private int guideNum = 0;
	
	public int getGuideNum() {
		return guideNum;
	}
	public void setGuideNum(int guideNum) {
		this.guideNum = guideNum;
	}
	/**
	 * Handles location results. A null location, or a province that is null, empty or the text
	 * "null", is ignored and the client keeps running. Only a fix with a usable province is
	 * stored.
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			Log.e("tag", "onReceiveLocation");
			if (location == null)
				return;
			String pro = location.getProvince();
			if (pro == null || pro.equals("") || pro.equals("null")) {
				return;
			}
			setCurPro(pro);
			String sub = location.getCity();
			// 直辖市的省与市同名时改用区
			if (pro.equals(sub)) {
				sub = location.getDistrict();
			}
			setCurCity(sub);
			
			// Stops after the first usable fix, so no later updates arrive unless the client is
			// started again.
			mLocationClient.stop();
			Log.e("tag", "sb------stop-->" + pro);
		}
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * Vibrates for 1000 ms when the SDK signals that a set position has been reached. This class
	 * never sets mVibrator01, so the caller must assign it before registering this listener.
	 */
	public class NotifyLister extends BDNotifyListener {
		public void onNotify(BDLocation mlocation, float distance) {
			mVibrator01.vibrate(1000);
		}
	}
}
