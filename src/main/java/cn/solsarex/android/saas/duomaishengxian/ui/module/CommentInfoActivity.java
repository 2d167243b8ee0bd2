/*
 * Shows a buyer summary header above a paged list of comment items that can be filtered by level.
 * onCreate inflates a header holding the summary views, four level tabs and an empty-state view,
 * attaches it to the adapter, then starts the summary request and the first page request. loadData
 * fetches page mPage at level mLevel; the adapter's load-more callback advances mPage, and a tab
 * click resets mPage to 1 under a new level. Each reply compares the page and level it was
 * requested with against the current fields, so late replies for an abandoned page or level are
 * dropped.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module;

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
import cn.solsarex.android.saas.duomaishengxian.entity.BuyerInfo;
import cn.solsarex.android.saas.duomaishengxian.entity.CommentItem;
import cn.solsarex.android.saas.duomaishengxian.event.ListData;
import cn.solsarex.android.saas.duomaishengxian.http.ResponseTransformer;
import cn.solsarex.android.saas.duomaishengxian.service.OrderService;
import cn.solsarex.android.saas.duomaishengxian.ui.widget.CommentAdapter;
import cn.solsarex.android.saas.duomaishengxian.util.HttpObserver;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class CommentInfoActivity extends FullScreenActivity implements View.OnClickListener {
    @BindView(R.id.view_status)
    View mStatusView;
    @BindView(R.id.rv)
    RecyclerView mRv;


    /**
     * Current page, starting at 1; page 1 replaces the list and later pages append to it.
     */
    private int mPage = 1;
    /**
     * Page size; a reply shorter than this marks the end of the list.
     */
    private int mLimit = 10;
    /**
     * Selected level filter sent with each request; 0 belongs to the tv_level_no tab, and 1 to 3
     * belong to tv_level1 to tv_level3.
     */
    private int mLevel = 0;
    private ImageView mImgAvatar;
    private TextView mTvNickname;
    private TextView mTvStar;
    private TextView mTvJoinDay;
    private TextView mTvTakingCount;
    private TextView mTvTotalComent;
    private TextView mTvLevelNo;
    private TextView mTvLevel3;
    private TextView mTvLevel2;
    private TextView mTvLevel1;
    /**
     * Lives inside the header, so it scrolls with the list and is shown only when page 1 comes
     * back empty.
     */
    private View mEmptyView;


    /**
     * Backing list shared with mAdapter; loadData changes it in place and then notifies the
     * adapter.
     */
    private List<CommentItem> mDatas = new ArrayList<>();
    private CommentAdapter mAdapter = new CommentAdapter(mDatas);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_info);
        // Binding must come before calculateViewHeight and the RecyclerView setup, because both
        // use views injected here.
        ButterKnife.bind(this);
        calculateViewHeight(mStatusView);


        // The header is inflated with no parent and handed to the adapter, so its views are looked
        // up on headView rather than in the activity layout.
        View headView = getLayoutInflater().inflate(R.layout.head_personal_comment, null);
        mImgAvatar = headView.findViewById(R.id.img_avatar);
        mTvNickname = headView.findViewById(R.id.tv_nickname);
        mTvStar = headView.findViewById(R.id.tv_star);
        mTvJoinDay = headView.findViewById(R.id.tv_join_date);
        mTvTakingCount = headView.findViewById(R.id.tv_taking_count);
        mTvTotalComent = headView.findViewById(R.id.tv_comment_total);


        mTvLevelNo = headView.findViewById(R.id.tv_level_no);
        mTvLevel3 = headView.findViewById(R.id.tv_level3);
        mTvLevel2 = headView.findViewById(R.id.tv_level2);
        mTvLevel1 = headView.findViewById(R.id.tv_level1);
        mEmptyView = headView.findViewById(R.id.view_empty);

        mTvLevelNo.setOnClickListener(this);
        mTvLevel3.setOnClickListener(this);
        mTvLevel2.setOnClickListener(this);
        mTvLevel1.setOnClickListener(this);

        mAdapter.setHeaderView(headView);
        mRv.setLayoutManager(new LinearLayoutManager(this));
        mRv.setAdapter(mAdapter);

        initEvent();
        loadInfo();
        loadData();
      }




    private void initEvent() {
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Advances the page before fetching; onFailed steps it back if this page fails, so
                // the next load-more retries the same page.
                mPage ++ ;
                loadData();
            }
        } , mRv);

    }

    private void loadData() {
        // Snapshot of this request's page and level, compared with the fields when the reply
        // arrives.
        final int page = mPage;
        final int level = mLevel;
        OrderService.INSTANCE.getUserCommentList(mPage ,mLimit ,"",mLevel)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<ListData<CommentItem>>() {
                    @Override
                    protected void onSucceed(@Nullable ListData<CommentItem> listData) throws Exception {
                        // Drops a stale reply. For example, if the user switches from level 0 to
                        // level 2 while page 3 of level 0 is loading, that reply carries level 0
                        // and is ignored rather than appended to the level-2 list.
                        if(page != mPage || level != mLevel){
                            return;
                        }

                        if(listData != null){
                            mTvTotalComent.setText("(" + listData.getTotal() + ")");
                        }
                        // A null response or null list counts as an empty page, so the end-of-list
                        // logic below still runs.
                        List<CommentItem> list = listData != null ? listData.getList() : null;
                        if(list == null){
                            list = new ArrayList<>();
                        }
                        // Page 1 replaces the old data, which also removes the previous level's
                        // items after a tab switch; until this reply arrives, the old items stay
                        // visible.
                        if(mPage == 1){
                            mDatas.clear();
                        }
                        mDatas.addAll(list);
                        mAdapter.notifyDataSetChanged();

                        // With mLimit at 10, a page 1 with 0 items shows the empty view and 7
                        // items ends loading. Exactly 10 items allows another load-more, and if
                        // that next page returns 0 items it takes the end branch because the page
                        // is above 1.
                        if(mPage == 1 && list.size() == 0){
                            mEmptyView.setVisibility(View.VISIBLE);
                        }else {
                            if(list.size() < mLimit){
                                mEmptyView.setVisibility(View.GONE);
                                mAdapter.loadMoreEnd();
                            }else {
                                mEmptyView.setVisibility(View.GONE);
                                mAdapter.loadMoreComplete();
                            }
                        }

                    }

                    @Override
                    protected void onFailed(Throwable e, String errMsg) {
                        super.onFailed(e, errMsg);
                        // Only a failed load-more is undone. A failed page 1 leaves mPage at 1 and
                        // the adapter's load-more state as it was, and a failure for an abandoned
                        // page or level changes nothing.
                        if(page == mPage && level == mLevel && mPage > 1){
                            mPage--;
                            mAdapter.loadMoreFail();
                        }
                    }
                });

    }

    private void loadInfo() {
        OrderService.INSTANCE.getUserScore()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<BuyerInfo>() {
                    @Override
                    protected void onSucceed(@Nullable BuyerInfo buyerInfo) throws Exception {
                        // A null summary leaves the header as laid out, and the avatar is loaded
                        // only when its image string is non-empty.
                        if(buyerInfo != null){
                            mTvNickname.setText(buyerInfo.getZmdName());
                            mTvStar.setText(buyerInfo.getSatisfactionLevel());
                            mTvJoinDay.setText(buyerInfo.getDays());
                            mTvTakingCount.setText(buyerInfo.getOrderQty());
                            if(!TextUtils.isEmpty(buyerInfo.getZmdHeadpic())){
                                Glide.with(CommentInfoActivity.this)
                                        .load(buyerInfo.getZmdHeadpic())
                                        .into(mImgAvatar);
                            }
                        }
                    }
                });

    }

    /**
     * Resets all four tabs to the unselected colour and background so that onClick can then
     * highlight just one.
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
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_level_no:
                // Clicking the tab that is already selected does nothing and avoids a reload;
                // otherwise the level is set, the tabs are restyled and page 1 is requested for
                // the new level.
                if(mLevel != 0){
                    mLevel = 0;
                    normalTab();
                    mTvLevelNo.setTextColor(getResources().getColor(R.color.colorPrimary));
                    mTvLevelNo.setBackgroundResource(R.drawable.bg_level_select);
                    mPage = 1;
                    loadData();
                }
                break;
            case R.id.tv_level1:
                if(mLevel != 1){
                    mLevel = 1;
                    normalTab();
                    mTvLevel1.setTextColor(getResources().getColor(R.color.colorPrimary));
                    mTvLevel1.setBackgroundResource(R.drawable.bg_level_select);
                    mPage = 1;
                    loadData();
                }
                break;
            case R.id.tv_level2:
                if(mLevel != 2){
                    mLevel = 2;
                    normalTab();
                    mTvLevel2.setTextColor(getResources().getColor(R.color.colorPrimary));
                    mTvLevel2.setBackgroundResource(R.drawable.bg_level_select);
                    mPage = 1;
                    loadData();
                }
                break;
            case R.id.tv_level3:
                if(mLevel != 3){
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
