/*
 * Shows an empty-state message from the view_no_result layout, inflated into this LinearLayout.
 * The text comes from the NoResultView styled attribute; when that is absent or empty, a fixed
 * Chinese default is used. setText can replace it later.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.solsarex.android.saas.duomaishengxian.R;

public class NoResultView extends LinearLayout {
    private TextView mTv;

    public NoResultView(Context context) {
        this(context, null);
    }

    public NoResultView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, R.layout.view_no_result, this);

        mTv = (TextView) findViewById(R.id.view_no_result_tv);
        // With the one-argument constructor, attrs is null, so the array holds no values and the
        // default text is used.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.NoResultView);
        // Index 0 is the first attribute declared in the NoResultView styleable.
        String text = ta.getString(0);
        mTv.setText(TextUtils.isEmpty(text) ? "没有相关数据" : text);
        ta.recycle();
    }

    public void setText(String text) {
        mTv.setText(text);
    }
}
