/*
 * Connects ResetPwdActivity's annotated fields and its click handler to the views under a root
 * view. The constructor looks up each view by id, assigns it to the matching field and, for six of
 * the views, installs a listener that forwards the click to target.onClick. unbind reverses all of
 * this by nulling every field and listener, and it may run only once. The single-argument
 * constructor uses the activity's decor view as the root, so the content view must already be set,
 * as onCreate does before binding.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.solsarex.android.saas.duomaishengxian.R;

public class ResetPwdActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null to detect a second call.
   */
  private ResetPwdActivity target;

  /**
   * The six view fields keep every view that got a click listener so unbind can detach it;
   * view_back and tv_reset_pic_code have no activity field, so these fields are their only
   * references here.
   */
  private View view2131231861;

  private View view2131231862;

  private View view2131231860;

  private View view2131231941;

  private View view2131231764;

  private View view2131231762;

  @UiThread
  public ResetPwdActivity_ViewBinding(ResetPwdActivity target) {
    // The decor view contains the layout set by setContentView, so all ids are searched within the
    // activity's own layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ResetPwdActivity_ViewBinding(final ResetPwdActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the layout, and the description string
    // names the field or method that needed it.
    target.mStatusView = Utils.findRequiredView(source, R.id.v_status, "field 'mStatusView'");
    target.mPhoneContainer = Utils.findRequiredView(source, R.id.ll_phone_container, "field 'mPhoneContainer'");
    target.mEtvPhone = Utils.findRequiredViewAsType(source, R.id.etv_account, "field 'mEtvPhone'", EditText.class);
    // A view that is both a field and a click target is looked up once, cast to the field's type,
    // and also kept for unbind.
    view = Utils.findRequiredView(source, R.id.tv_get_code, "field 'mTvGetCode' and method 'onClick'");
    target.mTvGetCode = Utils.castView(view, R.id.tv_get_code, "field 'mTvGetCode'", TextView.class);
    view2131231762 = view;
    // The debouncing listener filters rapid repeat clicks, so a double tap does not call onClick
    // twice in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mPicCodeContainer = Utils.findRequiredView(source, R.id.ll_pic_code_container, "field 'mPicCodeContainer'");
    target.mImgCode = Utils.findRequiredViewAsType(source, R.id.img_code, "field 'mImgCode'", ImageView.class);
    target.mEtvPicCode = Utils.findRequiredViewAsType(source, R.id.etv_pic_code, "field 'mEtvPicCode'", EditText.class);
    target.mLlPicCode = Utils.findRequiredViewAsType(source, R.id.ll_pic_code, "field 'mLlPicCode'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_get_pic_code_confirm, "field 'mTvPicCodeConfirm' and method 'onClick'");
    target.mTvPicCodeConfirm = Utils.castView(view, R.id.tv_get_pic_code_confirm, "field 'mTvPicCodeConfirm'", TextView.class);
    view2131231764 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mPwdContainer = Utils.findRequiredView(source, R.id.ll_pwd_container, "field 'mPwdContainer'");
    target.mTvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'mTvPhone'", TextView.class);
    target.mViewCode = Utils.findRequiredView(source, R.id.view_code, "field 'mViewCode'");
    target.mEtvCode = Utils.findRequiredViewAsType(source, R.id.etv_code, "field 'mEtvCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_retry, "field 'mTvRetry' and method 'onClick'");
    target.mTvRetry = Utils.castView(view, R.id.tv_retry, "field 'mTvRetry'", TextView.class);
    view2131231862 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mEtvPwd = Utils.findRequiredViewAsType(source, R.id.etv_pwd, "field 'mEtvPwd'", EditText.class);
    target.mEtvPwdConfirm = Utils.findRequiredViewAsType(source, R.id.etv_pwd_confirm, "field 'mEtvPwdConfirm'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_reset, "field 'mTvReset' and method 'onClick'");
    target.mTvReset = Utils.castView(view, R.id.tv_reset, "field 'mTvReset'", TextView.class);
    view2131231860 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // view_back and tv_reset_pic_code are click targets only, so they are not assigned to any
    // activity field.
    view = Utils.findRequiredView(source, R.id.view_back, "method 'onClick'");
    view2131231941 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_reset_pic_code, "method 'onClick'");
    view2131231861 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ResetPwdActivity target = this.target;
    // A second unbind fails here instead of clearing an already released binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every bound field of the activity is nulled, so the activity no longer holds its views.
    target.mStatusView = null;
    target.mPhoneContainer = null;
    target.mEtvPhone = null;
    target.mTvGetCode = null;
    target.mPicCodeContainer = null;
    target.mImgCode = null;
    target.mEtvPicCode = null;
    target.mLlPicCode = null;
    target.mTvPicCodeConfirm = null;
    target.mPwdContainer = null;
    target.mTvPhone = null;
    target.mViewCode = null;
    target.mEtvCode = null;
    target.mTvRetry = null;
    target.mEtvPwd = null;
    target.mEtvPwdConfirm = null;
    target.mTvReset = null;

    // Detaching the listeners drops the views' references to target held through the anonymous
    // listeners.
    view2131231762.setOnClickListener(null);
    view2131231762 = null;
    view2131231764.setOnClickListener(null);
    view2131231764 = null;
    view2131231862.setOnClickListener(null);
    view2131231862 = null;
    view2131231860.setOnClickListener(null);
    view2131231860 = null;
    view2131231941.setOnClickListener(null);
    view2131231941 = null;
    view2131231861.setOnClickListener(null);
    view2131231861 = null;
  }
}
