/*
 * Connects UserInfoNewActivity's status view, avatar and nickname fields to the given hierarchy,
 * and sends taps on the comment and edit views to its onClick. The two clickable views are kept in
 * fields only so unbind can detach their listeners. The constructor throws if a required view is
 * missing, and unbind throws if run twice.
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

public class UserInfoNewActivity_ViewBinding implements Unbinder {
  private UserInfoNewActivity target;

  private View view2131231951;

  private View view2131231963;

  @UiThread
  public UserInfoNewActivity_ViewBinding(UserInfoNewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserInfoNewActivity_ViewBinding(final UserInfoNewActivity target, View source) {
    this.target = target;

    View view;
    // No cast is needed because the field is a plain View.
    target.mStatusView = Utils.findRequiredView(source, R.id.view_status, "field 'mStatusView'");
    target.mImgAvatar = Utils.findRequiredViewAsType(source, R.id.img_avatar, "field 'mImgAvatar'", ImageView.class);
    target.mTvNickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'mTvNickname'", TextView.class);
    // The comment and edit views are not fields of the activity, so they are found without a type
    // and bound only for clicks.
    view = Utils.findRequiredView(source, R.id.view_comment, "method 'onClick'");
    view2131231951 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_edit, "method 'onClick'");
    view2131231963 = view;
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
    UserInfoNewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStatusView = null;
    target.mImgAvatar = null;
    target.mTvNickname = null;

    // Removing the listeners stops the detached views from calling into the activity.
    view2131231951.setOnClickListener(null);
    view2131231951 = null;
    view2131231963.setOnClickListener(null);
    view2131231963 = null;
  }
}
