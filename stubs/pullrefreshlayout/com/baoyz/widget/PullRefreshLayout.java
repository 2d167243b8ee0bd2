/* Stand-in for baoyz PullRefreshLayout (not served): a ViewGroup around one child. Pulling the child down
 * while it is at its top, past a threshold, shows the refreshing ring and calls the OnRefreshListener;
 * setRefreshing sets the state either way (it does not call the listener). */
package com.baoyz.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Shifts the single child down by half the finger's travel, capped at mMaxDistance, while the
 * child cannot scroll further up. On release past mTriggerDistance, it holds the child at that
 * distance in the refreshing state and calls the listener. Otherwise, or on cancel, it springs
 * back at once without animation. The indicator is one green stroked arc whose sweep grows with
 * the pull up to 270 degrees; this stub offers no choice of refresh drawable style, unlike the
 * library.
 */
public class PullRefreshLayout extends ViewGroup {

    private static final float DRAG_RATE = 0.5f;

    private final int mTouchSlop;
    private final float mRingSize;
    private final float mTriggerDistance;
    private final float mMaxDistance;
    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRingRect = new RectF();

    private OnRefreshListener mListener;
    private boolean mRefreshing;
    private boolean mDragging;
    private float mDownY;
    private float mPull;

    public PullRefreshLayout(Context context) {
        this(context, null);
    }

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRingSize = 24 * density;
        mTriggerDistance = 64 * density;
        mMaxDistance = 120 * density;
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(3 * density);
        mRingPaint.setColor(Color.rgb(0x4C, 0xAF, 0x50));
        setWillNotDraw(false);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    public boolean getRefreshing() {
        return mRefreshing;
    }

    public void setRefreshing(boolean refreshing) {
        mRefreshing = refreshing;
        if (!mDragging) {
            setPull(refreshing ? mTriggerDistance : 0);
        }
        invalidate();
    }

    private View getTarget() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        View target = getTarget();
        if (target != null) {
            int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
            int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
            target.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, height), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View target = getTarget();
        if (target != null) {
            int left = getPaddingLeft();
            int top = getPaddingTop();
            target.layout(left, top, left + target.getMeasuredWidth(), top + target.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View target = getTarget();
        if (!isEnabled() || mRefreshing || target == null || target.canScrollVertically(-1)) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getY() - mDownY > mTouchSlop) {
                    mDragging = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached only when no child took the touch.
                mDownY = ev.getY();
                return isEnabled() && !mRefreshing;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (!mDragging && dy > mTouchSlop && !mRefreshing) {
                    mDragging = true;
                }
                if (mDragging) {
                    setPull(Math.min(mMaxDistance, Math.max(0, dy * DRAG_RATE)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && mPull >= mTriggerDistance) {
                        setRefreshing(true);
                        if (mListener != null) {
                            mListener.onRefresh();
                        }
                    } else {
                        setRefreshing(mRefreshing);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    private void setPull(float pull) {
        mPull = pull;
        View target = getTarget();
        if (target != null) {
            target.setTranslationY(pull);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mPull <= 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getPaddingTop() + mPull / 2f;
        float r = mRingSize / 2f;
        mRingRect.set(cx - r, cy - r, cx + r, cy + r);
        float sweep = mRefreshing ? 270f : 270f * Math.min(1f, mPull / mTriggerDistance);
        canvas.drawArc(mRingRect, -90f, sweep, false, mRingPaint);
    }

    public interface OnRefreshListener {
        void onRefresh();
    }
}
