/*
 * A container that scrolls its own content by a third of the finger's travel to give pull-down
 * refresh and pull-up load-more. onInterceptTouchEvent takes a drag only when the RecyclerView
 * child cannot use it, and sets mDirect to record which way. onTouchEvent then tracks only that
 * direction. On release past mOverHeight, it holds the content at that offset and calls onRefresh
 * or onRefresh2. The caller must then call endRefresh or endRefresh2, which clear the busy flag
 * and scroll back; until then, touches are ignored. y and yLast are shared by both touch methods.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.view;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Scroller;

import cn.solsarex.android.saas.duomaishengxian.util.DensityUtil;

public class RefreshLayout extends RelativeLayout {

    /**
     * Both offsets are kept as positive pixel counts of how far the content has been moved by this
     * layout.
     */
    private int pullDownOffset; // 下拉的偏移量
    private int pullUpOffset; // 上拉的偏移量

    private int y;
    private int yLast;
    private int yMove;
    private boolean interrupt = false; // 是否中断touch事件
    private boolean isRefresh = false; // 是否正在刷新
    private boolean isRefresh2 = false; // 是否正在加载更多

    private ScrollView scrollView;
    private RecyclerView recyclerView;

    private Scroller scroller;
    private OnRefreshListener onRefreshListener;

    /**
     * Updated by the RecyclerView scroll listener; both start true so a list that has not scrolled
     * yet can be pulled either way.
     */
    private boolean mIsRecyclerViewTop = true;
    private boolean mIsRecyclerViewBottom = true;
    private boolean mHasMoreData = true;
    /**
     * The release threshold and the height held while busy: 50 dp, set in init.
     */
    private int mOverHeight = 0;
    private int mDirect = 0;// 0 下拉  1上拉

    public RefreshLayout(Context context) {
        super(context);
        scroller = new Scroller(getContext());

        init();
    }

    public RefreshLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(getContext());

        init();
    }

    public RefreshLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new Scroller(getContext());
        init();

    }

    private void init() {
        mOverHeight = DensityUtil.dip2px(getContext(), 50);
    }

    public interface OnRefreshListener {

        void onRefresh();

        void onRefresh2();
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Runs on every layout so a RecyclerView child added later is found.
        checkScrollView();
    }

    private void checkScrollView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);

            if (child instanceof ScrollView) {

                scrollView = (ScrollView) child;

            } else if (child instanceof RecyclerView && child != recyclerView) {
                recyclerView = (RecyclerView) child;

                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        // The cast requires the RecyclerView to use a LinearLayoutManager or a
                        // subclass of it.
                        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        int top = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                        if (top == 0) {
                            mIsRecyclerViewTop = true;
                        } else {
                            mIsRecyclerViewTop = false;
                        }


                        int bottom = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                        // The bottom counts as reached only when the last item is fully visible
                        // and setHasMoreData(false) has been called. While more data is expected,
                        // an upward drag over the list stays with the list.
                        if (bottom == linearLayoutManager.getItemCount() - 1 && !mHasMoreData) {
                            mIsRecyclerViewBottom = true;
                        } else {
                            mIsRecyclerViewBottom = false;
                        }
                    }
                });
            }
        }
    }

    /**
     * 平滑滚动的方法
     *
     * @param dy 要滚动的距离
     */
    private void smoothToScroll(int dy) {
        // 500毫秒内滑动dy
        scroller.startScroll(0, getScrollY(), 0, dy, 500);
        invalidate();
    }

    @Override
    public void computeScroll() {
        super.computeScroll();

        // 判断Scoller是否执行完毕：
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            // 通知View重绘-invalidate()->onDraw()->computeScroll()
            postInvalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        y = (int) ev.getY();

        switch (ev.getAction()) {

            case MotionEvent.ACTION_DOWN: {
                // yLast is still updated below for ACTION_DOWN, so the first move measures from
                // the touch-down point.
                interrupt = false;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // A move with no vertical change leaves interrupt as it was.
                if (y - yLast > 0) { // 下拉
                    if (isMoveRecyclerView(ev)) {
                        interrupt = false;
                    } else {
                        interrupt = true;
                        mDirect = 0;
                    }
                } else if (y - yLast < 0) { // 上拉
                    if (isMoveRecyclerView2(ev)) {
                        interrupt = false;
                    } else {
                        interrupt = true;
                        mDirect = 1;
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                interrupt = false;
                break;
            }
        }

        yLast = y;
        return interrupt;
    }

    private boolean isMoveRecyclerView(MotionEvent ev) {
        if (recyclerView == null) {
            return false;
        }
        // Only touches inside the list's vertical bounds can go to it; a drag anywhere else is
        // always taken by this layout.
        if (ev.getY() > recyclerView.getTop() && ev.getY() <= recyclerView.getBottom()) {
            if (mIsRecyclerViewTop) {
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    private boolean isMoveRecyclerView2(MotionEvent ev) {
        if (recyclerView == null) {
            return false;
        }
        if (ev.getY() > recyclerView.getTop() && ev.getY() <= recyclerView.getBottom()) {
            if (mIsRecyclerViewBottom) {
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true still consumes the event, so the gesture stays here while an animation
        // runs or the listener is busy.
        if (!scroller.isFinished() || isRefresh || isRefresh2) { // 如果滑动没有完成或者正在刷新|加载更多,则忽略
            return true;
        }

        y = (int) event.getY();
        //scrollBy(x, y)修改mScrollX,mScrollY的值
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE: {
                // The content moves one third of the finger's travel: a 30 px downward move
                // scrolls by -10 and adds 10 to pullDownOffset. Moves against mDirect are ignored.
                yMove = y - yLast;

                if (yMove > 0 && mDirect == 0) {
                    scrollBy(0, -yMove / 3); // 移动速度变为原来的1/3

                    pullDownOffset += yMove / 3;
                } else if (yMove < 0 && mDirect == 1) {
                    scrollBy(0, -yMove / 3); // 移动速度变为原来的1/3

                    pullUpOffset += -yMove / 3;
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                if (mDirect == 0) {
                    endRefresh();
                } else {
                    endRefresh2();
                }
                break;
            }
            case MotionEvent.ACTION_UP: {

                if (mDirect == 0) {
                    // A pull of exactly mOverHeight triggers a refresh, while pull-up below needs
                    // more than mOverHeight.
                    if (pullDownOffset < mOverHeight) {

                        endRefresh();
                    } else {
                        // Scrolls back only the excess so mOverHeight stays shown: with a 150 px
                        // threshold and a 210 px pull, it scrolls 60 px back and holds 150.
                        smoothToScroll(pullDownOffset - mOverHeight);

                        pullDownOffset = mOverHeight;
                        isRefresh = true;

                        if (onRefreshListener != null) {
                            onRefreshListener.onRefresh();
                        }
                    }
                } else {
                    if (pullUpOffset > mOverHeight) {
                        // The sign is flipped because pull-up moved scrollY the other way.
                        smoothToScroll(-(pullUpOffset - mOverHeight));

                        pullUpOffset = mOverHeight;
                        isRefresh2 = true;

                        if (onRefreshListener != null) {
                            onRefreshListener.onRefresh2();
                        }
                    } else {

                        endRefresh2();
                    }
                }
                break;
            }
        }

        yLast = y; // 更新yLast

        // Returning true for every action, including ACTION_DOWN, keeps the rest of the gesture
        // coming here.
        return true;
    }


    // 刷新结束,回到初始状态
    public void endRefresh() {
        // A positive dy brings the content back up from a pull-down, and the offset is reset so
        // the next pull counts from zero.
        if (scroller.isFinished()) {
            isRefresh = false;
            smoothToScroll(pullDownOffset);
            pullDownOffset = 0;
        } else {
            // 滑行时长为500，延迟500执行则可保证上一次的smoothToScroll已完成
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isRefresh = false;
                    smoothToScroll(pullDownOffset);
                    pullDownOffset = 0;
                }
            }, 500);
        }
    }


    // 加载更多结束,回到初始状态
    public void endRefresh2() {
        if (scroller.isFinished()) {
            isRefresh2 = false;
            // Called directly after a short pull and by the caller once loading more has finished.
            smoothToScroll(-pullUpOffset);
            pullUpOffset = 0;
        } else {
            // 滑行时长为500，延迟500执行则可保证上一次的smoothToScroll已完成
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isRefresh2 = false;
                    smoothToScroll(-pullUpOffset);
                    pullUpOffset = 0;
                }
            }, 500);
        }
    }

    /**
     * Controls whether the list bottom counts as reached; see the scroll listener in
     * checkScrollView.
     */
    public void setHasMoreData(boolean hasMoreData) {
        this.mHasMoreData = hasMoreData;
    }
}
