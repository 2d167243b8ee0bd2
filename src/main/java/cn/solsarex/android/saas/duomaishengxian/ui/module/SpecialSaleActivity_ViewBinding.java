/*
 * Looks up SpecialSaleActivity's status view and recycler view by id and assigns them to its
 * fields; unbind sets both back to null. If either id is missing from the layout, the
 * required-view lookup fails at bind time.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.solsarex.android.saas.duomaishengxian.R;

public class SpecialSaleActivity_ViewBinding implements Unbinder {
  private SpecialSaleActivity target;

  @UiThread
  public SpecialSaleActivity_ViewBinding(SpecialSaleActivity target) {
    // With no source given, the decor view serves as the root, so the lookup covers the whole
    // window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SpecialSaleActivity_ViewBinding(SpecialSaleActivity target, View source) {
    this.target = target;

    target.mStatusView = Utils.findRequiredView(source, R.id.status_view, "field 'mStatusView'");
    target.mRv = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRv'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SpecialSaleActivity target = this.target;
    // Calling unbind twice throws, because the target reference is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStatusView = null;
    target.mRv = null;
  }
}
