/*
 * Shows purchase orders in tabs, one BuyFragment per order status returned by the server. onCreate
 * wires the back button, the page-change listener and a drop-down tab picker, then getOrderTab
 * fetches the tabs. On success each tab becomes a fragment with its status argument, a pager
 * adapter is installed and the TabLayout follows the ViewPager. mCurrentIndex tracks the visible
 * page so the picker can highlight it and skip a no-op switch. OrderChange events from EventBus
 * make each attached fragment refresh.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import cn.solsarex.android.saas.duomaishengxian.ui.fragment.BuyFragment;
import cn.solsarex.android.saas.duomaishengxian.ui.view.TitleView;
import cn.solsarex.android.saas.duomaishengxian.ui.widget.OrderTabAdapter;
import cn.solsarex.android.saas.duomaishengxian.util.HttpObserver;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Describe:购买列表
 */
public class BuyListActivity extends FullScreenActivity {

    @BindView(R.id.status_view)
    View mStatusView;

    @BindView(R.id.title_view)
    TitleView mTitleView;

    @BindView(R.id.tl)
    TabLayout mTl;

    @BindView(R.id.vp)
    ViewPager mVp;

    @BindView(R.id.view_tab)
    View mViewTab;

    @BindView(R.id.img_tab_arrow)
    ImageView mImgArrow;

    @BindView(R.id.view_mask)
    View mMaskView;

    private List<BuyFragment> mFragmentList = new ArrayList<>();
    private List<String> mTitleList = new ArrayList<>();

    /**
     * Kept in step with the pager by onPageSelected and by picker choices.
     */
    private int mCurrentIndex = 0;

    /**
     * A type of 1 makes the back button open MainActivity at index 1 instead of only finishing.
     */
    private int mType = 0;

    /**
     * Replaced by the server list on success; the picker adapter reads whichever list is current
     * when the popup is built.
     */
    private List<OrderTab> mTabList = new ArrayList<>();

    private PopupWindow mPopupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_list);
        ButterKnife.bind(this);
        calculateViewHeight(mStatusView);
        // Registered here and unregistered in onDestroy, so events only reach a live activity.
        EventBus.getDefault().register(this);

        mType = getIntent().getIntExtra("type", 0);

        //标签隐藏
        mViewTab.setVisibility(View.GONE);
        // Toggles the picker: an open popup is closed, otherwise the arrow turns up, the mask
        // appears and a new popup is shown.
        mViewTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    closeTabDialog();
                } else {
                    mImgArrow.setImageResource(R.mipmap.arrow_up_blue);
                    mMaskView.setVisibility(View.VISIBLE);
                    showTabDialog();
                }
            }
        });
        // Tapping the dimmed mask behind the popup closes the picker.
        mMaskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeTabDialog();
            }
        });

        mVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swipes update the index so the picker highlights the page actually visible.
                mCurrentIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mTitleView.setOnBackClickListener(new TitleView.OnBackClickListener() {
            @Override
            public void onBackClick() {
                if (mType == 1) {
                    Intent intent = new Intent(BuyListActivity.this, MainActivity.class);
                    intent.putExtra("index", 1);
                    startActivity(intent);
                    finish();
                } else {
                    finish();
                }
            }
        });


        getOrderTab();
    }

    @Override
    protected void onResume() {
        super.onResume();


    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // An open popup is dismissed before the activity's window goes away.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        super.onDestroy();
    }

    private void getOrderTab() {
        OrderService.INSTANCE.orderTab("2")
                .compose(ResponseTransformer.<List<OrderTab>>transform())
                .compose(this.<List<OrderTab>>bindUntilDestroy())
                .subscribe(new HttpObserver<List<OrderTab>>() {
                    @Override
                    protected void onSucceed(@Nullable List<OrderTab> list) throws Exception {
                        // A null reply leaves the pager with no adapter and the picker hidden.
                        if (list == null) {
                            return;
                        }
                        mTabList = list;

                        initFragment(list);

                        // The adapter receives the same list objects initFragment just filled, so
                        // fragment i and title i line up.
                        MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager(), mFragmentList, mTitleList);
                        mVp.setAdapter(adapter);
                        mTl.setupWithViewPager(mVp);

                        //判断显示标签按钮
                        if (list.size() >= 5) {
                            mViewTab.setVisibility(View.VISIBLE);
                        } else {
                            mViewTab.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Works when no popup exists or it is already closed; it always restores the down arrow and
     * hides the mask.
     */
    private void closeTabDialog() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        mImgArrow.setImageResource(R.mipmap.arrow_down);
        mMaskView.setVisibility(View.GONE);
    }


    /**
     * Builds a fresh popup each time with the tabs in a three-column grid, highlights the current
     * page, and drops it below the TabLayout. Choosing a tab closes the popup and moves the pager
     * with a smooth scroll.
     */
    private void showTabDialog() {
        View tabView = getLayoutInflater().inflate(R.layout.dialog_order_tab, null);
        mPopupWindow = new PopupWindow(tabView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        RecyclerView rv = tabView.findViewById(R.id.rv);
        rv.setLayoutManager(new GridLayoutManager(this, 3));
        OrderTabAdapter adapter = new OrderTabAdapter(mTabList);
        rv.setAdapter(adapter);
        adapter.setSelectIndex(mCurrentIndex);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                closeTabDialog();
                // Choosing the tab already shown only closes the popup.
                if (position == mCurrentIndex) {
                    return;
                }

                mCurrentIndex = position;
                mVp.setCurrentItem(mCurrentIndex, true);
            }
        });

        mPopupWindow.showAsDropDown(mTl);
    }

    private void initFragment(List<OrderTab> tabList) {
        // Both lists are cleared first so a repeated call does not duplicate tabs.
        mFragmentList.clear();
        mTitleList.clear();
        if (tabList == null) {
            return;
        }

        for (int i = 0; i < tabList.size(); i++) {
            OrderTab tab = tabList.get(i);
            BuyFragment fragment = new BuyFragment();
            Bundle args = new Bundle();
            args.putString("status", tab.getStatus());
            fragment.setArguments(args);
            mFragmentList.add(fragment);
            mTitleList.add(tab.getName());
        }
    }

    /**
     * Holds the activity's own fragment and title lists rather than copies, so it sees whatever
     * initFragment put there.
     */
    class MyPagerAdapter extends FragmentPagerAdapter {

        private List<BuyFragment> fragments;
        private List<String> titles;

        public MyPagerAdapter(FragmentManager fm, List<BuyFragment> fragments, List<String> titles) {
            super(fm);
            this.fragments = fragments;
            this.titles = titles;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // FragmentPagerAdapter may hand back an existing fragment from the FragmentManager
            // instead of the one getItem made. Writing it back keeps mFragmentList pointing at the
            // instance on screen, so OrderChangeEvent refreshes the right one.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if (fragment instanceof BuyFragment) {
                fragments.set(position, (BuyFragment) fragment);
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
            return titles.get(position);
        }

    }

    /**
     * Runs on the main thread; fragments not yet added are skipped because they have no screen to
     * refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OrderChangeEvent(OrderChange event) {

        for (int i = 0; i < mFragmentList.size(); i++) {
            if (mFragmentList.get(i).isAdded()) {
                mFragmentList.get(i).refresh();
            }
        }

    }
}
