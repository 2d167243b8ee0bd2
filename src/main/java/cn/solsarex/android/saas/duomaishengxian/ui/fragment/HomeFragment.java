/*
 * Drives the home tab: it settles on a city, then fetches and shows a looping ad banner, a pinned
 * top story, a hot-sale ticker, a row of guessed-buy cards, pending-order counts, and either a
 * news list or a grid of platform-recommended goods. The city comes from the saved "city_info"
 * preference at start, from a one-shot Baidu location fix followed by reverse geocoding, or from
 * the city chooser screen. mAddress holds that city, and null means nationwide. Whether the city
 * is open (mIsOpen) decides in checkOpen which tab row and which RecyclerView are shown, and so
 * whether goods or news are loaded. mLoginFlag, which mirrors the saved auth value, gates order
 * counts and most navigation and sends logged-out users to the login screen.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.solsarex.android.common.util.SpUtils;
import cn.solsarex.android.saas.duomaishengxian.BrandCartInfoManager;
import cn.solsarex.android.saas.duomaishengxian.Constants;
import cn.solsarex.android.saas.duomaishengxian.R;
import cn.solsarex.android.saas.duomaishengxian.base.BaseFragment;
import cn.solsarex.android.saas.duomaishengxian.entity.AdItem;
import cn.solsarex.android.saas.duomaishengxian.entity.AddressItem;
import cn.solsarex.android.saas.duomaishengxian.entity.BrandCartChange;
import cn.solsarex.android.saas.duomaishengxian.entity.BroadcastHotItem;
import cn.solsarex.android.saas.duomaishengxian.entity.CityOpenChange;
import cn.solsarex.android.saas.duomaishengxian.entity.FreeVipLeftDay;
import cn.solsarex.android.saas.duomaishengxian.entity.IndexData;
import cn.solsarex.android.saas.duomaishengxian.entity.News;
import cn.solsarex.android.saas.duomaishengxian.entity.NewsMultilItem;
import cn.solsarex.android.saas.duomaishengxian.entity.OrderChange;
import cn.solsarex.android.saas.duomaishengxian.entity.RecommendItem;
import cn.solsarex.android.saas.duomaishengxian.event.ListData;
import cn.solsarex.android.saas.duomaishengxian.http.ResponseTransformer;
import cn.solsarex.android.saas.duomaishengxian.service.AreaService;
import cn.solsarex.android.saas.duomaishengxian.service.GoodService;
import cn.solsarex.android.saas.duomaishengxian.service.IndexService;
import cn.solsarex.android.saas.duomaishengxian.service.UserService;
import cn.solsarex.android.saas.duomaishengxian.transform.RoundedCornerCenterCrop;
import cn.solsarex.android.saas.duomaishengxian.ui.module.AddressChooseActivity;
import cn.solsarex.android.saas.duomaishengxian.ui.module.BrandActivity;
import cn.solsarex.android.saas.duomaishengxian.ui.module.BrandGoodDetailActivity;
import cn.solsarex.android.saas.duomaishengxian.ui.module.CartListActivity;
import cn.solsarex.android.saas.duomaishengxian.ui.module.GoodDetailActivity;
import cn.solsarex.android.saas.duomaishengxian.ui.module.HotBuyActivity;
import cn.solsarex.android.saas.duomaishengxian.ui.module.LoginCodeActivity;
import cn.solsarex.android.saas.duomaishengxian.ui.module.NewsActivity;
import cn.solsarex.android.saas.duomaishengxian.ui.module.OrderListNewActivity;
import cn.solsarex.android.saas.duomaishengxian.ui.module.QuotationDetailActivity;
import cn.solsarex.android.saas.duomaishengxian.ui.module.QuotationListActivity;
import cn.solsarex.android.saas.duomaishengxian.ui.module.RequestVerifyActivity;
import cn.solsarex.android.saas.duomaishengxian.ui.module.SearchActivity;
import cn.solsarex.android.saas.duomaishengxian.ui.module.SelectGood3Activity;
import cn.solsarex.android.saas.duomaishengxian.ui.module.UpView;
import cn.solsarex.android.saas.duomaishengxian.ui.module.WebActivity;
import cn.solsarex.android.saas.duomaishengxian.ui.widget.NewsAdapter;
import cn.solsarex.android.saas.duomaishengxian.ui.widget.PlatRecommendAdapter;
import cn.solsarex.android.saas.duomaishengxian.util.DensityUtil;
import cn.solsarex.android.saas.duomaishengxian.util.HttpObserver;
import cn.solsarex.android.saas.duomaishengxian.util.JsonParser;
import cn.solsarex.android.saas.duomaishengxian.util.OkHttpUtils;
import cn.solsarex.android.saas.duomaishengxian.util.StatusBarUtils;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationData;
import com.baoyz.widget.PullRefreshLayout;
import com.blankj.utilcode.util.LogUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Keeps all home-screen state in fields that the network callbacks share. Each load method reads
 * mAddress for its area id, so the city must be set before a reload for the content to match it.
 */
