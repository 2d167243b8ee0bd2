/*
 * ButterKnife binding that finds the five views of BrandOrderFragment by id in the inflated root
 * and assigns them to its fields. unbind() clears those fields and marks the binding as spent.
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

public class BrandOrderFragment_ViewBinding implements Unbinder {
  private BrandOrderFragment target;

  @UiThread
  public BrandOrderFragment_ViewBinding(BrandOrderFragment target, View source) {
    this.target = target;

    // Each required lookup fails with an error naming the field if the id is absent from the
    // layout.
    target.mTl = Utils.findRequiredViewAsType(source, R.id.tl, "field 'mTl'", TabLayout.class);
    target.mViewTab = Utils.findRequiredView(source, R.id.view_tab, "field 'mViewTab'");
    target.mImgArrow = Utils.findRequiredViewAsType(source, R.id.img_tab_arrow, "field 'mImgArrow'", ImageView.class);
    target.mVp = Utils.findRequiredViewAsType(source, R.id.vp, "field 'mVp'", ViewPager.class);
    target.mMaskView = Utils.findRequiredView(source, R.id.view_mask, "field 'mMaskView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    BrandOrderFragment target = this.target;
    // A second unbind() throws, because target is nulled by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTl = null;
    target.mViewTab = null;
    target.mImgArrow = null;
    target.mVp = null;
    target.mMaskView = null;
  }
}
