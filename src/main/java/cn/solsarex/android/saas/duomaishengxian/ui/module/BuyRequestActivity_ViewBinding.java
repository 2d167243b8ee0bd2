/*
 * Connects BuyRequestActivity's view fields and click handling to its inflated layout, and
 * releases them later. The constructor finds each required view by id under a root view and stores
 * it in the activity's field. For clickable views it also installs a debouncing listener that
 * forwards to the activity's single onClick(View). Views that only carry a click handler are kept
 * in this object's own fields so unbind() can still detach their listeners. unbind() works once
 * after construction and nulls every activity field and listener the constructor set.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.solsarex.android.saas.duomaishengxian.R;
import cn.solsarex.android.saas.duomaishengxian.ui.view.TitleView;

public class BuyRequestActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity only between construction and unbind(); a null target marks the binding as
   * already released.
   */
  private BuyRequestActivity target;
  /**
   * One field per view that received a click listener, twelve in all, so unbind() can remove each
   * listener, including those on views the activity never stores.
   */
  private View viewAddress;
  private View viewPublish;
  private View viewMobile;
  private View viewProtocalSelectSelf;
  private View viewProtocalSelect;
  private View viewFee;
  private View viewNoAddress;
  private View viewAdd;
  private View viewNav;
  private View viewTipSelf;
  private View viewExtra;
  private View viewTip;

  @UiThread
  public BuyRequestActivity_ViewBinding(BuyRequestActivity target) {
    // Uses the window's decor view as the search root, so ids anywhere in the activity's window
    // can be found; the content view must already be set, or the required lookups find nothing and
    // throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BuyRequestActivity_ViewBinding(final BuyRequestActivity target, View source) {
    this.target = target;

    // Each findRequired call throws IllegalStateException naming the quoted field when the id is
    // absent under source, so a layout missing any of these ids stops binding at that point rather
    // than leaving a silent null.
    target.mStatusView = Utils.findRequiredView(source, R.id.view_status, "field 'mStatusView'");
    View view;
    // The same view goes into two places: the activity field for the activity's own use, and
    // viewAddress so unbind() can still reach it after clearing the activity field.
    view = Utils.findRequiredView(source, R.id.ll_address, "field 'mAddressView' and method 'onClick'");
    target.mAddressView = view;
    viewAddress = view;
    // The debouncing wrapper calls doClick for a click but drops rapid repeat clicks that arrive
    // before that one has been handled, so a double tap does not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        // Every listener here forwards to the same onClick, so the activity has to tell the
        // sources apart by the view it receives, such as by its id.
        target.onClick(view);
      }
    });
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.ll_good_container, "field 'mContainer'", LinearLayout.class);
    target.mTvTotalPrice = Utils.findRequiredViewAsType(source, R.id.tv_total_price, "field 'mTvTotalPrice'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_publish, "field 'mTvPub' and method 'onClick'");
    // castView checks that the view already found is a TextView and throws with the field
    // description if it is not; the untyped view is still what gets the listener.
    target.mTvPub = Utils.castView(view, R.id.tv_publish, "field 'mTvPub'", TextView.class);
    viewPublish = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'mTitleView'", TitleView.class);
    target.mTvFeeTotal = Utils.findRequiredViewAsType(source, R.id.tv_fee_total, "field 'mTvFeeTotal'", TextView.class);
    target.mSwitch = Utils.findRequiredViewAsType(source, R.id.mImgSwitchMode, "field 'mSwitch'", Switch.class);



    target.mTvWareName = Utils.findRequiredViewAsType(source, R.id.tv_ware_name, "field 'mTvWareName'", TextView.class);
    target.mTvWareTime = Utils.findRequiredViewAsType(source, R.id.tv_ware_time, "field 'mTvWareTime'", TextView.class);
    target.mTvAddressSelf = Utils.findRequiredViewAsType(source, R.id.tv_address_self, "field 'mTvAddressSelf'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_mobile, "field 'mTvMobile' and method 'onClick'");
    target.mTvMobile = Utils.castView(view, R.id.tv_mobile, "field 'mTvMobile'", TextView.class);
    viewMobile = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    target.mTvExtra = Utils.findRequiredViewAsType(source, R.id.tv_extra, "field 'mTvExtra'", TextView.class);
    view = Utils.findRequiredView(source, R.id.mImgProtocalSelectSelf, "field 'mImgProtocalSelectSelf' and method 'onClick'");
    target.mImgProtocalSelectSelf = Utils.castView(view, R.id.mImgProtocalSelectSelf, "field 'mImgProtocalSelectSelf'", ImageView.class);
    viewProtocalSelectSelf = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });

    // Bound as a plain View with no cast, so any view type at this id is accepted.
    target.mViewPredictSelf = Utils.findRequiredView(source, R.id.view_predict_self, "field 'mViewPredictSelf'");
    target.mTvPredictTime = Utils.findRequiredViewAsType(source, R.id.tv_predict_time, "field 'mTvPredictTime'", TextView.class);
    target.mTvDefaultAddress = Utils.findRequiredViewAsType(source, R.id.tv_default_address, "field 'mTvDefaultAddress'", TextView.class);
    target.mTvAddressName = Utils.findRequiredViewAsType(source, R.id.tv_address_name, "field 'mTvAddressName'", TextView.class);
    target.mTvAddressMobile = Utils.findRequiredViewAsType(source, R.id.tv_address_mobile, "field 'mTvAddressMobile'", TextView.class);
    target.mTvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'mTvAddress'", TextView.class);
    view = Utils.findRequiredView(source, R.id.mImgProtocalSelect, "field 'mImgProtocalSelect' and method 'onClick'");
    target.mImgProtocalSelect = Utils.castView(view, R.id.mImgProtocalSelect, "field 'mImgProtocalSelect'", ImageView.class);
    viewProtocalSelect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });

    target.mTvPredictDate = Utils.findRequiredViewAsType(source, R.id.tv_predict_date, "field 'mTvPredictDate'", TextView.class);
    target.mViewPredict = Utils.findRequiredView(source, R.id.view_predict, "field 'mViewPredict'");

    target.mViewMode0 = Utils.findRequiredView(source, R.id.view_mode0, "field 'mViewMode0'");
    target.mViewMode1 = Utils.findRequiredView(source, R.id.view_mode1, "field 'mViewMode1'");



    view = Utils.findRequiredView(source, R.id.view_fee, "field 'mViewFee' and method 'onClick'");
    target.mViewFee = view;
    viewFee = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });

    target.mViewHasAddress = Utils.findRequiredView(source, R.id.view_has_address, "field 'mViewHasAddress'");
    view = Utils.findRequiredView(source, R.id.view_no_address, "field 'mViewNoAddress' and method 'onClick'");
    target.mViewNoAddress = view;
    viewNoAddress = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });

    // From here on, views get a click handler but no activity field, so the binding's own fields
    // are their only reference for later detaching.
    view = Utils.findRequiredView(source, R.id.tv_add, "method 'onClick'");
    viewAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_nav, "method 'onClick'");
    viewNav = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.mTvTipSelf, "method 'onClick'");
    viewTipSelf = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_extra, "method 'onClick'");
    viewExtra = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_tip, "method 'onClick'");
    viewTip = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reads and then clears target before anything else, so a second unbind() call sees null and
    // throws instead of clearing twice.
    BuyRequestActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every activity field set in the constructor, so the activity stops holding these views
    // after release.
    target.mStatusView = null;
    target.mAddressView = null;
    target.mContainer = null;
    target.mTvTotalPrice = null;
    target.mTvPub = null;
    target.mTitleView = null;
    target.mTvFeeTotal = null;
    target.mSwitch = null;
    target.mTvWareName = null;
    target.mTvWareTime = null;
    target.mTvAddressSelf = null;
    target.mTvMobile = null;
    target.mTvExtra = null;
    target.mImgProtocalSelectSelf = null;
    target.mViewPredictSelf = null;
    target.mTvPredictTime = null;
    target.mTvDefaultAddress = null;
    target.mTvAddressName = null;
    target.mTvAddressMobile = null;
    target.mTvAddress = null;
    target.mImgProtocalSelect = null;
    target.mTvPredictDate = null;
    target.mViewPredict = null;
    target.mViewMode0 = null;
    target.mViewMode1 = null;

    target.mViewFee = null;
    target.mViewHasAddress = null;
    target.mViewNoAddress = null;

    // Detaching each listener drops the anonymous classes that capture target, so views that
    // outlive this call keep no path back to the activity.
    viewAddress.setOnClickListener(null);
    viewAddress = null;
    viewPublish.setOnClickListener(null);
    viewPublish = null;
    viewMobile.setOnClickListener(null);
    viewMobile = null;
    viewProtocalSelectSelf.setOnClickListener(null);
    viewProtocalSelectSelf = null;
    viewProtocalSelect.setOnClickListener(null);
    viewProtocalSelect = null;
    viewFee.setOnClickListener(null);
    viewFee = null;
    viewNoAddress.setOnClickListener(null);
    viewNoAddress = null;
    viewAdd.setOnClickListener(null);
    viewAdd = null;
    viewNav.setOnClickListener(null);
    viewNav = null;
    viewTipSelf.setOnClickListener(null);
    viewTipSelf = null;
    viewExtra.setOnClickListener(null);
    viewExtra = null;
    viewTip.setOnClickListener(null);
    viewTip = null;
  }
}
