/*
 * Binds an AccountSecureActivity's views by looking each one up under a root view, storing some in
 * the activity's fields and sending clicks on four rows to the activity's single onClick. Each
 * lookup is required and throws when the view is missing, so the constructor must run after the
 * activity's layout is set. The clickable views are also kept in this object's own fields so that
 * unbind can detach their listeners. unbind may run only once.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.solsarex.android.saas.duomaishengxian.R;

public class AccountSecureActivity_ViewBinding implements Unbinder {
  private AccountSecureActivity target;

  private View llModifyPwdView;
  private View llModifyMobileView;
  private View llBindView;
  private View llLogoutView;

  @UiThread
  public AccountSecureActivity_ViewBinding(AccountSecureActivity target) {
    // The window's decor view is the search root, so any view in the whole window can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AccountSecureActivity_ViewBinding(final AccountSecureActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ll_modify_pwd, "field 'mModifyPwdView' and method 'onClick'");
    target.mModifyPwdView = view;
    llModifyPwdView = view;
    // The debouncing listener drops a repeated click that arrives before the previous one has been
    // handled, so a double tap on a row opens one screen, not two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_modify_mobile, "field 'mModifyMobileView' and method 'onClick'");
    target.mModifyMobileView = view;
    llModifyMobileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvMobile = Utils.findRequiredViewAsType(source, R.id.tv_mobile, "field 'mTvMobile'", TextView.class);
    target.mStatusView = Utils.findRequiredView(source, 2131232017, "field 'mStatusView'");
    // ll_bind and ll_logout only get click handling; the activity has no field for them, so this
    // binding is the only holder of these views.
    view = Utils.findRequiredView(source, R.id.ll_bind, "method 'onClick'");
    llBindView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_logout, "method 'onClick'");
    llLogoutView = view;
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
    // The target is cleared before anything else, so a second call to unbind hits the null check
    // and throws instead of clearing the fields again.
    AccountSecureActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mModifyPwdView = null;
    target.mModifyMobileView = null;
    target.mTvMobile = null;
    target.mStatusView = null;

    // Removing the listeners stops the views from keeping the anonymous listeners, each of which
    // references the activity.
    llModifyPwdView.setOnClickListener(null);
    llModifyPwdView = null;
    llModifyMobileView.setOnClickListener(null);
    llModifyMobileView = null;
    llBindView.setOnClickListener(null);
    llBindView = null;
    llLogoutView.setOnClickListener(null);
    llLogoutView = null;
  }
}
