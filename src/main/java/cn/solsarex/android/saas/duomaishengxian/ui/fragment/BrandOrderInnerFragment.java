/*
 * Shows one order status's brand orders as a paged list with pull-to-refresh and load-more.
 * onCreateView runs once per cached root: it reads "status" from the arguments, wires the adapter,
 * shows a loading view and loads page 1. Load-more raises mPage, while pull-to-refresh and
 * refresh() reset it to 1. Every path goes through loadData, whose callback replaces the rows on
 * page 1 and appends them otherwise.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.solsarex.android.saas.duomaishengxian.R;
import cn.solsarex.android.saas.duomaishengxian.SaasSalesApp;
import cn.solsarex.android.saas.duomaishengxian.base.BaseFragment;
import cn.solsarex.android.saas.duomaishengxian.entity.BrandOrderItem;
import cn.solsarex.android.saas.duomaishengxian.event.ListData;
import cn.solsarex.android.saas.duomaishengxian.http.ResponseTransformer;
import cn.solsarex.android.saas.duomaishengxian.service.OrderService;
import cn.solsarex.android.saas.duomaishengxian.ui.widget.BrandOrderAdapter;
import cn.solsarex.android.saas.duomaishengxian.util.HttpObserver;

import com.baoyz.widget.PullRefreshLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class BrandOrderInnerFragment extends BaseFragment {

    @BindView(R.id.rv)
    RecyclerView mRv;
    @BindView(R.id.refresh)
    PullRefreshLayout mRefreshLayout;
    private View mRootView;

    private String mStatus;
    private SaasSalesApp mApplication;
    /**
     * Page number starting at 1. It is raised before each load-more and lowered again if that
     * request fails.
     */
    private int mPage = 1;
    /**
     * Rows requested per page. A page with fewer rows ends load-more.
     */
    private int mLimit = 10;
    private List<BrandOrderItem> mDatas = new ArrayList<>();
    /**
     * Built at field initialisation around mDatas, which is only mutated in place afterwards.
     */
    private BrandOrderAdapter mAdapter = new BrandOrderAdapter(mDatas);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.frag_order_inner, container, false);
            ButterKnife.bind(this, mRootView);
            // Requires the arguments Bundle that BrandOrderFragment.initFragment sets. mStatus is
            // fixed for the fragment's lifetime.
            mStatus = getArguments().getString("status");

            mRv.setLayoutManager(new LinearLayoutManager(getContext()));
            mRv.setAdapter(mAdapter);

            initEvent();

            if (mApplication == null) {
                mApplication = (SaasSalesApp) getActivity().getApplication();
            }

            showLoadingView(mAdapter);
            loadData();

        }

        return mRootView;
    }

    private void initEvent() {
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Asks for the next page, for example going from page 1 to 2. A failed request
                // rolls this back in onApiException.
                mPage++;
                loadData();
            }
        }, mRv);

        mRefreshLayout.setOnRefreshListener(new com.baoyz.widget.PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPage = 1;
                loadData();
            }
        });
    }

    private void loadData() {
        OrderService.INSTANCE.brandOrderList(mPage, mLimit, mStatus, null)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<ListData<BrandOrderItem>>() {

                    @Override
                    protected void onSucceed(@Nullable ListData<BrandOrderItem> data) throws Exception {
                        // The refresh spinner stops on every successful response, whichever path
                        // started the load.
                        mRefreshLayout.setRefreshing(false);

                        if (mPage == 1) {
                            // Page 1 replaces the list; later pages append to it.
                            mDatas.clear();
                        }

                        List<BrandOrderItem> datas = data != null ? data.getList() : null;
                        if (datas != null) {
                            mDatas.addAll(datas);
                        }
                        mAdapter.notifyDataSetChanged();

                        // a missing list counts as an empty page
                        int size = datas == null ? 0 : datas.size();
                        // Page 1 with no rows shows the empty view. Otherwise a short page ends
                        // load-more: page 2 with 4 of 10 rows calls loadMoreEnd, while a full 10
                        // calls loadMoreComplete so more can be requested.
                        if (mPage == 1 && size == 0) {
                            showEmptyView(mAdapter);
                        } else {
                            if (size < mLimit) {
                                mAdapter.loadMoreEnd();
                            } else {
                                mAdapter.loadMoreComplete();
                            }
                        }
                    }

                    @Override
                    protected void onApiException(@NotNull String code, @Nullable String message, @Nullable ListData<BrandOrderItem> data) {
                        super.onApiException(code, message, data);
                        mRefreshLayout.setRefreshing(false);
                        // A failed later page rolls mPage back so the next load-more retries it.
                        // For example, page 3 failing returns mPage to 2, and the next attempt
                        // asks for 3 again. A failed page 1 leaves the current rows as they were.
                        if (mPage > 1) {
                            mPage--;
                            mAdapter.loadMoreFail();
                        }
                    }
                });
    }


    /**
     * Called by BrandOrderFragment after an order change. It restarts from page 1 behind the
     * loading view.
     */
    public void refresh() {
        mPage = 1;
        showLoadingView(mAdapter);
        loadData();
    }


}
