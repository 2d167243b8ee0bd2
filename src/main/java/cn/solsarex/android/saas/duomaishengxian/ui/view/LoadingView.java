/*
 * Spinner that draws a 270-degree stroked arc in the centre of the view. startAnim drives the
 * arc's start angle from 0 to 360 once a second and redraws on each frame, so the gap appears to
 * rotate. stopAnim freezes the arc at its current angle. recyclerAnim also drops the animator. The
 * view only spins after startAnim has been called.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Loading indicator: an arc that turns around the view's centre while the animation runs.
 */
public class LoadingView extends View {
    private Paint mPaint;
    /**
     * One rect is reused on every draw, so onDraw allocates nothing.
     */
    private RectF mRect = new RectF();
    /**
     * Start angle in degrees, measured clockwise from 3 o'clock as Canvas.drawArc expects; it
     * stays at 0 until the animation runs.
     */
    private float mStartAngle;
    private ValueAnimator mAnimator;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        // The stroke width is 3 dp converted to pixels.
        mPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics()));
        mPaint.setColor(Color.parseColor("#3256E1"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
        // The radius is 15 dp, but is shrunk so the stroke fits inside the smaller side. For
        // example, on a 40×40 px view at density 2: min(30, 20 - 6) = 14 px.
        radius = Math.min(radius, Math.min(getWidth(), getHeight()) / 2f - mPaint.getStrokeWidth());
        // A view too small for any radius draws nothing.
        if (radius <= 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        mRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // useCenter is false, so only the curved line is drawn, with no wedge to the centre; its
        // round caps come from the paint.
        canvas.drawArc(mRect, mStartAngle, 270, false, mPaint);
    }

    public void startAnim() {
        // Any earlier animator is cancelled first, so repeated calls do not run two animations at
        // once.
        stopAnim();
        mAnimator = ValueAnimator.ofFloat(0f, 360f);
        // Each turn lasts 1000 ms, repeats forever, and runs linearly, so the arc spins at a
        // constant speed.
        mAnimator.setDuration(1000);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mStartAngle = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    public void stopAnim() {
        if (mAnimator != null) {
            // cancel leaves mStartAngle where it was, so the arc stays drawn at its last angle.
            mAnimator.cancel();
        }
    }

    /**
     * Cancels the animator, removes its listeners and drops it; a later startAnim still works
     * because it builds a new animator.
     */
    public void recyclerAnim() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator.removeAllUpdateListeners();
            mAnimator = null;
        }
    }

    /**
     * Only passes the colour on to View.setBackgroundColor.
     */
    public void setBackGroundColor(int color) {
        setBackgroundColor(color);
    }
}
