package cn.solsarex.android.saas.duomaishengxian.ui.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * Vertical GridLayoutManager with the given number of columns.
 */
public class MyGridLayoutManager extends GridLayoutManager {

    public MyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
