/*
 * A ViewFlipper that cycles through a caller-supplied list of child views on a timer, using the
 * anim_deal_in and anim_deal_out animations for entering and leaving. The constructor sets the
 * interval and animations once; setViews then replaces the children and starts the rotation.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import cn.solsarex.android.saas.duomaishengxian.R;

import java.util.List;

public class UpView extends ViewFlipper {

    private Context mContext;
    private boolean isSetAnimDuration = false;
    /**
     * Flip interval in milliseconds: 3000 shows a new child every three seconds.
     */
    private int interval = 3000;
    private int animDuration = 500;

    public UpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        mContext = context;
        //设置自动轮播间隔时间
        setFlipInterval(interval);

        //进入anim
        Animation animIn = AnimationUtils.loadAnimation(mContext, R.anim.anim_deal_in);
        // Each animation keeps its resource duration unless isSetAnimDuration is true; init reads
        // the flag only at construction, so changing it later has no effect.
        if (isSetAnimDuration) animIn.setDuration(animDuration);
        setInAnimation(animIn);
        //退出anim
        Animation animOut = AnimationUtils.loadAnimation(mContext, R.anim.anim_deal_out);
        if (isSetAnimDuration) animOut.setDuration(animDuration);
        setOutAnimation(animOut);
    }

    public void setViews(List<View> viewList) {
        // Null or empty input leaves the current children and any running rotation as they are.
        if (viewList == null || viewList.size() == 0) return;

        removeAllViews();
        for (int i = 0; i < viewList.size(); i++) {
            addView(viewList.get(i));
        }
        startFlipping();
    }
}
