/*
 * Wires the list screen's views into the activity's fields and clears them again through
 * ButterKnife's Unbinder contract. One constructor looks views up from the window's decor view,
 * the other from any given root. unbind() may run only once, and afterwards the activity's fields
 * are null.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.solsarex.android.saas.duomaishengxian.R;
import cn.solsarex.android.saas.duomaishengxian.ui.view.TitleView;

public class BuyListActivity_ViewBinding implements Unbinder {
  /**
   * Held only until unbind(); a null here marks the bindings as already cleared.
   */
  private BuyListActivity target;

  @UiThread
  public BuyListActivity_ViewBinding(BuyListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BuyListActivity_ViewBinding(BuyListActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from the layout, and the quoted text names the field
    // in that error; the AsType variants also check the view's class.
    target.mStatusView = Utils.findRequiredView(source, R.id.status_view, "field 'mStatusView'");
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'mTitleView'", TitleView.class);
    target.mTl = Utils.findRequiredViewAsType(source, R.id.tl, "field 'mTl'", TabLayout.class);
    target.mVp = Utils.findRequiredViewAsType(source, R.id.vp, "field 'mVp'", ViewPager.class);
    target.mMaskView = Utils.findRequiredView(source, R.id.view_mask, "field 'mMaskView'");
    target.mImgArrow = Utils.findRequiredViewAsType(source, R.id.img_tab_arrow, "field 'mImgArrow'", ImageView.class);
    target.mViewTab = Utils.findRequiredView(source, R.id.view_tab, "field 'mViewTab'");
  }

  @Override
  @CallSuper
  public void unbind() {
    BuyListActivity target = this.target;
    // Clearing target before nulling the fields makes a repeated call throw here instead of
    // running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStatusView = null;
    target.mTitleView = null;
    target.mTl = null;
    target.mVp = null;
    target.mMaskView = null;
    target.mImgArrow = null;
    target.mViewTab = null;
  }
}
