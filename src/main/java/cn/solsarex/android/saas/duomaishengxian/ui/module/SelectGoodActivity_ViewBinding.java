/*
 * Wires SelectGoodActivity's title, tab text and indicator views into its fields by id. It routes
 * clicks on the back view and the three tab rows to the activity's onClick, which tells them apart
 * by view id. unbind clears the fields and detaches the listeners. The layout must contain every
 * listed id, or binding fails at once.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.solsarex.android.saas.duomaishengxian.R;

public class SelectGoodActivity_ViewBinding implements Unbinder {
  private SelectGoodActivity target;

  /**
   * These views are held here only so unbind can detach their click listeners later.
   */
  private View titleBackView;
  private View tab1View;
  private View tab2View;
  private View tab3View;

  @UiThread
  public SelectGoodActivity_ViewBinding(SelectGoodActivity target) {
    // The one-argument form uses the window's decor view as root, so ids are looked up across the
    // whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectGoodActivity_ViewBinding(final SelectGoodActivity target, View source) {
    this.target = target;

    View view;
    target.mStatusView = Utils.findRequiredView(source, R.id.status_view, "field 'mStatusView'");
    view = Utils.findRequiredView(source, R.id.view_title_back, "field 'mBackView' and method 'onClick'");
    target.mBackView = view;
    titleBackView = view;
    // ButterKnife's debouncing listener ignores clicks that arrive in quick succession, which
    // keeps a double tap from opening the close dialog twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvTitle1 = Utils.findRequiredViewAsType(source, R.id.tv_title1, "field 'mTvTitle1'", TextView.class);
    target.mIndicator1 = Utils.findRequiredView(source, R.id.title_indicator1, "field 'mIndicator1'");
    target.mTvTitle2 = Utils.findRequiredViewAsType(source, R.id.tv_title2, "field 'mTvTitle2'", TextView.class);
    target.mIndicator2 = Utils.findRequiredView(source, R.id.title_indicator2, "field 'mIndicator2'");
    target.mTvTitle3 = Utils.findRequiredViewAsType(source, R.id.tv_title3, "field 'mTvTitle3'", TextView.class);
    target.mIndicator3 = Utils.findRequiredView(source, R.id.title_indicator3, "field 'mIndicator3'");
    // The tab rows are bound only for their clicks; the activity has no field for them.
    view = Utils.findRequiredView(source, R.id.ll_tab1, "method 'onClick'");
    tab1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_tab2, "method 'onClick'");
    tab2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_tab3, "method 'onClick'");
    tab3View = view;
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
    SelectGoodActivity target = this.target;
    // The target is cleared first, so a second unbind call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStatusView = null;
    target.mBackView = null;
    target.mTvTitle1 = null;
    target.mIndicator1 = null;
    target.mTvTitle2 = null;
    target.mIndicator2 = null;
    target.mTvTitle3 = null;
    target.mIndicator3 = null;

    // Listeners are set to null so the held views no longer reference the activity through them.
    titleBackView.setOnClickListener(null);
    titleBackView = null;
    tab1View.setOnClickListener(null);
    tab1View = null;
    tab2View.setOnClickListener(null);
    tab2View = null;
    tab3View.setOnClickListener(null);
    tab3View = null;
  }
}
