/*
 * Binds four Quotation2Activity views (back, recycler, status bar and buy) by id under a root
 * view, and nulls them again in unbind. Lookups use ButterKnife's required helpers, so a layout
 * that lacks any of these ids fails while binding rather than later.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.solsarex.android.saas.duomaishengxian.R;

public class Quotation2Activity_ViewBinding implements Unbinder {
  private Quotation2Activity target;

  @UiThread
  public Quotation2Activity_ViewBinding(Quotation2Activity target) {
    // Uses the window's decor view as the root, so setContentView must run first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Quotation2Activity_ViewBinding(Quotation2Activity target, View source) {
    this.target = target;

    target.mBackView = Utils.findRequiredView(source, R.id.view_back, "field 'mBackView'");
    target.mRv = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRv'", RecyclerView.class);
    target.mStatusView = Utils.findRequiredView(source, R.id.status_bar, "field 'mStatusView'");
    target.mTvBuy = Utils.findRequiredView(source, R.id.tv_buy, "field 'mTvBuy'");
  }

  @Override
  @CallSuper
  public void unbind() {
    Quotation2Activity target = this.target;
    // Calling unbind twice throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBackView = null;
    target.mRv = null;
    target.mStatusView = null;
    target.mTvBuy = null;
  }
}
