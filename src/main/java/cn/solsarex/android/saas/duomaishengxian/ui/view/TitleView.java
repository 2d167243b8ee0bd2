/*
 * Title bar built in code. A back text sits at the start edge, full height, and the title is
 * centred on the whole frame, so the back text's width does not move it. A back tap goes to the
 * OnBackClickListener if one is set. Otherwise the context chain is unwrapped to find the hosting
 * Activity, which is then finished. setTitleText changes only the title.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Title bar with a back button and a centred title. Back calls the listener, or finishes the
 * Activity when no listener is set.
 */
public class TitleView extends FrameLayout {
    private TextView mTvBack;
    private TextView mTvTitle;
    private OnBackClickListener mOnBackClickListener;

    public TitleView(Context context) {
        this(context, null);
    }

    public TitleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The 15 dp horizontal padding widens the back text's tap area.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());

        mTvBack = new TextView(context);
        mTvBack.setText("返回");
        mTvBack.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mTvBack.setTextColor(Color.parseColor("#333333"));
        mTvBack.setGravity(Gravity.CENTER_VERTICAL);
        mTvBack.setPadding(padding, 0, padding, 0);
        addView(mTvBack, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START | Gravity.CENTER_VERTICAL));

        mTvTitle = new TextView(context);
        mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        mTvTitle.setTextColor(Color.parseColor("#333333"));
        mTvTitle.setSingleLine(true);
        mTvTitle.setGravity(Gravity.CENTER);
        // The title is centred in the FrameLayout itself, not beside the back text, and is kept to
        // one line.
        addView(mTvTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        mTvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A set listener replaces the default behaviour: the Activity is not finished as
                // well.
                if (mOnBackClickListener != null) {
                    mOnBackClickListener.onBackClick();
                    return;
                }
                Context ctx = getContext();
                // A view's context may be a ContextWrapper, such as a theme wrapper, rather than
                // the Activity. The loop follows base contexts until it reaches an Activity or the
                // chain ends; if no Activity is found, the tap does nothing.
                while (ctx instanceof ContextWrapper && !(ctx instanceof Activity)) {
                    ctx = ((ContextWrapper) ctx).getBaseContext();
                }
                if (ctx instanceof Activity) {
                    ((Activity) ctx).finish();
                }
            }
        });
    }

    public void setTitleText(String title) {
        mTvTitle.setText(title);
    }

    public void setOnBackClickListener(OnBackClickListener listener) {
        mOnBackClickListener = listener;
    }

    public interface OnBackClickListener {
        void onBackClick();
    }
}
