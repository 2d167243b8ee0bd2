/*
 * Connects the views of a ModifyPriceActivity layout to the activity's fields and sends clicks on
 * eight views to the activity's single onClick method. The constructor looks up each view by id
 * under a root view and stores it in the target. For each clickable view it installs a debouncing
 * listener that forwards the click to target.onClick, and it keeps that view in this object's own
 * fields. unbind may run once after construction. It clears the target's fields and uses the kept
 * views to detach their listeners.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module;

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

import com.github.mikephil.charting.charts.LineChart;

public class ModifyPriceActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which sets it to null so that a second unbind call
   * fails.
   */
  private ModifyPriceActivity target;

  /**
   * These eight fields keep the clickable views so unbind can remove their listeners. Two of them
   * are also held in target fields; the other six are held only here.
   */
  private View view2131231907;

  private View view2131231908;

  private View view2131230968;

  private View view2131230967;

  private View view2131230974;

  private View view2131230972;

  private View view2131231026;

  private View view2131231802;

  @UiThread
  public ModifyPriceActivity_ViewBinding(ModifyPriceActivity target) {
    // Uses the window's decor view as the search root, so the content layout must already be set.
    // Each lookup fails if its id is not found there, and its quoted string names the field or
    // method in that failure.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ModifyPriceActivity_ViewBinding(final ModifyPriceActivity target, View source) {
    this.target = target;

    View view;
    // Bound as a plain View with no type check, unlike the fields below, which are cast to a given
    // class.
    target.mStatusView = Utils.findRequiredView(source, R.id.layout_status_view, "field 'mStatusView'");
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_good_name, "field 'mTvName'", TextView.class);
    target.mTvCity = Utils.findRequiredViewAsType(source, R.id.tv_city, "field 'mTvCity'", TextView.class);
    target.mTvLowest = Utils.findRequiredViewAsType(source, R.id.tv_lowest, "field 'mTvLowest'", TextView.class);
    target.mTvHighest = Utils.findRequiredViewAsType(source, R.id.tv_highest, "field 'mTvHighest'", TextView.class);
    target.mTvNewest = Utils.findRequiredViewAsType(source, R.id.tv_newest, "field 'mTvNewest'", TextView.class);
    target.mTvToday = Utils.findRequiredViewAsType(source, R.id.tv_price_today, "field 'mTvToday'", TextView.class);
    target.mImgPriceChange = Utils.findRequiredViewAsType(source, R.id.img_price_change, "field 'mImgPriceChange'", ImageView.class);
    target.mTvPriceChange = Utils.findRequiredViewAsType(source, R.id.tv_change, "field 'mTvPriceChange'", TextView.class);
    target.mLineChart = Utils.findRequiredViewAsType(source, R.id.line_chart, "field 'mLineChart'", LineChart.class);
    target.mEtvNumber = Utils.findRequiredViewAsType(source, R.id.etv_number, "field 'mEtvNumber'", EditText.class);
    target.mEtvPrice = Utils.findRequiredViewAsType(source, R.id.etv_price, "field 'mEtvPrice'", EditText.class);
    // The view is looked up once and then cast, so one instance serves the field, the kept
    // reference and the listener.
    view = Utils.findRequiredView(source, R.id.tv_start_type, "field 'mTvType1' and method 'onClick'");
    target.mTvType1 = Utils.castView(view, R.id.tv_start_type, "field 'mTvType1'", TextView.class);
    view2131231907 = view;
    // Every listener here passes the clicked view to the same target.onClick, so that method must
    // tell the views apart by the view it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_stairs_type, "field 'mTvType2' and method 'onClick'");
    target.mTvType2 = Utils.castView(view, R.id.tv_stairs_type, "field 'mTvType2'", TextView.class);
    view2131231908 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The plus and minus images, ll_city and tv_modify are bound only for clicks and go into no
    // target field.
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
    view = Utils.findRequiredView(source, R.id.ll_city, "method 'onClick'");
    view2131231026 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_modify, "method 'onClick'");
    view2131231802 = view;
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
    // Reading and clearing the field before any other work makes a repeated unbind throw instead
    // of running twice.
    ModifyPriceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStatusView = null;
    target.mTvName = null;
    target.mTvCity = null;
    target.mTvLowest = null;
    target.mTvHighest = null;
    target.mTvNewest = null;
    target.mTvToday = null;
    target.mImgPriceChange = null;
    target.mTvPriceChange = null;
    target.mLineChart = null;
    target.mEtvNumber = null;
    target.mEtvPrice = null;
    target.mTvType1 = null;
    target.mTvType2 = null;

    // Each anonymous listener captures the activity, so setting it to null stops these views from
    // keeping the activity reachable after unbinding.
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
    view2131231026.setOnClickListener(null);
    view2131231026 = null;
    view2131231802.setOnClickListener(null);
    view2131231802 = null;
  }
}
