/*
 * Hosts brand orders as one tab per order status. On the first onCreateView it fetches the tab
 * list (type 0), creates a BrandOrderInnerFragment per tab carrying that tab's status, and
 * attaches them to the ViewPager and TabLayout. With five or more tabs, a button opens a popup
 * grid of all tabs over a mask view; picking a tab closes the popup and pages to it. A
 * BrandOrderChange event arriving on the main thread refreshes every added inner fragment and
 * refetches the tabs (type 1), which only rewrites the tab titles. mCurrentIndex is shared by the
 * pager listener, the popup and the initial selection.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.solsarex.android.saas.duomaishengxian.R;
import cn.solsarex.android.saas.duomaishengxian.base.BaseFragment;
import cn.solsarex.android.saas.duomaishengxian.entity.BrandOrderChange;
import cn.solsarex.android.saas.duomaishengxian.entity.OrderTab;
import cn.solsarex.android.saas.duomaishengxian.http.ResponseTransformer;
import cn.solsarex.android.saas.duomaishengxian.service.OrderService;
import cn.solsarex.android.saas.duomaishengxian.ui.view.OrderCountSpan;
import cn.solsarex.android.saas.duomaishengxian.ui.widget.OrderTabAdapter;
import cn.solsarex.android.saas.duomaishengxian.util.HttpObserver;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 品牌订单
 */
public class BrandOrderFragment extends BaseFragment {

