/*
 * Assigns the fifteen views of RefundDetailActivity from a root view by id and clears all of them
 * in unbind. It registers no listeners, because the activity's onCreate attaches its own confirm
 * and photo click handlers after binding, so unbind only drops field references.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.solsarex.android.saas.duomaishengxian.R;

public class RefundDetailActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; the null check in unbind relies on it.
   */
  private RefundDetailActivity target;

  @UiThread
  public RefundDetailActivity_ViewBinding(RefundDetailActivity target) {
    // Lookups go through the decor view, so this is valid only once setContentView has installed
    // the activity's layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RefundDetailActivity_ViewBinding(RefundDetailActivity target, View source) {
    this.target = target;

    target.mStatusView = Utils.findRequiredView(source, R.id.status_bar, "field 'mStatusView'");
    target.mTvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'mTvStatus'", TextView.class);
    target.mTvStatusDesc = Utils.findRequiredViewAsType(source, R.id.tv_status_desc, "field 'mTvStatusDesc'", TextView.class);
    target.mTvReason = Utils.findRequiredViewAsType(source, R.id.tv_reason, "field 'mTvReason'", TextView.class);
    target.mTvRefundMoney = Utils.findRequiredViewAsType(source, R.id.tv_refund_money, "field 'mTvRefundMoney'", TextView.class);
    // The tv_time view is stored as mTvDesc; the activity writes the refund description into it,
    // not a time.
    target.mTvDesc = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvDesc'", TextView.class);
    target.mTvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'mTvDate'", TextView.class);
    target.mRvImg = Utils.findRequiredViewAsType(source, R.id.rv_imgs, "field 'mRvImg'", RecyclerView.class);
    // tv_confirm is bound as a plain View, since the activity only sets a click listener on it.
    target.mViewConfirm = Utils.findRequiredView(source, R.id.tv_confirm, "field 'mViewConfirm'");
    target.mBottomView = Utils.findRequiredView(source, R.id.view_bottom, "field 'mBottomView'");
    target.mTotalView = Utils.findRequiredView(source, R.id.view_total, "field 'mTotalView'");
    target.mTvTotalMoney = Utils.findRequiredViewAsType(source, R.id.tv_total_money, "field 'mTvTotalMoney'", TextView.class);
    target.mTvDesc1 = Utils.findRequiredViewAsType(source, R.id.tv_desc1, "field 'mTvDesc1'", TextView.class);
    target.mTvDesc2 = Utils.findRequiredViewAsType(source, R.id.tv_desc2, "field 'mTvDesc2'", TextView.class);
    // Typed as LinearLayout because the activity adds one row view per refunded item to it.
    target.mViewGood = Utils.findRequiredViewAsType(source, R.id.view_good, "field 'mViewGood'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RefundDetailActivity target = this.target;
    // A second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStatusView = null;
    target.mTvStatus = null;
    target.mTvStatusDesc = null;
    target.mTvReason = null;
    target.mTvRefundMoney = null;
    target.mTvDesc = null;
    target.mTvDate = null;
    target.mRvImg = null;
    target.mViewConfirm = null;
    target.mBottomView = null;
    target.mTotalView = null;
    target.mTvTotalMoney = null;
    target.mTvDesc1 = null;
    target.mTvDesc2 = null;
    target.mViewGood = null;
  }
}
