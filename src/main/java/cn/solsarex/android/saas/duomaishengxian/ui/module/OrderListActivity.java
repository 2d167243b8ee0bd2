/*
 * Shows orders as swipeable pages, one per order status tab fetched from the server. onCreate
 * reads the starting page index from the intent and requests the tab list; when it arrives,
 * getOrderTab builds one OrderInnerFragment per tab, attaches a MyPagerAdapter to the ViewPager
 * and links the TabLayout to it. mCurrentIndex is shared by the page-change listener, the tab
 * popup and the load handler, so all three agree on the selected page. An OrderChange event on the
 * bus makes every attached page refresh.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.solsarex.android.saas.duomaishengxian.R;
import cn.solsarex.android.saas.duomaishengxian.entity.OrderChange;
import cn.solsarex.android.saas.duomaishengxian.entity.OrderTab;
import cn.solsarex.android.saas.duomaishengxian.http.ResponseTransformer;
import cn.solsarex.android.saas.duomaishengxian.service.OrderService;
import cn.solsarex.android.saas.duomaishengxian.ui.fragment.OrderInnerFragment;
import cn.solsarex.android.saas.duomaishengxian.ui.view.OrderCountSpan;
import cn.solsarex.android.saas.duomaishengxian.ui.widget.OrderTabAdapter;
import cn.solsarex.android.saas.duomaishengxian.util.HttpObserver;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderListActivity extends FullScreenActivity {
    @BindView(R.id.view_mask)
    View mMaskView;
    @BindView(R.id.img_tab_arrow)
    ImageView mImgArrow;

    @BindView(R.id.tl)
    TabLayout mTl;
    @BindView(R.id.vp)
    ViewPager mVp;
    @BindView(R.id.view_tab)
    View mViewTab;

    @BindView(R.id.v_status)
    View mStatusView;

    /**
     * Page fragments in tab order; MyPagerAdapter holds this same list and replaces entries with
     * the instances it actually displays, so refresh calls reach the pages on screen.
     */
    private List<OrderInnerFragment> mFragmentList = new ArrayList<>();
    private List<String> mTitleList = new ArrayList<>();
    /**
     * Selected page position, starting from the intent's "index" extra (default 0); it may exceed
     * the tab count until getOrderTab resets it.
     */
    private int mCurrentIndex = 0;
    // 弹框
    private PopupWindow mPopupWindow;
    private List<OrderTab> mTabList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        ButterKnife.bind(this);
        calculateViewHeight(mStatusView);

        mCurrentIndex = getIntent().getIntExtra("index", 0);
        // Registered before the tabs load; an OrderChange arriving that early finds no fragments
        // and does nothing.
        EventBus.getDefault().register(this);
        getOrderTab();

        // The button that opens the tab grid stays hidden until getOrderTab has loaded at least
        // five tabs.
        mViewTab.setVisibility(View.GONE);
        mViewTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts as a toggle: a click while the popup is open closes it, otherwise the arrow
                // turns up and the mask appears before the popup opens.
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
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
                closeTabDialog();
            }
        });
        mVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Keeps the index in step with swipes so the popup highlights the page actually
                // shown.
                mCurrentIndex = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OrderChangeEvent(OrderChange orderChange) {
        // Only fragments currently added are refreshed; pages the pager has not created or has
        // removed are skipped.
        for (int i = 0; i < mFragmentList.size(); i++) {
            if (mFragmentList.get(i).isAdded()) {
                mFragmentList.get(i).refresh();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops the bus from calling into a destroyed activity; an open popup is
        // dismissed so its window is not left behind.
        EventBus.getDefault().unregister(this);
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        super.onDestroy();
    }

    class MyPagerAdapter extends FragmentStatePagerAdapter {
        private List<OrderInnerFragment> fragments;
        private List<OrderTab> titles;

        public MyPagerAdapter(FragmentManager fm, List<OrderInnerFragment> fragments, List<OrderTab> titles) {
            super(fm);
            this.fragments = fragments;
            this.titles = titles;
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass may return a fragment restored from saved state instead of the one in
            // the list; storing it back into the shared list makes later refresh calls target that
            // instance.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if (fragment instanceof OrderInnerFragment) {
                fragments.set(position, (OrderInnerFragment) fragment);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            OrderTab orderTab = titles.get(position);
            // The count arrives as a string and is parsed for each title, so a non-numeric count
            // throws NumberFormatException. Example: name "Unpaid" with count "3" gives "Unpaid
            // 3", and the span covers indices 7 to 8, styling only the number; a count of "0"
            // returns the bare name.
            if (Integer.parseInt(orderTab.getCount()) > 0) {
                SpannableString sp = new SpannableString(orderTab.getName() + " " + orderTab.getCount());
                OrderCountSpan numSpan = new OrderCountSpan(OrderListActivity.this);
                sp.setSpan(numSpan, orderTab.getName().length() + 1, sp.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                return sp;
            } else {
                return orderTab.getName();
            }
        }
    }

    /**
     * Works when the popup was never created or is already closed; the arrow and mask are reset in
     * every case.
     */
    private void closeTabDialog() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        mImgArrow.setImageResource(R.mipmap.arrow_down);
        mMaskView.setVisibility(View.GONE);
    }

    private void showTabDialog() {
        // A new popup and adapter are built each time it opens, so the grid reflects the current
        // mTabList and mCurrentIndex.
        View view = getLayoutInflater().inflate(R.layout.dialog_order_tab, null);
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        RecyclerView rv = (RecyclerView) view.findViewById(R.id.rv);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        rv.setLayoutManager(layoutManager);
        OrderTabAdapter orderTabAdapter = new OrderTabAdapter(mTabList);
        rv.setAdapter(orderTabAdapter);
        orderTabAdapter.setSelectIndex(mCurrentIndex);
        orderTabAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                closeTabDialog();
                // Picking the already-selected tab only closes the popup; any other choice moves
                // the pager with animation, and onPageSelected then sets the same index.
                if (i != mCurrentIndex) {
                    mCurrentIndex = i;
                    mVp.setCurrentItem(mCurrentIndex, true);
                }
            }
        });
        mPopupWindow.showAsDropDown(mTl);
    }

    private void getOrderTab() {
        OrderService.INSTANCE.orderTab("1")
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<List<OrderTab>>() {
                    @Override
                    protected void onSucceed(@Nullable List<OrderTab> data) throws Exception {
                        if (data != null) {
                            mTabList = data;
                            initFragment(mTabList);
                            // The adapter receives the same list objects, which is what lets
                            // instantiateItem update mFragmentList.
                            MyPagerAdapter myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager(), mFragmentList, mTabList);
                            mVp.setAdapter(myPagerAdapter);
                            // 将TabLayout和ViewPager关联起来
                            mTl.setupWithViewPager(mVp);

                            // 处理完复位
                            if (mCurrentIndex >= data.size()) {
                                // An out-of-range starting index, e.g. 6 with only 4 tabs, falls
                                // back to the first page.
                                mCurrentIndex = 0;
                            }
                            mVp.setCurrentItem(mCurrentIndex, false);

                            // Four or fewer tabs keep the popup button hidden.
                            if (data.size() >= 5) {
                                mViewTab.setVisibility(View.VISIBLE);
                            } else {
                                mViewTab.setVisibility(View.GONE);
                            }
                        }
                    }
                });
    }

    private void initFragment(List<OrderTab> titles) {
        // Cleared first so a repeated load does not append a second set of pages.
        mFragmentList.clear();
        mTitleList.clear();
        if (titles != null) {
            for (int i = 0; i < titles.size(); i++) {
                OrderTab tab = titles.get(i);
                OrderInnerFragment fragment = new OrderInnerFragment();
                Bundle bundle = new Bundle();
                // Each page gets its tab's order status through the "status" argument.
                bundle.putString("status", tab.getStatus());
                fragment.setArguments(bundle);
                mFragmentList.add(fragment);
                mTitleList.add(tab.getName());
            }
        }
    }
}
