/*
 * Holds a static registry of activities so they can be finished together or picked out by class.
 * AddActivity registers an activity once. FinishActivity and FinishSingleActivity finish
 * activities and drop them from the list. SetVisible and FinishSingleActivityByClass search the
 * list by exact runtime class.
 */
package com.bratafen.Activity;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

//
//*---------- Activity 栈管理 ----------*//
//
public class AACacheActivity {

	public static List<Activity> activityList = new LinkedList<Activity>();

	/**
	 * 栈中添加Activity
	 *
	 * @param activity
	 */
	public static void AddActivity(Activity activity) {
		// contains compares with equals, so adding the same activity twice leaves one entry.
		if (!activityList.contains(activity)) {
			activityList.add(activity);
		}
	}

	/**
	 * finish栈中全部Activity
	 */
	public static void FinishActivity() {
		// Finishes every activity and empties the list.
		for (Activity activity : activityList) {
			activity.finish();
		}
		activityList.clear();
	}

	/**
	 * finish传入Activity
	 */
	public static void FinishSingleActivity(Activity activity) {
		if (activity != null) {
			if (activityList.contains(activity)) {
				activityList.remove(activity);
			}
			activity.finish();
			activity = null;
		}
	}

	/**
	 * 设置传入Activity可视或不可视
     *
	 * @param cls Activity 类型
	 * @param b true 可视 false 不可视
     */
	public static void SetVisible(Class<?> cls,boolean b) {
        Activity tempActivity = null;
		// If several instances of the class are registered, the last one in the list wins.
		// Subclasses never match, because getClass must be exactly equal.
		for (Activity activity : activityList) {
			if (activity.getClass().equals(cls)) {
                tempActivity = activity;
			}
		}
        if (null != tempActivity){
            tempActivity.setVisible(b);
        }
	}

	/**
	 * finish传入Activity
	 */
	public static void FinishSingleActivityByClass(Class<?> cls) {
		Activity tempActivity = null;
		for (Activity activity : activityList) {
			if (activity.getClass().equals(cls)) {
				tempActivity = activity;
			}
		}
		// When nothing matches, null is passed, and FinishSingleActivity ignores it.
		FinishSingleActivity(tempActivity);
	}

}
