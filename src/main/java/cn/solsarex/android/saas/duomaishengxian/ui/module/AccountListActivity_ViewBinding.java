/*
 * Connects AccountListActivity's annotated view fields to views found by id under a source view.
 * It also routes taps on the date and type rows to the activity's onClick. The one-argument
 * constructor searches the window's decor view. unbind reverses this work and may run only once.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module;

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

public class AccountListActivity_ViewBinding implements Unbinder {
  private AccountListActivity target;

  /**
   * Keeps the ll_date view so unbind can detach its listener.
   */
  private View view2131231033;

  /**
   * Keeps the ll_type view so unbind can detach its listener.
   */
  private View view2131231067;

  @UiThread
  public AccountListActivity_ViewBinding(AccountListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AccountListActivity_ViewBinding(final AccountListActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is not found or, for typed lookups, if the view has another
    // type. The quoted text names the field or method in that error.
    target.mStatusView = Utils.findRequiredView(source, R.id.status_view, "field 'mStatusView'");
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", PullRefreshLayout.class);
    target.mRv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRv'", RecyclerView.class);
    target.mTvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'mTvDate'", TextView.class);
    target.mTvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'mTvType'", TextView.class);
    target.mViewSearch = Utils.findRequiredView(source, R.id.view_search, "field 'mViewSearch'");
    view = Utils.findRequiredView(source, R.id.ll_date, "method 'onClick'");
    view2131231033 = view;
    // The debouncing listener ignores a tap that arrives while an earlier one is still pending,
    // then passes the view to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_type, "method 'onClick'");
    view2131231067 = view;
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
    AccountListActivity target = this.target;
    // target is cleared on the first call, so a second unbind throws instead of touching released
    // views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStatusView = null;
    target.mRefreshLayout = null;
    target.mRv = null;
    target.mTvDate = null;
    target.mTvType = null;
    target.mViewSearch = null;

    view2131231033.setOnClickListener(null);
    view2131231033 = null;
    view2131231067.setOnClickListener(null);
    view2131231067 = null;
  }
}