    @BindView(R.id.tl)
    TabLayout mTl;
    @BindView(R.id.view_tab)
    View mViewTab;
    @BindView(R.id.img_tab_arrow)
    ImageView mImgArrow;
    @BindView(R.id.vp)
    ViewPager mVp;
    @BindView(R.id.view_mask)
    View mMaskView;
    /**
     * Cached so that a repeated onCreateView returns the same view. This skips rebinding and a
     * second EventBus registration.
     */
    private View mRootView;
    private List<BrandOrderInnerFragment> mFragmentList = new ArrayList<>();
    private List<String> mTitleList = new ArrayList<>();
    /**
     * The selected page. It starts from the "current_index" argument, is reset to 0 when out of
     * range once tabs load, and follows page changes and popup picks.
     */
    private int mCurrentIndex = 0;
    private PopupWindow mPopupWindow;
    /**
     * Reassigned to the first response list, which MyPagerAdapter also holds. Later updates copy
     * into it in place, so the adapter's titles stay in step.
     */
    private List<OrderTab> mTabList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.frag_order, container, false);
            ButterKnife.bind(this, mRootView);
            // Paired with unregister in onDestroy, which matches the root view being kept across
            // view recreation.
            EventBus.getDefault().register(this);

            Bundle bundle = getArguments();
            if (bundle != null) {
                // Defaults to 0 when the argument is absent.
                mCurrentIndex = bundle.getInt("current_index", 0);
            }

            // Type 0 builds the fragments and pager; type 1, used after order changes, only
            // updates the titles.
            getOrderTab(0);

            // Stays hidden until a response with at least five tabs arrives.
            mViewTab.setVisibility(View.GONE);

            mViewTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same button toggles the popup: it closes an open popup, and otherwise
                    // shows the up arrow and mask before opening it.
                    if ((mPopupWindow != null) && mPopupWindow.isShowing()) {
                        closeTabDialog();
                    } else {
                        mImgArrow.setImageResource(R.mipmap.arrow_up_blue);
                        mMaskView.setVisibility(View.VISIBLE);
                        showTabDialog();
                    }
                }
            });

            mMaskView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the mask outside the popup closes it and resets the arrow.
                    closeTabDialog();
                }
            });

            mVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    mCurrentIndex = position;
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
        return mRootView;
    }


    /**
     * Hiding the fragment closes the popup and mask. Becoming visible again does not reopen it.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (hidden) {
            closeTabDialog();
        }
    }

    /**
     * Works even when no popup was ever created: it still resets the arrow to down and hides the
     * mask.
     */
    private void closeTabDialog() {
        if ((mPopupWindow != null) && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }

        mImgArrow.setImageResource(R.mipmap.arrow_down);
        mMaskView.setVisibility(View.GONE);
    }

    private void showTabDialog() {
        // A new popup and adapter are built on every open, reflecting the latest mTabList and
        // mCurrentIndex.
        View contentView = getLayoutInflater().inflate(R.layout.dialog_order_tab, null);
        mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        RecyclerView rvTab = (RecyclerView) contentView.findViewById(R.id.rv);
        // Tabs are laid out three per row.
        rvTab.setLayoutManager(new GridLayoutManager(getContext(), 3));

        OrderTabAdapter adapter = new OrderTabAdapter(mTabList);
        rvTab.setAdapter(adapter);
        adapter.setSelectIndex(mCurrentIndex);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The popup closes first. The pager moves only when a different tab is chosen, so
                // picking the current tab just closes the popup.
                closeTabDialog();
                if (position != mCurrentIndex) {
                    mCurrentIndex = position;
                    mVp.setCurrentItem(mCurrentIndex, true);
                }
            }
        });
        // Drops down directly below the TabLayout.
        mPopupWindow.showAsDropDown(mTl);
    }


    private void getOrderTab(final int type) {
        // The argument "5" is fixed for every call. The type parameter only chooses which branch
        // handles the response; a null response is ignored.
        OrderService.INSTANCE.brandOrderTab("5")
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<List<OrderTab>>() {
                    @Override
                    protected void onSucceed(@Nullable List<OrderTab> data) throws Exception {
                        if (data != null) {
                            if (type == 0) {
                                mTabList = data;
                                initFragment(data);
                                MyPagerAdapter adapter = new MyPagerAdapter(getChildFragmentManager(), mFragmentList, mTabList);
                                mVp.setAdapter(adapter);
                                mTl.setupWithViewPager(mVp);

                                // Clamps an out-of-range start index. For example, current_index 6
                                // with 4 tabs selects tab 0.
                                if (mCurrentIndex >= data.size()) {
                                    mCurrentIndex = 0;
                                }

                                // Jumps without animation for the initial selection.
                                mVp.setCurrentItem(mCurrentIndex, false);

                                // The popup button is shown only when there are at least five
                                // tabs.
                                if (data.size() >= 5) {
                                    mViewTab.setVisibility(View.VISIBLE);
                                } else {
                                    mViewTab.setVisibility(View.GONE);
                                }
                            } else {
                                // Titles are updated only when the tab count is unchanged. A
                                // response with a different count is ignored, and neither the
                                // pager nor mTabList is rebuilt.
                                if (data.size() == mTabList.size()) {
                                    for (int i = 0; i < data.size(); i++) {
                                        OrderTab tab = data.get(i);
                                        CharSequence title;
                                        // Uses the same title format as
                                        // MyPagerAdapter.getPageTitle. For example, name "Paid"
                                        // with count "12" gives "Paid 12", with OrderCountSpan
                                        // covering indices 5 to 7. A count of 0 shows the bare
                                        // name.
                                        if (Integer.parseInt(tab.getCount()) > 0) {
                                            SpannableString spannableString = new SpannableString(tab.getName() + " " + tab.getCount());
                                            spannableString.setSpan(new OrderCountSpan(getContext()), tab.getName().length() + 1, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                            title = spannableString;
                                        } else {
                                            title = tab.getName();
                                        }
                                        mTl.getTabAt(i).setText(title);
                                    }
                                    // Copied in place after the titles are set, keeping the list
                                    // object that MyPagerAdapter holds.
                                    mTabList.clear();
                                    mTabList.addAll(data);
                                }
                            }

                        }

                    }
                });
    }

    @Override
    public void onDestroy() {
        // Dismisses a showing popup before the fragment goes away, then stops receiving events.
        if ((mPopupWindow != null) && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void brandOrderChangeEvent(BrandOrderChange orderChange) {
        // Only fragments already attached are refreshed. The others load fresh data in their own
        // onCreateView when the pager first creates them.
        for (int i = 0; i < mFragmentList.size(); i++) {
            if (mFragmentList.get(i).isAdded()) {
                mFragmentList.get(i).refresh();
            }
        }
        getOrderTab(1);
    }

    /**
     * Fragments are built in tab order, so page i shows the orders for tab i's status.
     * BrandOrderInnerFragment reads the "status" key in onCreateView.
     */
    private void initFragment(List<OrderTab> datas) {
        mFragmentList.clear();
        mTitleList.clear();
        if (datas != null) {
            for (int i = 0; i < datas.size(); i++) {
                OrderTab tab = datas.get(i);

                BrandOrderInnerFragment fragment = new BrandOrderInnerFragment();
                Bundle bundle = new Bundle();
                bundle.putString("status", tab.getStatus());
                fragment.setArguments(bundle);
                mFragmentList.add(fragment);
                mTitleList.add(tab.getName());
            }
        }
    }


    /**
     * Serves the prebuilt fragments by position and derives titles from the shared OrderTab list.
     * Titles read later reflect in-place count updates.
     */
    class MyPagerAdapter extends FragmentPagerAdapter {
        private List<BrandOrderInnerFragment> fragments;
        private List<OrderTab> titles;

        /**
         * Keeps references to the passed lists rather than copies.
         */
        public MyPagerAdapter(FragmentManager fm, List<BrandOrderInnerFragment> fragments, List<OrderTab> titles) {
            super(fm);
            this.fragments = fragments;
            this.titles = titles;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            OrderTab tab = titles.get(position);
            if (Integer.parseInt(tab.getCount()) > 0) {
                SpannableString spannableString = new SpannableString(tab.getName() + " " + tab.getCount());
                spannableString.setSpan(new OrderCountSpan(getContext()), tab.getName().length() + 1, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                return spannableString;
            } else {
                return tab.getName();
            }
        }
    }


}
