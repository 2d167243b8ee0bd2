/*
 * Spaces items in a two-column grid so the outer edges and the gap between the columns are the
 * same width. With a header, layout position 0 is the header, and the columns flip parity.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpaceGridItemDecoration extends RecyclerView.ItemDecoration {

    private int space;

    private boolean hasHead = false;

    public SpaceGridItemDecoration(int space,boolean hasHead) {
        this.hasHead = hasHead;
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every item, the header included, gets space below it.
        outRect.bottom = space;
        // 两列网格，有头部时0为头部位置
        if (hasHead) {
            outRect.top = 0;
            int pos = parent.getChildLayoutPosition(view);
            if (parent.getChildLayoutPosition(view) == 0) {
            } else {
                // With the header at 0, odd positions form the left column. Its outer edge gets
                // the full space and its inner edge half, so with space 20 the columns are 20
                // apart, as are the edges.
                if (pos % 2 == 1) {
                    outRect.left = space;
                    outRect.right = space / 2;
                } else {
                    outRect.left = space / 2;
                    outRect.right = space;
                }
            }
        }else {
            // Without a header, positions 0 and 1 are the first row and get space above them;
            // later rows rely on the bottom space of the row above.
            if (parent.getChildLayoutPosition(view) <= 1) {
                outRect.top = space;
            } else {
                outRect.top = 0;
            }
            int pos = parent.getChildLayoutPosition(view);
            if (pos % 2 == 0) {
                outRect.left = space;
                outRect.right = space / 2;
            } else {
                outRect.left = space / 2;
                outRect.right = space;
            }
        }

    }

}
