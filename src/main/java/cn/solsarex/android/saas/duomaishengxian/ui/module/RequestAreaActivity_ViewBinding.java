/*
 * Connects RequestAreaActivity's annotated fields and its confirm click to views. The one-argument
 * constructor searches the window's decor view. The status view and both RecyclerViews are
 * required lookups, and tv_confirm is sent to target.onClick through a DebouncingOnClickListener.
 * unbind clears the fields and the listener, and a second call throws IllegalStateException.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.solsarex.android.saas.duomaishengxian.R;

public class RequestAreaActivity_ViewBinding implements Unbinder {
  private RequestAreaActivity target;

  /**
   * Holds the confirm view so unbind can remove its listener.
   */
  private View view2131231721;

  @UiThread
  public RequestAreaActivity_ViewBinding(RequestAreaActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RequestAreaActivity_ViewBinding(final RequestAreaActivity target, View source) {
    this.target = target;

    View view;
    target.mStatusView = Utils.findRequiredView(source, R.id.status_view, "field 'mStatusView'");
    target.mRvLeft = Utils.findRequiredViewAsType(source, R.id.rv_left, "field 'mRvLeft'", RecyclerView.class);
    target.mRvRight = Utils.findRequiredViewAsType(source, R.id.rv_right, "field 'mRvRight'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_confirm, "method 'onClick'");
    view2131231721 = view;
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
    RequestAreaActivity target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStatusView = null;
    target.mRvLeft = null;
    target.mRvRight = null;

    view2131231721.setOnClickListener(null);
    view2131231721 = null;
  }
}
