/*
 * Connects AddressChooseActivity's annotated view fields to views looked up by id under a root
 * view, which defaults to the activity's window decor view, and sets them back to null on unbind.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.solsarex.android.saas.duomaishengxian.R;
import cn.solsarex.android.saas.duomaishengxian.ui.view.TitleView;
import cn.solsarex.android.saas.duomaishengxian.util.IndexBar;

public class AddressChooseActivity_ViewBinding implements Unbinder {
  private AddressChooseActivity target;

  @UiThread
  public AddressChooseActivity_ViewBinding(AddressChooseActivity target) {
    // The single-argument form searches the whole window of the activity.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddressChooseActivity_ViewBinding(AddressChooseActivity target, View source) {
    this.target = target;

    // findRequiredView throws if the id is absent, and uses the field description in its error
    // message.
    target.mStatusView = Utils.findRequiredView(source, R.id.view_status, "field 'mStatusView'");
    // The AsType variant also casts the found view to the given class.
    target.mRv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRv'", RecyclerView.class);
    target.mIndexBar = Utils.findRequiredViewAsType(source, R.id.indexBar, "field 'mIndexBar'", IndexBar.class);
    target.mTvSideBarHint = Utils.findRequiredViewAsType(source, R.id.tvSideBarHint, "field 'mTvSideBarHint'", TextView.class);
    target.mViewProvince = Utils.findRequiredView(source, R.id.view_province, "field 'mViewProvince'");
    target.mTvProvince = Utils.findRequiredViewAsType(source, R.id.tv_province, "field 'mTvProvince'", TextView.class);
    target.mViewCurrentCity = Utils.findRequiredView(source, R.id.view_current_city, "field 'mViewCurrentCity'");
    target.mTvCurrentCity = Utils.findRequiredViewAsType(source, R.id.tv_current_city, "field 'mTvCurrentCity'", TextView.class);
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'mTitleView'", TitleView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddressChooseActivity target = this.target;
    // A second unbind throws, because the target reference is cleared just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStatusView = null;
    target.mRv = null;
    target.mIndexBar = null;
    target.mTvSideBarHint = null;
    target.mViewProvince = null;
    target.mTvProvince = null;
    target.mViewCurrentCity = null;
    target.mTvCurrentCity = null;
    target.mTitleView = null;
  }
}
