/*
 * Connects MeFragment to its inflated layout. The constructor looks up each view by id and writes
 * it into the fragment's fields. Clickable views also get a debouncing listener that hands the
 * clicked view to target.onClick. Views that carry a listener are kept in this class's own fields
 * as well, whether or not the fragment holds them, because unbind needs them to detach the
 * listeners. The constructor must run before the fragment reads any bound field. unbind may be
 * called once, and after it those fields are null again.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.solsarex.android.saas.duomaishengxian.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Binds MeFragment's views and sends clicks on the order, entry and header views to
 * target.onClick.
 */
public class MeFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound. unbind sets it to null, and that null is how a second unbind is
   * detected.
   */
  private MeFragment target;

  /**
   * The 23 views given a click listener below. They are kept only so unbind can clear each
   * listener, and most of them have no matching field in the fragment.
   */
  private View viewVerifyView;
  private View imgAvatarView;
  private View order0View;
  private View order1View;
  private View order2View;
  private View order3View;
  private View order4View;
  private View order5View;
  private View brandOrder1View;
  private View brandOrder2View;
  private View brandOrder3View;
  private View brandOrder4View;
  private View imgSettingView;
  private View llFollowView;
  private View mViewOrderView;
  private View mViewBrandOrderView;
  private View tvAllOrderView;
  private View meCollectionView;
  private View meCouponView;
  private View imgMessageView;
  private View meAddressView;
  private View meAccountView;
  private View meIdentificationView;

  /**
   * Runs on the UI thread with the root of the fragment's layout as source. Each lookup fails with
   * an exception naming the field or method if the layout lacks that id, so a layout change that
   * drops a view breaks binding here rather than later with a null.
   */
  @UiThread
  public MeFragment_ViewBinding(final MeFragment target, View source) {
    this.target = target;

    // A scratch variable reused for every view that gets a listener. Its value is copied into a
    // private field before it is reassigned.
    View view;
    // findRequiredViewAsType both finds the view and casts it to the given class, so a layout that
    // uses another widget type for this id fails at bind time.
    target.mTvNickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'mTvNickname'", TextView.class);
    target.mViewOrderContainer = Utils.findRequiredView(source, R.id.mViewOrderContainer, "field 'mViewOrderContainer'");
    // This view is needed both as a fragment field and as a click source, so it is stored in two
    // places: target.mViewVerify for the fragment and viewVerifyView for unbind.
    view = Utils.findRequiredView(source, R.id.view_verify, "field 'mViewVerify' and method 'onClick'");
    target.mViewVerify = view;
    viewVerifyView = view;
    // ButterKnife's debouncing listener ignores a further click that arrives before the first one
    // has been handled, so a double tap calls target.onClick only once. The clicked view is passed
    // through, so one onClick method in the fragment serves every view bound here and must tell
    // them apart itself.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The avatar is found as a plain View first so the same object can get the listener, then
    // castView checks it is a CircleImageView before it is stored in mImgAvatar.
    view = Utils.findRequiredView(source, R.id.img_avatar, "field 'mImgAvatar' and method 'onClick'");
    target.mImgAvatar = Utils.castView(view, R.id.img_avatar, "field 'mImgAvatar'", CircleImageView.class);
    imgAvatarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mImgVerifyType = Utils.findRequiredViewAsType(source, R.id.img_verify_type, "field 'mImgVerifyType'", ImageView.class);
    target.mTvVerifyType = Utils.findRequiredViewAsType(source, R.id.tv_verify_type, "field 'mTvVerifyType'", TextView.class);
    target.mTvVerifyDesc = Utils.findRequiredViewAsType(source, R.id.tv_verify_desc, "field 'mTvVerifyDesc'", TextView.class);
    target.mTvScore = Utils.findRequiredViewAsType(source, R.id.tv_score, "field 'mTvScore'", TextView.class);
    // The message dot is stored as a plain View with no cast, so any widget type works for this
    // id.
    target.mMessageDot = Utils.findRequiredView(source, R.id.message_dot, "field 'mMessageDot'");
    target.mViewBrandOrderContainer = Utils.findRequiredView(source, R.id.mViewBrandOrderContainer, "field 'mViewBrandOrderContainer'");
    target.mTvOrder = Utils.findRequiredViewAsType(source, R.id.mTvOrder, "field 'mTvOrder'", TextView.class);
    target.mTvBrandOrder = Utils.findRequiredViewAsType(source, R.id.mTvBrandOrder, "field 'mTvBrandOrder'", TextView.class);
    target.mLineOrder = Utils.findRequiredView(source, R.id.mLineOrder, "field 'mLineOrder'");
    target.mLineBrandOrder = Utils.findRequiredView(source, R.id.mLineBrandOrder, "field 'mLineBrandOrder'");
    target.mTvLogin = Utils.findRequiredViewAsType(source, R.id.mTvLogin, "field 'mTvLogin'", TextView.class);
    target.mViewNameAndLevel = Utils.findRequiredView(source, R.id.mViewNameAndLevel, "field 'mViewNameAndLevel'");
    // There are six order counters numbered 0 to 5, while the brand counters further down run 1 to
    // 4. The numbering matches the order and brand_order click views bound below.
    target.mTvOrderCount0 = Utils.findRequiredViewAsType(source, R.id.tv_order_count0, "field 'mTvOrderCount0'", TextView.class);
    target.mTvOrderCount1 = Utils.findRequiredViewAsType(source, R.id.tv_order_count1, "field 'mTvOrderCount1'", TextView.class);
    target.mTvOrderCount2 = Utils.findRequiredViewAsType(source, R.id.tv_order_count2, "field 'mTvOrderCount2'", TextView.class);
    target.mTvOrderCount3 = Utils.findRequiredViewAsType(source, R.id.tv_order_count3, "field 'mTvOrderCount3'", TextView.class);
    target.mTvOrderCount4 = Utils.findRequiredViewAsType(source, R.id.tv_order_count4, "field 'mTvOrderCount4'", TextView.class);
    target.mTvOrderCount5 = Utils.findRequiredViewAsType(source, R.id.tv_order_count5, "field 'mTvOrderCount5'", TextView.class);
    target.mTvCouponCount = Utils.findRequiredViewAsType(source, R.id.tv_coupon_count, "field 'mTvCouponCount'", TextView.class);
    target.mTvBrandOrderCount1 = Utils.findRequiredViewAsType(source, R.id.tv_brand_order_count1, "field 'mTvBrandOrderCount1'", TextView.class);
    target.mTvBrandOrderCount2 = Utils.findRequiredViewAsType(source, R.id.tv_brand_order_count2, "field 'mTvBrandOrderCount2'", TextView.class);
    target.mTvBrandOrderCount3 = Utils.findRequiredViewAsType(source, R.id.tv_brand_order_count3, "field 'mTvBrandOrderCount3'", TextView.class);
    target.mTvBrandOrderCount4 = Utils.findRequiredViewAsType(source, R.id.tv_brand_order_count4, "field 'mTvBrandOrderCount4'", TextView.class);
    // The order views from here on are bound only for clicks. The fragment gets no field for them,
    // so the only reference is the private one kept for unbind.
    view = Utils.findRequiredView(source, R.id.order0, "method 'onClick'");
    order0View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.order1, "method 'onClick'");
    order1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.order2, "method 'onClick'");
    order2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.order3, "method 'onClick'");
    order3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.order4, "method 'onClick'");
    order4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.order5, "method 'onClick'");
    order5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The brand order views are numbered from 1, unlike the order views, which start at 0.
    view = Utils.findRequiredView(source, R.id.brand_order1, "method 'onClick'");
    brandOrder1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.brand_order2, "method 'onClick'");
    brandOrder2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.brand_order3, "method 'onClick'");
    brandOrder3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.brand_order4, "method 'onClick'");
    brandOrder4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_setting, "method 'onClick'");
    imgSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_follow, "method 'onClick'");
    llFollowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // mViewOrder and mViewBrandOrder are click sources, separate from the mViewOrderContainer and
    // mViewBrandOrderContainer fields bound above.
    view = Utils.findRequiredView(source, R.id.mViewOrder, "method 'onClick'");
    mViewOrderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mViewBrandOrder, "method 'onClick'");
    mViewBrandOrderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_all_order, "method 'onClick'");
    tvAllOrderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.me_collection, "method 'onClick'");
    meCollectionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.me_coupon, "method 'onClick'");
    meCouponView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // img_message is the clickable view. message_dot, bound earlier, is a separate field with no
    // listener.
    view = Utils.findRequiredView(source, R.id.img_message, "method 'onClick'");
    imgMessageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.me_address, "method 'onClick'");
    meAddressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.me_account, "method 'onClick'");
    meAccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The last listener bound. Any listener added to this constructor also needs a field above and
    // a matching pair of lines in unbind, or the listener will outlive the binding.
    view = Utils.findRequiredView(source, R.id.me_identification, "method 'onClick'");
    meIdentificationView = view;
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
    // The target is copied to a local before the field is cleared, so the body can still null out
    // the fragment's fields after this object has dropped its reference.
    MeFragment target = this.target;
    // A second unbind finds target already null and throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the fields the constructor assigned on the fragment are cleared. Views bound only for
    // clicks have no fragment field.
    target.mTvNickname = null;
    target.mViewOrderContainer = null;
    target.mViewVerify = null;
    target.mImgAvatar = null;
    target.mImgVerifyType = null;
    target.mTvVerifyType = null;
    target.mTvVerifyDesc = null;
    target.mTvScore = null;
    target.mMessageDot = null;
    target.mViewBrandOrderContainer = null;
    target.mTvOrder = null;
    target.mTvBrandOrder = null;
    target.mLineOrder = null;
    target.mLineBrandOrder = null;
    target.mTvLogin = null;
    target.mViewNameAndLevel = null;
    target.mTvOrderCount0 = null;
    target.mTvOrderCount1 = null;
    target.mTvOrderCount2 = null;
    target.mTvOrderCount3 = null;
    target.mTvOrderCount4 = null;
    target.mTvOrderCount5 = null;
    target.mTvCouponCount = null;
    target.mTvBrandOrderCount1 = null;
    target.mTvBrandOrderCount2 = null;
    target.mTvBrandOrderCount3 = null;
    target.mTvBrandOrderCount4 = null;

    // Each listener is removed before its reference is dropped. Once the field is null there is no
    // way left to reach that view's listener.
    viewVerifyView.setOnClickListener(null);
    viewVerifyView = null;
    imgAvatarView.setOnClickListener(null);
    imgAvatarView = null;
    order0View.setOnClickListener(null);
    order0View = null;
    order1View.setOnClickListener(null);
    order1View = null;
    order2View.setOnClickListener(null);
    order2View = null;
    order3View.setOnClickListener(null);
    order3View = null;
    order4View.setOnClickListener(null);
    order4View = null;
    order5View.setOnClickListener(null);
    order5View = null;
    brandOrder1View.setOnClickListener(null);
    brandOrder1View = null;
    brandOrder2View.setOnClickListener(null);
    brandOrder2View = null;
    brandOrder3View.setOnClickListener(null);
    brandOrder3View = null;
    brandOrder4View.setOnClickListener(null);
    brandOrder4View = null;
    imgSettingView.setOnClickListener(null);
    imgSettingView = null;
    llFollowView.setOnClickListener(null);
    llFollowView = null;
    mViewOrderView.setOnClickListener(null);
    mViewOrderView = null;
    mViewBrandOrderView.setOnClickListener(null);
    mViewBrandOrderView = null;
    tvAllOrderView.setOnClickListener(null);
    tvAllOrderView = null;
    meCollectionView.setOnClickListener(null);
    meCollectionView = null;
    meCouponView.setOnClickListener(null);
    meCouponView = null;
    imgMessageView.setOnClickListener(null);
    imgMessageView = null;
    meAddressView.setOnClickListener(null);
    meAddressView = null;
    meAccountView.setOnClickListener(null);
    meAccountView = null;
    meIdentificationView.setOnClickListener(null);
    meIdentificationView = null;
  }
}

