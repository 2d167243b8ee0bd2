/*
 * Tracks the front activity: only onActivityResumed does anything, replacing MyActivityManager's
 * current activity with the one that just resumed, so the last resumed activity is the one
 * reported. The other callbacks are empty, so a paused, stopped or destroyed activity stays
 * current until another one resumes or the weak reference clears.
 */
package cn.solsarex.android.saas.duomaishengxian.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * The app's activity lifecycle callbacks; the resumed activity becomes MyActivityManager's current one.
 */
public class FloatLifecycle implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        MyActivityManager.getInstance().setCurrentActivity(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
