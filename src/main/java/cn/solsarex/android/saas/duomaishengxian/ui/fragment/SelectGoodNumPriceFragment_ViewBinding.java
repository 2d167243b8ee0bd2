/*
 * Connects one SelectGoodNumPriceFragment to the views of its inflated layout. The constructor
 * looks up each view by id, stores it in the fragment's fields, and gives fourteen views a
 * debouncing click listener that forwards to the fragment's single onClick. Some of those fourteen
 * are also stored as fragment fields, while seven are kept only here so their listeners can later
 * be detached. unbind is the counterpart and may run only once; it nulls every field it set and
 * removes every listener it added. The constructor must run on the UI thread before the fragment
 * reads any bound field.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.fragment;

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
import cn.solsarex.android.saas.duomaishengxian.ui.module.UpView;

import com.github.mikephil.charting.charts.LineChart;

public class SelectGoodNumPriceFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled; unbind sets it to null, which is how a second unbind
   * call is detected.
   */
  private SelectGoodNumPriceFragment target;

  /**
   * Each view field of this kind holds one clicked view so unbind can remove its listener; all
   * fourteen are set in the constructor and nulled in unbind.
   */
  private View view2131231685;

  private View view2131231920;

  private View view2131231684;

  private View view2131231734;

  private View view2131231735;

  private View view2131231907;

  private View view2131231908;

  private View view2131230968;

  private View view2131230967;

  private View view2131230974;

  private View view2131230972;

  private View view2131231837;

  private View view2131231812;

  private View view2131231026;

  /**
   * The source view is the root that is searched. Every lookup is required, so a layout missing
   * any listed id, or holding a view of the wrong class, makes the constructor throw, and the
   * description string names the field or method affected.
   */
  @UiThread
  public SelectGoodNumPriceFragment_ViewBinding(final SelectGoodNumPriceFragment target,
      View source) {
    this.target = target;

    // Reused for each clicked view so that one lookup serves both the field cast and the listener.
    View view;
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_good_name, "field 'mTvName'", TextView.class);
    target.mTvCity = Utils.findRequiredViewAsType(source, R.id.tv_city, "field 'mTvCity'", TextView.class);
    target.mTvLowest = Utils.findRequiredViewAsType(source, R.id.tv_lowest, "field 'mTvLowest'", TextView.class);
    target.mTvHighest = Utils.findRequiredViewAsType(source, R.id.tv_highest, "field 'mTvHighest'", TextView.class);
    target.mTvNewest = Utils.findRequiredViewAsType(source, R.id.tv_newest, "field 'mTvNewest'", TextView.class);
    target.mTvToday = Utils.findRequiredViewAsType(source, R.id.tv_price_today, "field 'mTvToday'", TextView.class);
    target.mImgPriceChange = Utils.findRequiredViewAsType(source, R.id.img_price_change, "field 'mImgPriceChange'", ImageView.class);
    target.mTvPriceChange = Utils.findRequiredViewAsType(source, R.id.tv_change, "field 'mTvPriceChange'", TextView.class);
    target.mTvPriceChangePercent = Utils.findRequiredViewAsType(source, R.id.tv_change_percent, "field 'mTvPriceChangePercent'", TextView.class);
    target.mLineChart = Utils.findRequiredViewAsType(source, R.id.line_chart, "field 'mLineChart'", LineChart.class);
    target.mTvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'mTvEmpty'", TextView.class);
    target.mEtvNumber = Utils.findRequiredViewAsType(source, R.id.etv_number, "field 'mEtvNumber'", EditText.class);
    target.mEtvPrice = Utils.findRequiredViewAsType(source, R.id.etv_price, "field 'mEtvPrice'", EditText.class);
    target.mTvSuccessRate = Utils.findRequiredViewAsType(source, R.id.tv_success_rate, "field 'mTvSuccessRate'", TextView.class);
    // For views that are both a field and a click target, the untyped lookup runs first and
    // castView then checks the class, so the same instance is stored in the fragment and here.
    view = Utils.findRequiredView(source, R.id.tv_3day, "field 'mTvDate1' and method 'onClick'");
    target.mTvDate1 = Utils.castView(view, R.id.tv_3day, "field 'mTvDate1'", TextView.class);
    view2131231685 = view;
    // The debouncing listener ignores a click that arrives before the previous click's reset has
    // run, so a quick double tap reaches onClick once. The anonymous class captures target, which
    // is why unbind must clear it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All clickable views share one handler, and the fragment tells them apart by the id of
        // the view passed in.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_week, "field 'mTvDate2' and method 'onClick'");
    target.mTvDate2 = Utils.castView(view, R.id.tv_week, "field 'mTvDate2'", TextView.class);
    view2131231920 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_30day, "field 'mTvDate3' and method 'onClick'");
    target.mTvDate3 = Utils.castView(view, R.id.tv_30day, "field 'mTvDate3'", TextView.class);
    view2131231684 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_custom, "field 'mTvDate4' and method 'onClick'");
    target.mTvDate4 = Utils.castView(view, R.id.tv_custom, "field 'mTvDate4'", TextView.class);
    view2131231734 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_custom_date, "field 'mTvCustomDate' and method 'onClick'");
    target.mTvCustomDate = Utils.castView(view, R.id.tv_custom_date, "field 'mTvCustomDate'", TextView.class);
    view2131231735 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Stored as a plain View with no cast, so any view class under this id is accepted.
    target.mLoadingView = Utils.findRequiredView(source, R.id.loading_view, "field 'mLoadingView'");
    view = Utils.findRequiredView(source, R.id.tv_type1, "field 'mTvType1' and method 'onClick'");
    target.mTvType1 = Utils.castView(view, R.id.tv_type1, "field 'mTvType1'", TextView.class);
    view2131231907 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_type2, "field 'mTvType2' and method 'onClick'");
    target.mTvType2 = Utils.castView(view, R.id.tv_type2, "field 'mTvType2'", TextView.class);
    view2131231908 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The typed lookup fails if the layout uses a class other than UpView under this id.
    target.mUpView = Utils.findRequiredViewAsType(source, R.id.up_view, "field 'mUpView'", UpView.class);
    target.mTvProvideCount = Utils.findRequiredViewAsType(source, R.id.tv_provide_count, "field 'mTvProvideCount'", TextView.class);
    target.mTvNeedCount = Utils.findRequiredViewAsType(source, R.id.tv_need_count, "field 'mTvNeedCount'", TextView.class);
    target.mTvDealCount = Utils.findRequiredViewAsType(source, R.id.tv_deal_count, "field 'mTvDealCount'", TextView.class);
    target.mTvFollowCount = Utils.findRequiredViewAsType(source, R.id.tv_follow_count, "field 'mTvFollowCount'", TextView.class);
    // From here on the views only get listeners and the fragment has no field for them, so these
    // private fields are the only references kept.
    view = Utils.findRequiredView(source, R.id.img_number_minus, "method 'onClick'");
    view2131230968 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_number_add, "method 'onClick'");
    view2131230967 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_price_minus, "method 'onClick'");
    view2131230974 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_price_add, "method 'onClick'");
    view2131230972 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_pre, "method 'onClick'");
    view2131231837 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_next, "method 'onClick'");
    view2131231812 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_city, "method 'onClick'");
    view2131231026 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Subclasses that override this must call through, as the CallSuper marker requires, or the
   * listeners stay attached.
   */
  @Override
  @CallSuper
  public void unbind() {
    SelectGoodNumPriceFragment target = this.target;
    // Calling unbind twice throws, because the first call already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so the binding itself no longer points at the
    // fragment.
    this.target = null;

    // Nulling the fields lets the fragment outlive its view hierarchy without keeping those views
    // alive; any later read of a bound field in the fragment sees null.
    target.mTvName = null;
    target.mTvCity = null;
    target.mTvLowest = null;
    target.mTvHighest = null;
    target.mTvNewest = null;
    target.mTvToday = null;
    target.mImgPriceChange = null;
    target.mTvPriceChange = null;
    target.mTvPriceChangePercent = null;
    target.mLineChart = null;
    target.mTvEmpty = null;
    target.mEtvNumber = null;
    target.mEtvPrice = null;
    target.mTvSuccessRate = null;
    target.mTvDate1 = null;
    target.mTvDate2 = null;
    target.mTvDate3 = null;
    target.mTvDate4 = null;
    target.mTvCustomDate = null;
    target.mLoadingView = null;
    target.mTvType1 = null;
    target.mTvType2 = null;
    target.mUpView = null;
    target.mTvProvideCount = null;
    target.mTvNeedCount = null;
    target.mTvDealCount = null;
    target.mTvFollowCount = null;

    // Removing each listener breaks the path from a view back to the fragment through the captured
    // target, and then the field is dropped. None of these fields is null here, because the
    // constructor either set all fourteen or threw.
    view2131231685.setOnClickListener(null);
    view2131231685 = null;
    view2131231920.setOnClickListener(null);
    view2131231920 = null;
    view2131231684.setOnClickListener(null);
    view2131231684 = null;
    view2131231734.setOnClickListener(null);
    view2131231734 = null;
    view2131231735.setOnClickListener(null);
    view2131231735 = null;
    view2131231907.setOnClickListener(null);
    view2131231907 = null;
    view2131231908.setOnClickListener(null);
    view2131231908 = null;
    view2131230968.setOnClickListener(null);
    view2131230968 = null;
    view2131230967.setOnClickListener(null);
    view2131230967 = null;
    view2131230974.setOnClickListener(null);
    view2131230974 = null;
    view2131230972.setOnClickListener(null);
    view2131230972 = null;
    view2131231837.setOnClickListener(null);
    view2131231837 = null;
    view2131231812.setOnClickListener(null);
    view2131231812 = null;
    view2131231026.setOnClickListener(null);
    view2131231026 = null;
  }
}
