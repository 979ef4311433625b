/*
 * First-run guide: it builds one full-size ImageView per guide page and shows them in a ViewPager.
 * Each page uses the guide image UpdateTask saved under the same index if it loads, and the
 * built-in placeholder if not. The enter button sets the first-install flag, opens TabHomeActivity
 * and closes the guide.
 */
package cn.jalmetia.chargeclient.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import cn.jalmetia.chargeclient.adapter.MyViewPagerAdapter;
import cn.jalmetia.chargeclient.application.JalmetiaApplication;
import cn.jalmetia.chargeclient.fourgrid_103.R;
import cn.jalmetia.chargeclient.service.UpdateTask;
import cn.jalmetia.chargeclient.ui.main.BaseActivity;
import cn.jalmetia.chargeclient.utils.JalmetiaUtils;
import cn.jalmetia.chargeclient.utils.ManageActivity;
import cn.jalmetia.chargeclient.utils.PrefHelper;

import java.util.ArrayList;

/**
 * 首次安装的引导页：更新保存的引导图（没有时用默认图），进入后记下已安装
 */
public class NavigaterActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.navigater);
		ManageActivity.getInstance().addActivity(this);
		// guideNum indexes UpdateTask.GUIDE_NAMES, so it must not exceed that array's five
		// entries.
		int guideNum = ((JalmetiaApplication) getApplication()).getGuideNum();
		ArrayList<View> pages = new ArrayList<View>();
		for (int i = 0; i < guideNum; i++) {
			ImageView page = new ImageView(this);
			page.setScaleType(ImageView.ScaleType.FIT_XY);
			Bitmap bm = JalmetiaUtils.getInstance(this).loadImageFromSDCard(UpdateTask.GUIDE_NAMES[i]);
			if (bm != null) {
				page.setImageBitmap(bm);
			} else {
				page.setImageResource(R.drawable.loading_image);
			}
			pages.add(page);
		}
		((ViewPager) findViewById(R.id.guide_viewPager)).setAdapter(new MyViewPagerAdapter(pages));
		findViewById(R.id.guide_enter_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PrefHelper.setFirstInstall(NavigaterActivity.this, true);
				startActivity(new Intent(NavigaterActivity.this, TabHomeActivity.class));
				// finish() takes the guide off the back stack, so Back from the home screen does
				// not come back here.
				finish();
			}
		});
	}
}
