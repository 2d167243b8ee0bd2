/*
 * Connects a BrandOrderInnerFragment to its inflated layout. The constructor looks up the refresh
 * layout and the RecyclerView inside the source view and stores them in the fragment's fields.
 * unbind clears those fields, and a second unbind call throws.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.solsarex.android.saas.duomaishengxian.R;

import com.baoyz.widget.PullRefreshLayout;

public class BrandOrderInnerFragment_ViewBinding implements Unbinder {
  private BrandOrderInnerFragment target;

  @UiThread
  public BrandOrderInnerFragment_ViewBinding(BrandOrderInnerFragment target, View source) {
    this.target = target;

    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'mRefreshLayout'", PullRefreshLayout.class);
    target.mRv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRv'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BrandOrderInnerFragment target = this.target;
    // A null target means unbind already ran, so repeated unbinding fails loudly instead of
    // passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshLayout = null;
    target.mRv = null;
  }
}
