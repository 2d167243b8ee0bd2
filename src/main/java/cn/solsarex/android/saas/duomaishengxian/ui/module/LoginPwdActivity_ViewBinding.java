/*
 * Binds LoginPwdActivity's views to its fields and routes clicks on seven views to target.onClick.
 * The constructor looks each view up by id under the given source view, assigns it to the target
 * field and, for clickable views, keeps the view in a view7f… field with a
 * DebouncingOnClickListener attached. unbind clears the target fields and removes those listeners.
 * It may be called only once, because a second call throws IllegalStateException.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.solsarex.android.saas.duomaishengxian.R;

public class LoginPwdActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null value marks the bindings as already
   * cleared.
   */
  private LoginPwdActivity target;

  /**
   * The view7f… fields hold the clickable views only so that unbind can detach their listeners.
   */
  private View view7f090182;

  private View view7f090121;

  private View view7f090187;

  private View view7f090185;

  private View view7f090178;

  private View view7f09022a;

  private View view7f09008b;

  @UiThread
  public LoginPwdActivity_ViewBinding(LoginPwdActivity target) {
    // Uses the activity window's decor view as the search root for every view id.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginPwdActivity_ViewBinding(final LoginPwdActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is absent under source. The description string names the
    // field and method for that error message.
    view = Utils.findRequiredView(source, R.id.view_back, "field 'mBackView' and method 'onClick'");
    target.mBackView = view;
    view7f090182 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_code_login, "field 'mCodeLoginView' and method 'onClick'");
    target.mCodeLoginView = view;
    view7f090121 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The two input fields get no click listener and are only cast to EditText.
    target.mEtvAccount = Utils.findRequiredViewAsType(source, R.id.etv_account, "field 'mEtvAccount'", EditText.class);
    target.mEtvPwd = Utils.findRequiredViewAsType(source, R.id.etv_pwd, "field 'mEtvPwd'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_login, "field 'mTvLogin' and method 'onClick'");
    // castView checks that the found view is a TextView before assigning it to mTvLogin.
    target.mTvLogin = Utils.castView(view, R.id.tv_login, "field 'mTvLogin'", TextView.class);
    view7f090187 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_regist, "field 'mTvRegist' and method 'onClick'");
    target.mTvRegist = view;
    view7f090185 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_find_pwd, "field 'mTvFindPwd' and method 'onClick'");
    target.mTvFindPwd = view;
    view7f090178 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mStatusView = Utils.findRequiredView(source, R.id.status_view, "field 'mStatusView'");
    view = Utils.findRequiredView(source, R.id.img_password, "field 'mImgPwd' and method 'onClick'");
    target.mImgPwd = Utils.castView(view, R.id.img_password, "field 'mImgPwd'", ImageView.class);
    view7f09022a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mViewMask = Utils.findRequiredView(source, R.id.view_mask, "field 'mViewMask'");
    target.mViewLoading = Utils.findRequiredView(source, R.id.view_loading, "field 'mViewLoading'");
    // The WeChat button is bound only for its click; no target field receives it.
    view = Utils.findRequiredView(source, R.id.img_weixin_login, "method 'onClick'");
    view7f09008b = view;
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
    LoginPwdActivity target = this.target;
    // Capturing target in a local before nulling the field lets the fields below be cleared even
    // though this.target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBackView = null;
    target.mCodeLoginView = null;
    target.mEtvAccount = null;
    target.mEtvPwd = null;
    target.mTvLogin = null;
    target.mTvRegist = null;
    target.mTvFindPwd = null;
    target.mStatusView = null;
    target.mImgPwd = null;
    target.mViewMask = null;
    target.mViewLoading = null;

    // Each listener is detached before its reference is dropped, so the views no longer call into
    // the activity.
    view7f090182.setOnClickListener(null);
    view7f090182 = null;
    view7f090121.setOnClickListener(null);
    view7f090121 = null;
    view7f090187.setOnClickListener(null);
    view7f090187 = null;
    view7f090185.setOnClickListener(null);
    view7f090185 = null;
    view7f090178.setOnClickListener(null);
    view7f090178 = null;
    view7f09022a.setOnClickListener(null);
    view7f09022a = null;
    view7f09008b.setOnClickListener(null);
    view7f09008b = null;
  }
}
