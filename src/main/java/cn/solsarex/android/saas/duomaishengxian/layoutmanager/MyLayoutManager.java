/*
 * Gives the app's lists a LinearLayoutManager built only from a Context, so it keeps the default
 * vertical orientation.
 */
package cn.solsarex.android.saas.duomaishengxian.layoutmanager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Vertical LinearLayoutManager of the app's lists.
 */
public class MyLayoutManager extends LinearLayoutManager {
    public MyLayoutManager(Context context) {
        super(context);
    }
}
