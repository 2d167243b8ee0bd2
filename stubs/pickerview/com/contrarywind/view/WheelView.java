/* Stand-in for Android-PickerView 4.x / contrarywind wheelview (not served by any registry): a
 * vertical wheel of the adapter's items. The current item sits in the middle between two lines,
 * three items show above and below it; dragging or flinging scrolls the wheel, a tap on an item
 * brings it to the middle, and when the wheel settles the listener gets the index. With cyclic on,
 * the items repeat around the wheel. */
package com.contrarywind.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;

/**
 * Holds the selection as mCurrentItem plus a pixel offset. A drag moves the offset, clamped to the
 * ends unless cyclic. On release, scrollTo animates the offset to a whole item, and settle then
 * makes that item current and calls the listener at once. Rows are drawn as flat text, one item
 * height apart, with only the middle row in the larger, darker paint. For example, with 10 items
 * and cyclic on, a settle at the unwrapped index -1 becomes item 9.
 */
public class WheelView extends View {
    private static final int ITEMS_EACH_SIDE = 3;

    private WheelAdapter mAdapter;
    private int mCurrentItem;
    private boolean mCyclic;
    private OnItemSelectedListener mOnItemSelectedListener;

    /** Pixels scrolled past the current item (positive: towards the later items). */
    private float mOffset;
    private final float mItemHeight;
    private final Paint mCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mOuterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mTouchSlop;
    private VelocityTracker mVelocityTracker;
    private ValueAnimator mAnimator;
    private float mDownY;
    private float mLastY;
    private boolean mDragging;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 17, getResources().getDisplayMetrics());
        mItemHeight = textSize * 2.2f;
        mCenterPaint.setTextSize(textSize);
        mCenterPaint.setColor(Color.rgb(42, 42, 42));
        mCenterPaint.setTextAlign(Paint.Align.CENTER);
        mOuterPaint.setTextSize(textSize * 0.9f);
        mOuterPaint.setColor(Color.rgb(168, 168, 168));
        mOuterPaint.setTextAlign(Paint.Align.CENTER);
        mDividerPaint.setColor(Color.rgb(213, 213, 213));
        mDividerPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mOnItemSelectedListener = listener;
    }

    /** Sets the items; the current index stays as it was (callers keep it in range). */
    public void setAdapter(WheelAdapter adapter) {
        mAdapter = adapter;
        requestLayout();
        invalidate();
    }

    public WheelAdapter getAdapter() {
        return mAdapter;
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    /** Moves the wheel to the index at once, without telling the listener. */
    public void setCurrentItem(int currentItem) {
        stopAnimation();
        int count = getCount();
        mCurrentItem = count == 0 ? Math.max(0, currentItem) : Math.max(0, Math.min(count - 1, currentItem));
        mOffset = 0;
        invalidate();
    }

    private int getCount() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    private String getLabel(int index) {
        Object item = mAdapter.getItem(index);
        return item == null ? "" : item.toString();
    }

    // ---- size and drawing

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float width = mCenterPaint.measureText("0000");
        for (int i = 0; i < getCount(); i++) {
            width = Math.max(width, mCenterPaint.measureText(getLabel(i)));
        }
        int desiredWidth = (int) (width + mItemHeight) + getPaddingLeft() + getPaddingRight();
        int desiredHeight = (int) (mItemHeight * (ITEMS_EACH_SIDE * 2 + 1)) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec), resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        canvas.drawLine(0, centerY - mItemHeight / 2, getWidth(), centerY - mItemHeight / 2, mDividerPaint);
        canvas.drawLine(0, centerY + mItemHeight / 2, getWidth(), centerY + mItemHeight / 2, mDividerPaint);
        int count = getCount();
        if (count == 0) {
            return;
        }
        float position = mCurrentItem + mOffset / mItemHeight;
        int first = (int) Math.floor(position) - ITEMS_EACH_SIDE - 1;
        int last = (int) Math.ceil(position) + ITEMS_EACH_SIDE + 1;
        for (int i = first; i <= last; i++) {
            int index = mCyclic ? ((i % count) + count) % count : i;
            if (index < 0 || index >= count) {
                continue;
            }
            float distance = i - position;
            float y = centerY + distance * mItemHeight;
            Paint paint = Math.abs(distance) < 0.5f ? mCenterPaint : mOuterPaint;
            Paint.FontMetrics metrics = paint.getFontMetrics();
            float baseline = y - (metrics.ascent + metrics.descent) / 2;
            canvas.drawText(getLabel(index), centerX, baseline, paint);
        }
    }

    // ---- touch

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getCount() == 0) {
            return super.onTouchEvent(event);
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stopAnimation();
                mDownY = event.getY();
                mLastY = mDownY;
                mDragging = false;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.abs(event.getY() - mDownY) > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging) {
                    mOffset += mLastY - event.getY();
                    clampOffset();
                    invalidate();
                }
                mLastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                float target;
                if (mDragging) {
                    mVelocityTracker.computeCurrentVelocity(1000);
                    // A fling carries on for about a fifth of a second of its speed.
                    float flingItems = -mVelocityTracker.getYVelocity() * 0.2f / mItemHeight;
                    target = Math.round(mCurrentItem + mOffset / mItemHeight + flingItems);
                } else {
                    target = mCurrentItem + Math.round((event.getY() - getHeight() / 2f) / mItemHeight);
                    performClick();
                }
                releaseVelocityTracker();
                scrollTo((int) target);
                return true;
            case MotionEvent.ACTION_CANCEL:
                releaseVelocityTracker();
                scrollTo(Math.round(mCurrentItem + mOffset / mItemHeight));
                return true;
            default:
                return true;
        }
    }

    private void clampOffset() {
        if (mCyclic) {
            return;
        }
        float min = -mCurrentItem * mItemHeight;
        float max = (getCount() - 1 - mCurrentItem) * mItemHeight;
        mOffset = Math.max(min, Math.min(max, mOffset));
    }

    private void releaseVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    /** Animates to the (unwrapped) item index, then makes it current and tells the listener. */
    private void scrollTo(int target) {
        int count = getCount();
        if (!mCyclic) {
            target = Math.max(0, Math.min(count - 1, target));
        }
        final int finalTarget = target;
        float from = mOffset;
        float to = (target - mCurrentItem) * mItemHeight;
        stopAnimation();
        mAnimator = ValueAnimator.ofFloat(from, to);
        mAnimator.setDuration(200);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mOffset = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean mCancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!mCancelled) {
                    settle(finalTarget);
                }
            }
        });
        mAnimator.start();
    }

    private void settle(int target) {
        int count = getCount();
        mCurrentItem = count == 0 ? 0 : ((target % count) + count) % count;
        mOffset = 0;
        mAnimator = null;
        invalidate();
        if (mOnItemSelectedListener != null) {
            mOnItemSelectedListener.onItemSelected(mCurrentItem);
        }
    }

    private void stopAnimation() {
        if (mAnimator != null) {
            ValueAnimator animator = mAnimator;
            mAnimator = null;
            animator.cancel();
        }
    }
}
