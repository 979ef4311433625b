/*
 * Builds the home screen from three XML requests started together, one each for ads, columns and
 * recommendations. Each request reports to its own TaskHandler, which parses the text into a
 * Response and picks the widget to fill by the message's what code: 1 for the column grid, 2 for
 * the recommendation list, and anything else for the ad pager. Once ads arrive, a Timer task asks
 * the main-thread handler every five seconds to move the pager one page on, wrapping back to the
 * first page. Tapping a grid cell opens a content screen, and onDestroy cancels the timer and
 * clears the view references.
 */
package cn.jalmetia.chargeclient.ui;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.jalmetia.chargeclient.adapter.HomeGridViewAdapter;
import cn.jalmetia.chargeclient.adapter.HomeListViewAdapter;
import cn.jalmetia.chargeclient.adapter.MyPageChangeListener;
import cn.jalmetia.chargeclient.adapter.MyViewPagerAdapter;
import cn.jalmetia.chargeclient.adapter.PagerContentProvider;
import cn.jalmetia.chargeclient.bean.Adver;
import cn.jalmetia.chargeclient.bean.Column;
import cn.jalmetia.chargeclient.bean.News;
import cn.jalmetia.chargeclient.bean.RecommendBean;
import cn.jalmetia.chargeclient.bean.Response;
import cn.jalmetia.chargeclient.fourgrid_103.R;
import cn.jalmetia.chargeclient.ui.main.BaseActivity;
import cn.jalmetia.chargeclient.utils.HttpTask;
import cn.jalmetia.chargeclient.utils.ManageActivity;
import cn.jalmetia.chargeclient.utils.JalmetiaUtils;
import cn.jalmetia.chargeclient.utils.PrefHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class FourGridHomeActivity extends BaseActivity {

    /**
     * Holds the indicator dots; one view per ad is appended when the ad response is handled.
     */
    private LinearLayout circleViewsLayout;
    private ArrayList<View> pagerViews;
    private ViewPager viewPager ;
    private PagerContentProvider pagerContentProvider ;
    private  List<Adver> adList ;
    private ArrayList<Column> columnList ;
    private ArrayList<RecommendBean> recommendList ;
    private List<News>  newsList;
    private GridView homeGridView ;
    private ListView homeListView;
    /**
     * Created only after a non-empty ad list is parsed, so it stays null if ads fail, which is why
     * onDestroy checks it.
     */
    private Timer timer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.four_grid_home);
        ManageActivity.getInstance().addActivity(this);
        // Views must be bound before the requests start, because the handlers write straight into
        // these fields.
        initeViews();
        getDataFromNet();

    }

    private void initeViews(){
        setCurrentTitle(PrefHelper.getClientKeyword(this));

        viewPager = (ViewPager)findViewById(R.id.main_viewPager);
        circleViewsLayout = (LinearLayout)findViewById(R.id.circleViews_linearLayout);
        homeGridView = (GridView)findViewById(R.id.home_gridview);


        homeListView = (ListView)findViewById(R.id.home_listView);
        setOnRightBtnClickListener(this);
    }

    /**
     * The three requests run concurrently and can finish in any order; none depends on another, so
     * each handler fills only its own widget.
     */
    public void getDataFromNet(){
        String  adUrl;
        adUrl = buildUrl("adver/indexAdver.xml?",null);
        HttpTask adHttpTask = new HttpTask(adUrl,null,new TaskHandler());
        adHttpTask.start();
        String columnsUrl = buildUrl("dscolumns/getDsColumnsList.xml?", null);
        HttpTask columnsHttpTask = new HttpTask(columnsUrl,null,new TaskHandler(),1);
        columnsHttpTask.start();
        String recommendUrl = buildUrl("recommend/getRecommendList.xml?", null);
        HttpTask recommendHttpTask = new HttpTask(recommendUrl,null,new TaskHandler(),2);
        recommendHttpTask.start();
    }

    class TaskHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A null result is treated as a failed request: any progress dialog is dismissed and a
            // retry toast is shown instead of parsing.
            String result = (String) msg.obj;
            if (result == null) {
                if (progress != null) {
                    progress.dismiss();
                }
                showToast("网络状态不佳，请重试");
            } else {
                Serializer serializer = new Persister();
                try {
                    // Any parse error, cast error or null list below is caught at the end of this
                    // method and only printed, leaving that widget empty.
                    Response response = serializer.read(Response.class, result);
                    switch (msg.what) {
                        case 1:
                            columnList = (ArrayList<Column>) response.getFirstColumns();
                            int spacing = JalmetiaUtils.dip2px(FourGridHomeActivity.this,6);
                            // Sizes each cell so four fit across the screen. For example, if
                            // dip2px gives 18 px for 6 dp on a 1080 px wide screen, the width
                            // comes out at 249 px.
                            int itemWidthPX = calculateItemWidthPx(4,spacing);
                            homeGridView.setColumnWidth(itemWidthPX);
                            // One column per item makes the grid a single row rather than wrapping
                            // into several rows.
                            homeGridView.setNumColumns(columnList.size());
                            homeGridView.setHorizontalSpacing(spacing);
                            // A transparent selector removes the default highlight drawn behind a
                            // pressed cell.
                            homeGridView.setSelector(new ColorDrawable(0));
                            // The explicit width is the sum of cell and gap for every item, so the
                            // row can be wider than the screen. For example, 6 items at 249 + 18
                            // px give 1602 px.
                            homeGridView.setLayoutParams
                                    (new LinearLayout.LayoutParams((itemWidthPX + spacing) * columnList.size(),
                                             LinearLayout.LayoutParams.WRAP_CONTENT));
                            homeGridView.setAdapter(new HomeGridViewAdapter(FourGridHomeActivity.this,columnList));
                            homeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // The position indexes columnList directly, because the
                                    // adapter was built from the same list.
                                    Column tempColumn = columnList.get(position);
                                    toZake(tempColumn.getColumnId(),tempColumn.getDataType(),tempColumn.getName());
                                }
                            });
                            break;
                        case 2:
                            recommendList = (ArrayList<RecommendBean>) response.getRecommendList();
                            // When the response has no recommendations, the list keeps no adapter
                            // and shows nothing.
                            if(recommendList != null){
                                homeListView.setAdapter(new HomeListViewAdapter(FourGridHomeActivity.this,recommendList,getDisplayWithPx()));
                            }
                            break;
                        default:
                            adList = response.getAdvers();
                            if(adList != null && !adList.isEmpty()){

                                // Asks for one indicator view per ad, so the dots match the pager
                                // pages.
                                ArrayList<View> circleViews =  PagerContentProvider.getInstance().getCircleViews(FourGridHomeActivity.this,adList.size());
                                viewPager.setAdapter(new MyViewPagerAdapter (PagerContentProvider.getInstance().getPicViews(FourGridHomeActivity.this,adList)));
                                viewPager.setOnPageChangeListener(new MyPageChangeListener(PagerContentProvider.getInstance().getCircleImageViews()));

                                for(int i=0;i<circleViews.size();i++){
                                    circleViewsLayout.addView(circleViews.get(i));

                                }

                                timer = new Timer();
                                // The first page change comes 5 seconds after the ads load, and
                                // later changes follow every 5 seconds.
                                timer.scheduleAtFixedRate(new ChangeGalleryTask(), 5000, 5000);
                            }else{
                                showToast("取广告出错!");
                            }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }


    /**
     * Timer tasks run off the main thread, so page changes are posted here, where the ViewPager is
     * updated on the thread that created this handler.
     */
    Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            int item = msg.arg1;
            // The pager is nulled in onDestroy, and a message already queued before the timer was
            // cancelled would otherwise reach a null field.
            if (viewPager != null) {
                viewPager.setCurrentItem(item);
            }
        }
    };

    class ChangeGalleryTask extends TimerTask {
        public void run() {
            try{
                Message msg = handler.obtainMessage();
                int current_index =  viewPager.getCurrentItem();
                if(adList != null && !adList.isEmpty()){
                    // Advances one page and wraps from the last ad back to index 0. For example,
                    // with 3 ads the index goes 0, 1, 2, 0. If adList is null or empty, the
                    // current index is sent unchanged.
                    if(adList.size() - 1 == current_index){
                        current_index = 0 ;
                    }else{
                        current_index++;
                    }
                }
                msg.arg1 = current_index;
                handler.sendMessage(msg);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens DetailInfoActivity for one news item and passes a content-list URL built from its
     * column and data type, plus the News object itself as a serializable extra.
     */
    public void toDetial(News news){
        String id = news.getId();

        Intent mIntenttodetailinfo = new Intent();
        mIntenttodetailinfo.putExtra("rcolumn", "最新信息");
        mIntenttodetailinfo.putExtra("id", id);
        mIntenttodetailinfo.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);


        StringBuffer sb = new StringBuffer();
        int dataType = news.getDataType();

        // For example, column "12" with data type 3 gives the query "columnId=12&dataType=3".
        sb.append("columnId="+news.getColumnId());
        sb = sb.append("&dataType="+dataType);
        String param = sb.toString();

        String url = JalmetiaUtils.getInstance().buildUrl("content/contentList.xml?", param);
        mIntenttodetailinfo.putExtra("url",url );
        mIntenttodetailinfo.putExtra("hasHead", false);
        mIntenttodetailinfo.putExtra("columnname", news.getTitle());
        mIntenttodetailinfo.putExtra("from_type", 5);
        mIntenttodetailinfo.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        Bundle bundle = new Bundle();
        bundle.putSerializable("news", news);
        mIntenttodetailinfo.putExtras(bundle);

        mIntenttodetailinfo.setClass(this, DetailInfoActivity.class);
        startActivity(mIntenttodetailinfo);



    }
    /*计算item所占的宽度*/
    public int calculateItemWidthPx(int picCount,int spacingWidthPx){
        // The result is (screen width − (picCount − 1) × gap − 10 dp margin) / picCount. Integer
        // division drops any leftover pixels.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int displayWidth = dm.widthPixels;
        int totalSpacingWidth = (picCount - 1) * spacingWidthPx; //计算所有间距占的空间
        // This fixed 10 dp is subtracted once from the total width, not once per item.
        int spacing = JalmetiaUtils.dip2px(this,10);
        int itemWidthPx = (displayWidth - totalSpacingWidth - spacing) / picCount;
        return itemWidthPx;
    }

    /**
     * Returns the full screen width in pixels, which the recommendation list adapter receives.
     */
    public int getDisplayWithPx(){
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int displayWidth = dm.widthPixels;
        return displayWidth;
    }

    private void toZake(String columnid, int dataType,String columnname){
        // Columns of data type 7 open the gift list with its own fixed URL. Every other type opens
        // the content list for that column.
        if (dataType == 7) {
            String url = JalmetiaUtils.getInstance().buildUrl("frpro/v1002/qfrprolstp.xml?", null);
            Intent mintentGiftsList = new Intent(FourGridHomeActivity.this, GiftsListActivity.class);
            mintentGiftsList.putExtra("url", url);
            startActivity(mintentGiftsList);
        } else {
            StringBuffer sb = new StringBuffer();

            // Builds the same query shape as toDetial, so a column tap and a news item request the
            // same content-list endpoint.
            sb.append("columnId="+columnid);
            sb = sb.append("&dataType="+dataType);
            String param = sb.toString();
            String url = JalmetiaUtils.getInstance().buildUrl("content/contentList.xml?", param);
            Intent mintentInfoZaker = new Intent(FourGridHomeActivity.this, InfoZakerActivity.class);
            mintentInfoZaker.putExtra("url", url);
            mintentInfoZaker.putExtra("hasHead", false);
            mintentInfoZaker.putExtra("columnname", columnname);
            startActivity(mintentInfoZaker);
        }
    }

    @Override
    protected void onDestroy() {


        super.onDestroy();
        // Cancelling stops future runs of the ad task. The null check covers the case where ads
        // never loaded and no timer exists.
        if (timer != null) {
            timer.cancel();
        }
        // References are dropped after the super call. A late network result then meets null views
        // and is caught by the handler's exception block.
        viewPager = null;
        circleViewsLayout = null;
        pagerContentProvider = null;
        adList = null;
        columnList = null;
        recommendList = null;
        pagerViews = null;
        newsList = null;
        homeListView = null;
        homeGridView = null;
    }



}
