/*
 * Shows a shop's rating summary and a paged list of its comments, filterable by level. onCreate
 * reads the shop id put in by open and builds a header holding the summary, the four level tabs
 * and an empty-state view. It then starts two independent requests: loadInfo fills the summary,
 * and loadData fetches a comment page. Reaching the list end bumps mPage and loads the next page,
 * while tapping a level tab resets to page 1 at that level. Replies are checked against the page
 * and level current when they arrive, so a reply for an abandoned page or level is dropped.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.solsarex.android.saas.duomaishengxian.R;
import cn.solsarex.android.saas.duomaishengxian.entity.CommentItem;
import cn.solsarex.android.saas.duomaishengxian.entity.ShopInfo;
import cn.solsarex.android.saas.duomaishengxian.event.ListData;
import cn.solsarex.android.saas.duomaishengxian.http.ResponseTransformer;
import cn.solsarex.android.saas.duomaishengxian.service.OrderService;
import cn.solsarex.android.saas.duomaishengxian.ui.widget.CommentAdapter;
import cn.solsarex.android.saas.duomaishengxian.util.HttpObserver;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe:商家评价详情
 */
public class BusinessCommentActivity extends FullScreenActivity implements View.OnClickListener{

    @BindView(R.id.status_view)
    View mStatusView;

    @BindView(R.id.rv)
    RecyclerView mRv;

    /**店铺id*/
    private String mShopId;

    /**商家信息控件*/
    private ImageView mImgAvatar;
    private TextView mTvNickname;
    private TextView mTvStar;
    private TextView mTvJoinDay;
    private TextView mTvTakingCount;
    private TextView mTvTotalComent;

    /**评价等级tab*/
    private TextView mTvLevelNo;
    private TextView mTvLevel3;
    private TextView mTvLevel2;
    private TextView mTvLevel1;

    /**
     * Sits inside the header, so when the first page is empty it appears under the summary and
     * tabs instead of replacing the whole list.
     */
    private View mEmptyView;

    /**
     * Pages are numbered from 1; mLimit is the page size and also the threshold for spotting the
     * last page.
     */
    private int mPage = 1;
    private int mLimit = 10;
    /**
     * 0 selects the tv_level_no tab, and 1 to 3 select tv_level1 to tv_level3; the value is sent
     * to the server as the level filter.
     */
    private int mLevel = 0;
    private List<CommentItem> mDatas = new ArrayList<>();
    /**
     * The adapter holds mDatas itself, so loadData changes the list in place and then calls
     * notifyDataSetChanged to redraw.
     */
    private CommentAdapter mAdapter = new CommentAdapter(mDatas);

    /**
     * The "shop_id" extra key must match the one onCreate reads back.
     */
    public static void open(Context context, String shopId) {
        Intent intent = new Intent(context, BusinessCommentActivity.class);
        intent.putExtra("shop_id", shopId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_comment);
        ButterKnife.bind(this);
        calculateViewHeight(mStatusView);

        mShopId = getIntent().getStringExtra("shop_id");

        // The header is inflated separately and is not part of the activity layout, so its views
        // are found here rather than bound by ButterKnife.
        View head = getLayoutInflater().inflate(R.layout.head_shop_comment, null);
        mImgAvatar = head.findViewById(R.id.img_avatar);
        mTvNickname = head.findViewById(R.id.tv_nickname);
        mTvStar = head.findViewById(R.id.tv_star);
        mTvJoinDay = head.findViewById(R.id.tv_join_date);
        mTvTakingCount = head.findViewById(R.id.tv_taking_count);
        mTvTotalComent = head.findViewById(R.id.tv_comment_total);
        mTvLevelNo = head.findViewById(R.id.tv_level_no);
        mTvLevel3 = head.findViewById(R.id.tv_level3);
        mTvLevel2 = head.findViewById(R.id.tv_level2);
        mTvLevel1 = head.findViewById(R.id.tv_level1);
        mEmptyView = head.findViewById(R.id.view_empty);

        mTvLevelNo.setOnClickListener(this);
        mTvLevel3.setOnClickListener(this);
        mTvLevel2.setOnClickListener(this);
        mTvLevel1.setOnClickListener(this);

        mAdapter.setHeaderView(head);
        mRv.setLayoutManager(new LinearLayoutManager(this));
        mRv.setAdapter(mAdapter);
        initEvent();

        // The two requests are not ordered; the summary and the first page may arrive in either
        // order.
        loadInfo();
        loadData();
    }

