/*
 * Connects ModifyMobileActivity's annotated fields to views in a root view and routes clicks on
 * four of them to its onClick. The constructor looks up each view by id, failing when one is
 * missing or of the wrong type, and keeps the clickable ones. unbind() then nulls the activity's
 * view fields, detaches those listeners and clears the kept references. A second unbind() throws,
 * so it must be called at most once per binding.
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

public class ModifyMobileActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind(); a null value marks the binding as already released.
   */
  private ModifyMobileActivity target;

  /**
   * This and the next three fields keep the clickable views only so unbind() can remove their
   * listeners.
   */
  private View view2131231763;

  private View view2131231816;

  private View view2131231762;

  private View view2131231721;

  /**
   * Uses the window's decor view as the root so any id in the activity's layout can be found.
   */
  @UiThread
  public ModifyMobileActivity_ViewBinding(ModifyMobileActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ModifyMobileActivity_ViewBinding(final ModifyMobileActivity target, View source) {
    this.target = target;

    View view;
    // Views that also receive clicks are looked up, cast to the field type, stored in a view
    // field, then given a DebouncingOnClickListener that passes the click to target.onClick and
    // ignores rapid repeat clicks.
    target.mStatusView = Utils.findRequiredView(source, R.id.status_view, "field 'mStatusView'");
    target.mOldContainer = Utils.findRequiredView(source, R.id.ll_old_container, "field 'mOldContainer'");
    target.mTvOldMobile = Utils.findRequiredViewAsType(source, R.id.tv_old_mobile, "field 'mTvOldMobile'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_get_old_mobile_code, "field 'mTvGetOldCode' and method 'onClick'");
    target.mTvGetOldCode = Utils.castView(view, R.id.tv_get_old_mobile_code, "field 'mTvGetOldCode'", TextView.class);
    view2131231763 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mEtvOldCode = Utils.findRequiredViewAsType(source, R.id.etv_old_code, "field 'mEtvOldCode'", EditText.class);
    target.mLlOldCode = Utils.findRequiredViewAsType(source, R.id.ll_old_code, "field 'mLlOldCode'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_old_confirm, "field 'mTvOldConfirm' and method 'onClick'");
    target.mTvOldConfirm = Utils.castView(view, R.id.tv_old_confirm, "field 'mTvOldConfirm'", TextView.class);
    view2131231816 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mNewContainer = Utils.findRequiredView(source, R.id.ll_new_container, "field 'mNewContainer'");
    target.mEtvNewPhone = Utils.findRequiredViewAsType(source, R.id.etv_new_phone, "field 'mEtvNewPhone'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_get_code, "field 'mTvGetCode' and method 'onClick'");
    target.mTvGetCode = Utils.castView(view, R.id.tv_get_code, "field 'mTvGetCode'", EditText.class);
    view2131231762 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mConfirmContainer = Utils.findRequiredView(source, R.id.ll_confirm, "field 'mConfirmContainer'");
    target.mTvNewPhone = Utils.findRequiredViewAsType(source, R.id.tv_mobile, "field 'mTvNewPhone'", TextView.class);
    target.mEtvNewCode = Utils.findRequiredViewAsType(source, R.id.etv_code, "field 'mEtvNewCode'", EditText.class);
    target.mLlNewCode = Utils.findRequiredViewAsType(source, R.id.ll_code, "field 'mLlNewCode'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_confirm, "field 'mTvConfirm' and method 'onClick'");
    target.mTvConfirm = Utils.castView(view, R.id.tv_confirm, "field 'mTvConfirm'", TextView.class);
    view2131231721 = view;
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
    ModifyMobileActivity target = this.target;
    // The target is cleared right after this check, so a repeated call fails here instead of
    // nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the view fields stops the activity from holding views once unbinding is done.
    target.mStatusView = null;
    target.mOldContainer = null;
    target.mTvOldMobile = null;
    target.mTvGetOldCode = null;
    target.mEtvOldCode = null;
    target.mLlOldCode = null;
    target.mTvOldConfirm = null;
    target.mNewContainer = null;
    target.mEtvNewPhone = null;
    target.mTvGetCode = null;
    target.mConfirmContainer = null;
    target.mTvNewPhone = null;
    target.mEtvNewCode = null;
    target.mLlNewCode = null;
    target.mTvConfirm = null;

    // Each listener holds a reference to the activity, so it is removed before the view reference
    // is dropped.
    view2131231763.setOnClickListener(null);
    view2131231763 = null;
    view2131231816.setOnClickListener(null);
    view2131231816 = null;
    view2131231762.setOnClickListener(null);
    view2131231762 = null;
    view2131231721.setOnClickListener(null);
    view2131231721 = null;
  }
}
