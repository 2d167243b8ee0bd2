/*
 * Wires RegistActivity's view fields and click handling. The constructor looks up each required
 * view under a root view (the window's decor view by default), casts those stored as typed fields,
 * and sends taps on four views to the activity's onClick through debouncing listeners. It keeps
 * those four views so unbind can remove their listeners; unbind also clears the activity's fields
 * and can run only once.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.solsarex.android.saas.duomaishengxian.R;

public class RegistActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bindings are active; unbind uses null to detect a second call.
   */
  private RegistActivity target;

  /**
   * This and the next three fields exist only so unbind can detach click listeners.
   */
  private View viewGetCode;

  private View viewRegist;

  private View viewRetry;

  private View viewBack;

  @UiThread
  public RegistActivity_ViewBinding(RegistActivity target) {
    // Searches the whole window, so any view in the activity's layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegistActivity_ViewBinding(final RegistActivity target, View source) {
    this.target = target;

    View view;
    // A missing id makes the lookup throw, with the description string naming the field in the
    // message.
    target.mStatusView = Utils.findRequiredView(source, R.id.view_status_placeholder, "field 'mStatusView'");
    target.mPhoneContainer = Utils.findRequiredView(source, R.id.ll_phone_container, "field 'mPhoneContainer'");
    target.mEtvPhone = Utils.findRequiredViewAsType(source, R.id.etv_account, "field 'mEtvPhone'", EditText.class);
    // One lookup feeds both the mTvGetCode field and its click listener.
    view = Utils.findRequiredView(source, R.id.tv_get_code, "field 'mTvGetCode' and method 'onClick'");
    target.mTvGetCode = Utils.castView(view, R.id.tv_get_code, "field 'mTvGetCode'", TextView.class);
    viewGetCode = view;
    // The debouncing listener ignores rapid repeat clicks, on top of the mCanGetCode gate inside
    // the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mRegistContainer = Utils.findRequiredView(source, R.id.ll_regist_container, "field 'mRegistContainer'");
    target.mTvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'mTvPhone'", TextView.class);
    target.mEtvCode = Utils.findRequiredViewAsType(source, R.id.etv_code, "field 'mEtvCode'", EditText.class);
    target.mEtvPwd = Utils.findRequiredViewAsType(source, R.id.etv_pwd, "field 'mEtvPwd'", EditText.class);
    target.mEtvPwdConfirm = Utils.findRequiredViewAsType(source, R.id.etv_pwd_confirm, "field 'mEtvPwdConfirm'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_regist, "field 'mTvRegist' and method 'onClick'");
    target.mTvRegist = Utils.castView(view, R.id.tv_regist, "field 'mTvRegist'", TextView.class);
    viewRegist = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mViewCode = Utils.findRequiredView(source, R.id.view_code, "field 'mViewCode'");
    view = Utils.findRequiredView(source, R.id.tv_retry, "field 'mTvRetry' and method 'onClick'");
    target.mTvRetry = Utils.castView(view, R.id.tv_retry, "field 'mTvRetry'", TextView.class);
    viewRetry = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mViewMask = Utils.findRequiredView(source, R.id.view_mask, "field 'mViewMask'");
    target.mViewLoading = Utils.findRequiredView(source, R.id.view_loading, "field 'mViewLoading'");
    // The back view has no field; it is looked up only to attach the click handler.
    view = Utils.findRequiredView(source, R.id.view_back, "method 'onClick'");
    viewBack = view;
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
    RegistActivity target = this.target;
    // A second unbind fails fast instead of dereferencing the cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so the guard above trips on any later call, even if the rest of unbind throws.
    this.target = null;

    target.mStatusView = null;
    target.mPhoneContainer = null;
    target.mEtvPhone = null;
    target.mTvGetCode = null;
    target.mRegistContainer = null;
    target.mTvPhone = null;
    target.mEtvCode = null;
    target.mEtvPwd = null;
    target.mEtvPwdConfirm = null;
    target.mTvRegist = null;
    target.mViewCode = null;
    target.mTvRetry = null;
    target.mViewMask = null;
    target.mViewLoading = null;

    // Removes the listeners so these views no longer hold callbacks that reach the activity.
    viewGetCode.setOnClickListener(null);
    viewGetCode = null;
    viewRegist.setOnClickListener(null);
    viewRegist = null;
    viewRetry.setOnClickListener(null);
    viewRetry = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
