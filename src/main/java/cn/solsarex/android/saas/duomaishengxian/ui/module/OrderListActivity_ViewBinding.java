/*
 * Fills the six view fields of OrderListActivity from its layout by id and clears them in unbind;
 * binding must follow setContentView, because the one-argument constructor searches the window
 * decor view, and a missing id or wrong view type fails at bind time.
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

public class OrderListActivity_ViewBinding implements Unbinder {
  private OrderListActivity target;

  @UiThread
  public OrderListActivity_ViewBinding(OrderListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderListActivity_ViewBinding(OrderListActivity target, View source) {
    this.target = target;

    target.mStatusView = Utils.findRequiredView(source, R.id.v_status, "field 'mStatusView'");
    target.mTl = Utils.findRequiredViewAsType(source, R.id.tl, "field 'mTl'", TabLayout.class);
    target.mViewTab = Utils.findRequiredView(source, R.id.view_tab, "field 'mViewTab'");
    target.mImgArrow = Utils.findRequiredViewAsType(source, R.id.img_tab_arrow, "field 'mImgArrow'", ImageView.class);
    target.mVp = Utils.findRequiredViewAsType(source, R.id.vp, "field 'mVp'", ViewPager.class);
    target.mMaskView = Utils.findRequiredView(source, R.id.view_mask, "field 'mMaskView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderListActivity target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the same six fields the constructor set, so the activity no longer holds its views.
    target.mStatusView = null;
    target.mTl = null;
    target.mViewTab = null;
    target.mImgArrow = null;
    target.mVp = null;
    target.mMaskView = null;
  }
}
