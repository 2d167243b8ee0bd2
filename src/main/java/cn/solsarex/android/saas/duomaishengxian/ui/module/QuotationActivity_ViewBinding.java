/*
 * Binds QuotationActivity's back, follow icon, recycler, status bar, buy text and buy container
 * views by id, and clears the same six fields in unbind. Only the follow icon and the recycler are
 * checked against a concrete type; the rest are kept as plain View.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.solsarex.android.saas.duomaishengxian.R;

public class QuotationActivity_ViewBinding implements Unbinder {
  private QuotationActivity target;

  @UiThread
  public QuotationActivity_ViewBinding(QuotationActivity target) {
    // Defaults the lookup root to the decor view, which holds the activity's content only after
    // setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public QuotationActivity_ViewBinding(QuotationActivity target, View source) {
    this.target = target;

    target.mBackView = Utils.findRequiredView(source, R.id.view_back, "field 'mBackView'");
    target.mImgFollow = Utils.findRequiredViewAsType(source, R.id.img_follow, "field 'mImgFollow'", ImageView.class);
    target.mRv = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRv'", RecyclerView.class);
    target.mStatusView = Utils.findRequiredView(source, R.id.status_bar, "field 'mStatusView'");
    target.mTvBuy = Utils.findRequiredView(source, R.id.tv_buy, "field 'mTvBuy'");
    target.mViewBuy = Utils.findRequiredView(source, R.id.view_buy, "field 'mViewBuy'");
  }

  @Override
  @CallSuper
  public void unbind() {
    QuotationActivity target = this.target;
    // Clearing target first makes a repeated unbind throw instead of nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBackView = null;
    target.mImgFollow = null;
    target.mRv = null;
    target.mStatusView = null;
    target.mTvBuy = null;
    target.mViewBuy = null;
  }
}
