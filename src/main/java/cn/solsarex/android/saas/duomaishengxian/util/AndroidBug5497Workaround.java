/*
 * Keeps the activity's content view sized to the part of the window still visible above the soft
 * keyboard. assistActivity attaches a global-layout listener to the first child of
 * android.R.id.content. On each layout pass the listener measures the visible display frame and,
 * when its height has changed, rewrites the child's layout height and asks for a new layout.
 */
package cn.solsarex.android.saas.duomaishengxian.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 解决输入框被键盘遮挡的问题
 */
public class AndroidBug5497Workaround {
    private View mChildOfContent;
    /**
     * Visible height seen on the last resize; it starts at 0, so the first layout pass always
     * resizes.
     */
    private int usableHeightPrevious;
    private int statusBarHeight;
    private int contentHeight;
    private FrameLayout.LayoutParams frameLayoutParams;
    private Activity mActivity;
    private boolean isfirst=true;
    /**
     * The instance is kept alive by the listener it registers, so no reference needs to be held.
     */
    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }
    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        mActivity = activity;
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
        // Held once and changed in place; requestLayout in the resize step makes the new height
        // take effect.
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mActivity.getWindowManager().getDefaultDisplay().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // A gap of more than a quarter of the display height is taken as an open keyboard.
            // With a 1920px display and 1100px visible, the gap of 820 exceeds 480 and the height
            // becomes 1100. With 1850px visible, the gap of 70 does not, and the full 1920 is
            // used.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
            } else {
                frameLayoutParams.height = usableHeightSansKeyboard;
            }
           
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // Height of the window's visible display frame, which shrinks while the keyboard is shown.
        return (r.bottom - r.top);
    }
    
}
