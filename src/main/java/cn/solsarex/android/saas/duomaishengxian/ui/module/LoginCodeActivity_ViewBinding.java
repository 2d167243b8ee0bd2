/*
 * Connects LoginCodeActivity's annotated fields to the views with matching ids under the given
 * root view. It also sends taps on the five clickable views to the activity's onClick through
 * debouncing listeners. The one-argument constructor uses the window's decor view as that root.
 * unbind undoes all of it, nulling the fields and removing the listeners, and works only once.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.solsarex.android.saas.duomaishengxian.R;

public class LoginCodeActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value means the bindings are already released.
   */
  private LoginCodeActivity target;

  /**
   * Each click-bound view is kept here so unbind can remove its listener.
   */
  private View view2131231762;

  private View view2131231721;

  private View view2131230989;

  private View view2131231941;

  private View view2131231849;

  @UiThread
  public LoginCodeActivity_ViewBinding(LoginCodeActivity target) {
    // The decor view contains the whole layout set by setContentView, so every id below is found
    // in it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginCodeActivity_ViewBinding(final LoginCodeActivity target, View source) {
    this.target = target;

    View view;
    // Required lookups throw when an id is missing, naming the field in the message; castView also
    // checks the view's type.
    target.mEtvPhone = Utils.findRequiredViewAsType(source, R.id.etv_account, "field 'mEtvPhone'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_get_code, "field 'mTvGetCode' and method 'onClick'");
    target.mTvGetCode = Utils.castView(view, R.id.tv_get_code, "field 'mTvGetCode'", TextView.class);
    view2131231762 = view;
    // DebouncingOnClickListener ignores further clicks until its posted re-enable runs, so a quick
    // double tap does not call onClick twice, for example sending two getCode requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mPhoneContainer = Utils.findRequiredView(source, R.id.ll_phone_container, "field 'mPhoneContainer'");
    target.mCodeContainer = Utils.findRequiredView(source, R.id.ll_code_container, "field 'mCodeContainer'");
    target.mLlCode = Utils.findRequiredViewAsType(source, R.id.ll_code, "field 'mLlCode'", LinearLayout.class);
    target.mEtvCode = Utils.findRequiredViewAsType(source, R.id.etv_code, "field 'mEtvCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_confirm, "field 'mTvConfirm' and method 'onClick'");
    target.mTvConfirm = Utils.castView(view, R.id.tv_confirm, "field 'mTvConfirm'", TextView.class);
    view2131231721 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvMobile = Utils.findRequiredViewAsType(source, R.id.tv_mobile, "field 'mTvMobile'", TextView.class);
    target.mStatusView = Utils.findRequiredView(source, R.id.status_view, "field 'mStatusView'");
    target.mTvRetry = Utils.findRequiredViewAsType(source, R.id.tv_retry, "field 'mTvRetry'", TextView.class);
    target.mTvBottom = Utils.findRequiredViewAsType(source, R.id.tv_bottom, "field 'mTvBottom'", TextView.class);
    view = Utils.findRequiredView(source, R.id.img_weixin_login, "field 'mViewWeixinLogin' and method 'onClick'");
    target.mViewWeixinLogin = view;
    view2131230989 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mViewMask = Utils.findRequiredView(source, R.id.view_mask, "field 'mViewMask'");
    target.mViewLoading = Utils.findRequiredView(source, R.id.view_loading, "field 'mViewLoading'");
    // view_back and tv_pwd_login have no field, only the onClick binding; their views are kept
    // just so unbind can remove the listeners.
    view = Utils.findRequiredView(source, R.id.view_back, "method 'onClick'");
    view2131231941 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_pwd_login, "method 'onClick'");
    view2131231849 = view;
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
    LoginCodeActivity target = this.target;
    // A second call throws because target was cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtvPhone = null;
    target.mTvGetCode = null;
    target.mPhoneContainer = null;
    target.mCodeContainer = null;
    target.mLlCode = null;
    target.mEtvCode = null;
    target.mTvConfirm = null;
    target.mTvMobile = null;
    target.mStatusView = null;
    target.mTvRetry = null;
    target.mTvBottom = null;
    target.mViewWeixinLogin = null;
    target.mViewMask = null;
    target.mViewLoading = null;

    // The listeners capture target, so removing them stops these views from keeping the activity
    // alive.
    view2131231762.setOnClickListener(null);
    view2131231762 = null;
    view2131231721.setOnClickListener(null);
    view2131231721 = null;
    view2131230989.setOnClickListener(null);
    view2131230989 = null;
    view2131231941.setOnClickListener(null);
    view2131231941 = null;
    view2131231849.setOnClickListener(null);
    view2131231849 = null;
  }
}
