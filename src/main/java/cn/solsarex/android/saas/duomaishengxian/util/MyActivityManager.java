/*
 * An eagerly built single instance keeps the current activity through a weak reference, so a
 * finished activity can still be garbage collected. getCurrentActivity returns null before any set
 * or after collection, and callers must allow for that.
 */
package cn.solsarex.android.saas.duomaishengxian.util;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Holds the activity in front, weakly.
 */
public class MyActivityManager {

    private static final MyActivityManager sInstance = new MyActivityManager();

    private WeakReference<Activity> mCurrentActivity;

    private MyActivityManager() {
    }

    public static MyActivityManager getInstance() {
        return sInstance;
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity == null ? null : mCurrentActivity.get();
    }

    public void setCurrentActivity(Activity activity) {
        mCurrentActivity = new WeakReference<>(activity);
    }
}