public class HomeFragment extends BaseFragment {
    /**
     * Milliseconds between automatic banner steps. mAdRunnable reposts itself with this delay, so
     * 5000 gives one step every five seconds.
     */
    private static final int BANNER_AUTO_TIME = 5000;
    @BindView(R.id.view_loading)
    View mViewLoading;
    @BindView(R.id.refresh_layout)
    PullRefreshLayout mRefreshLayout;
    @BindView(R.id.rv)
    RecyclerView mRv;
    @BindView(R.id.rv2)
    RecyclerView mRv2;
    @BindView(R.id.tv_city)
    TextView mTvCity;
    @BindView(R.id.view_cart_dot)
    View mViewCartDot;
    @BindView(R.id.view_cart)
    View mViewCart;
    /**
     * Bound by raw resource id. onCreateView sets its height to the status bar height so the
     * content below starts under the bar.
     */
    @BindView(2131232017)
    View mStatusView;
    /**
     * Used only for the reverse-geocoding GET in getAddress. Every other request goes through the
     * service singletons.
     */
    private OkHttpUtils mOkHttpUtils;
    /**
     * Cached root view. onCreateView inflates, binds and starts loading only while this is null,
     * so a re-created view reuses the same tree and does not register on the event bus a second
     * time.
     */
    private View mRootView;
    private View headView;
    /**
     * Passed to mAdapter at construction. The callbacks clear and refill this list in place and
     * then notify the adapter, rather than replacing it.
     */
    private List<NewsMultilItem> mDatas = new ArrayList<>();
    private NewsAdapter mAdapter = new NewsAdapter(mDatas);
    private List<RecommendItem> mPlatRecommendDatas = new ArrayList<>();
    private PlatRecommendAdapter mPlatRecommendAdapter = new PlatRecommendAdapter(mPlatRecommendDatas);
    private ViewPager mVpAd;
    private AdPagerAdapter mAdAdapter;
    private LinearLayout mAdIndicatorView;
    /**
     * Pager position of the highlighted banner page. Its dot is child mAdPagerSelectIndex - 1,
     * because position 0 is a padding copy that has no dot.
     */
    private int mAdPagerSelectIndex = 0;
    /**
     * Shared by reference with mAdAdapter. After a load with two or more ads it holds those ads
     * plus one copy at each end.
     */
    private List<AdItem> mAdList = new ArrayList<>();
    private Handler mHandler = new Handler();
    private TextView mTvSeeMore;
    private View mViewNewsHot;
    private View mViewBrandHead;
    /**
     * True when the current city reports isOpen() == 1, and false for nationwide. checkOpen, the
     * refresh handler and the city-change paths use it to pick the goods grid or the news list.
     */
    private boolean mIsOpen = false;
    private View mViewBottom;
    private View mViewLike;
    private LinearLayout mContainerLike;
    private ImageView mImgTopNews;
    private TextView mTvTopNewsTitle;
    private TextView mTvTopNewsCount;
    /**
     * Content id of the pinned top story, sent along by loadNewsList. It is empty when no top
     * story came back.
     */
    private String mTopId = "";
    private View mViewTopNews;
    private View mViewBrand;
    private View mViewQuotation;
    private UpView mUpview;
    private View mViewBroadcast;
    private View mViewNews;
    private View mViewHot;
    private View mViewTaking;
    private View mViewTab1, mViewTab2;
    private TextView mTvTakingCount;
    private View mViewTaking2;
    private TextView mTvNeedDeal;
    private View mViewQuotation2;
    private View mViewNews2;
    /**
     * Set on the first location fix, so later fixes never start another reverse geocode and city
     * lookup.
     */
    public boolean mHasLocation = false;
    private View mViewSeeMoreNews;
    private View mViewSeeBrand;
    private View mViewSeeMore;
    /**
     * True when the saved auth value is non-empty. onResume uses the change from false to true to
     * load logged-in data once per login.
     */
    private boolean mLoginFlag = false;
    private List<BroadcastHotItem> mBroadcastHotList = new ArrayList<>();
    /**
     * Moves the banner forward one page and reposts itself. The padding copies and
     * onPageScrollStateChanged turn the step past the last real ad into a silent jump back to page
     * 1. It must be removed before any repost, or two loops would run at once.
     */
    private Runnable mAdRunnable = new Runnable() {
        @Override
        public void run() {
            mVpAd.setCurrentItem(mVpAd.getCurrentItem() + 1);
            mHandler.postDelayed(this, BANNER_AUTO_TIME);
        }
    };
    /**
     * Currently selected city, with null standing for nationwide. Its id, or an empty string, is
     * the area id that every content request sends.
     */
    private AddressItem mAddress;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mRootView == null) {
            // Everything from inflating to the first loads runs once per root view. Later calls
            // return the cached tree as it is.
            mRootView = inflater.inflate(R.layout.frag_home, container, false);
            ButterKnife.bind(this, mRootView);
            // This registration is paired with the unregister in onDestroy. It receives
            // OrderChange and BrandCartChange.
            EventBus.getDefault().register(this);
            // Sizes the spacer to the status bar height. The cast assumes the spacer sits inside a
            // LinearLayout.
            int statusHeight = StatusBarUtils.getStatusBarHeight(getContext());
            ((LinearLayout.LayoutParams) mStatusView.getLayoutParams()).height = statusHeight;
            mOkHttpUtils = new OkHttpUtils();
            headView = mRootView.findViewById(R.id.view_head);
            mUpview = (UpView) headView.findViewById(R.id.up_view);
            mVpAd = (ViewPager) headView.findViewById(R.id.vp_ad);
            mAdIndicatorView = (LinearLayout) headView.findViewById(R.id.ll_ad_indicator);
            mViewBottom = headView.findViewById(R.id.view_bottom);
            mContainerLike = (LinearLayout) headView.findViewById(R.id.container_like);
            mViewLike = headView.findViewById(R.id.view_like);
            mViewSeeMoreNews = headView.findViewById(R.id.view_see_more_news);
            mImgTopNews = (ImageView) headView.findViewById(R.id.img_top_news);
            mTvTopNewsTitle = (TextView) headView.findViewById(R.id.tv_top_news_title);
            mTvTopNewsCount = (TextView) headView.findViewById(R.id.tv_top_new_count);
            mViewTopNews = headView.findViewById(R.id.view_top_news);
            mViewBrand = headView.findViewById(R.id.view_brand);
            mViewQuotation = headView.findViewById(R.id.view_quotation);
            mViewQuotation2 = headView.findViewById(R.id.view_quotation2);
            mViewNews = headView.findViewById(R.id.view_news);
            mViewNews2 = headView.findViewById(R.id.view_new2);
            mViewHot = headView.findViewById(R.id.view_hot);
            mViewBroadcast = headView.findViewById(R.id.broadcast_view);
            mViewTab1 = headView.findViewById(R.id.view_tab);
            mViewTab2 = headView.findViewById(R.id.view_tab2);
            mViewTaking = headView.findViewById(R.id.taking_view);
            mViewTaking2 = headView.findViewById(R.id.view_taking2);
            mTvTakingCount = (TextView) headView.findViewById(R.id.tv_taking_count);
            mTvNeedDeal = (TextView) headView.findViewById(R.id.tv_need_deal);
            mViewNewsHot = headView.findViewById(R.id.view_new_hot);
            mViewBrandHead = headView.findViewById(R.id.view_brand_head);
            mViewSeeBrand = headView.findViewById(R.id.view_see_more_brand);
            mViewSeeMore = headView.findViewById(R.id.view_see_more);
            mTvSeeMore = (TextView) headView.findViewById(R.id.tv_see_more);

            // Restores the last chosen city. The chooser, the location path and the change dialog
            // all store it as JSON under this key.
            String cityInfo = SpUtils.getString("city_info", "");
            if (!TextUtils.isEmpty(cityInfo)) {
                mAddress = JsonParser.jsonToBean(cityInfo, AddressItem.class);
            }

            if (mAddress != null) {
                // Type 1 fetches the saved city again by name to get its current open state and
                // the matching content, without saving it again.
                getAreaId(mAddress.getName(), 1);
            } else {
                // With no saved city, the screen shows the nationwide label and the closed-city
                // tab row until the location flow or the chooser supplies a city.
                mTvCity.setText("全国");
                mIsOpen = false;
                mViewTab1.setVisibility(View.GONE);
                mViewTab2.setVisibility(View.VISIBLE);
            }
            // The guessed-buy section stays hidden until getRecommendSkus returns items.
            mViewLike.setVisibility(View.GONE);

            mRv.setLayoutManager(new LinearLayoutManager(getContext()));
            mRv.setAdapter(mAdapter);
            // The goods grid shows two items per row. Only one of mRv and mRv2 is visible at a
            // time, and checkOpen swaps them.
            mRv2.setLayoutManager(new GridLayoutManager(getContext(), 2));
            mRv2.setAdapter(mPlatRecommendAdapter);
            mRv.setVisibility(View.VISIBLE);
            mRv2.setVisibility(View.GONE);

            initEvent();
            // The adapter gets mAdList itself, so loadAdList only has to mutate that list and
            // notify.
            mAdAdapter = new AdPagerAdapter(mAdList, getContext());
            mVpAd.setAdapter(mAdAdapter);
            // Set before onResume runs its check, so a user who is already logged in when the view
            // is created is not treated there as newly logged in.
            mLoginFlag = !TextUtils.isEmpty(SpUtils.getString(Constants.SP_AUTH));

            // Starts the location flow. It may later end in getAddress and getAreaId with type 0,
            // asynchronously and after the loads below have been sent.
            checkLocationPermission();

            // getTopNews calls loadNewsList once it succeeds, so the news list is not requested
            // directly here.
            getTopNews();
            loadAdList();
            getHotSaleBroadcast();
            getCartList();
            // Returns at once when the user is not logged in.
            loadIndexData();
        }
        return mRootView;
    }

    /**
     * Asks for the remaining free membership days and shows the dialog only when the response
     * carries a body.
     */
    private void getFreeVipLeft() {
        UserService.INSTANCE.getFreeVipLeftDay()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<FreeVipLeftDay>() {
                    @Override
                    protected void onSucceed(@Nullable FreeVipLeftDay freeVipLeftDay) throws Exception {
                        if (freeVipLeftDay != null) {
                            showFreeDayDialog(freeVipLeftDay);
                        }
                    }
                });
    }

    /**
     * Follows the same flow as getFreeVipLeft for the expiry notice. Both are started together
     * from onResume on login, so both dialogs can appear one on top of the other.
     */
    private void getVipExpireTip() {
        UserService.INSTANCE.getVipExpireTip()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<FreeVipLeftDay>() {
                    @Override
                    protected void onSucceed(@Nullable FreeVipLeftDay freeVipLeftDay) throws Exception {
                        if (freeVipLeftDay != null) {
                            showVipExpireTipDialog(freeVipLeftDay);
                        }
                    }
                });
    }

    private void showFreeDayDialog(FreeVipLeftDay freeVipLeftDay) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View view = getLayoutInflater().inflate(R.layout.dialog_left_day, null);
        // The dialog is created before the listeners are attached, so the click handlers can
        // dismiss it.
        AlertDialog dialog = builder.setView(view).create();
        TextView tvLeftDay = (TextView) view.findViewById(R.id.tv_leftday);
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tvInvite = (TextView) view.findViewById(R.id.tv_invite);

        // The prefix is seven characters, six plus a space, so the span over 7..8 colors the first
        // character of the day count. For 15 days only the "1" is colored.
        SpannableString msp = new SpannableString("会员权限剩余 " + freeVipLeftDay.getLeftDays() + " 天");
        msp.setSpan(new ForegroundColorSpan(Color.parseColor("#4266ef")),
                7, 8,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tvLeftDay.setText(msp);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Invite dismisses the dialog and opens the share link in the web screen.
                WebActivity.openWebActivity(getContext(), freeVipLeftDay.getShareLink());
            }
        });
        dialog.show();
    }

    private void showVipExpireTipDialog(FreeVipLeftDay freeVipLeftDay) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View view = getLayoutInflater().inflate(R.layout.dialog_vip_expire, null);
        AlertDialog dialog = builder.setView(view).create();
        TextView tvOpen = (TextView) view.findViewById(R.id.tv_open);
        TextView tvInvite = (TextView) view.findViewById(R.id.tv_invite);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        // Both bold spans are located with indexOf on the same literal. The offsets therefore
        // follow edits to the text as long as both phrases stay in it; a removed phrase would give
        // -1 and setSpan would throw.
        SpannableString msp = new SpannableString("您的会员天数不足，查看海量水果行情信息\n请 开通会员 或者 邀请好友");
        msp.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), "您的会员天数不足，查看海量水果行情信息\n请 开通会员 或者 邀请好友".indexOf("开通会员"),
                "您的会员天数不足，查看海量水果行情信息\n请 开通会员 或者 邀请好友".indexOf("开通会员")
                        + "开通会员".length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        msp.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), "您的会员天数不足，查看海量水果行情信息\n请 开通会员 或者 邀请好友".indexOf("邀请好友"),
                "您的会员天数不足，查看海量水果行情信息\n请 开通会员 或者 邀请好友".indexOf("邀请好友")
                        + "邀请好友".length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tvTitle.setText(msp);
        tvOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The open-membership button leads to RequestVerifyActivity.
                Intent intent = new Intent(getContext(), RequestVerifyActivity.class);
                startActivity(intent);
            }
        });
        tvInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                WebActivity.openWebActivity(getContext(), freeVipLeftDay.getShareLink());
            }
        });
        dialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reads the saved city again, since another screen may have changed it while this one was
        // paused, and compares ids. A null city on either side counts as an empty id, so
        // nationwide to nationwide is no change.
        String cityInfo = SpUtils.getString("city_info", "");
        AddressItem addressSelect = null;
        if (!TextUtils.isEmpty(cityInfo)) {
            addressSelect = JsonParser.jsonToBean(cityInfo, AddressItem.class);
        }
        String oldId = mAddress != null ? mAddress.getId() : "";
        String newId = addressSelect != null ? addressSelect.getId() : "";
        if (!oldId.equals(newId)) {
            // Only the label follows the new city here. The content lists are not reloaded on this
            // path.
            mAddress = addressSelect;
            if (mAddress != null) {
                mTvCity.setText(mAddress.getName());
            } else {
                mTvCity.setText("全国");
            }
        }

        // Logging out only clears the flag. Views already filled with logged-in data stay as they
        // are.
        if (TextUtils.isEmpty(SpUtils.getString(Constants.SP_AUTH))) {
            mLoginFlag = false;
        } else {
            // Runs only on the change to logged in. It reloads the order counts, requests both
            // membership dialogs and fetches the cart.
            if (!mLoginFlag) {
                mLoginFlag = true;
                loadIndexData();
                getVipExpireTip();
                getFreeVipLeft();
                getCartList();
            }

            // Refreshes the cart dot on every resume while logged in, since the brand cart can
            // change on other screens.
            checkBrandCart();
        }
    }

    /**
     * Shows the dot whenever the brand cart manager holds at least one item, and hides it when the
     * cart is empty.
     */
    private void checkBrandCart() {
        int size = BrandCartInfoManager.getInstance().getCartList().size();
        if (size == 0) {
            mViewCartDot.setVisibility(View.GONE);
        } else {
            mViewCartDot.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebuilds the ticker with one inflated row per broadcast item, in list order. This keeps the
     * displayed child index mappable back to mBroadcastHotList in the ticker's click handler.
     */
    private void refreshRecent() {
        List<View> viewList = new ArrayList<>();
        for (int i = 0; i < mBroadcastHotList.size(); i++) {
            BroadcastHotItem recentDeal = mBroadcastHotList.get(i);

            View view = getLayoutInflater().inflate(R.layout.item_home_recent_deal, null);
            TextView title = view.findViewById(R.id.tv_name);
            TextView price = view.findViewById(R.id.tv_price);
            title.setText(recentDeal.getGoodsName());
            // The server sends the price as HTML, which is rendered with Html.fromHtml.
            price.setText(Html.fromHtml(recentDeal.getPriceText()));
            viewList.add(view);

        }
        // Removes the old rows first so that a refresh replaces the previous set instead of adding
        // to it.
        mUpview.removeAllViews();
        mUpview.setViews(viewList);
    }

    private void initEvent() {
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Positions index mDatas directly, because that list is the adapter's data.
                News data = mDatas.get(position).getData();
                WebActivity.openWebActivity(getContext(), data.getUrl());
            }
        });
        mPlatRecommendAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getContext(), GoodDetailActivity.class);
                String skuId = mPlatRecommendDatas.get(position).getId();
                String goodId = mPlatRecommendDatas.get(position).getGoodsId();
                intent.putExtra("sku_id", skuId);
                intent.putExtra("good_id", goodId);
                // Extra "type" is 2 here, as it is for the guessed-buy cards in getRecommendSkus.
                intent.putExtra("type", 2);
                startActivity(intent);
            }
        });

        // Pull-to-refresh reloads everything that depends on the city or the login. Only the
        // callbacks of loadNewsList and loadPlatRecommendList stop the spinner, and news is
        // reached through getTopNews.
        mRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getTopNews();
                // Recommended goods load only for open cities. Closed cities get their content
                // through the news list.
                if (mIsOpen) {
                    loadPlatRecommendList();
                }
                loadIndexData();
                loadAdList();
                getHotSaleBroadcast();
                getRecommendSkus();
            }
        });

        mViewTaking2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), OrderListNewActivity.class);
                startActivity(intent);
            }
        });

        mUpview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logged-out users are sent to login instead of the quotation screen.
                if (mLoginFlag) {
                    // The modulo keeps the index inside the list. With 3 items, child 5 maps to
                    // item 2.
                    int position = mUpview.getDisplayedChild();
                    if (mBroadcastHotList.size() > 0 && position >= 0) {
                        position = position % mBroadcastHotList.size();
                        BroadcastHotItem hotSale = mBroadcastHotList.get(position);
                        // Builds an area from the item's own area, so the quotation opens for the
                        // place where that sale happened rather than for the selected city.
                        AddressItem addressItem = new AddressItem();
                        addressItem.setName(hotSale.getAreaName());
                        addressItem.setId(hotSale.getAreaId());
                        QuotationDetailActivity.Companion.goodOpen(getContext(), hotSale.getGoodsId(), addressItem);
                    }
                } else {
                    navigateToLogin();
                }
            }
        });

        // Swallows clicks so the views below the loading overlay are not hit
        mViewLoading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        mViewSeeMoreNews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), NewsActivity.class);
                startActivity(intent);
            }
        });
        // Brand browsing requires login. The quotation and news entries below do not.
        mViewBrand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLoginFlag) {
                    Intent intent = new Intent(getContext(), BrandActivity.class);
                    startActivity(intent);
                } else {
                    navigateToLogin();
                }
            }
        });
        mViewQuotation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuotationListActivity.Companion.open(getContext(), 2, null, null);
            }
        });
        mViewQuotation2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuotationListActivity.Companion.open(getContext(), 2, null, null);
            }
        });
        mViewNews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), NewsActivity.class);
                startActivity(intent);
            }
        });
        mViewNews2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), NewsActivity.class);
                startActivity(intent);
            }
        });
        mViewHot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), HotBuyActivity.class);
                // mAddress may be null here, which stands for nationwide.
                intent.putExtra("address", mAddress);
                startActivity(intent);
            }
        });
        // The three "see more" entry points all open the same goods screen behind the same login
        // check.
        mViewSeeBrand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLoginFlag) {
                    Intent intent = new Intent(getContext(), SelectGood3Activity.class);
                    startActivity(intent);
                } else {
                    navigateToLogin();
                }
            }
        });
        mViewSeeMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLoginFlag) {
                    Intent intent = new Intent(getContext(), SelectGood3Activity.class);
                    startActivity(intent);
                } else {
                    navigateToLogin();
                }
            }
        });
        mTvSeeMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLoginFlag) {
                    Intent intent = new Intent(getContext(), SelectGood3Activity.class);
                    startActivity(intent);
                } else {
                    navigateToLogin();
                }
            }
        });
    }

    /**
     * Any OrderChange posted on the bus refreshes the pending-order counts. loadIndexData itself
     * does nothing when the user is logged out.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrderChange(OrderChange orderChange) {
        loadIndexData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the single registration made in onCreateView. The banner runnable and the
        // location client are released too, so neither calls back after destruction.
        EventBus.getDefault().unregister(this);
        if (mHandler != null) {
            mHandler.removeCallbacks(mAdRunnable);
        }
        if (null != mLocationClient) {
            mLocationClient.unRegisterLocationListener(mLocationListener);
            mLocationClient.stop();
            mLocationClient = null;
        }
    }

    @OnClick({R.id.ll_city, R.id.ll_search, R.id.view_cart})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_city:
                Intent intent = new Intent(getContext(), AddressChooseActivity.class);
                // Asks the chooser for a city only, not a province, and marks the request as
                // coming from home.
                intent.putExtra("select_province", false);
                intent.putExtra("is_from_home", true);
                // CHOOSE_CITY_REQUEST_CODE is the one matched in onActivityResult for the chosen
                // city.
                startActivityForResult(intent, AddressChooseActivity.CHOOSE_CITY_REQUEST_CODE);
                break;
            case R.id.ll_search:
                // Search needs no login.
                startActivity(new Intent(getContext(), SearchActivity.class));
                break;
            case R.id.view_cart:
                // The brand cart opens only for logged-in users.
                if (mLoginFlag) {
                    startActivity(new Intent(getContext(), CartListActivity.class));
                } else {
                    navigateToLogin();
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed pick leaves the city unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == AddressChooseActivity.CHOOSE_CITY_REQUEST_CODE) {
            if (data != null) {
                // A missing intent and a missing extra both mean the user chose nationwide.
                mAddress = (AddressItem) data.getSerializableExtra("address");
            } else {
                mAddress = null;
            }
            if (mAddress == null) {
                mTvCity.setText("全国");
                // Stores an empty string, so onCreateView and onResume find no saved city next
                // time.
                SpUtils.put("city_info", "");
                mIsOpen = false;
                checkOpen();
            } else {
                mTvCity.setText(mAddress.getName());
                SpUtils.put("city_info", JSON.toJSONString(mAddress));
                // isOpen() == 1 marks an open city, and any other value is treated as closed.
                mIsOpen = mAddress.isOpen() == 1;
                checkOpen();
            }
            // Reloads all city-dependent content after checkOpen has switched the layout. Unlike
            // refresh, the news list is fetched directly here rather than through getTopNews.
            loadAdList();
            if (mIsOpen) {
                loadPlatRecommendList();
            } else {
                loadNewsList();
            }
            getRecommendSkus();
            getHotSaleBroadcast();
        }
    }

    private void checkOpen() {
        // Broadcasts the new open state on the event bus before changing the local layout.
        CityOpenChange cityOpenChange = new CityOpenChange();
        cityOpenChange.setOpen(mIsOpen);
        EventBus.getDefault().post(cityOpenChange);

        // Open cities show the first tab row, the goods grid and the brand header. Closed cities
        // show the second tab row, the news list and the hot-news header.
        if (mIsOpen) {
            mViewTab1.setVisibility(View.VISIBLE);
            mViewTab2.setVisibility(View.GONE);

            mRv.setVisibility(View.GONE);
            mRv2.setVisibility(View.VISIBLE);
            mViewBrandHead.setVisibility(View.VISIBLE);
            mViewNewsHot.setVisibility(View.GONE);
        } else {
            mViewTab1.setVisibility(View.GONE);
            mViewTab2.setVisibility(View.VISIBLE);

            mRv.setVisibility(View.VISIBLE);
            mRv2.setVisibility(View.GONE);
            mViewBrandHead.setVisibility(View.GONE);
            mViewNewsHot.setVisibility(View.VISIBLE);
        }
    }

    private void loadAdList() {
        // Nationwide sends an empty area id.
        String areaId = mAddress != null ? mAddress.getId() : "";
        IndexService.INSTANCE.get_home_banner_list(areaId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<List<AdItem>>() {
                    @Override
                    protected void onSucceed(@Nullable List<AdItem> adItems) throws Exception {
                        if (null != adItems) {
                            // Replaces the contents in place, because the adapter holds this list.
                            mAdList.clear();
                            mAdList.addAll(adItems);
                            // Cancels any pending auto-advance before deciding whether to restart
                            // it. Repeated loads therefore never stack timers, and a load with
                            // fewer than two ads leaves the banner still.
                            mHandler.removeCallbacks(mAdRunnable);
                            if (mAdList.size() >= 2) {
                                // Pad both ends with copies so the banner can loop endlessly
                                AdItem firstAd = mAdList.get(0);
                                AdItem lastAd = mAdList.get(mAdList.size() - 1);
                                // Trace with ads A, B, C: appending A and inserting C at the front
                                // gives C, A, B, C, A, so the size is 5 and the real ads sit at
                                // positions 1 to 3.
                                mAdList.add(firstAd);
                                mAdList.add(0, lastAd);
                                mAdAdapter.notifyDataSetChanged();

                                mAdIndicatorView.setVisibility(View.VISIBLE);
                                mAdIndicatorView.removeAllViews();
                                // Starts on position 1, the first real ad, without animation, and
                                // records it as selected.
                                mAdPagerSelectIndex = 1;
                                mVpAd.setCurrentItem(1, false);
                                // Makes one dot per real ad by skipping both padding positions.
                                // The first real ad's dot is wide (12dp by 6dp), the others are
                                // 6dp square, and each has a 5dp left margin.
                                for (int i = 0; i < mAdList.size(); i++) {
                                    if (i == 0 || i == (mAdList.size() - 1)) {
                                        continue;
                                    }
                                    View view = new View(getContext());
                                    LinearLayout.LayoutParams params;
                                    if (i == 1) {
                                        view.setBackgroundResource(R.drawable.bg_indicator_select);
                                        params = new LinearLayout.LayoutParams(DensityUtil.dip2px(getContext(), 12), DensityUtil.dip2px(getContext(), 6));
                                    } else {
                                        view.setBackgroundResource(R.drawable.bg_indicator_normal);
                                        params = new LinearLayout.LayoutParams(DensityUtil.dip2px(getContext(), 6), DensityUtil.dip2px(getContext(), 6));
                                    }

                                    params.leftMargin = DensityUtil.dip2px(getContext(), 5);
                                    mAdIndicatorView.addView(view, params);
                                }
                                // Restarts the timer only after the padded list and the dots are
                                // in place.
                                mHandler.postDelayed(mAdRunnable, BANNER_AUTO_TIME);
                                // Drops the listener from any earlier load, so each page change is
                                // handled only once.
                                mVpAd.clearOnPageChangeListeners();
                                mVpAd.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                    @Override
                                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                                    }

                                    @Override
                                    public void onPageSelected(int position) {
                                        // Padding positions have no dot, so selecting them is
                                        // ignored. The dot updates when the pager is moved on to
                                        // the matching real page.
                                        if (position == 0 || position == mAdList.size() - 1) {
                                            return;
                                        }
                                        // Shrinks the old dot back to 6dp and widens the new one
                                        // to 12dp, both at index position - 1. The null checks
                                        // cover an index that has no dot in the rebuilt row.
                                        View unSelectView = mAdIndicatorView.getChildAt(mAdPagerSelectIndex - 1);
                                        if (unSelectView != null) {
                                            unSelectView.setBackgroundResource(R.drawable.bg_indicator_normal);
                                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) unSelectView.getLayoutParams();
                                            params.width = DensityUtil.dip2px(getContext(), 6);
                                            unSelectView.setLayoutParams(params);
                                        }

                                        View selectView = mAdIndicatorView.getChildAt(position - 1);
                                        if (selectView != null) {
                                            selectView.setBackgroundResource(R.drawable.bg_indicator_select);
                                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) selectView.getLayoutParams();
                                            params.width = DensityUtil.dip2px(getContext(), 12);
                                            selectView.setLayoutParams(params);
                                        }
                                        mAdPagerSelectIndex = position;
                                    }

                                    @Override
                                    public void onPageScrollStateChanged(int state) {
                                        // When scrolling settles on a copy, the pager jumps
                                        // silently to the real page showing the same ad. With C,
                                        // A, B, C, A, position 4 goes to 1 and position 0 goes to
                                        // 3 (size - 2), which lets the timer keep stepping forward
                                        // without end.
                                        if (state == ViewPager.SCROLL_STATE_IDLE) {
                                            int position = mVpAd.getCurrentItem();
                                            if (position == mAdList.size() - 1) {
                                                mVpAd.setCurrentItem(1, false);
                                            }
                                            if (position == 0) {
                                                mVpAd.setCurrentItem(mAdList.size() - 2, false);
                                            }
                                        }
                                    }
                                });
                            } else {
                                // With zero or one ad there is no padding, no dot row and no
                                // timer. The pager just shows what is there.
                                mAdIndicatorView.setVisibility(View.GONE);
                                mAdAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
    }

    private void navigateToLogin() {
        startActivity(new Intent(getContext(), LoginCodeActivity.class));
    }

    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private static final int LOCATION_REQUEST_CODE = 101;

    private void checkLocationPermission() {
        // Below Android 6 the permission is granted at install, so location starts directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getContext(),
                    android.Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                // The answer arrives in onRequestPermissionsResult. Until then no location is
                // requested.
                requestPermissions(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_REQUEST_CODE);
            } else {
                initLocationOption();
            }
        } else {
            initLocationOption();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        LogUtils.d("onRequestPermissionsResult");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == LOCATION_REQUEST_CODE) {
            // Only a grant starts location. On denial the city stays as saved, or nationwide.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initLocationOption();
            }
        }
    }

    /**
     * 定位客户端
     */
    private LocationClient mLocationClient = null;
    /**
     * Kept so the same listener instance can be unregistered, either after the first fix or in
     * onDestroy.
     */
    private MyLocationListener mLocationListener = null;

    /**
     * Creates a new client on each call. It runs until the first fix arrives or the fragment is
     * destroyed.
     */
    private void initLocationOption() {
        LogUtils.d("initLocationOption");
        mLocationClient = new LocationClient(getContext());
        //声明LocationClientOption对象
        LocationClientOption option = new LocationClientOption();
        mLocationListener = new MyLocationListener();
        //注册监听函数
        mLocationClient.registerLocationListener(mLocationListener);
        //设置定位模式：高精度
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);

        //设置返回经纬度坐标类型：bd09ll 百度经纬度坐标
        option.setCoorType("bd09ll");

        //设置使用gps，高精度定位模式下必须为true
        option.setOpenGps(true);
        // Asks for address details with each fix. The city name is still resolved separately
        // through getAddress.
        option.setIsNeedAddress(true);
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(true);

        mLocationClient.setLocOption(option);
        //开始定位
        mLocationClient.start();
    }

    /**
     * Receives fixes from the location client and tears the client down on the first call, which
     * makes location a one-shot lookup.
     */
    public class MyLocationListener extends BDAbstractLocationListener {
        @Override

        public void onReceiveLocation(BDLocation location) {

            //构建定位数据
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .direction(100)
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude())
                    .build();

            //销毁掉定位
            if (null != mLocationClient) {
                mLocationClient.unRegisterLocationListener(mLocationListener);
                mLocationClient.stop();
                mLocationClient = null;
            }
            // The mHasLocation guard means even a late extra callback cannot start a second
            // lookup.
            if (!mHasLocation) {
                mHasLocation = true;
                getAddress(location.getLatitude(), location.getLongitude());
            }
        }
    }

    /**
     * Reverse-geocodes the coordinates with Baidu's web API through a plain GET. It reads
     * result.addressComponent.city from the JSON and passes that name to getAreaId with type 0.
     */
    private void getAddress(double latitude, double longtitude) {
        String url = "http://api.map.baidu.com/reverse_geocoding/v3/?ak=YOUR_BAIDU_AK&output=json&coordtype=bd09ll&location="
                + latitude + "," + longtitude + "&mcode=YOUR_MCODE;cn.solsarex.android.saas.duomaishengxian";
        mOkHttpUtils.okHttpGet(url, new OkHttpUtils.ResponseCallback() {
            @Override
            public void onFail(String error) {
                mHandler.sendEmptyMessage(1);
            }

            @Override
            public void onResponse(String str) {
                JSONObject job = null;
                try {
                    job = new JSONObject(str);
                    JSONObject result = job.getJSONObject("result");
                    JSONObject addressComponent = result.getJSONObject("addressComponent");
                    String city = addressComponent.getString("city");
                    // Any JSON error or missing field ends the flow here, with no change to the
                    // city.
                    getAreaId(city, 0);
                } catch (Exception e) {
                }

            }
        });
    }

    /**
     * Resolves a city name to the server's area item. Type 0 is the located city: it is adopted
     * and saved when no city is set, otherwise offered through showChangeDialog if its id differs.
     * Type 1 is the saved city at start: it is taken as is, not saved, and triggers fewer reloads
     * because onCreateView already requested the banner and broadcast with the saved id.
     */
    private void getAreaId(String city, final int type) {
        AreaService.INSTANCE.getAreaId(city)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<AddressItem>() {
                    @Override
                    protected void onSucceed(@Nullable AddressItem addressItem) throws Exception {
                        if (addressItem != null) {
                            if (type == 0) {
                                if (mAddress == null) {
                                    mAddress = addressItem;
                                    SpUtils.put("city_info", JSON.toJSONString(mAddress));
                                    mTvCity.setText(mAddress.getName());
                                    mIsOpen = mAddress.isOpen() == 1;
                                    checkOpen();
                                    if (mIsOpen) {
                                        loadPlatRecommendList();
                                    } else {
                                        loadNewsList();
                                    }
                                    getRecommendSkus();
                                    loadAdList();
                                    getHotSaleBroadcast();
                                } else {
                                    // If the located city has the same id as the current one,
                                    // there is nothing to ask.
                                    if (!mAddress.getId().equals(addressItem.getId())) {
                                        showChangeDialog(addressItem);
                                    }
                                }
                            } else if (type == 1) {
                                mAddress = addressItem;
                                mTvCity.setText(mAddress.getName());
                                mIsOpen = mAddress.isOpen() == 1;
                                checkOpen();
                                if (mIsOpen) {
                                    loadPlatRecommendList();
                                } else {
                                    loadNewsList();
                                }
                                getRecommendSkus();
                            }
                        }
                    }
                });
    }

    /**
     * Asks whether to switch to the located city. Cancel keeps the current city; change saves the
     * new one and reloads the same content as onActivityResult does.
     */
    private void showChangeDialog(final AddressItem addressItem) {
        View view = getLayoutInflater().inflate(R.layout.dialog_city_change, null);
        final AlertDialog dialog = new AlertDialog.Builder(getContext()).setView(view).create();
        TextView tvCity = (TextView) view.findViewById(R.id.tv_city);
        View tvCancel = view.findViewById(R.id.tv_cancel);
        View tvChange = view.findViewById(R.id.tv_change);

        tvCity.setText(addressItem.getName());
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The caller passes only a non-null item, so the nationwide branch below is
                // reached only if that changes.
                mAddress = addressItem;
                SpUtils.put("city_info", JSON.toJSONString(mAddress));
                if (mAddress != null) {
                    mTvCity.setText(mAddress.getName());
                    mIsOpen = mAddress.isOpen() == 1;
                    checkOpen();
                } else {
                    mTvCity.setText("全国");
                }
                loadAdList();
                if (mIsOpen) {
                    loadPlatRecommendList();
                } else {
                    loadNewsList();
                }
                getHotSaleBroadcast();
                getRecommendSkus();
            }
        });

        dialog.show();
    }

    /**
     * Fetches the news list for the city. It includes the top story id whenever getTopNews has set
     * one.
     */
    private void loadNewsList() {
        String areaId = "";
        if (mAddress != null) {
            areaId = mAddress.getId();
        }
        List<String> topIds = new ArrayList<>();
        if (!TextUtils.isEmpty(mTopId)) {
            topIds.add(mTopId);
        }
        IndexService.INSTANCE.loadIndexNewsList(areaId, 2635, 1, topIds)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<ListData<News>>() {
                    @Override
                    protected void onSucceed(@Nullable ListData<News> listData) throws Exception {
                        // Stops the pull-to-refresh spinner whether or not any news came back.
                        mRefreshLayout.setRefreshing(false);
                        mDatas.clear();
                        List<NewsMultilItem> list = new ArrayList<>();
                        if (null != listData && listData.getList() != null) {
                            List<News> newList = listData.getList();
                            for (int i = 0; i < newList.size(); i++) {
                                NewsMultilItem multilItem = new NewsMultilItem(newList.get(i));
                                list.add(multilItem);
                            }
                            mDatas.addAll(list);
                        }
                        mAdapter.notifyDataSetChanged();
                        // An empty result shows the adapter's empty view. Otherwise loadMoreEnd
                        // tells the adapter there is nothing more to load.
                        if (list.size() == 0) {
                            showEmptyView(mAdapter);
                        } else {
                            mAdapter.loadMoreEnd();
                        }
                    }

                    @Override
                    protected void onFailed(Throwable e, String msg) {
                        mRefreshLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * Used for open cities. When the server returns no goods, it falls back to the closed-city
     * layout and loads news, so an open city without recommendations still shows content.
     */
    private void loadPlatRecommendList() {
        String areaId = mAddress != null ? mAddress.getId() : "";
        GoodService.INSTANCE.getPlatRecommendList(areaId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<ListData<RecommendItem>>() {
                    @Override
                    protected void onSucceed(@Nullable ListData<RecommendItem> listData) throws Exception {
                        mRefreshLayout.setRefreshing(false);
                        mPlatRecommendDatas.clear();
                        mPlatRecommendDatas.addAll(listData.getList());
                        mPlatRecommendAdapter.notifyDataSetChanged();
                        if (mPlatRecommendDatas.size() == 0) {
                            mRv.setVisibility(View.VISIBLE);
                            mRv2.setVisibility(View.GONE);
                            mViewBrandHead.setVisibility(View.GONE);
                            mViewNewsHot.setVisibility(View.VISIBLE);
                            mTvSeeMore.setVisibility(View.GONE);
                            loadNewsList();
                        } else {
                            mTvSeeMore.setVisibility(View.VISIBLE);
                            mViewBrandHead.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    /**
     * Builds the horizontal guessed-buy row by hand, one card per item, each 200dp wide with a
     * 13dp left margin. A null or empty result hides the whole section.
     */
    private void getRecommendSkus() {
        String areaId = mAddress != null ? mAddress.getId() : "";
        IndexService.INSTANCE.getRecommendSkus(areaId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<List<RecommendItem>>() {
                    @Override
                    protected void onSucceed(@Nullable List<RecommendItem> recommendItems) throws Exception {
                        if (recommendItems != null && recommendItems.size() != 0) {
                            mViewLike.setVisibility(View.VISIBLE);
                            // Clears the previous cards so a reload replaces the row instead of
                            // extending it.
                            mContainerLike.removeAllViews();

                            int width = DensityUtil.dip2px(getContext(), 200);
                            int leftMargin = DensityUtil.dip2px(getContext(), 13);
                            for (int i = 0; i < recommendItems.size(); i++) {
                                View view = getLayoutInflater().inflate(R.layout.item_guess_buy, null);
                                ImageView img = (ImageView) view.findViewById(R.id.img);
                                TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
                                TextView tvMinLimit = (TextView) view.findViewById(R.id.tv_min_limit);
                                TextView tvPrice = (TextView) view.findViewById(R.id.tv_price);

                                Glide.with(getContext()).load(recommendItems.get(i).getGoodsPic()).into(img);
                                tvTitle.setText(recommendItems.get(i).getFullGoodsName());
                                tvMinLimit.setText(recommendItems.get(i).getBuyLimitMinText());
                                tvPrice.setText(recommendItems.get(i).getPriceRange());
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
                                params.leftMargin = leftMargin;
                                // Effectively final copy of the loop index, so the click listener
                                // opens the item it was built for.
                                int finalI = i;
                                view.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(getContext(), GoodDetailActivity.class);
                                        intent.putExtra("good_id", recommendItems.get(finalI).getGoodsId());
                                        intent.putExtra("sku_id", recommendItems.get(finalI).getId());
                                        intent.putExtra("type", 2);
                                        startActivity(intent);
                                    }
                                });
                                mContainerLike.addView(view, params);
                            }
                        } else {
                            mViewLike.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Loads the pinned story and stores its id in mTopId, then calls loadNewsList so that the list
     * request carries the id. The order matters because loadNewsList reads mTopId.
     */
    private void getTopNews() {
        IndexService.INSTANCE.getTopNews()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<News>() {
                    @Override
                    protected void onSucceed(@Nullable News news) throws Exception {
                        // Reset first, so that a refresh without a top story stops sending the
                        // previous id.
                        mTopId = "";
                        if (news != null) {
                            mTopId = news.getContentId();
                            RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCornerCenterCrop(DensityUtil.dip2px(getContext(), 5)));
                            // Shows the first image path with 5dp rounded corners, which assumes
                            // the image list is not empty.
                            Glide.with(getContext()).load(news.getImgPaths().get(0)).apply(requestOptions).into(mImgTopNews);
                            mTvTopNewsTitle.setText(news.getTitle());
                            // Combines the comment and view counts into one line, for example
                            // "12评论  340浏览".
                            mTvTopNewsCount.setText(news.getComments() + "评论  " + news.getViews() + "浏览");
                            mViewTopNews.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    WebActivity.openWebActivity(getContext(), news.getUrl());
                                }
                            });
                        }

                        loadNewsList();
                    }
                });
    }

    /**
     * Fills the hot-sale ticker for the current area and hides the strip when nothing comes back.
     */
    private void getHotSaleBroadcast() {
        String areaId = mAddress != null ? mAddress.getId() : "";
        IndexService.INSTANCE.loadHotSaleBroadcast(areaId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<List<BroadcastHotItem>>() {
                    @Override
                    protected void onSucceed(@Nullable List<BroadcastHotItem> broadcastHotItems) throws Exception {
                        // Clears even on an empty result, so the ticker click handler cannot reach
                        // stale items.
                        mBroadcastHotList.clear();
                        if (broadcastHotItems != null && broadcastHotItems.size() > 0) {
                            mViewBroadcast.setVisibility(View.VISIBLE);
                            mBroadcastHotList.addAll(broadcastHotItems);
                            refreshRecent();
                        } else {
                            mViewBroadcast.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Fetches the counts of demand orders to handle and to pay. Does nothing when the user is
     * logged out.
     */
    private void loadIndexData() {
        if (!mLoginFlag) {
            return;
        }
        IndexService.INSTANCE.getIndexData()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<IndexData>() {
                    @Override
                    protected void onSucceed(@Nullable IndexData indexData) throws Exception {
                        if (indexData != null) {
                            // Both counts at zero hide the strip. Trace: 3 to handle and 0 to pay
                            // gives the text with the "3" colored (span 1..2, just after the
                            // one-character prefix) and hides the to-pay badge. A two-digit count
                            // gets only its first digit colored.
                            if (indexData.getTotalToBeDeal() == 0 && indexData.getTotalToBePaid() == 0) {
                                mViewTaking.setVisibility(View.GONE);
                            } else {
                                mViewTaking.setVisibility(View.VISIBLE);
                                SpannableString span = new SpannableString("共" + indexData.getTotalToBeDeal() + "个需求订单");
                                span.setSpan(new ForegroundColorSpan(Color.parseColor("#3256e1")), 1, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                mTvTakingCount.setText(span);
                                if (indexData.getTotalToBePaid() == 0) {
                                    mTvNeedDeal.setVisibility(View.GONE);
                                } else {
                                    mTvNeedDeal.setVisibility(View.VISIBLE);
                                    mTvNeedDeal.setText(indexData.getTotalToBePaid() + "");
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Bus event for brand cart changes. It runs the same dot check as checkBrandCart.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnBrandCartChange(BrandCartChange cartChange) {
        int size = BrandCartInfoManager.getInstance().getCartList().size();
        if (size == 0) {
            mViewCartDot.setVisibility(View.GONE);
        } else {
            mViewCartDot.setVisibility(View.VISIBLE);
        }
    }

    private void getCartList() {
    }

    /**
     * Pager over the padded ad list. It holds the fragment's mAdList itself, so changes made by
     * loadAdList appear after notifyDataSetChanged.
     */
    class AdPagerAdapter extends PagerAdapter {
        private List<AdItem> mList = new ArrayList<>();
        private Context mContext;

        public AdPagerAdapter(List<AdItem> list, Context context) {
            mList = list;
            mContext = context;
        }

        @Override
        public int getCount() {
            if (mList != null) {
                return mList.size();
            }
            return 0;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            return view == o;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            // Each page is a new ImageView with 8dp rounded corners. It is added to the container
            // and returned as the page key, which isViewFromObject compares by identity.
            ImageView imageView = new ImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(DensityUtil.dip2px(getContext(), 8)));
            Glide.with(mContext).load(mList.get(position).getImagePath()).apply(options).into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mLoginFlag) {
                        AdItem adItem = mList.get(position);
                        // A skipWay of "1" opens the ad URL in the web screen, and "2" opens brand
                        // goods detail by sku. Any other value, or an empty target, does nothing.
                        // Logged-out users go to login instead.
                        if (adItem.getSkipWay().equals("1") && !TextUtils.isEmpty(adItem.getUrl())) {
                            WebActivity.openWebActivity(getContext(), adItem.getUrl());
                        } else if (adItem.getSkipWay().equals("2") && !TextUtils.isEmpty(adItem.getSkuId())) {
                            Intent intent = new Intent(getContext(), BrandGoodDetailActivity.class);
                            intent.putExtra("sku_id", adItem.getSkuId());
                            startActivity(intent);
                        }
                    } else {
                        navigateToLogin();
                    }
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes the pager drop and recreate every page on notifyDataSetChanged.
            // This is needed because loadAdList rewrites the list in place, including its padding
            // copies.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes the view that instantiateItem added for this page.
            container.removeView((View) object);
        }
    }
}
