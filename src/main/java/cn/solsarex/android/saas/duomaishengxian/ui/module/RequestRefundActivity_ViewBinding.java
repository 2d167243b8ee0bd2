/*
 * Connects RequestRefundActivity's status view and picture RecyclerView to its fields, searching
 * the window's decor view when no source is given. Both lookups are required, and there are no
 * click bindings. unbind nulls the fields and throws IllegalStateException if called a second
 * time.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.solsarex.android.saas.duomaishengxian.R;

public class RequestRefundActivity_ViewBinding implements Unbinder {
  private RequestRefundActivity target;

  @UiThread
  public RequestRefundActivity_ViewBinding(RequestRefundActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RequestRefundActivity_ViewBinding(RequestRefundActivity target, View source) {
    this.target = target;

    target.mStatusView = Utils.findRequiredView(source, R.id.status_view, "field 'mStatusView'");
    target.mRv = Utils.findRequiredViewAsType(source, R.id.rv_img, "field 'mRv'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RequestRefundActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStatusView = null;
    target.mRv = null;
  }
}
