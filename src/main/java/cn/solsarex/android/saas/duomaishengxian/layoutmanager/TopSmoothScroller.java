/*
 * Makes RecyclerView smooth scrolls finish with the target item aligned to the start edge of the
 * list, both vertically and horizontally, instead of at whichever edge is nearest.
 */
package cn.solsarex.android.saas.duomaishengxian.layoutmanager;

import android.content.Context;
import android.support.v7.widget.LinearSmoothScroller;

/***
 * @className: TopSmoothScroller
 * @describe: 跳转滚动置顶
 */
public class TopSmoothScroller extends LinearSmoothScroller {
    public TopSmoothScroller(Context context) {
        super(context);
    }

    @Override
    protected int getVerticalSnapPreference() {
        return SNAP_TO_START;
    }

    @Override
    protected int getHorizontalSnapPreference() {
        return SNAP_TO_START;
    }
}
