/*
 * Keeps a process-wide stack of open Activity instances, bottom to top in push order, so any code
 * can find, finish or unwind screens. getInstance must run first, because it creates the shared
 * stack, and every method except pushActivity and hasActivity uses that stack without a null
 * check. finishActivity is the common path: it removes an entry and calls finish on it, and
 * pushActivity, finishTop, popUntil and finishActivitiesOf all go through it. Class matching uses
 * exact Class equality throughout, so subclasses do not match.
 */
package com.robot.common.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * activity栈管理
 */
public class ActivityStack {
    private ActivityStack() { }

    /**
     * Static, and created together with instance inside getInstance; pushActivity also creates it
     * if it is still null.
     */
    private static Stack<Activity> activityStack;

    private static volatile ActivityStack instance;

    //DCL
    public static ActivityStack getInstance() {
        if (instance == null) {
            synchronized (ActivityStack.class) {
                if (instance == null) {
                    instance = new ActivityStack();
                    activityStack = new Stack<>();
                }
            }
        }
        return instance;
    }

    /**
     * 将指定的activity添加页面管理集合里
     */
    public void pushActivity(Activity act) {
        if (activityStack == null) {
            activityStack = new Stack<>();
        }
        if (!activityStack.empty()) {
            // If the new screen has the same class as the current top, the old one is finished and
            // removed first, so this path never leaves one class in two adjacent slots; a null act
            // skips the check but is still pushed.
            Activity old = activityStack.peek();
            //如果相邻的两个界面相同，则旧的finish
            if (old != null && act != null && old.getClass() == act.getClass()) {
                finishActivity(old);
            }
        }
        activityStack.add(act);
    }

    /**
     * 结束当前activity（stack中最后一个被压入的）
     */
    public void finishTop() {
        // Requires a non-empty stack: Stack.lastElement throws NoSuchElementException when empty,
        // whereas currentActivity catches that and returns null.
        Activity activity = activityStack.lastElement();
        finishActivity(activity);
    }

    public void removeActivity(Activity act) {
        if (act != null) {
            activityStack.remove(act);
        }
    }

    public Activity getPrevious() {
        // Second entry from the top, e.g. size 3 gives index 1; with fewer than two entries the
        // index is negative and null is returned.
        int index = activityStack.size() - 2;
        if (index < 0) {
            return null;
        }
        return activityStack.get(index);
    }

    /**
     *  结束所有Activity
     */
    public void finishAll() {
        for (int i = 0, size = activityStack.size(); i < size; i++) {
            if (activityStack.get(i) != null) {
                activityStack.get(i).finish();
            }
        }
        // Each non-null entry has been finished bottom to top; the stack is then emptied in one
        // step rather than entry by entry.
        activityStack.clear();
    }

    /**
     * 将指定的activity从页面管理集合里删除，并执行finish()。
     */
    public void finishActivity(Activity act) {
        if (act != null) {
            activityStack.remove(act);
            act.finish();
        }
    }

    /**
     * 判断指定类名的Activity是否存在
     */
    public boolean hasActivity(Class<?> actClz) {
        if (activityStack != null) {
            for (int i = 0, size = activityStack.size(); i < size; i++) {
                if (actClz == activityStack.get(i).getClass()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 销毁栈顶Activity直到指定类名的界面
     */
    public void popUntil(Class<?> actClz) {
        // Pops and finishes from the top until the top's class equals actClz, e.g. [Main, List,
        // Detail] with Main finishes Detail, then List. If no entry matches, the stack ends empty.
        while (true) {
            if (activityStack.size() == 0) {
                break;
            }
            Activity activity = activityStack.peek();
            if (activity.getClass() == actClz) {
                break;
            }
            finishActivity(activity);
        }
    }

    /**
     * 获取当前最顶层activity ，即最终显示的activity
     */
    public Activity currentActivity() {
        try {
            return activityStack.lastElement();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 结束指定类名的Activity
     */
    public void finishActivitiesOf(Class<?> actClz) {
        try {
            // Iterates over a copy because finishActivity removes entries from the live stack
            // during the loop.
            for (Activity activity : new ArrayList<>(activityStack)) {
                if (activity.getClass() == actClz) {
                    finishActivity(activity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
