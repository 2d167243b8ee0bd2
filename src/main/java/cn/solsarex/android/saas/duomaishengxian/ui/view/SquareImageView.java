/*
 * A rounded-rectangle image view measured with its width spec in both dimensions.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.zhihu.matisse.internal.ui.widget.RoundedRectangleImageView;

public class SquareImageView extends RoundedRectangleImageView {
    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Passing the width spec as the height spec makes the height follow the width constraint: an
     * exact 300 px width also gives a 300 px height.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //noinspection SuspiciousNameCombination
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
