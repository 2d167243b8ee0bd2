/*
 * Connects a HomeFragment to its inflated layout. The constructor fills the fragment's view fields
 * from the source view, some by R.id constants and some by numeric ids. It attaches debounced
 * click listeners to the cart, city and search views, and every listener forwards to the
 * fragment's single onClick. The clicked views are also kept in this binding, so unbind can clear
 * the fragment fields and remove those listeners. unbind runs once; a second call throws.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.solsarex.android.saas.duomaishengxian.R;

import com.baoyz.widget.PullRefreshLayout;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  /**
   * These three views are kept only so unbind can remove their click listeners; the city and
   * search views have no fragment field.
   */
  private View viewCartClick;
  private View viewCityClick;
  private View viewSearchClick;

  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    target.mStatusView = Utils.findRequiredView(source, 2131232017, "field 'mStatusView'");
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", PullRefreshLayout.class);
    target.mRv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRv'", RecyclerView.class);
    target.mRv2 = Utils.findRequiredViewAsType(source, R.id.rv2, "field 'mRv2'", RecyclerView.class);
    target.mTvCity = Utils.findRequiredViewAsType(source, R.id.tv_city, "field 'mTvCity'", TextView.class);
    target.mViewLoading = Utils.findRequiredView(source, R.id.view_loading, "field 'mViewLoading'");
    // This view is both stored in the fragment field and given a click listener.
    view = Utils.findRequiredView(source, 2131231948, "field 'mViewCart' and method 'onClick'");
    target.mViewCart = view;
    viewCartClick = view;
    // All three listeners call the same onClick, so the fragment must tell them apart by the view
    // it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mViewCartDot = Utils.findRequiredView(source, 2131231360, "field 'mViewCartDot'");
    // Only a click handler is bound here, no field, so the view is reachable only through this
    // binding.
    view = Utils.findRequiredView(source, R.id.ll_city, "method 'onClick'");
    viewCityClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_search, "method 'onClick'");
    viewSearchClick = view;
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
    HomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStatusView = null;
    target.mRefreshLayout = null;
    target.mRv = null;
    target.mRv2 = null;
    target.mTvCity = null;
    target.mViewLoading = null;
    target.mViewCart = null;
    target.mViewCartDot = null;

    // Removing the listeners stops the views from still calling into the fragment after the
    // binding is cleared.
    viewCartClick.setOnClickListener(null);
    viewCartClick = null;
    viewCityClick.setOnClickListener(null);
    viewCityClick = null;
    viewSearchClick.setOnClickListener(null);
    viewSearchClick = null;
  }
}
