/*
 * Binds AddAddressActivity's views from a root view into its fields and sends clicks on four views
 * to the activity's onClick, which chooses the action by view id. Each lookup is required and
 * throws when the view is missing or has the wrong type, so the activity's layout must be set
 * first. The clickable views are also kept here so that unbind can remove their listeners. unbind
 * may run only once.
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
import cn.solsarex.android.saas.duomaishengxian.ui.view.LoadingView;
import cn.solsarex.android.saas.duomaishengxian.ui.view.TitleView;

public class AddAddressActivity_ViewBinding implements Unbinder {
  private AddAddressActivity target;

  private View tvSaveView;
  private View defaultAddressView;
  private View chooseAddressView;
  private View locationView;

  @UiThread
  public AddAddressActivity_ViewBinding(AddAddressActivity target) {
    // Searching from the decor view covers every view in the activity's window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddAddressActivity_ViewBinding(final AddAddressActivity target, View source) {
    this.target = target;

    View view;
    target.mStatusView = Utils.findRequiredView(source, 2131232017, "field 'mStatusView'");
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'mTitleView'", TitleView.class);
    target.mEtvName = Utils.findRequiredViewAsType(source, R.id.etv_name, "field 'mEtvName'", EditText.class);
    target.mEtvPhone = Utils.findRequiredViewAsType(source, R.id.etv_phone, "field 'mEtvPhone'", EditText.class);
    target.mTvArea = Utils.findRequiredViewAsType(source, 2131231694, "field 'mTvArea'", TextView.class);
    target.mEtvAddress = Utils.findRequiredViewAsType(source, R.id.etv_address, "field 'mEtvAddress'", EditText.class);
    // The save view is found once as a plain View and then cast, so the same instance serves as
    // the field and receives the click listener.
    view = Utils.findRequiredView(source, R.id.tv_save, "field 'mTvSave' and method 'onClick'");
    target.mTvSave = Utils.castView(view, R.id.tv_save, "field 'mTvSave'", TextView.class);
    tvSaveView = view;
    // Debouncing drops a second tap that arrives before the first is handled, which works with
    // mCanSubmit in the activity to avoid duplicate submits.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.default_address, "field 'mImgDefault' and method 'onClick'");
    target.mImgDefault = Utils.castView(view, R.id.default_address, "field 'mImgDefault'", ImageView.class);
    defaultAddressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.act_loading_view, "field 'mLoadingView'", LoadingView.class);
    // The area-chooser and location views have no field in the activity; they are held only here
    // so their listeners can be removed.
    view = Utils.findRequiredView(source, 2131231023, "method 'onClick'");
    chooseAddressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_location, "method 'onClick'");
    locationView = view;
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
    // Clearing the target first means a repeated unbind throws at the null check instead of
    // running twice.
    AddAddressActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStatusView = null;
    target.mTitleView = null;
    target.mEtvName = null;
    target.mEtvPhone = null;
    target.mTvArea = null;
    target.mEtvAddress = null;
    target.mTvSave = null;
    target.mImgDefault = null;
    target.mLoadingView = null;

    // Each kept view drops its listener, so no view keeps a reference to the activity through the
    // anonymous listener.
    tvSaveView.setOnClickListener(null);
    tvSaveView = null;
    defaultAddressView.setOnClickListener(null);
    defaultAddressView = null;
    chooseAddressView.setOnClickListener(null);
    chooseAddressView = null;
    locationView.setOnClickListener(null);
    locationView = null;
  }
}