    private void initEvent() {
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page is advanced before the request; onFailed steps it back so the next pull
                // retries the same page.
                mPage++;
                loadData();
            }
        }, mRv);
    }

    private void loadData() {
        // Snapshots of the request's page and level, compared in the callbacks against the fields,
        // which may have moved on.
        final int page = mPage;
        final int level = mLevel;
        OrderService.INSTANCE.getShopCommentList(page,mLimit,mShopId,level)
                .compose(ResponseTransformer.transform())
                .compose(this.<ListData<CommentItem>>bindUntilDestroy())
                .subscribe(new HttpObserver<ListData<CommentItem>>() {
                    @Override
                    protected void onSucceed(@Nullable ListData<CommentItem> data) throws Exception {
                        // Example: page 2 of level 0 is in flight when the user taps level 3,
                        // setting mLevel 3 and mPage 1; the late page-2 reply sees level 0 ≠ 3 and
                        // is ignored.
                        if (level != mLevel || page != mPage) {
                            return;
                        }

                        if (data != null) {
                            // The total in brackets is refreshed from every accepted page, not
                            // only the first.
                            mTvTotalComent.setText("(" + data.getTotal() + ")");
                        }

                        // A null response or null list counts as an empty page.
                        List<CommentItem> list = data == null ? null : data.getList();
                        if (list == null) {
                            list = new ArrayList<>();
                        }
                        // Page 1 replaces the list contents (a fresh tab or the first load); later
                        // pages append.
                        if (mPage == 1) {
                            mDatas.clear();
                        }
                        mDatas.addAll(list);
                        mAdapter.notifyDataSetChanged();

                        // Example with mLimit 10: an empty page 1 shows the empty view. Four items
                        // mean the last page, so loadMoreEnd stops paging. Ten items call
                        // loadMoreComplete and allow another pull. If that next page is empty, 0 <
                        // 10 ends paging there.
                        if (mPage == 1 && list.size() == 0) {
                            mEmptyView.setVisibility(View.VISIBLE);
                        } else {
                            if (list.size() < mLimit) {
                                //如果小于每页内容，直接显示加载完毕
                                mEmptyView.setVisibility(View.GONE);
                                mAdapter.loadMoreEnd();
                            } else {
                                mEmptyView.setVisibility(View.GONE);
                                //本页已满，结束本次加载，可继续上拉加载更多
                                mAdapter.loadMoreComplete();
                            }
                        }
                    }

                    @Override
                    protected void onFailed(Throwable e, String errMsg) {
                        super.onFailed(e, errMsg);
                        // Only the current request, and only past page 1, rolls mPage back and
                        // marks load-more failed; a failed first page leaves the list as it was.
                        if (level == mLevel && page == mPage && mPage > 1) {
                            mPage--;
                            mAdapter.loadMoreFail();
                        }
                    }
                });
    }

    private void loadInfo() {
        OrderService.INSTANCE.getShopScore(mShopId)
                .compose(ResponseTransformer.<ShopInfo>transform())
                .compose(this.<ShopInfo>bindUntilDestroy())
                .subscribe(new HttpObserver<ShopInfo>() {
                    @Override
                    protected void onSucceed(@Nullable ShopInfo shopInfo) throws Exception {
                        // A null summary leaves the header fields showing their layout defaults.
                        if (shopInfo == null) {
                            return;
                        }

                        mTvNickname.setText(shopInfo.getSupplierNo());
                        mTvStar.setText(shopInfo.getSatisfactionLevel());
                        mTvJoinDay.setText(shopInfo.getShopDays());
                        mTvTakingCount.setText(shopInfo.getShopOrderQty());

                        // The avatar is only loaded when a picture URL is present, so the
                        // placeholder image stays otherwise.
                        if (!TextUtils.isEmpty(shopInfo.getShopHeadPic())) {
                            Glide.with(BusinessCommentActivity.this)
                                    .load(shopInfo.getShopHeadPic())
                                    .into(mImgAvatar);
                        }

                    }
                });
    }

    /**
     * Resets all four tabs to the unselected colour and background; each onClick case then
     * highlights its own tab.
     */
    private void normalTab() {
        mTvLevelNo.setTextColor(Color.parseColor("#333333"));
        mTvLevelNo.setBackgroundResource(R.drawable.bg_level_no_select);
        mTvLevel3.setTextColor(Color.parseColor("#333333"));
        mTvLevel3.setBackgroundResource(R.drawable.bg_level_no_select);
        mTvLevel2.setTextColor(Color.parseColor("#333333"));
        mTvLevel2.setBackgroundResource(R.drawable.bg_level_no_select);
        mTvLevel1.setTextColor(Color.parseColor("#333333"));
        mTvLevel1.setBackgroundResource(R.drawable.bg_level_no_select);
    }

    @Override
    public void onClick(View view) {

        // Each case ignores taps on the already active level. Otherwise it restyles the tabs,
        // resets to page 1 and reloads. The old comments stay visible until the page-1 reply
        // clears mDatas.
        switch (view.getId()) {
            case R.id.tv_level_no:
                if (mLevel != 0) {
                    mLevel = 0;
                    normalTab();
                    mTvLevelNo.setTextColor(getResources().getColor(R.color.colorPrimary));
                    mTvLevelNo.setBackgroundResource(R.drawable.bg_level_select);
                    mPage = 1;
                    loadData();
                }
                break;

            case R.id.tv_level1:
                if (mLevel != 1) {
                    mLevel = 1;
                    normalTab();
                    mTvLevel1.setTextColor(getResources().getColor(R.color.colorPrimary));
                    mTvLevel1.setBackgroundResource(R.drawable.bg_level_select);
                    mPage = 1;
                    loadData();
                }
                break;

            case R.id.tv_level2:
                if (mLevel != 2) {
                    mLevel = 2;
                    normalTab();
                    mTvLevel2.setTextColor(getResources().getColor(R.color.colorPrimary));
                    mTvLevel2.setBackgroundResource(R.drawable.bg_level_select);
                    mPage = 1;
                    loadData();
                }
                break;

            case R.id.tv_level3:
                if (mLevel != 3) {
                    mLevel = 3;
                    normalTab();
                    mTvLevel3.setTextColor(getResources().getColor(R.color.colorPrimary));
                    mTvLevel3.setBackgroundResource(R.drawable.bg_level_select);
                    mPage = 1;
                    loadData();
                }
                break;

        }
    }
}
