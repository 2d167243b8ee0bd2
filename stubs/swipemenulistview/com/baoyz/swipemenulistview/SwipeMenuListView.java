/* Stand-in for baoyz SwipeMenuListView (not served): a ListView whose rows, swiped to the left, slide open
 * to show the menu the app's SwipeMenuCreator builds; tapping a menu button calls OnMenuItemClickListener
 * (position, menu, index) and closes the row unless the listener returns true. One row is open at a time;
 * rows snap open or shut without animation. */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

public class SwipeMenuListView extends ListView {

    public static final int DIRECTION_LEFT = 1;

    private final int mTouchSlop;
    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mMenuItemClickListener;
    private int mDirection = DIRECTION_LEFT;

    private ListAdapter mInnerAdapter;
    private final DataSetObserver mInnerObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mOpenPosition = INVALID_POSITION;
        }

        @Override
        public void onInvalidated() {
            mOpenPosition = INVALID_POSITION;
        }
    };

    private int mOpenPosition = INVALID_POSITION;
    private MenuRow mTouchRow;
    private float mDownX;
    private float mDownY;
    private int mStartOffset;
    private boolean mSwiping;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator creator) {
        mMenuCreator = creator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mMenuItemClickListener = listener;
    }

    /** Kept; the rows open to the left only (DIRECTION_LEFT, the one direction the app uses). */
    public void setSwipeDirection(int direction) {
        mDirection = direction;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mInnerAdapter != null) {
            mInnerAdapter.unregisterDataSetObserver(mInnerObserver);
        }
        mInnerAdapter = adapter;
        mOpenPosition = INVALID_POSITION;
        if (adapter != null) {
            adapter.registerDataSetObserver(mInnerObserver);
        }
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
            mSwiping = false;
            mTouchRow = null;
            int position = pointToPosition((int) ev.getX(), (int) ev.getY());
            if (position != INVALID_POSITION) {
                View child = getChildAt(position - getFirstVisiblePosition());
                if (child instanceof MenuRow) {
                    mTouchRow = (MenuRow) child;
                }
            }
            closeRowsExcept(mTouchRow);
            mStartOffset = mTouchRow == null ? 0 : mTouchRow.mOffset;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && startSwipe(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (!mSwiping && startSwipe(ev)) {
                    // The list stops its own press/scroll handling for this gesture.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mSwiping) {
                    int offset = mStartOffset - (int) (ev.getX() - mDownX);
                    mTouchRow.setOffset(Math.max(0, Math.min(mTouchRow.mMenuWidth, offset)));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mSwiping) {
                    mSwiping = false;
                    // A row opens only when it is dragged past half its menu width, and it jumps
                    // straight to its end; the library also opens a row on a fast fling and
                    // animates the slide.
                    if (mTouchRow.mOffset > mTouchRow.mMenuWidth / 2) {
                        mTouchRow.setOffset(mTouchRow.mMenuWidth);
                        mOpenPosition = mTouchRow.mPosition;
                    } else {
                        closeRow(mTouchRow);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private boolean startSwipe(MotionEvent ev) {
        if (mSwiping) {
            return true;
        }
        // Any direction but DIRECTION_LEFT stops every row from opening in this stub, where the
        // library opens rows to the right for DIRECTION_RIGHT.
        if (mDirection != DIRECTION_LEFT || mTouchRow == null || mTouchRow.mMenuWidth == 0) {
            return false;
        }
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
            mSwiping = true;
            ViewParent parent = getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }
        return mSwiping;
    }

    private void closeRow(MenuRow row) {
        row.setOffset(0);
        if (mOpenPosition == row.mPosition) {
            mOpenPosition = INVALID_POSITION;
        }
    }

    private void closeRowsExcept(MenuRow keep) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof MenuRow && child != keep && ((MenuRow) child).mOffset != 0) {
                closeRow((MenuRow) child);
            }
        }
    }

    private void onMenuButtonClick(MenuRow row, int index) {
        boolean keepOpen = mMenuItemClickListener != null
                && mMenuItemClickListener.onMenuItemClick(row.mPosition, row.mMenu, index);
        if (!keepOpen) {
            closeRow(row);
        }
    }

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    /** Wraps the app's adapter: each row is the app's view with the menu beside it. */
    private class MenuAdapter implements WrapperListAdapter {

        private final ListAdapter mAdapter;

        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuRow row = convertView instanceof MenuRow ? (MenuRow) convertView : new MenuRow(getContext());
            row.setContent(mAdapter.getView(position, row.mContent, parent));
            row.mPosition = position;
            row.setOffset(position == mOpenPosition ? row.mMenuWidth : 0);
            return row;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return mAdapter.isEmpty();
        }
    }

    /** One row: the app's view, and to its right the menu buttons, shown by sliding the row left. */
    private class MenuRow extends ViewGroup {

        final SwipeMenu mMenu = new SwipeMenu();
        final LinearLayout mMenuView;
        View mContent;
        int mMenuWidth;
        int mOffset;
        int mPosition = INVALID_POSITION;

        MenuRow(Context context) {
            super(context);
            if (mMenuCreator != null) {
                // The creator is called once per new row view, with a SwipeMenu that carries no
                // view type, so it cannot build different menus for different row types as it can
                // in the library.
                mMenuCreator.create(mMenu);
            }
            mMenuView = new LinearLayout(context);
            mMenuView.setOrientation(LinearLayout.HORIZONTAL);
            for (int i = 0; i < mMenu.mItems.size(); i++) {
                SwipeMenuItem item = mMenu.mItems.get(i);
                // Each button shows only the item's title text; the library's buttons can also
                // show an icon set on the item.
                TextView button = new TextView(context);
                button.setGravity(Gravity.CENTER);
                button.setBackground(item.mBackground);
                button.setText(item.mTitle);
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.mTitleSize);
                button.setTextColor(item.mTitleColor);
                final int index = i;
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onMenuButtonClick(MenuRow.this, index);
                    }
                });
                mMenuView.addView(button, new LinearLayout.LayoutParams(item.mWidth, LayoutParams.MATCH_PARENT));
                mMenuWidth += item.mWidth;
            }
            addView(mMenuView);
        }

        void setContent(View content) {
            if (content == mContent) {
                return;
            }
            if (mContent != null) {
                removeView(mContent);
            }
            mContent = content;
            if (content != null) {
                ViewGroup oldParent = (ViewGroup) content.getParent();
                if (oldParent != null) {
                    oldParent.removeView(content);
                }
                addView(content, 0);
            }
        }

        void setOffset(int offset) {
            if (offset != mOffset) {
                mOffset = offset;
                requestLayout();
                invalidate();
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = 0;
            if (mContent != null) {
                LayoutParams lp = mContent.getLayoutParams();
                int heightSpec = getChildMeasureSpec(heightMeasureSpec, 0,
                        lp == null ? LayoutParams.WRAP_CONTENT : lp.height);
                mContent.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
                height = mContent.getMeasuredHeight();
            }
            mMenuView.measure(MeasureSpec.makeMeasureSpec(mMenuWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int width = r - l;
            int height = b - t;
            if (mContent != null) {
                mContent.layout(-mOffset, 0, width - mOffset, height);
            }
            mMenuView.layout(width - mOffset, 0, width - mOffset + mMenuWidth, height);
        }
    }
}
