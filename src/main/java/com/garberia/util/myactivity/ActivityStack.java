/*
 * Process-wide singleton that remembers a chain of opened screens so they can be finished
 * together. Screens push themselves as they open. popAllActivityExceptOne empties the stack,
 * finishes every screen whose exact class differs from cls, and puts the matching ones back.
 */
package com.garberia.util.myactivity;

import android.app.Activity;

import java.util.Stack;

/**
 * 保存界面的栈，用于一次关闭一组界面（如第一次使用向导）
 */
public class ActivityStack {

	private static ActivityStack instance;
	private Stack<Activity> activityStack = new Stack<Activity>();

	private ActivityStack() {
	}

	public static synchronized ActivityStack getScreenManager() {
		if (instance == null) {
			instance = new ActivityStack();
		}
		return instance;
	}

	public boolean isEmpty() {
		return activityStack.isEmpty();
	}

	/**
	 * 放入栈顶
	 */
	public void pushActivity(Activity activity) {
		activityStack.push(activity);
	}

	/**
	 * 关闭并移出栈中除cls类之外的所有界面；cls为null时全部关闭
	 */
	public void popAllActivityExceptOne(Class<?> cls) {
		Stack<Activity> kept = new Stack<Activity>();
		while (!activityStack.isEmpty()) {
			Activity activity = activityStack.pop();
			if (cls != null && activity.getClass().equals(cls)) {
				// Popping yields screens top first, so inserting each kept one at the front
				// restores their bottom-to-top order before addAll puts them back.
				kept.add(0, activity);
			} else {
				activity.finish();
			}
		}
		activityStack.addAll(kept);
	}
}
