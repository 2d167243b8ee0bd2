/*
 * Shows the account screen for a logged-in or logged-out user and routes each tap to the matching
 * screen. Each onResume checks the stored auth value. When it is empty, the view resets to a
 * logged-out state. When it is present and the screen was logged out, the profile views are shown
 * and the order badges, brand order badges and user info are fetched; the coupon total is fetched
 * on every logged-in resume. mLoginFlag is the shared state: it decides whether loads run and
 * whether taps open the login screen. The EventBus registration made in onInit is removed in
 * onDestroy, and UserInfo events received in between trigger a fresh user info fetch.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.solsarex.android.common.ui.fragment.ProgressFragment;
import cn.solsarex.android.common.util.SpUtils;
import cn.solsarex.android.saas.duomaishengxian.Constants;
import cn.solsarex.android.saas.duomaishengxian.R;
import cn.solsarex.android.saas.duomaishengxian.entity.OrderTab;
import cn.solsarex.android.saas.duomaishengxian.entity.UserInfo;
import cn.solsarex.android.saas.duomaishengxian.http.ResponseTransformer;
import cn.solsarex.android.saas.duomaishengxian.service.IndexService;
import cn.solsarex.android.saas.duomaishengxian.service.OrderService;
import cn.solsarex.android.saas.duomaishengxian.service.UserService;
import cn.solsarex.android.saas.duomaishengxian.ui.module.AccountListActivity;
import cn.solsarex.android.saas.duomaishengxian.ui.module.AddressListActivity;
import cn.solsarex.android.saas.duomaishengxian.ui.module.CouponListActivity;
import cn.solsarex.android.saas.duomaishengxian.ui.module.FollowListActivity;
import cn.solsarex.android.saas.duomaishengxian.ui.module.LoginCodeActivity;
import cn.solsarex.android.saas.duomaishengxian.ui.module.MessageActivity;
import cn.solsarex.android.saas.duomaishengxian.ui.module.NewsCollectionActivity;
import cn.solsarex.android.saas.duomaishengxian.ui.module.OrderListNewActivity;
import cn.solsarex.android.saas.duomaishengxian.ui.module.SettingActivity;
import cn.solsarex.android.saas.duomaishengxian.ui.module.UserInfoNewActivity;
import cn.solsarex.android.saas.duomaishengxian.ui.module.VerifyCenterActivity;
import cn.solsarex.android.saas.duomaishengxian.ui.module.VerifyInfoActivity;
import cn.solsarex.android.saas.duomaishengxian.util.HttpObserver;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class MeFragment extends ProgressFragment {

    @BindView(R.id.tv_nickname) TextView mTvNickname;
    @BindView(R.id.mViewOrderContainer) View mViewOrderContainer;
    @BindView(R.id.view_verify) View mViewVerify;
    @BindView(R.id.img_avatar) CircleImageView mImgAvatar;
    @BindView(R.id.img_verify_type) ImageView mImgVerifyType;
    @BindView(R.id.tv_verify_type) TextView mTvVerifyType;
    @BindView(R.id.tv_verify_desc) TextView mTvVerifyDesc;
    @BindView(R.id.tv_score) TextView mTvScore;
    @BindView(R.id.message_dot) View mMessageDot;
    @BindView(R.id.mViewBrandOrderContainer) View mViewBrandOrderContainer;
    @BindView(R.id.mTvOrder) TextView mTvOrder;
    @BindView(R.id.mTvBrandOrder) TextView mTvBrandOrder;
    @BindView(R.id.mLineOrder) View mLineOrder;
    @BindView(R.id.mLineBrandOrder) View mLineBrandOrder;
    @BindView(R.id.mTvLogin) TextView mTvLogin;
    @BindView(R.id.mViewNameAndLevel) View mViewNameAndLevel;
    @BindView(R.id.tv_order_count0) TextView mTvOrderCount0;
    @BindView(R.id.tv_order_count1) TextView mTvOrderCount1;
    @BindView(R.id.tv_order_count2) TextView mTvOrderCount2;
    @BindView(R.id.tv_order_count3) TextView mTvOrderCount3;
    @BindView(R.id.tv_order_count4) TextView mTvOrderCount4;
    @BindView(R.id.tv_order_count5) TextView mTvOrderCount5;
    @BindView(R.id.tv_coupon_count) TextView mTvCouponCount;
    @BindView(R.id.tv_brand_order_count1) TextView mTvBrandOrderCount1;
    @BindView(R.id.tv_brand_order_count2) TextView mTvBrandOrderCount2;
    @BindView(R.id.tv_brand_order_count3) TextView mTvBrandOrderCount3;
    @BindView(R.id.tv_brand_order_count4) TextView mTvBrandOrderCount4;

    /**
     * Last user info received from the server; it stays null until the first successful load, and
     * the verify entry only opens once it is set.
     */
    private UserInfo mInfo;
    /**
     * Whether the screen currently shows the logged-in state. onResume compares it with the stored
     * auth value, so the three initial loads run only when the screen moves from logged out to
     * logged in, not on every resume.
     */
    private boolean mLoginFlag = false;
    /**
     * Which order panel is visible: 0 for the regular order container, 1 for the brand order
     * container. It is also passed as the tab index when all orders are opened.
     */
    private int mOrderTabIndex = 0;
    /**
     * Avatar drawable from the layout, captured before any Glide load so the logged-out branch can
     * put it back after a remote avatar replaced it.
     */
    private Drawable mDefaultAvatar;




    @Override
    protected void onInit(View view, @Nullable Bundle savedInstanceState) {
        // Views are bound against contentView from the base class. Reading the avatar drawable on
        // the next line only works after this bind, because the fields are null before it.
        ButterKnife.bind(this, contentView);
        mDefaultAvatar = mImgAvatar.getDrawable();
        // Must stay paired with the unregister in onDestroy; refreshUserInfo is the subscriber
        // method this registration enables.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        // TextUtils.isEmpty treats both null and "" as logged out.
        if (TextUtils.isEmpty(SpUtils.getString(Constants.SP_AUTH))) {
            mLoginFlag = false;
            // Every count badge is hidden so numbers from an earlier session do not stay on screen
            // after logout.
            mViewNameAndLevel.setVisibility(View.GONE);
            mTvLogin.setVisibility(View.VISIBLE);

            mViewVerify.setVisibility(View.GONE);
            mImgAvatar.setImageDrawable(mDefaultAvatar);
            mTvOrderCount0.setVisibility(View.GONE);
            mTvOrderCount1.setVisibility(View.GONE);
            mTvOrderCount2.setVisibility(View.GONE);
            mTvOrderCount3.setVisibility(View.GONE);
            mTvOrderCount4.setVisibility(View.GONE);
            mTvOrderCount5.setVisibility(View.GONE);
            mTvBrandOrderCount1.setVisibility(View.GONE);
            mTvBrandOrderCount2.setVisibility(View.GONE);
            mTvBrandOrderCount3.setVisibility(View.GONE);
            mTvBrandOrderCount4.setVisibility(View.GONE);
            mTvCouponCount.setVisibility(View.GONE);
        } else {
            /////update ui by login
            if (!mLoginFlag) {
                mViewNameAndLevel.setVisibility(View.VISIBLE);
                mTvLogin.setVisibility(View.GONE);
                mLoginFlag = true;
                mViewVerify.setVisibility(View.VISIBLE);
                loadOrderTab();
                loadBrandOrderTab();
                loadUserInfo();
            }
            // The coupon total is outside the transition check, so it refreshes on every resume
            // while logged in.
            loadCouponTotal();
        }
        super.onResume();
    }

    /**
     * Left empty; all data loading for this screen is driven from onResume instead.
     */
    @Override
    public void onLoad() {
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * The event's own content is ignored; its arrival only triggers a new server fetch, delivered
     * on the main thread so the view updates in refreshUi can run directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshUserInfo(UserInfo event) {
        loadUserInfo();
    }

    private void loadUserInfo() {
        // Guards against events that arrive while logged out, when the profile views are hidden.
        if (!mLoginFlag) {
            return;
        }
        // ResponseTransformer unwraps the response into a UserInfo, and bindUntilDestroy ties the
        // request to the fragment's lifetime so no callback touches the views after destroy. A
        // null result leaves both mInfo and the views unchanged.
        IndexService.INSTANCE.get_user_info()
                .compose(ResponseTransformer.<UserInfo>transform())
                .compose(this.<UserInfo>bindUntilDestroy())
                .subscribe(new HttpObserver<UserInfo>() {
                    @Override
                    protected void onSucceed(@Nullable UserInfo userInfo) throws Exception {
                        if (userInfo != null){
                            mInfo = userInfo;
                            refreshUi(userInfo);
                        }
                    }
                });
    }

    /**
     * Fills the profile header. An empty avatar or level picture URL keeps whatever image is
     * already shown. A VIP level of exactly "0" gets fixed text; any other level shows the expiry
     * date followed by a fixed suffix.
     */
    private void refreshUi(UserInfo userInfo) {
        if (userInfo != null) {
            if (!TextUtils.isEmpty(userInfo.getAvatarUrl())) {
                Glide.with(this).load(userInfo.getAvatarUrl()).into(mImgAvatar);
            }
            if (!TextUtils.isEmpty(userInfo.getZmdName())) {
                mTvNickname.setText(userInfo.getZmdName());
            } else {
                // Fixed text used whenever the name field is null or empty.
                mTvNickname.setText("未设置昵称");
            }
            mTvScore.setText(userInfo.getSatisfactionLevel());
            if (!TextUtils.isEmpty(userInfo.getVipLevelPic())){
                Glide.with(getContext()).load(userInfo.getVipLevelPic()).into(mImgVerifyType);
            }
            mTvVerifyType.setText(userInfo.getVipLevelDescript());
            if (userInfo.getVipLevel().equals("0")) {
                mTvVerifyDesc.setText("查看更多行情分析");
            } else {
                mTvVerifyDesc.setText(userInfo.getVipExpireDate()+"到期");
            }
            // The dot hides only for the exact string "0"; any other value, such as "3", makes it
            // visible.
            if (userInfo.getUnreadCount().equals("0")) {
                mMessageDot.setVisibility(View.GONE);
            } else {
                mMessageDot.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * One handler serves every tappable view on the screen.
     */
    @OnClick({R.id.order0, R.id.order1, R.id.order2, R.id.order3, R.id.order4, R.id.order5,
            R.id.brand_order1, R.id.brand_order2, R.id.brand_order3, R.id.brand_order4,R.id.img_setting,
            R.id.ll_follow,R.id.mViewOrder,R.id.mViewBrandOrder, R.id.tv_all_order, R.id.me_collection, R.id.me_coupon,
            R.id.img_avatar,R.id.img_message,R.id.me_address, R.id.me_account,R.id.me_identification,R.id.view_verify})
    public void onClick(View view) {
        // While logged out, every listed view, including the panel tabs, opens the login screen
        // and does nothing else.
        if (!mLoginFlag) {
            startActivity(new Intent(getContext(), LoginCodeActivity.class));
            return;
        }
        switch (view.getId()) {
            // Regular order shortcuts order0 to order5 map to current index 1 to 6 in tab 0; brand
            // shortcuts brand_order1 to brand_order4 map to 1 to 4 in tab 1. Current index 0 is
            // kept for the all orders entry, so brand_order3 sends tab 1, current index 3.
            case R.id.order0:
                navigateToOrder(0, 1);
                break;
            case R.id.order1:
                navigateToOrder(0, 2);
                break;
            case R.id.order2:
                navigateToOrder(0, 3);
                break;
            case R.id.order3:
                navigateToOrder(0, 4);
                break;
            case R.id.order4:
                navigateToOrder(0, 5);
                break;
            case R.id.order5:
                navigateToOrder(0, 6);
                break;
            case R.id.brand_order1:
                navigateToOrder(1, 1);
                break;
            case R.id.brand_order2:
                navigateToOrder(1, 2);
                break;
            case R.id.brand_order3:
                navigateToOrder(1, 3);
                break;
            case R.id.brand_order4:
                navigateToOrder(1, 4);
                break;
            case R.id.img_avatar:
                startActivity(new Intent(getContext(), UserInfoNewActivity.class));
                break;
            case R.id.img_message:
                startActivity(new Intent(getContext(), MessageActivity.class));
                break;
            case R.id.img_setting:
                startActivity(new Intent(getContext(), SettingActivity.class));
                break;
            case R.id.ll_follow:
                startActivity(new Intent(getContext(), FollowListActivity.class));
                break;
            // Switching panels does nothing if that panel is already selected. Otherwise the two
            // label colors swap, the underlines swap, and the containers swap. The underline uses
            // INVISIBLE so it keeps its space, while the container uses GONE.
            case R.id.mViewOrder:
                if (mOrderTabIndex != 0) {
                    mOrderTabIndex = 0;
                    mTvOrder.setTextColor(Color.parseColor("#363636"));
                    mLineOrder.setVisibility(View.VISIBLE);
                    mTvBrandOrder.setTextColor(Color.parseColor("#aaaaaa"));
                    mLineBrandOrder.setVisibility(View.INVISIBLE);

                    mViewOrderContainer.setVisibility(View.VISIBLE);
                    mViewBrandOrderContainer.setVisibility(View.GONE);
                }
                break;
            case R.id.mViewBrandOrder:
                if (mOrderTabIndex != 1) {
                    mOrderTabIndex = 1;
                    mTvOrder.setTextColor(Color.parseColor("#aaaaaa"));
                    mLineOrder.setVisibility(View.INVISIBLE);
                    mTvBrandOrder.setTextColor(Color.parseColor("#363636"));
                    mLineBrandOrder.setVisibility(View.VISIBLE);

                    mViewOrderContainer.setVisibility(View.GONE);
                    mViewBrandOrderContainer.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_all_order:
                // Opens the full list for whichever panel is currently selected, with current
                // index 0.
                navigateToOrder(mOrderTabIndex, 0);
                break;
            case R.id.me_collection:
                startActivity(new Intent(getContext(), NewsCollectionActivity.class));
                break;
            case R.id.me_coupon:
                startActivity(new Intent(getContext(), CouponListActivity.class));
                break;
            case R.id.me_address:
                startActivity(new Intent(getContext(), AddressListActivity.class));
                break;
            case R.id.me_account:
                startActivity(new Intent(getContext(), AccountListActivity.class));
                break;
            case R.id.me_identification:
                startActivity(new Intent(getContext(), VerifyInfoActivity.class));
                break;
            case R.id.view_verify:
                // Ignored until a user info load has succeeded.
                if (mInfo != null) {
                    startActivity(new Intent(getContext(), VerifyCenterActivity.class));
                }
                break;
        }
    }

    /**
     * Puts both indexes into the intent as int extras. tabIndex is 0 or 1 and currentIndex is 0 to
     * 6, following the mapping in onClick.
     */
    private void navigateToOrder(int tabIndex, int currentIndex) {
        Intent intent = new Intent(getContext(), OrderListNewActivity.class);
        intent.putExtra("tab_index", tabIndex);
        intent.putExtra("current_index", currentIndex);
        startActivity(intent);
    }

    private void loadOrderTab() {
        // The string argument is passed to the service unchanged.
        OrderService.INSTANCE.orderTab("8")
                .compose(ResponseTransformer.<List<OrderTab>>transform())
                .compose(this.<List<OrderTab>>bindUntilDestroy())
                .subscribe(new HttpObserver<List<OrderTab>>() {
                    @Override
                    protected void onSucceed(@Nullable List<OrderTab> orderTabs) throws Exception {
                        // Badges update only when exactly six tabs come back, with entry i feeding
                        // mTvOrderCount i. Any other size, or a null list, leaves the badges as
                        // they were. For example, counts "0" then "3" hide badge 0 and show "3" on
                        // badge 1.
                        if (orderTabs != null && orderTabs.size() == 6) {
                            if ("0".equals(orderTabs.get(0).getCount())){
                                mTvOrderCount0.setVisibility(View.GONE);
                            } else {
                                mTvOrderCount0.setVisibility(View.VISIBLE);
                                mTvOrderCount0.setText(orderTabs.get(0).getCount());
                            }
                            if ("0".equals(orderTabs.get(1).getCount())){
                                mTvOrderCount1.setVisibility(View.GONE);
                            } else {
                                mTvOrderCount1.setVisibility(View.VISIBLE);
                                mTvOrderCount1.setText(orderTabs.get(1).getCount());
                            }
                            if ("0".equals(orderTabs.get(2).getCount())){
                                mTvOrderCount2.setVisibility(View.GONE);
                            } else {
                                mTvOrderCount2.setVisibility(View.VISIBLE);
                                mTvOrderCount2.setText(orderTabs.get(2).getCount());
                            }
                            if ("0".equals(orderTabs.get(3).getCount())){
                                mTvOrderCount3.setVisibility(View.GONE);
                            } else {
                                mTvOrderCount3.setVisibility(View.VISIBLE);
                                mTvOrderCount3.setText(orderTabs.get(3).getCount());
                            }
                            if ("0".equals(orderTabs.get(4).getCount())){
                                mTvOrderCount4.setVisibility(View.GONE);
                            } else {
                                mTvOrderCount4.setVisibility(View.VISIBLE);
                                mTvOrderCount4.setText(orderTabs.get(4).getCount());
                            }
                            if ("0".equals(orderTabs.get(5).getCount())){
                                mTvOrderCount5.setVisibility(View.GONE);
                            } else {
                                mTvOrderCount5.setVisibility(View.VISIBLE);
                                mTvOrderCount5.setText(orderTabs.get(5).getCount());
                            }
                        }

                    }
                });

    }

    private void loadBrandOrderTab(){
        // The string argument is passed to the service unchanged.
        OrderService.INSTANCE.brandOrderTab("6")
                .compose(ResponseTransformer.<List<OrderTab>>transform())
                .compose(this.<List<OrderTab>>bindUntilDestroy())
                .subscribe(new HttpObserver<List<OrderTab>>() {
                    @Override
                    protected void onSucceed(@Nullable List<OrderTab> orderTabs) throws Exception {
                        // Brand badges need exactly four entries. Entry i feeds brand badge i+1,
                        // because these badges are numbered from 1 like the brand_order views they
                        // sit on.
                        if (orderTabs != null && orderTabs.size() == 4) {
                            if ("0".equals(orderTabs.get(0).getCount())){
                                mTvBrandOrderCount1.setVisibility(View.GONE);
                            } else {
                                mTvBrandOrderCount1.setVisibility(View.VISIBLE);
                                mTvBrandOrderCount1.setText(orderTabs.get(0).getCount());
                            }
                            if ("0".equals(orderTabs.get(1).getCount())){
                                mTvBrandOrderCount2.setVisibility(View.GONE);
                            } else {
                                mTvBrandOrderCount2.setVisibility(View.VISIBLE);
                                mTvBrandOrderCount2.setText(orderTabs.get(1).getCount());
                            }
                            if ("0".equals(orderTabs.get(2).getCount())){
                                mTvBrandOrderCount3.setVisibility(View.GONE);
                            } else {
                                mTvBrandOrderCount3.setVisibility(View.VISIBLE);
                                mTvBrandOrderCount3.setText(orderTabs.get(2).getCount());
                            }
                            if ("0".equals(orderTabs.get(3).getCount())){
                                mTvBrandOrderCount4.setVisibility(View.GONE);
                            } else {
                                mTvBrandOrderCount4.setVisibility(View.VISIBLE);
                                mTvBrandOrderCount4.setText(orderTabs.get(3).getCount());
                            }
                        }
                    }
                });
    }

    private void loadCouponTotal() {
        // Unlike the other loads, the raw ResponseBody is parsed by hand here and is not passed
        // through ResponseTransformer; the destroy binding still applies.
        UserService.INSTANCE.getCouponTotal()
                .compose(this.bindUntilDestroy())
                .subscribe(new HttpObserver<ResponseBody>() {
                    @Override
                    protected void onSucceed(@Nullable ResponseBody responseBody) throws Exception {
                        try {
                            // The body can be read only once, so it is read straight into a
                            // JSONObject.
                            JSONObject json = new JSONObject(responseBody.string());
                            // throws when the response carries no code
                            json.getString("code");
                            // getJSONObject and getString throw when the key is missing; the catch
                            // below swallows this, and the badge keeps its previous state.
                            JSONObject aData = json.getJSONObject("data");
                            String allCount = aData.getString("allCount");
                            // Only an empty string hides the badge. A total of "0" is still shown,
                            // unlike the order badges, which hide at "0".
                            if (TextUtils.isEmpty(allCount)) {
                                mTvCouponCount.setVisibility(View.GONE);
                            } else {
                                mTvCouponCount.setVisibility(View.VISIBLE);
                                mTvCouponCount.setText(allCount);
                            }
                        } catch (Exception e) {

                        }

                    }
                });
    }

    @Override
    protected int getContentResId() {
        return R.layout.frag_me;
    }
}
