/*
 * Vertical index strip drawn as evenly spaced rows, one per entry of mIndexDatas. That list is
 * either the fixed A-Z plus "#" list or, after setNeedRealIndex(true), the distinct tags of the
 * source data. A press or drag maps the touch height to a row, shows that entry in the hint
 * TextView and scrolls the LinearLayoutManager to the first source item with that tag, shifted by
 * the header count. setNeedRealIndex must come before setmSourceDatas, since only the latter
 * builds the real list; until then the emptied list draws nothing and selects nothing.
 */
package cn.solsarex.android.saas.duomaishengxian.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean;
import com.mcxtzhang.indexlib.IndexBar.helper.IIndexBarDataHelper;
import com.mcxtzhang.indexlib.IndexBar.helper.IndexBarDataHelperImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Side A-Z index bar: touching a letter shows it in the hint view and scrolls the list to it.
 */
public class IndexBar extends View {

    private static final String[] INDEX_STRING = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    /**
     * Starts as a mutable copy of the fixed letters, so the real index can replace it without
     * touching INDEX_STRING.
     */
    private List<String> mIndexDatas = new ArrayList<>(Arrays.asList(INDEX_STRING));
    private boolean isNeedRealIndex;
    private List<? extends BaseIndexPinyinBean> mSourceDatas;
    private TextView mPressedShowTextView;
    private LinearLayoutManager mLayoutManager;
    private int mHeaderViewCount;
    private final IIndexBarDataHelper mDataHelper = new IndexBarDataHelperImpl();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Translucent black shown behind the strip while it is pressed.
     */
    private final int mPressedBackground = 0x39000000;

    public IndexBar(Context context) {
        this(context, null);
    }

    public IndexBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
        mPaint.setColor(Color.parseColor("#666666"));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float maxWidth = 0;
        for (String index : INDEX_STRING) {
            maxWidth = Math.max(maxWidth, mPaint.measureText(index));
        }
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        int width = (int) maxWidth + getPaddingLeft() + getPaddingRight();
        // Height gives each row a full font height (bottom minus top) plus padding; width uses the
        // widest of the fixed letters.
        int height = (int) ((fm.bottom - fm.top) * mIndexDatas.size()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mIndexDatas.isEmpty()) {
            return;
        }
        float gapHeight = getGapHeight();
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        for (int i = 0; i < mIndexDatas.size(); i++) {
            String index = mIndexDatas.get(i);
            // Centers each row's text in its slot. With gap 40, top -30 and bottom 8, the baseline
            // sits 31 below the slot's top, so the glyphs span from 1 to 39.
            float baseline = getPaddingTop() + gapHeight * i + (gapHeight - fm.bottom - fm.top) / 2;
            canvas.drawText(index, (getWidth() - mPaint.measureText(index)) / 2, baseline, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // No break: a press falls through to the move handling, so touching a row selects
                // it at once.
                setBackgroundColor(mPressedBackground);
            case MotionEvent.ACTION_MOVE:
                if (mIndexDatas.isEmpty()) {
                    break;
                }
                // With 540 px of content and 27 rows, each gap is 20, so y = 65 picks row 3 ("D").
                // The clamp maps touches above or below the strip to the first or last row.
                int pressI = (int) ((event.getY() - getPaddingTop()) / getGapHeight());
                pressI = Math.max(0, Math.min(pressI, mIndexDatas.size() - 1));
                String text = mIndexDatas.get(pressI);
                if (mPressedShowTextView != null) {
                    mPressedShowTextView.setVisibility(View.VISIBLE);
                    mPressedShowTextView.setText(text);
                }
                scrollToIndex(text);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setBackgroundColor(Color.TRANSPARENT);
                if (mPressedShowTextView != null) {
                    mPressedShowTextView.setVisibility(View.GONE);
                }
                break;
        }
        // Returning true keeps this view receiving the move and up events of the gesture.
        return true;
    }

    private float getGapHeight() {
        // Callers check for an empty list first, since its size divides.
        return (float) (getHeight() - getPaddingTop() - getPaddingBottom()) / mIndexDatas.size();
    }

    private void scrollToIndex(String text) {
        if (mLayoutManager == null || mSourceDatas == null) {
            return;
        }
        for (int i = 0; i < mSourceDatas.size(); i++) {
            if (text.equals(mSourceDatas.get(i).getBaseIndexTag())) {
                // Adapter positions include the header views: a tag first found at data index 5
                // with 2 headers scrolls position 7 to the top. When no tag matches, the list
                // stays where it is.
                mLayoutManager.scrollToPositionWithOffset(i + mHeaderViewCount, 0);
                return;
            }
        }
    }

    public IndexBar setmPressedShowTextView(TextView pressedShowTextView) {
        mPressedShowTextView = pressedShowTextView;
        return this;
    }

    public IndexBar setNeedRealIndex(boolean needRealIndex) {
        isNeedRealIndex = needRealIndex;
        if (needRealIndex) {
            mIndexDatas = new ArrayList<>();
        }
        return this;
    }

    public IndexBar setmLayoutManager(LinearLayoutManager layoutManager) {
        mLayoutManager = layoutManager;
        return this;
    }

    public int getHeaderViewCount() {
        return mHeaderViewCount;
    }

    public IndexBar setHeaderViewCount(int headerViewCount) {
        mHeaderViewCount = headerViewCount;
        return this;
    }

    public IndexBar setmSourceDatas(List<? extends BaseIndexPinyinBean> sourceDatas) {
        mSourceDatas = sourceDatas;
        if (isNeedRealIndex) {
            mIndexDatas = new ArrayList<>();
            for (BaseIndexPinyinBean bean : sourceDatas) {
                String tag = bean.getBaseIndexTag();
                // The source list is kept by reference. Tags enter in order of first appearance,
                // with nulls and repeats skipped, so tags B, B, A give rows B, A.
                if (tag != null && !mIndexDatas.contains(tag)) {
                    mIndexDatas.add(tag);
                }
            }
            // The measured height depends on the row count, so the layout is redone.
            requestLayout();
        }
        return this;
    }

    public IIndexBarDataHelper getDataHelper() {
        return mDataHelper;
    }
}
