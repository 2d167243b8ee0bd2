/*
 * Binds SelectGoodSpecFragment's fields to views found under the given root and sends clicks on
 * the previous, next and search views to its onClick. The constructor sets the fields and
 * listeners. unbind nulls the fields, removes the listeners, and can run only once.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.solsarex.android.saas.duomaishengxian.R;

public class SelectGoodSpecFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind, which nulls it; a null value marks the bindings as already cleared.
   */
  private SelectGoodSpecFragment target;

  /**
   * These three fields keep the clickable views, so unbind can remove their listeners after the
   * fragment's fields are nulled.
   */
  private View view2131231837;

  private View view2131231812;

  private View view2131231061;

  @UiThread
  public SelectGoodSpecFragment_ViewBinding(final SelectGoodSpecFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails if the id is missing from source or the view has another type, so
    // the layout must contain every id used here.
    target.mContainer1 = Utils.findRequiredViewAsType(source, R.id.ll_container1, "field 'mContainer1'", LinearLayout.class);
    target.mContainer2 = Utils.findRequiredViewAsType(source, R.id.ll_container2, "field 'mContainer2'", LinearLayout.class);
    target.mRvLeft = Utils.findRequiredViewAsType(source, R.id.rv_left, "field 'mRvLeft'", RecyclerView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mRvSpec = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRvSpec'", RecyclerView.class);
    // This one view both fills mTvPre and gets the click listener, so it is looked up once and
    // then cast.
    view = Utils.findRequiredView(source, R.id.tv_pre, "field 'mTvPre' and method 'onClick'");
    target.mTvPre = Utils.castView(view, R.id.tv_pre, "field 'mTvPre'", TextView.class);
    view2131231837 = view;
    // Forwards to the fragment's onClick, which switches on the view id; the debouncing base class
    // drops rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_next, "field 'mTvNext' and method 'onClick'");
    target.mTvNext = Utils.castView(view, R.id.tv_next, "field 'mTvNext'", TextView.class);
    view2131231812 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    // ll_search has no field, only a click binding.
    view = Utils.findRequiredView(source, R.id.ll_search, "method 'onClick'");
    view2131231061 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectGoodSpecFragment target = this.target;
    // A second unbind throws rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContainer1 = null;
    target.mContainer2 = null;
    target.mRvLeft = null;
    target.mRecyclerView = null;
    target.mRvSpec = null;
    target.mTvPre = null;
    target.mTvNext = null;
    target.mTvName = null;

    // Clearing the listeners stops these views from calling into the fragment after unbind.
    view2131231837.setOnClickListener(null);
    view2131231837 = null;
    view2131231812.setOnClickListener(null);
    view2131231812 = null;
    view2131231061.setOnClickListener(null);
    view2131231061 = null;
  }
}
