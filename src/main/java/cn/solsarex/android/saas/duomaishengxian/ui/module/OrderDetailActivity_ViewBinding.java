/*
 * Connects an OrderDetailActivity to the views of its layout. The constructor looks up each view
 * by its resource id inside a source view and stores it in the matching activity field, and unbind
 * later sets every one of those fields back to null. The one-argument constructor searches the
 * window decor view, so it must run after setContentView has inflated the layout. Both methods
 * share the target field, which is non-null only between binding and the first unbind call.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.solsarex.android.saas.duomaishengxian.R;
import cn.solsarex.android.saas.duomaishengxian.ui.view.TitleView;

/**
 * Implements Unbinder so that a caller holding only that interface can clear every view field this
 * class filled in.
 */
public class OrderDetailActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields the constructor writes; unbind sets it to null, and that null is how a
   * repeated unbind is detected.
   */
  private OrderDetailActivity target;

  @UiThread
  public OrderDetailActivity_ViewBinding(OrderDetailActivity target) {
    // Searches the whole window content, so any id in the activity layout can be found; if this
    // runs before the layout is set, the ids are missing and the first required lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderDetailActivity_ViewBinding(OrderDetailActivity target, View source) {
    // Stored before the lookups; if a lookup below throws, the fields assigned before it stay set
    // on the activity.
    this.target = target;

    // Every lookup here is required: if an id is absent from the source hierarchy, Utils throws an
    // exception whose message includes the quoted field description, so a layout edit that removes
    // or renames one of these ids breaks the screen at bind time instead of at first use.
    target.mStatusView = Utils.findRequiredView(source, R.id.v_status, "field 'mStatusView'");
    // The AsType variant also casts the found view to the given class and fails with the same
    // field description when the layout holds a different view type, e.g. if tv_state became an
    // ImageView.
    target.mTvState = Utils.findRequiredViewAsType(source, R.id.tv_state, "field 'mTvState'", TextView.class);
    target.mTvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'mTvDesc'", TextView.class);
    target.mImgState = Utils.findRequiredViewAsType(source, R.id.img_state, "field 'mImgState'", ImageView.class);
    target.mTvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'mTvAddress'", TextView.class);
    target.mTvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'mTvUserName'", TextView.class);
    target.mTvUserPhone = Utils.findRequiredViewAsType(source, R.id.tv_user_phone, "field 'mTvUserPhone'", TextView.class);
    target.mTvShopName = Utils.findRequiredViewAsType(source, R.id.tv_shop_name, "field 'mTvShopName'", TextView.class);
    target.mTvGoodName = Utils.findRequiredViewAsType(source, R.id.tv_good_name, "field 'mTvGoodName'", TextView.class);
    target.mTvGoodPrice = Utils.findRequiredViewAsType(source, R.id.tv_good_price, "field 'mTvGoodPrice'", TextView.class);
    target.mTvGoodNumber = Utils.findRequiredViewAsType(source, R.id.tv_good_number, "field 'mTvGoodNumber'", TextView.class);
    target.mTvGoodTotalPrice = Utils.findRequiredViewAsType(source, R.id.tv_good_total_price, "field 'mTvGoodTotalPrice'", TextView.class);
    target.mTvTotal = Utils.findRequiredViewAsType(source, R.id.tv_total, "field 'mTvTotal'", TextView.class);
    target.mTvOrderNumber = Utils.findRequiredViewAsType(source, R.id.tv_order_number, "field 'mTvOrderNumber'", TextView.class);
    target.mTvCreateTime = Utils.findRequiredViewAsType(source, R.id.tv_create_time, "field 'mTvCreateTime'", TextView.class);
    target.mTvGoodTotalPrice2 = Utils.findRequiredViewAsType(source, R.id.tv_good_total_price2, "field 'mTvGoodTotalPrice2'", TextView.class);
    target.mTvFee = Utils.findRequiredViewAsType(source, R.id.tv_fee, "field 'mTvFee'", TextView.class);
    // Coupon rows and similar containers are kept as plain View, so the layout may use any view
    // class for them; only their presence is checked.
    target.mViewCoupon = Utils.findRequiredView(source, R.id.view_coupon, "field 'mViewCoupon'");
    target.mTvCoupon = Utils.findRequiredViewAsType(source, R.id.tv_coupon, "field 'mTvCoupon'", TextView.class);
    target.mViewLogisticCoupon = Utils.findRequiredView(source, R.id.view_logistic_coupon, "field 'mViewLogisticCoupon'");
    target.mTvLogisticCoupon = Utils.findRequiredViewAsType(source, R.id.tv_logistic_coupon, "field 'mTvLogisticCoupon'", TextView.class);
    target.mTvOrderTotalPrice = Utils.findRequiredViewAsType(source, R.id.tv_order_total_price, "field 'mTvOrderTotalPrice'", TextView.class);
    // The element with id view_container must be a LinearLayout, because this field is bound with
    // that type check.
    target.mOperationContainer = Utils.findRequiredViewAsType(source, R.id.view_container, "field 'mOperationContainer'", LinearLayout.class);
    target.mViewPayNumber = Utils.findRequiredView(source, R.id.view_pay_number, "field 'mViewPayNumber'");
    target.mTvPayNumber = Utils.findRequiredViewAsType(source, R.id.tv_pay_number, "field 'mTvPayNumber'", TextView.class);
    target.mViewPayTime = Utils.findRequiredView(source, R.id.view_pay_time, "field 'mViewPayTime'");
    target.mTvPayTime = Utils.findRequiredViewAsType(source, R.id.tv_pay_time, "field 'mTvPayTime'", TextView.class);
    target.mViewDealTime = Utils.findRequiredView(source, R.id.view_deal_time, "field 'mViewDealTime'");
    target.mTvDealTime = Utils.findRequiredViewAsType(source, R.id.tv_deal_time, "field 'mTvDealTime'", TextView.class);
    target.mViewFinishTime = Utils.findRequiredView(source, R.id.view_finish_time, "field 'mViewFinishTime'");
    target.mTvFinishTime = Utils.findRequiredViewAsType(source, R.id.tv_finish_time, "field 'mTvFinishTime'", TextView.class);
    target.mImgGood = Utils.findRequiredViewAsType(source, R.id.img_good, "field 'mImgGood'", ImageView.class);
    target.mTvCopy = Utils.findRequiredViewAsType(source, R.id.tv_copy, "field 'mTvCopy'", TextView.class);
    // The title bar must be the project's own TitleView class or a subclass of it for the cast to
    // succeed.
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'mTitleView'", TitleView.class);
    target.mViewRecord = Utils.findRequiredView(source, R.id.view_record, "field 'mViewRecord'");
    target.mTvRecordDesc = Utils.findRequiredViewAsType(source, R.id.tv_record_desc, "field 'mTvRecordDesc'", TextView.class);
    target.mTvRecordDate = Utils.findRequiredViewAsType(source, R.id.tv_record_date, "field 'mTvRecordDate'", TextView.class);
    target.mViewBusiness = Utils.findRequiredView(source, R.id.view_business, "field 'mViewBusiness'");
    target.mViewGood = Utils.findRequiredView(source, R.id.view_good, "field 'mViewGood'");
    target.mTvNav = Utils.findRequiredViewAsType(source, R.id.tv_nav, "field 'mTvNav'", TextView.class);
    target.mViewDelivery = Utils.findRequiredView(source, R.id.view_delivery, "field 'mViewDelivery'");
    target.mViewSelf = Utils.findRequiredView(source, R.id.view_self, "field 'mViewSelf'");
    target.mTvWareName = Utils.findRequiredViewAsType(source, R.id.tv_ware_name, "field 'mTvWareName'", TextView.class);
    target.mTvWareTime = Utils.findRequiredViewAsType(source, R.id.tv_ware_time, "field 'mTvWareTime'", TextView.class);
    target.mTvAddressSelf = Utils.findRequiredViewAsType(source, R.id.tv_address_self, "field 'mTvAddressSelf'", TextView.class);
    target.mTvMobile = Utils.findRequiredViewAsType(source, R.id.tv_mobile, "field 'mTvMobile'", TextView.class);
    target.mTvExtra = Utils.findRequiredViewAsType(source, R.id.tv_extra, "field 'mTvExtra'", TextView.class);
    target.mViewFee = Utils.findRequiredView(source, R.id.view_fee, "field 'mViewFee'");
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies the target into a local so the field can be cleared before the activity's fields are
    // nulled.
    OrderDetailActivity target = this.target;
    // After the first call target is null, so a second call throws IllegalStateException instead
    // of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears exactly the fields the constructor assigned, in the same order, so the activity no
    // longer references its view tree; a field added to the constructor needs a matching null
    // here.
    target.mStatusView = null;
    target.mTvState = null;
    target.mTvDesc = null;
    target.mImgState = null;
    target.mTvAddress = null;
    target.mTvUserName = null;
    target.mTvUserPhone = null;
    target.mTvShopName = null;
    target.mTvGoodName = null;
    target.mTvGoodPrice = null;
    target.mTvGoodNumber = null;
    target.mTvGoodTotalPrice = null;
    target.mTvTotal = null;
    target.mTvOrderNumber = null;
    target.mTvCreateTime = null;
    target.mTvGoodTotalPrice2 = null;
    target.mTvFee = null;
    target.mViewCoupon = null;
    target.mTvCoupon = null;
    target.mViewLogisticCoupon = null;
    target.mTvLogisticCoupon = null;
    target.mTvOrderTotalPrice = null;
    target.mOperationContainer = null;
    target.mViewPayNumber = null;
    target.mTvPayNumber = null;
    target.mViewPayTime = null;
    target.mTvPayTime = null;
    target.mViewDealTime = null;
    target.mTvDealTime = null;
    target.mViewFinishTime = null;
    target.mTvFinishTime = null;
    target.mImgGood = null;
    target.mTvCopy = null;
    target.mTitleView = null;
    target.mViewRecord = null;
    target.mTvRecordDesc = null;
    target.mTvRecordDate = null;
    target.mViewBusiness = null;
    target.mViewGood = null;
    target.mTvNav = null;
    target.mViewDelivery = null;
    target.mViewSelf = null;
    target.mTvWareName = null;
    target.mTvWareTime = null;
    target.mTvAddressSelf = null;
    target.mTvMobile = null;
    target.mTvExtra = null;
    target.mViewFee = null;
  }
}
