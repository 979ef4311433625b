/*
 * Builds page views and indicator dots for image pagers. One overload turns advertisements into
 * full-size clickable pages that open WebViewActivity with the ad's web URL; the other turns plain
 * picture paths into centred, wrap-content pages without clicks. getCircleViews builds the row of
 * dots and stores their ImageViews in a field, which the caller reads back through
 * getCircleImageViews to change the selected dot. One instance is shared through getInstance, so
 * the dot array from the latest getCircleViews call replaces any earlier one.
 */
package cn.jalmetia.chargeclient.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.jalmetia.chargeclient.bean.Adver;
import cn.jalmetia.chargeclient.fourgrid_103.R;
import cn.jalmetia.chargeclient.ui.WebViewActivity;
import cn.jalmetia.chargeclient.ui.main.Constants;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PagerContentProvider {

    /**
     * Created on the first getInstance call and returned by every later one.
     */
    private static PagerContentProvider pagerContentProvider = null;
    /**
     * Null until getCircleViews runs; after that, index 0 starts as the selected dot.
     */
    private ImageView[] circleImageViews = null;
    private ImageLoader loader;
    private DisplayImageOptions options;

    private PagerContentProvider() {

    }

    public static PagerContentProvider getInstance() {
        if (pagerContentProvider == null) {
            pagerContentProvider = new PagerContentProvider();
        }
        return pagerContentProvider;
    }

    /**
     * Returns the array from the most recent getCircleViews call, or null before any call.
     */
    public ImageView[] getCircleImageViews() {
        return circleImageViews;
    }

    /**
     * 获取广告种类view
     * @param context
     * @param adList
     * @return
     */
    public ArrayList<View> getPicViews(final Context context, final List<Adver> adList) {
        // Options and loader are rebuilt on each call and stored in fields that the other overload
        // also writes.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.model_banner)
                .showImageForEmptyUri(R.drawable.model_banner).cacheInMemory()
                .cacheOnDisc().build();
        loader = ImageLoader.getInstance();
        ArrayList<View> picList = new ArrayList<View>();
        for (int i = 0; i < adList.size() ; i++) {
            // Final copy of the loop index, so each click listener reads the ad for its own page.
            final int position = i;
            LinearLayout pageView = new LinearLayout(context);
            // MATCH_PARENT in both directions lets the banner fill its page; FIT_XY then stretches
            // the image without keeping its aspect ratio.
            android.widget.LinearLayout.LayoutParams imageLinerLayoutParames = new android.widget.LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
            pageView.setGravity(Gravity.CENTER);
            ImageView iv = new ImageView(context);

            pageView.addView(iv, imageLinerLayoutParames);
            Log.e("tag", "pic urlhttp://imgs.appserver.example"+adList.get(i).getPictureUrl().substring(8));
            // Same URL rule as the order list: fixed host prefix plus the picture path without its
            // first eight characters. A null path throws NullPointerException here, before that
            // page is added.
            loader.displayImage("http://imgs.appserver.example"+adList.get(i).getPictureUrl().substring(8), iv, options);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // Reads the list at tap time, so it uses whatever the caller's list holds at
                    // that index when the tap happens.
                    intent.putExtra("webUrl", adList.get(position).getWebUrl());
                    // URL_ACCESS (0) marks the ad banner as the source of the web view.
                    intent.putExtra(Constants.ACCESS_TYPE, Constants.URL_ACCESS);//来源类型
                    intent.setClass(context, WebViewActivity.class);
                    context.startActivity(intent);

                }
            });
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            picList.add(pageView);
        }
        return picList;
    }

    /**
     * 获取商品种类view
     * @param context
     * @param picurl
     * @return
     */
    public ArrayList<View> getPicViews(Context context, String[] picurl) {
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.model_banner)
                .showImageForEmptyUri(R.drawable.model_banner).cacheInMemory()
                .cacheOnDisc().build();
        loader = ImageLoader.getInstance();
        ArrayList<View> picList = new ArrayList<View>();
        for (int i = 0; i < picurl.length; i++) {
            LinearLayout pageView = new LinearLayout(context);
            // WRAP_CONTENT keeps each product picture at its loaded size, centred by the page's
            // gravity.
            android.widget.LinearLayout.LayoutParams imageLinerLayoutParames = new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
            pageView.setGravity(Gravity.CENTER);
            ImageView iv = new ImageView(context);

            pageView.addView(iv, imageLinerLayoutParames);
            // Same URL rule as the ad pages; these pages get no click listener.
            loader.displayImage("http://imgs.appserver.example"+picurl[i].substring(8), iv, options);
            picList.add(pageView);
        }
        return picList;
    }


    /*
     * 设置每个小圆点
     */
    public ArrayList<View> getCircleViews(Context context, int circleCount) {
        ArrayList<View> circleList = new ArrayList<View>();
        // Replaces the shared array; a circleCount of 0 gives an empty list and an empty array,
        // and a negative count throws NegativeArraySizeException.
        circleImageViews = new ImageView[circleCount];
        for (int i = 0; i < circleCount; i++) {
            LinearLayout pageView = new LinearLayout(context);
            // Each dot is 10 by 10 pixels inside a page padded by 10 pixels on the left and right.
            android.widget.LinearLayout.LayoutParams imageLinerLayoutParames = new android.widget.LinearLayout.LayoutParams(10, 10);
            pageView.setGravity(Gravity.CENTER);
            pageView.setPadding(10, 0, 10, 0);
            ImageView iv = new ImageView(context);
            // Only the first dot starts selected, matching the first page; the caller swaps
            // drawables through getCircleImageViews as pages change.
            if (i == 0) {
                iv.setImageResource(R.drawable.dot_selected);
            } else {
                iv.setImageResource(R.drawable.dot_none);
            }
            circleImageViews[i] = iv;
            pageView.addView(iv, imageLinerLayoutParames);
            circleList.add(pageView);
        }
        return circleList;
    }

}
