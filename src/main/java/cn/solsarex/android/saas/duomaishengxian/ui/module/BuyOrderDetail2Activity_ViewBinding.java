/*
 * Connects the order-detail screen's views to its fields and routes taps on the supplier area, the
 * see-order text and the goods area to its onClick(View). The constructor finds each view under
 * the given root, which defaults to the window's decor view, and keeps the three clickable views
 * in fields of its own. unbind() nulls the activity's fields and detaches those listeners, and may
 * run only once.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.solsarex.android.saas.duomaishengxian.R;

public class BuyOrderDetail2Activity_ViewBinding implements Unbinder {
  private BuyOrderDetail2Activity target;

  /**
   * The clickable views are kept here so unbind() can still reach them to remove their listeners
   * after the activity's fields are cleared.
   */
  private View businessView;

  private View seeOrderView;

  /**
   * Kept only for unbinding, since the goods area has a click handler but no field on the
   * activity.
   */
  private View goodView;

  @UiThread
  public BuyOrderDetail2Activity_ViewBinding(BuyOrderDetail2Activity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BuyOrderDetail2Activity_ViewBinding(final BuyOrderDetail2Activity target, View source) {
    this.target = target;

    // Reused for each clickable view, which is looked up once and then both stored and given a
    // listener.
    View view;
    target.mStatusView = Utils.findRequiredView(source, R.id.status_view, "field 'mStatusView'");
    target.mImgBusiness = Utils.findRequiredViewAsType(source, R.id.img_business, "field 'mImgBusiness'", ImageView.class);
    target.mTvBusinessName = Utils.findRequiredViewAsType(source, R.id.tv_business_name, "field 'mTvBusinessName'", TextView.class);
    target.mTvTakingCount = Utils.findRequiredViewAsType(source, R.id.tv_taking_count, "field 'mTvTakingCount'", TextView.class);
    target.mTvFee = Utils.findRequiredViewAsType(source, R.id.tv_fee, "field 'mTvFee'", TextView.class);
    target.mTvGoodName = Utils.findRequiredViewAsType(source, R.id.tv_good_name, "field 'mTvGoodName'", TextView.class);
    target.mTvGoodNumber = Utils.findRequiredViewAsType(source, R.id.tv_good_number, "field 'mTvGoodNumber'", TextView.class);
    target.mTvGoodPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'mTvGoodPrice'", TextView.class);
    target.mTvConsigneeAddress = Utils.findRequiredViewAsType(source, R.id.tv_consignee_address, "field 'mTvConsigneeAddress'", TextView.class);
    target.mTvGoodTotalPrice = Utils.findRequiredViewAsType(source, R.id.tv_good_total_price, "field 'mTvGoodTotalPrice'", TextView.class);
    target.mTvFeePrice = Utils.findRequiredViewAsType(source, R.id.tv_fee_price, "field 'mTvFeePrice'", TextView.class);
    target.mTvTotalPrice = Utils.findRequiredViewAsType(source, R.id.tv_total_price, "field 'mTvTotalPrice'", TextView.class);
    view = Utils.findRequiredView(source, R.id.view_business, "field 'mViewBusiness' and method 'onClick'");
    target.mViewBusiness = view;
    businessView = view;
    // ButterKnife's debouncing listener drops further taps that arrive right after an accepted
    // one, so a quick double tap opens one screen rather than two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'mTvStatus'", TextView.class);
    target.mTvStatusDesc = Utils.findRequiredViewAsType(source, R.id.tv_status_desc, "field 'mTvStatusDesc'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_see_order, "field 'mTvSeeOrder' and method 'onClick'");
    // The untyped view is kept for the listener, while castView checks that it is a TextView
    // before storing it in the field; a wrong type throws with the quoted field name.
    target.mTvSeeOrder = Utils.castView(view, R.id.tv_see_order, "field 'mTvSeeOrder'", TextView.class);
    seeOrderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mViewCoupon = Utils.findRequiredView(source, R.id.view_coupon, "field 'mViewCoupon'");
    target.mTvCouponAmount = Utils.findRequiredViewAsType(source, R.id.tv_coupon_amount, "field 'mTvCouponAmount'", TextView.class);
    target.mTvLevel = Utils.findRequiredViewAsType(source, R.id.tv_level, "field 'mTvLevel'", TextView.class);
    // The description names only the method because the goods area is bound for clicks alone.
    view = Utils.findRequiredView(source, R.id.view_good, "method 'onClick'");
    goodView = view;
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
    BuyOrderDetail2Activity target = this.target;
    // A second unbind() throws here because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStatusView = null;
    target.mImgBusiness = null;
    target.mTvBusinessName = null;
    target.mTvTakingCount = null;
    target.mTvFee = null;
    target.mTvGoodName = null;
    target.mTvGoodNumber = null;
    target.mTvGoodPrice = null;
    target.mTvConsigneeAddress = null;
    target.mTvGoodTotalPrice = null;
    target.mTvFeePrice = null;
    target.mTvTotalPrice = null;
    target.mViewBusiness = null;
    target.mTvStatus = null;
    target.mTvStatusDesc = null;
    target.mTvSeeOrder = null;
    target.mViewCoupon = null;
    target.mTvCouponAmount = null;
    target.mTvLevel = null;

    // The listeners capture the final target, so detaching them keeps these views from holding the
    // activity after unbinding.
    businessView.setOnClickListener(null);
    businessView = null;
    seeOrderView.setOnClickListener(null);
    seeOrderView = null;
    goodView.setOnClickListener(null);
    goodView = null;
  }
}
