/*
 * An image button that calls OnDeleteListener once per tap, and again and again while it is held
 * down. The touch listener starts a chain of delayed runnables on ACTION_DOWN and clears it on
 * release, cancel or detach. The isDelete flag decides whether the release still counts as a
 * click.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.view;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class NumberDeleteView extends AppCompatImageView implements View.OnTouchListener, View.OnClickListener {
    /**
     * Runs the repeat chain on the thread that created the view, which is the UI thread for views
     * built from layouts.
     */
    private Handler handler = new Handler();
    private OnDeleteListener onDeleteListener;
    /**
     * Becomes true once the first repeat has fired, so onTouch can consume the release and stop a
     * click adding one more delete.
     */
    private boolean isDelete = false;

    public interface OnDeleteListener {
        void onDelete();
    }


    public void setOnDeleteListener(OnDeleteListener onDeleteListener) {
        this.onDeleteListener = onDeleteListener;
    }

    public NumberDeleteView(Context context) {
        this(context, null);
    }

    public NumberDeleteView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberDeleteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnTouchListener(this);
        setOnClickListener(this);
    }


    // Repeats deletion while pressed, speeding up down to a 100 ms interval
    private void delete(final long time) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isDelete = true;
                if (onDeleteListener != null) onDeleteListener.onDelete();
                // The delay drops by 100 ms per repeat and floors at 100 ms: delete(400) fires
                // after 400, then 300, 200, 100, 100 and so on.
                long timeChange = time - 100;

                if (timeChange <= 100) {
                    timeChange = 100;
                }

                delete(timeChange);
            }
        }, time);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false here (isDelete was just reset) lets the normal press handling run, so a
        // short tap still reaches onClick.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            isDelete = false;
            delete(400);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // Runnables posted with postDelayed carry message code 0, so this removes the pending
            // repeat.
            handler.removeMessages(0);
        }
        // After a hold that fired at least once this is true, which consumes ACTION_UP so onClick
        // does not also fire.
        return isDelete;
    }


    @Override
    public void onClick(View v) {
        if (onDeleteListener != null) onDeleteListener.onDelete();
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cleared before detaching so a pending repeat cannot call the listener once the view is
        // gone.
        handler.removeMessages(0);
        super.onDetachedFromWindow();
    }


}
