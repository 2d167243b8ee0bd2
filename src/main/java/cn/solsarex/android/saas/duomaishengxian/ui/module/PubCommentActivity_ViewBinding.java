/*
 * Binds PubCommentActivity's views to its fields by id under a root view, and routes taps on the
 * publish view to the activity's onClick. The publish view is kept so unbind can detach its
 * listener, and unbind may run only once; afterwards the target's fields are null.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.solsarex.android.saas.duomaishengxian.R;

import com.hedgehog.ratingbar.RatingBar;

public class PubCommentActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; a null value marks the bindings as already
   * released.
   */
  private PubCommentActivity target;

  /**
   * Held only so unbind can remove the click listener that the constructor installs.
   */
  private View tvPubView;

  @UiThread
  public PubCommentActivity_ViewBinding(PubCommentActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PubCommentActivity_ViewBinding(final PubCommentActivity target, View source) {
    this.target = target;

    View view;
    target.mStatusView = Utils.findRequiredView(source, R.id.status_bar, "field 'mStatusView'");
    target.mRb1 = Utils.findRequiredViewAsType(source, R.id.rb1, "field 'mRb1'", RatingBar.class);
    target.mTvStar1 = Utils.findRequiredViewAsType(source, R.id.tv_star1, "field 'mTvStar1'", TextView.class);
    target.mRb2 = Utils.findRequiredViewAsType(source, R.id.rb2, "field 'mRb2'", RatingBar.class);
    target.mTvStar2 = Utils.findRequiredViewAsType(source, R.id.tv_star2, "field 'mTvStar2'", TextView.class);
    target.mEtvContent = Utils.findRequiredViewAsType(source, R.id.etv_content, "field 'mEtvContent'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_pub, "method 'onClick'");
    tvPubView = view;
    // The debouncing listener drops rapid repeat taps and passes the clicked view to
    // target.onClick.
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
    PubCommentActivity target = this.target;
    // A second unbind call lands here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStatusView = null;
    target.mRb1 = null;
    target.mTvStar1 = null;
    target.mRb2 = null;
    target.mTvStar2 = null;
    target.mEtvContent = null;

    tvPubView.setOnClickListener(null);
    tvPubView = null;
  }
}
