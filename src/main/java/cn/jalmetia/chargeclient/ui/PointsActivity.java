/*
 * Shows a member's points screen: the points total with a list of point log entries, and below it
 * a paged list of free users that grows as the user scrolls to its end. onCreate starts one
 * request for the logs and one for the first page of free users. Both HttpTask replies reach the
 * shared handler, which parses the XML Response and fills the lists. Only nine rows of each server
 * page are shown at first. The remaining rows wait in tmpFreeUsers and are appended from there on
 * the next scroll to the end, before another page is fetched.
 */
package cn.jalmetia.chargeclient.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jalmetia.chargeclient.adapter.FreeUserAdapter;
import cn.jalmetia.chargeclient.adapter.PointLogAdapter;
import cn.jalmetia.chargeclient.bean.FreeUser;
import cn.jalmetia.chargeclient.bean.PointLog;
import cn.jalmetia.chargeclient.bean.Response;
import cn.jalmetia.chargeclient.fourgrid_103.R;
import cn.jalmetia.chargeclient.ui.main.BaseActivity;
import cn.jalmetia.chargeclient.utils.HttpTask;
import cn.jalmetia.chargeclient.utils.LogZt;
import cn.jalmetia.chargeclient.utils.ManageActivity;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class PointsActivity extends BaseActivity {
	/**
	 * Replaced as a whole by each code-12 reply, and set to an empty list when the reply has none.
	 */
	private List<PointLog> pointLogs;
	/**
	 * Backs the free-user adapter and only grows: rows are appended in server order and never
	 * removed.
	 */
	private List<FreeUser> freeUsers = new ArrayList<FreeUser>();
	/**
	 * Rows of the latest page. Anything past the ninth row stays here until requestFreeUsers
	 * appends it to freeUsers and empties this list.
	 */
	private List<FreeUser> tmpFreeUsers = new ArrayList<FreeUser>();
	private PointLogAdapter pointLogAdapter;
	private FreeUserAdapter freeUserAdapter;
	private TextView total_score;
	private ListView score_adds;
	private RelativeLayout activity_score_layout;
	private LinearLayout layout_score;
	private ListView score_historys;
	private TextView score_rule;
	private int freeuser_index;
	private String userid;
	/**
	 * Page number sent with the next fetch. It starts at 1 and goes up after each code-13 reply,
	 * and the value 1 decides whether the adapter is created or only notified.
	 */
	private int currentPage=1;
	private int totalItems;
	private int itemNum;
    /**
     * Total row count reported by the server's page element; the scroll listener stops fetching
     * once the last visible position reaches it.
     */
    private int totalCount;
	
	/**
	 * Created on the main thread, so messages run there and may touch views. msg.what is the code
	 * given to each HttpTask: 12 for point logs, 13 for free users. On any exception the loading
	 * dialog closes and the screen stays as it was.
	 */
	Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			try{
				String xmlResponse= (String) msg.obj;
				Serializer serializer=new Persister();
				Response response=serializer.read(Response.class, xmlResponse);
				switch (msg.what) {
					case 12:
						if(pointLogs==null){
							pointLogs=new ArrayList<PointLog>();
						}
						pointLogs=response.getPointLogs();
						// A reply without a log list becomes an empty list, so the adapter never
						// gets null.
						if(pointLogs==null){
							pointLogs=new ArrayList<PointLog>();
						}
						pointLogAdapter=new PointLogAdapter(PointsActivity.this, pointLogs);
						score_adds.setAdapter(pointLogAdapter);
						int total=response.getMember().getPoints();
						
						// The last character is the unit suffix. With 35 points the text has
						// length 3, so characters 0 to 1 (the digits) get red and 20dp (the dip
						// flag is true), and only the suffix at index 2 is black.
						SpannableString totalText = new SpannableString(total+"个");  
						totalText.setSpan(new ForegroundColorSpan(Color.RED),0,totalText.length()-1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
				        totalText.setSpan(new  AbsoluteSizeSpan(20, true), 0, totalText.length()-1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				        totalText.setSpan(new ForegroundColorSpan(Color.BLACK),totalText.length()-1,totalText.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
		                 
						total_score.setText(totalText);
						break;
					case 13:
                        // At most nine rows of a page are shown now. With a 12-row page, rows 0 to
                        // 8 are appended here and rows 9 to 11 stay in tmpFreeUsers for
                        // requestFreeUsers.
                        int size=9;
                		if(progress!=null&&progress.isShowing()){
                			progress.dismiss();
                		}
                		totalCount=response.getPage().getTotal();
                        tmpFreeUsers=response.getFreeUsers();
                        if(tmpFreeUsers==null){
                        	tmpFreeUsers=new ArrayList<FreeUser>();
                        }
                        if(tmpFreeUsers.size()<9){
                        	size=tmpFreeUsers.size();
                        }
                        LogZt.log("size="+size);
                        for(int i=0;i<size;i++){
                        	freeUsers.add(tmpFreeUsers.get(i));
                        }
                        // Only the first page creates the adapter. Later replies notify it,
                        // because freeUsers is the same list instance it already holds.
                        if(currentPage==1){
                        	freeUserAdapter=new FreeUserAdapter(PointsActivity.this,freeUsers );
                        	score_historys.setAdapter(freeUserAdapter);
                        }else{
                        	freeUserAdapter.notifyDataSetChanged();
                        }
                        // Advanced only after a parsed reply. When parsing throws, the catch skips
                        // this, so the next fetch asks for the same page again.
                        currentPage++;
                        break;
					default:
						break;
				}
			}catch (Exception e) {
				e.printStackTrace();
				if(progress!=null&&progress.isShowing()){
					progress.dismiss();
				}
			}
		};
	};
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_score);
		ManageActivity.getInstance().addActivity(this);
		 setCurrentTitle(getString(R.string.score_title)); 
		total_score = (TextView) findViewById(R.id.score_layout_text2);
		score_adds = (ListView) findViewById(R.id.list_score_add);
		score_historys = (ListView) findViewById(R.id.list_score_history);
		activity_score_layout = (RelativeLayout) findViewById(R.id.activity_score_layout);
		layout_score = (LinearLayout) findViewById(R.id.score_layout);
		score_rule=(TextView) findViewById(R.id.score_rule);
		// The score block is taken out of its parent and re-added as the list header so that it
		// scrolls with the history list. ListView headers need AbsListView.LayoutParams, so the
		// block's params are replaced.
		activity_score_layout.removeView(layout_score);
		AbsListView.LayoutParams param = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
		layout_score.setLayoutParams(param);
		score_historys.addHeaderView(layout_score);
		
		userid=getIntent().getStringExtra("userid");
		buildProgrssDialog("请稍候", "加载中。。。");
		requestPointLogs();
		// Both requests run on separate tasks and their replies may arrive in either order; each
		// reply code updates only its own views.
		requestFreeUsers();
		setOnLeftBtnClickListener();
		score_historys.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if(scrollState==SCROLL_STATE_IDLE){
    				// The header sits at position 0, so the last visible position equals
    				// freeUsers.size() exactly when the last loaded row is on screen: with 9 rows
    				// they occupy positions 1 to 9.
    				if(score_historys.getLastVisiblePosition()==freeUsers.size()){
    					// Example: with 9 of 25 rows shown, another load runs; with 25 of 25 rows
    					// shown, only the no-more-data toast appears.
    					if(score_historys.getLastVisiblePosition()<totalCount){
    					buildProgrssDialog("请稍候", "加载中。。。");
    					requestFreeUsers();
    					}
    					else{
    						showToast("没有更多数据了");
    					}
    					LogZt.log("last="+score_historys.getLastVisiblePosition()+",size="+freeUsers.size()+",total="+totalCount);
    				}
    			}

			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
		score_rule.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(PointsActivity.this, HelperActivity.class);
				startActivity(intent);

				}
			
		});
	}

	private void requestPointLogs(){
		String param = "memUserId=" + userid;
		HttpTask task = new HttpTask(buildUrl("/pnt/v1002/qpntlglst.xml?", param), null, handler, 12);
		task.start();
	}
	
	private void requestFreeUsers(){
		// With ten or more rows held, no request is made. The leftovers from index 9 on are
		// appended locally, and the list is emptied so the next call falls through to a network
		// fetch.
		if(tmpFreeUsers.size()>9){
			if(progress!=null&&progress.isShowing()){
	      		progress.dismiss();
	      	}
			for(int i=9;i<tmpFreeUsers.size();i++){
				freeUsers.add(tmpFreeUsers.get(i));
			}
			freeUserAdapter.notifyDataSetChanged();
			tmpFreeUsers.removeAll(tmpFreeUsers);
			LogZt.log("freeusers后半段");
		}else{
			// currentPage was already advanced by the handler, so this requests the page after the
			// last one received.
			String param = "memUserId=" + userid+"&page="+currentPage;
			HttpTask task = new HttpTask(buildUrl("/frpro/v1002/qmyfrusrlstp.xml?", param), null, handler, 13);
			task.start();
		}
	
	}
	/**
	 * Shows the title bar's left button and makes it close this screen.
	 */
	public void setOnLeftBtnClickListener() {
		Button mLeftBtn = (Button) findViewById(R.id.title_bar_left);
		mLeftBtn.setVisibility(View.VISIBLE);
		mLeftBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	
}
