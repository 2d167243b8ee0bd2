/*
 * Fills five view fields of an OrderFragment from a root view when constructed, and clears them
 * again on unbind. The constructor looks each view up by resource id through Butter Knife's
 * required-view lookup, casting where a concrete type is needed. unbind nulls the same fields and
 * drops the target, so each binding can be cleared once.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.solsarex.android.saas.duomaishengxian.R;

public class OrderFragment_ViewBinding implements Unbinder {
  private OrderFragment target;

  @UiThread
  public OrderFragment_ViewBinding(OrderFragment target, View source) {
    this.target = target;

    target.mTl = Utils.findRequiredViewAsType(source, R.id.tl, "field 'mTl'", TabLayout.class);
    target.mViewTab = Utils.findRequiredView(source, R.id.view_tab, "field 'mViewTab'");
    target.mImgArrow = Utils.findRequiredViewAsType(source, R.id.img_tab_arrow, "field 'mImgArrow'", ImageView.class);
    target.mVp = Utils.findRequiredViewAsType(source, R.id.vp, "field 'mVp'", ViewPager.class);
    target.mMaskView = Utils.findRequiredView(source, R.id.view_mask, "field 'mMaskView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderFragment target = this.target;
    // A second unbind finds the target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTl = null;
    target.mViewTab = null;
    target.mImgArrow = null;
    target.mVp = null;
    target.mMaskView = null;
  }
}
