/*
 * Failure placeholder built entirely in code: a white, centred, vertical stack of a failure
 * message and a smaller reload hint. The whole view is the click target, and it forwards each tap
 * to the listener given to setOnReloadClickListener.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Load-failure view: a tap anywhere on it asks the listener to reload.
 */
public class ErrorView extends LinearLayout {
    /**
     * Stays null until a listener is set; taps before that do nothing.
     */
    private OnReloadClickListener mOnReloadClickListener;

    public ErrorView(Context context) {
        this(context, null);
    }

    public ErrorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.WHITE);

        TextView tvError = new TextView(context);
        tvError.setText("加载失败");
        tvError.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tvError.setTextColor(Color.parseColor("#333333"));
        addView(tvError, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        TextView tvReload = new TextView(context);
        tvReload.setText("点击重新加载");
        tvReload.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tvReload.setTextColor(Color.parseColor("#999999"));
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // 8 dp is turned into pixels for the current screen density; for example, it becomes 16 px
        // at density 2.
        params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        addView(tvReload, params);

        // The listener is on the whole view, not on the hint text, so a tap anywhere on the white
        // area counts. The field is read at click time, so the listener can be set or replaced
        // after construction.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnReloadClickListener != null) {
                    mOnReloadClickListener.onReloadClick();
                }
            }
        });
    }

    /**
     * Passing null turns the reload tap off again.
     */
    public void setOnReloadClickListener(OnReloadClickListener listener) {
        mOnReloadClickListener = listener;
    }

    public interface OnReloadClickListener {
        void onReloadClick();
    }
}
