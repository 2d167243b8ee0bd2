/* Stand-in for the mcxtzhang indexlib IndexBar widget (not served): a narrow side bar drawing the index
 * letters (those present in the data, or A-Z and "#"); touching a letter shows it in the hint TextView and
 * scrolls the list to the first item under it (after the header rows). Its data helper gives the items
 * their letters and sorts them. */
package com.mcxtzhang.indexlib.IndexBar.widget;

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
import java.util.List;

public class IndexBar extends View {

    private static final String ALL_LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final IIndexBarDataHelper mDataHelper = new IndexBarDataHelperImpl();
    private final List<String> mLetters = new ArrayList<>();
    private final int mPressedBackground = Color.argb(0x33, 0, 0, 0);

    private List<? extends BaseIndexPinyinBean> mSourceDatas;
    private TextView mPressedShowTextView;
    private LinearLayoutManager mLayoutManager;
    private boolean mNeedRealIndex;
    private int mHeaderViewCount;

    public IndexBar(Context context) {
        this(context, null);
    }

    public IndexBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // This stub passes attrs only to View and uses a fixed 12sp grey text and a fixed pressed
        // colour, where the library reads its own text-size and press-background attributes.
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
        mPaint.setColor(Color.rgb(0x66, 0x66, 0x66));
        mPaint.setTextAlign(Paint.Align.CENTER);
        updateLetters();
    }

    public IIndexBarDataHelper getDataHelper() {
        return mDataHelper;
    }

    public IndexBar setmPressedShowTextView(TextView textView) {
        mPressedShowTextView = textView;
        return this;
    }

    public IndexBar setNeedRealIndex(boolean needRealIndex) {
        mNeedRealIndex = needRealIndex;
        updateLetters();
        return this;
    }

    public IndexBar setmLayoutManager(LinearLayoutManager layoutManager) {
        mLayoutManager = layoutManager;
        return this;
    }

    public int getHeaderViewCount() {
        return mHeaderViewCount;
    }

    public void setHeaderViewCount(int headerViewCount) {
        mHeaderViewCount = headerViewCount;
    }

    /**
     * The library sorts the data here unless told it is already sorted; this stub does not sort
     * and only fills missing tags, so the list and the real-index letters keep the caller's order.
     */
    public IndexBar setmSourceDatas(List<? extends BaseIndexPinyinBean> sourceDatas) {
        mSourceDatas = sourceDatas;
        if (sourceDatas != null) {
            for (BaseIndexPinyinBean bean : sourceDatas) {
                if (bean.getBaseIndexTag() == null) {
                    bean.setBaseIndexTag(IndexBarDataHelperImpl.letterOf(bean.getTarget()));
                }
            }
        }
        updateLetters();
        return this;
    }

    private void updateLetters() {
        mLetters.clear();
        if (mNeedRealIndex) {
            if (mSourceDatas != null) {
                for (BaseIndexPinyinBean bean : mSourceDatas) {
                    String tag = bean.getBaseIndexTag();
                    if (tag != null && !mLetters.contains(tag)) {
                        mLetters.add(tag);
                    }
                }
            }
        } else {
            for (int i = 0; i < ALL_LETTERS.length(); i++) {
                mLetters.add(String.valueOf(ALL_LETTERS.charAt(i)));
            }
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (mPaint.getTextSize() * 2) + getPaddingLeft() + getPaddingRight();
        int height = (int) (mPaint.getTextSize() * 1.5f * ALL_LETTERS.length()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mLetters.isEmpty()) {
            return;
        }
        float slot = slotHeight();
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        float baselineShift = -(fm.ascent + fm.descent) / 2f;
        for (int i = 0; i < mLetters.size(); i++) {
            float cy = getPaddingTop() + slot * i + slot / 2f;
            canvas.drawText(mLetters.get(i), cx, cy + baselineShift, mPaint);
        }
    }

    /** Letters take equal slots from the top, but no taller than 1.5 text heights. */
    private float slotHeight() {
        float available = getHeight() - getPaddingTop() - getPaddingBottom();
        return Math.min(available / Math.max(1, mLetters.size()), mPaint.getTextSize() * 1.5f);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                setBackgroundColor(mPressedBackground);
                if (!mLetters.isEmpty()) {
                    int index = (int) ((event.getY() - getPaddingTop()) / slotHeight());
                    index = Math.max(0, Math.min(mLetters.size() - 1, index));
                    onLetterTouched(mLetters.get(index));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setBackgroundColor(Color.TRANSPARENT);
                if (mPressedShowTextView != null) {
                    mPressedShowTextView.setVisibility(View.GONE);
                }
                return true;
            default:
                return true;
        }
    }

    private void onLetterTouched(String letter) {
        if (mPressedShowTextView != null) {
            mPressedShowTextView.setVisibility(View.VISIBLE);
            mPressedShowTextView.setText(letter);
        }
        if (mLayoutManager == null || mSourceDatas == null) {
            return;
        }
        for (int i = 0; i < mSourceDatas.size(); i++) {
            if (letter.equals(mSourceDatas.get(i).getBaseIndexTag())) {
                mLayoutManager.scrollToPositionWithOffset(i + mHeaderViewCount, 0);
                return;
            }
        }
    }
}
