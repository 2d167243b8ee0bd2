/*
 * Binds CommentInfoActivity's status view and RecyclerView fields from the window's view tree, and
 * clears them on unbind.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.solsarex.android.saas.duomaishengxian.R;

public class CommentInfoActivity_ViewBinding implements Unbinder {
  private CommentInfoActivity target;

  @UiThread
  public CommentInfoActivity_ViewBinding(CommentInfoActivity target) {
    // Searches from the decor view, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CommentInfoActivity_ViewBinding(CommentInfoActivity target, View source) {
    this.target = target;

    target.mStatusView = Utils.findRequiredView(source, R.id.view_status, "field 'mStatusView'");
    // Throws if the view at this id is missing or is not a RecyclerView.
    target.mRv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRv'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clearing target before the fields makes a second unbind() throw instead of repeating the
    // release.
    CommentInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStatusView = null;
    target.mRv = null;
  }
}
