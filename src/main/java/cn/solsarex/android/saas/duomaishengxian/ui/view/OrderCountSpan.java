/*
 * A ReplacementSpan that draws its text as a small white count on a filled round badge in the
 * color_price color. getSize reserves a fixed width, the badge width plus mLeftMargin, whatever
 * the text. draw centers the badge on the line's ascent-to-descent band and centers the count
 * inside the badge. All sizes are set once from display metrics when the span is built.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.style.ReplacementSpan;
import android.util.TypedValue;

import cn.solsarex.android.saas.duomaishengxian.R;

public class OrderCountSpan extends ReplacementSpan {

    /**
     * 背景高度
     */
    private float mBgHeight;
    /**
     * 背景宽度
     */
    private float mBgWidth;
    /**
     * 左边距
     */
    private float mLeftMargin;
    /**
     * 背景圆角
     */
    private float mRadius;
    /**
     * 文字大小
     */
    private float mTextSize;

    /**
     * 背景颜色
     */
    private int mBgColorResId;

    private Context mContext;

    private Paint mBgPaint, mTextPaint;

    public OrderCountSpan(Context context) {
        super();
        initDefaultValue(context);
    }


    private void initDefaultValue(Context context) {
        // The application context is kept so the span does not hold on to an activity.
        mContext = context.getApplicationContext();
        mBgHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
                mContext.getResources().getDisplayMetrics());
        // Width equals height, and with the radius set to half the height the badge is a circle:
        // 14 dp at density 2 is 28 px, with a radius of 14 px.
        mBgWidth = mBgHeight;

        mLeftMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                mContext.getResources().getDisplayMetrics());

        mRadius = mBgHeight / 2;

        mTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8,
                mContext.getResources().getDisplayMetrics());

        // Despite the name, this holds the resolved color value, not a resource id.
        mBgColorResId = mContext.getResources().getColor(R.color.color_price);

    }


    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // The width does not depend on the text, and fm is left untouched, so the span never
        // changes the line height. The badge is drawn from x, so the mLeftMargin part of the width
        // falls after it.
        return (int) (mLeftMargin + mBgWidth);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Paint bgPaint = new Paint();
        bgPaint.setColor(mBgColorResId);//设置背景颜色
        bgPaint.setStyle(Paint.Style.FILL);//设置充满
        bgPaint.setAntiAlias(true);


        Paint.FontMetrics fm = paint.getFontMetrics();

        // This centers the badge on the band from ascent to descent. For example, with ascent -20,
        // descent 5 and a 28 px badge, the top is y + (25 - 28) / 2 - 20 = y - 21.5.
        float oval_y = y + (fm.descent - fm.ascent - mBgHeight) / 2 + fm.ascent;
        RectF oval = new RectF(x, oval_y, x + mBgWidth, oval_y + mBgHeight);// 背景的圆角矩形区域
        canvas.drawRoundRect(oval, mRadius, mRadius, bgPaint);

        TextPaint textPaint = new TextPaint();
        textPaint.setColor(Color.parseColor("#ffffff"));
        textPaint.setTextSize(mTextSize);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);//设置居中对齐

        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float offsetHeight = fontMetrics.bottom - fontMetrics.top;
        // Centers the text's top-to-bottom box inside the badge; subtracting fontMetrics.top,
        // which is negative, turns that box's top into a baseline.
        float baselineY = oval_y + (mBgHeight - offsetHeight) / 2 - fontMetrics.top;
        canvas.drawText(text, start, end, x + mBgWidth / 2, baselineY, textPaint);
    }

}
