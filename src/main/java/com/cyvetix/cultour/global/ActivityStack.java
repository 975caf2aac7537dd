/*
 * Keeps a process-wide stack of activities behind a lazily created singleton; push adds non-null
 * activities, creating the static stack on first use, and remove deletes one if the stack exists.
 */
package com.cyvetix.cultour.global;

import android.app.Activity;

import java.util.Stack;

public class ActivityStack {

	private static Stack<Activity> activityStack;
	private static ActivityStack instance;

	// 单一实例
	public static ActivityStack getInstance() {
		if (instance == null) {
			instance = new ActivityStack();
		}
		return instance;
	}

	// 添加Activity到堆栈
	public void push(Activity activity) {
		if (activity != null) {
			if(activityStack == null) {
				activityStack = new Stack<Activity>();
			}
			activityStack.add(activity);
		}
	}

	// 从堆栈移除Activity
	public void remove(Activity activity) {
		if (activityStack != null) {
			activityStack.remove(activity);
		}
	}
}
