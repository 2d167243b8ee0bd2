/*
 * Binds and releases the eleven AccountDetailActivity view fields for ButterKnife. The constructor
 * finds each id under a root view, checks the type where the field is an ImageView or TextView,
 * and assigns the activity's fields directly. unbind reverses this, once.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.solsarex.android.saas.duomaishengxian.R;

public class AccountDetailActivity_ViewBinding implements Unbinder {
  private AccountDetailActivity target;

  @UiThread
  public AccountDetailActivity_ViewBinding(AccountDetailActivity target) {
    // Searching the decor view means every id in the activity's content layout is reachable.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AccountDetailActivity_ViewBinding(AccountDetailActivity target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field when its id is absent from the layout, so a
    // layout missing any of these ids stops construction.
    target.mStatusView = Utils.findRequiredView(source, R.id.statusView, "field 'mStatusView'");
    target.mTvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'mTvType'", TextView.class);
    target.mImgType = Utils.findRequiredViewAsType(source, R.id.img_type, "field 'mImgType'", ImageView.class);
    target.mTvAmount = Utils.findRequiredViewAsType(source, R.id.tv_amount, "field 'mTvAmount'", TextView.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    target.mTvPayType = Utils.findRequiredViewAsType(source, R.id.tv_pay_type, "field 'mTvPayType'", TextView.class);
    target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvTime'", TextView.class);
    target.mTvOrderNo = Utils.findRequiredViewAsType(source, R.id.tv_orderno, "field 'mTvOrderNo'", TextView.class);
    target.mTvBusinessNo = Utils.findRequiredViewAsType(source, R.id.tv_business_no, "field 'mTvBusinessNo'", TextView.class);
    target.mTvStatusText = Utils.findRequiredViewAsType(source, R.id.tv_status_text, "field 'mTvStatusText'", TextView.class);
    target.mViewRelate = Utils.findRequiredView(source, R.id.mViewRelate, "field 'mViewRelate'");
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountDetailActivity target = this.target;
    // Unbinding twice throws, and target is nulled first so this binder drops its activity
    // reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the views be released even while the activity object is still
    // referenced.
    target.mStatusView = null;
    target.mTvType = null;
    target.mImgType = null;
    target.mTvAmount = null;
    target.mTvName = null;
    target.mTvPayType = null;
    target.mTvTime = null;
    target.mTvOrderNo = null;
    target.mTvBusinessNo = null;
    target.mTvStatusText = null;
    target.mViewRelate = null;
  }
}
