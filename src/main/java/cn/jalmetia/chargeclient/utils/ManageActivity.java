/*
 * One process-wide list of activities, appended in open order by each screen's onCreate; this
 * class has no method that removes entries.
 */
package cn.jalmetia.chargeclient.utils;

import android.app.Activity;

import java.util.LinkedList;

/**
 * 记录打开过的activity
 */
public class ManageActivity {
	private static ManageActivity instance = new ManageActivity();
	private LinkedList<Activity> activityList = new LinkedList<Activity>();

	public static ManageActivity getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}
}
