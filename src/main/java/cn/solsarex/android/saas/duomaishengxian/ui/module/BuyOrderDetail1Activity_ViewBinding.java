/*
 * Connects BuyOrderDetail1Activity to its views. The constructor finds each view by id, stores it
 * in the activity's fields, and gives six views a debouncing listener that hands the clicked view
 * to target.onClick. Those six views are also kept here so unbind can remove their listeners and
 * then null the activity's fields.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.solsarex.android.saas.duomaishengxian.R;

import com.baoyz.widget.PullRefreshLayout;

/**
 * Binds BuyOrderDetail1Activity's views and sends clicks on the detail, mask, sort, refresh and
 * modify-price views to target.onClick.
 */
public class BuyOrderDetail1Activity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private BuyOrderDetail1Activity target;

  /**
   * The six click sources, kept only so unbind can detach their listeners. Three of them also have
   * fields in the activity.
   */
  private View imgShowDetailView;
  private View imgHideDetailView;
  private View viewMaskView;
  private View llSortView;
  private View llRefreshView;
  private View tvModifyPriceView;

  /**
   * Binds against the activity window's decor view. The content must already be set when this
   * runs, or every required lookup fails.
   */
  @UiThread
  public BuyOrderDetail1Activity_ViewBinding(BuyOrderDetail1Activity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each required lookup throws if its id is missing from the layout, and the typed lookups also
   * throw if the view has another class.
   */
  @UiThread
  public BuyOrderDetail1Activity_ViewBinding(final BuyOrderDetail1Activity target, View source) {
    this.target = target;

    View view;
    target.mStatusView = Utils.findRequiredView(source, 2131231785, "field 'mStatusView'");
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.pull_refresh, "field 'mRefreshLayout'", PullRefreshLayout.class);
    target.mRv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRv'", RecyclerView.class);
    target.mLoadingView = Utils.findRequiredView(source, R.id.loading, "field 'mLoadingView'");
    // The show and hide detail views are both stored on the activity and routed to the same
    // onClick. The activity decides what to do from the view it receives.
    view = Utils.findRequiredView(source, R.id.img_show_detail, "field 'mShowView' and method 'onClick'");
    target.mShowView = view;
    imgShowDetailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_hide_detail, "field 'mHideView' and method 'onClick'");
    target.mHideView = view;
    imgHideDetailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The mask is both a field and a click source, so the activity can show it and also react to
    // taps on it.
    view = Utils.findRequiredView(source, R.id.view_mask, "field 'mMaskView' and method 'onClick'");
    target.mMaskView = view;
    viewMaskView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mDetailView = Utils.findRequiredView(source, R.id.detail_view, "field 'mDetailView'");
    target.mTvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'mTvDesc'", TextView.class);
    target.mTvGoodName = Utils.findRequiredViewAsType(source, R.id.tv_good_name, "field 'mTvGoodName'", TextView.class);
    target.mTvNumber = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'mTvNumber'", TextView.class);
    target.mTvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'mTvPrice'", TextView.class);
    target.mTvDeliAddress = Utils.findRequiredViewAsType(source, R.id.tv_deli_address, "field 'mTvDeliAddress'", TextView.class);
    target.mTvAddress2 = Utils.findRequiredViewAsType(source, R.id.tv_address2, "field 'mTvAddress2'", TextView.class);
    target.mTvSuccessRate2 = Utils.findRequiredViewAsType(source, R.id.tv_success_rate, "field 'mTvSuccessRate2'", TextView.class);
    target.mTvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'mTvAddress'", TextView.class);
    target.mTvBestDate = Utils.findRequiredViewAsType(source, R.id.tv_best_date, "field 'mTvBestDate'", TextView.class);
    target.mTvTotalPrice = Utils.findRequiredViewAsType(source, R.id.tv_good_total_price, "field 'mTvTotalPrice'", TextView.class);
    target.mViewTitle = Utils.findRequiredView(source, R.id.ll_title, "field 'mViewTitle'");
    // The sort, refresh and modify-price views are bound only for clicks. Their sole reference is
    // the private field used by unbind.
    view = Utils.findRequiredView(source, R.id.ll_sort, "method 'onClick'");
    llSortView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_refresh, "method 'onClick'");
    llRefreshView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_modify_price, "method 'onClick'");
    tvModifyPriceView = view;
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
    BuyOrderDetail1Activity target = this.target;
    // Calling unbind a second time throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStatusView = null;
    target.mRefreshLayout = null;
    target.mRv = null;
    target.mLoadingView = null;
    target.mShowView = null;
    target.mHideView = null;
    target.mMaskView = null;
    target.mDetailView = null;
    target.mTvDesc = null;
    target.mTvGoodName = null;
    target.mTvNumber = null;
    target.mTvPrice = null;
    target.mTvDeliAddress = null;
    target.mTvAddress2 = null;
    target.mTvSuccessRate2 = null;
    target.mTvAddress = null;
    target.mTvBestDate = null;
    target.mTvTotalPrice = null;
    target.mViewTitle = null;

    // Each listener is cleared before its view reference is dropped, since this field is the only
    // way to reach that view here.
    imgShowDetailView.setOnClickListener(null);
    imgShowDetailView = null;
    imgHideDetailView.setOnClickListener(null);
    imgHideDetailView = null;
    viewMaskView.setOnClickListener(null);
    viewMaskView = null;
    llSortView.setOnClickListener(null);
    llSortView = null;
    llRefreshView.setOnClickListener(null);
    llRefreshView = null;
    tvModifyPriceView.setOnClickListener(null);
    tvModifyPriceView = null;
  }
}

