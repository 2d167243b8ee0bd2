/*
 * Looks up the name text, the tab layout and the pager in a SelectGoodQualityFragment's layout and
 * stores them in its fields. Clicks on the previous and next views go to the fragment's onClick
 * through debouncing listeners, and unbind undoes all of this once.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.solsarex.android.saas.duomaishengxian.R;

public class SelectGoodQualityFragment_ViewBinding implements Unbinder {
  private SelectGoodQualityFragment target;

  private View view2131231837;

  private View view2131231812;

  @UiThread
  public SelectGoodQualityFragment_ViewBinding(final SelectGoodQualityFragment target,
      View source) {
    // Must run on the UI thread; a missing id or a view of the wrong class makes the lookup throw.
    this.target = target;

    View view;
    target.mTvGoodName = Utils.findRequiredViewAsType(source, R.id.tv_good_name, "field 'mTvGoodName'", TextView.class);
    target.mTl = Utils.findRequiredViewAsType(source, R.id.tl, "field 'mTl'", TabLayout.class);
    target.mVp = Utils.findRequiredViewAsType(source, R.id.vp, "field 'mVp'", ViewPager.class);
    // The fragment has no field for these two buttons, so the clicked views are kept here for
    // unbind.
    view = Utils.findRequiredView(source, R.id.tv_pre, "method 'onClick'");
    view2131231837 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_next, "method 'onClick'");
    view2131231812 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectGoodQualityFragment target = this.target;
    // A second unbind throws, since target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvGoodName = null;
    target.mTl = null;
    target.mVp = null;

    // Detaching the listeners drops their captured reference to the fragment.
    view2131231837.setOnClickListener(null);
    view2131231837 = null;
    view2131231812.setOnClickListener(null);
    view2131231812 = null;
  }
}
