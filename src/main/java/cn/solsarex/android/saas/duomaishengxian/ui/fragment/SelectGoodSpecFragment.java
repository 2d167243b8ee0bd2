/*
 * Lets the user pick a good and then one of its spec combinations, and hands the matching SKU's id
 * and title to a listener. The first pane shows categories on the left; tapping one loads a
 * three-column grid of its goods on the right. The second pane shows the chosen good's spec
 * groups. A good can be chosen from the grid, from the search screen, or from the arguments when
 * the type is 1. Each of these first fetches the good's existing SKU combinations, then its spec
 * groups, and only then runs checkEnable, so the SKU list is in place before any choice is
 * enabled. Each later spec change re-runs checkEnable, which also unlocks the next button once
 * every group has a selection.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.solsarex.android.common.util.ToastUtils;
import cn.solsarex.android.saas.duomaishengxian.R;
import cn.solsarex.android.saas.duomaishengxian.base.BaseFragment;
import cn.solsarex.android.saas.duomaishengxian.base.HeadAndFooterAdapter;
import cn.solsarex.android.saas.duomaishengxian.entity.GoodItem;
import cn.solsarex.android.saas.duomaishengxian.entity.GoodsCategory;
import cn.solsarex.android.saas.duomaishengxian.entity.ItemChoice;
import cn.solsarex.android.saas.duomaishengxian.entity.NewGoodSpec;
import cn.solsarex.android.saas.duomaishengxian.entity.SkuItem;
import cn.solsarex.android.saas.duomaishengxian.http.ResponseTransformer;
import cn.solsarex.android.saas.duomaishengxian.service.GoodService;
import cn.solsarex.android.saas.duomaishengxian.ui.module.SearchActivity;
import cn.solsarex.android.saas.duomaishengxian.ui.widget.GoodSpecAdapter;
import cn.solsarex.android.saas.duomaishengxian.ui.widget.GoodsCategoryAdapter;
import cn.solsarex.android.saas.duomaishengxian.ui.widget.RightGoodAdapter;
import cn.solsarex.android.saas.duomaishengxian.util.HttpObserver;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SelectGoodSpecFragment extends BaseFragment {

    /**
     * Request code for the search screen; onActivityResult acts only on results that carry it.
     */
    private static final int CODE_SEARCH = 101;
    @BindView(R.id.ll_container1)
    LinearLayout mContainer1;
    @BindView(R.id.ll_container2)
    LinearLayout mContainer2;
    @BindView(R.id.rv_left)
    RecyclerView mRvLeft;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.rv)
    RecyclerView mRvSpec;
    @BindView(R.id.tv_pre)
    TextView mTvPre;
    @BindView(R.id.tv_next)
    TextView mTvNext;
    @BindView(R.id.tv_name)
    TextView mTvName;

    private ArrayList<GoodsCategory> mCategoryList = new ArrayList<>();
    /**
     * Built over mCategoryList, which getCategoryList clears and refills in place before the
     * adapter is notified; the goods and spec adapters below follow the same pattern.
     */
    private GoodsCategoryAdapter mLeftAdapter = new GoodsCategoryAdapter(mCategoryList, 0);
    private ArrayList<GoodItem> mGoodList = new ArrayList<>();
    private RightGoodAdapter mRightAdapter = new RightGoodAdapter(mGoodList);
    /**
     * Kept equal to the adapter's highlighted index, so a tap on the category that is already
     * selected does not reload its goods.
     */
    private int mCurrentSelectIndex = 0;//当前选中的分类索引
    private List<NewGoodSpec> mSpecDatas = new ArrayList<>();
    private GoodSpecAdapter mSpecAdapter = new GoodSpecAdapter(mSpecDatas);
    /**
     * Set from the "info" argument for type 1, from a tapped grid item, or from a search result.
     */
    private GoodItem mGoodItem; //当前商品
    private int mType = 0;//选择类型 0正常选择 1搜索 固定商品
    /**
     * Existing SKU combinations for the current good. Each load replaces the list object, and a
     * null result becomes an empty list, because checkEnable and the next button iterate it.
     */
    private List<SkuItem> mSkuList = new ArrayList<>();
    /**
     * Written only by checkEnable; the next button does nothing while this is false.
     */
    private boolean mSpecSelectComplete = false;//是否已选择完整规格

    private SpecListener mListener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_select_good_spec, container, false);
        ButterKnife.bind(this, view);
        // Arguments are read without a null check, so the fragment must be created with them. Type
        // 1 opens straight on the good in "info"; any other value starts on the category pane.
        mType = getArguments().getInt("type");
        if (mType == 1) {
            mGoodItem = (GoodItem) getArguments().getSerializable("info");
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //加载左侧商品分类
        mRvLeft.setLayoutManager(new LinearLayoutManager(getContext()));
        mRvLeft.setAdapter(mLeftAdapter);
        mLeftAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //点击了左侧的分类
                if (mCurrentSelectIndex != position) {
                    mCurrentSelectIndex = position;
                    mLeftAdapter.setCurrentSelectIndex(position);
                    // The grid's list is cleared and refilled from this category's result.
                    getGoodList(mCategoryList.get(position).getCategoryId());
                }
            }
        });
        //加载右侧商品
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        mRecyclerView.setAdapter(mRightAdapter);
        mRightAdapter.setOnItemClickListener(new HeadAndFooterAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                String goodName = "";
                String goodId = "";
                goodName = mGoodList.get(position).getName();
                goodId = mGoodList.get(position).getId();
                // Kept so later code knows which good the spec pane belongs to.
                mGoodItem = mGoodList.get(position);
                //加载商品类名
                mContainer1.setVisibility(View.GONE);
                mContainer2.setVisibility(View.VISIBLE);
                mTvName.setText(goodName);
                // Starts the SKU-then-spec load chain for the tapped good.
                loadGoodExistSpec(goodId);
            }
        });
        //加载右面商品规格
        mRvSpec.setLayoutManager(new LinearLayoutManager(getContext()));
        mRvSpec.setAdapter(mSpecAdapter);
        mSpecAdapter.setSelectListener(new GoodSpecAdapter.SelectListener() {
            @Override
            public void onSelectChange(int position) {
                // Recomputes enablement across all groups, then redraws the whole list, since
                // choices in groups other than the changed one may flip.
                checkEnable(position);
                mSpecAdapter.notifyDataSetChanged();
            }
        });
        //根据是否是搜索进入 来进行初始化
        if (mType == 1) {
            //搜索进入 初始化 商品
            mContainer1.setVisibility(View.GONE);
            mContainer2.setVisibility(View.VISIBLE);
            // For type 1 this relies on "info" having been set in onCreateView.
            mTvName.setText(mGoodItem.getName());
            loadGoodExistSpec(mGoodItem.getId());
        } else {
            mContainer1.setVisibility(View.VISIBLE);
            mContainer2.setVisibility(View.GONE);
        }

        // Categories load in both modes, so the first pane is filled if the user goes back from
        // the spec pane.
        getCategoryList();
    }

    /**
     * 获取分类
     */
    private void getCategoryList() {
        GoodService.INSTANCE.selectCategory("1", "", "")
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<List<GoodsCategory>>() {
                    @Override
                    protected void onSucceed(@Nullable List<GoodsCategory> categoryList) throws Exception {
                        mCategoryList.clear();
                        if (categoryList != null) {
                            mCategoryList.addAll(categoryList);
                        }
                        // With at least one category, index 0 is selected and its goods are
                        // fetched. With none, the adapter is only notified, so the cleared list
                        // shows empty.
                        if (mCategoryList.size() >= 1) {
                            mLeftAdapter.setCurrentSelectIndex(0);
                            mCurrentSelectIndex = 0;
                            getGoodList(mCategoryList.get(0).getCategoryId());
                        } else {
                            mLeftAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * 获取品类下对应的商品
     *
     * @param categoryId 分类id
     */
    private void getGoodList(String categoryId) {
        GoodService.INSTANCE.getGoodList(categoryId, "", "", "")
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<List<GoodItem>>() {
                    @Override
                    protected void onSucceed(@Nullable List<GoodItem> goodItems) throws Exception {
                        // A null result leaves the grid empty rather than keeping the previous
                        // category's goods.
                        mGoodList.clear();
                        if (goodItems != null) {
                            mGoodList.addAll(goodItems);
                        }
                        mRightAdapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * 获取商品规格
     *
     * @param goodId 商品id
     */
    private void loadGoodSpec(String goodId) {
        GoodService.INSTANCE.getGoodSpec(goodId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<List<NewGoodSpec>>() {
                    @Override
                    protected void onSucceed(@Nullable List<NewGoodSpec> newGoodSpecs) throws Exception {
                        mSpecDatas.clear();
                        if (newGoodSpecs != null)
                            mSpecDatas.addAll(newGoodSpecs);
                        // Passes -1 because no choice has just changed; enablement is computed
                        // against the mSkuList that loadGoodExistSpec stored before calling this.
                        checkEnable(-1);
                        mSpecAdapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * 检测规格是否可选
     */
    private void checkEnable(int changePos) {
        //获取已选择规格 和sku中匹配
        List<String> allSkuIdLists = new ArrayList<>();//下面所有规格Id集合
        // Collects the chosen choice id of each group that has a selection. Any group with
        // selectIndex below 0 marks the selection incomplete.
        boolean isComplete = true;//是否已选择完所有规格
        for (int i = 0; i < mSpecDatas.size(); i++) {
            NewGoodSpec good = mSpecDatas.get(i);
            int selectIndex = good.getSelectIndex();
            if (selectIndex >= 0) {
                // Ids are turned into strings so they can be compared with the parts of split SKU
                // keys.
                allSkuIdLists.add(good.getItemChoices().get(selectIndex).getId() + "");
            } else {
                isComplete = false;
            }
        }

        //进行对sku列表匹配
        List<SkuItem> matchSkus = new ArrayList<>();
        // A SKU matches when every selected id is one of its "_"-separated key parts, e.g. selected
        // ids 12 and 7 match key "12_7".
        for (int i = 0; i < mSkuList.size(); i++) {
            boolean isMatch = true;
            SkuItem skuItem = mSkuList.get(i);
            // With nothing selected this loop never runs, so every SKU counts as a match.
            for (int j = 0; j < allSkuIdLists.size(); j++) {
                if (!Arrays.asList(skuItem.getSku().split("_")).contains(allSkuIdLists.get(j))) {
                    isMatch = false;
                    break;
                }
            }
            if (isMatch) {
                matchSkus.add(skuItem);
            }
        }

        // In a group that already has a selection, every choice is disabled. In any other group, a
        // choice is enabled only if its id is a key part of some matching SKU. Example: with 12
        // picked and SKUs "12_7" and "3_8", choice 7 in another group is enabled and 8 is
        // disabled.
        for (int i = 0; i < mSpecDatas.size(); i++) {
            NewGoodSpec good = mSpecDatas.get(i);
            List<ItemChoice> itemChoices = good.getItemChoices();
            if (good.getSelectIndex() >= 0) {
                //意味者此处已经选择过了，全部置为不可选
                for (int j = 0; j < itemChoices.size(); j++) {
                    itemChoices.get(j).setEnable(false);
                }
            } else {
                for (int j = 0; j < itemChoices.size(); j++) {
                    //查找所有可选的 id
                    boolean find = false;
                    for (int k = 0; k < matchSkus.size(); k++) {
                        if (Arrays.asList(matchSkus.get(k).getSku().split("_")).contains(itemChoices.get(j).getId() + "")) {
                            find = true;
                            break;
                        }
                    }
                    itemChoices.get(j).setEnable(find);
                }
            }
        }
        // With no spec groups at all, isComplete stays true and the next button is shown as
        // enabled.
        mSpecSelectComplete = isComplete;
        if (mSpecSelectComplete) {
            //下一步按钮可选择
            mTvNext.setBackgroundResource(R.drawable.bg_select_good_next);
        } else {
            mTvNext.setBackgroundResource(R.drawable.bg_select_good_next_disable);
        }
    }

    /**
     * 获取已有的组合
     *
     * @param goodId 商品id
     */
    private void loadGoodExistSpec(String goodId) {
        GoodService.INSTANCE.getExistGoodSpec(goodId, "", "")
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<List<SkuItem>>() {
                    @Override
                    protected void onSucceed(@Nullable List<SkuItem> skuItems) throws Exception {
                        // The list object is replaced rather than refilled.
                        mSkuList = skuItems;
                        if (mSkuList == null) {
                            mSkuList = new ArrayList<>();
                        }
                        // Chained here so the spec groups are checked against this good's SKUs.
                        loadGoodSpec(goodId);
                    }
                });
    }

    @OnClick({R.id.tv_pre, R.id.tv_next, R.id.ll_search})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_pre:
                //返回
                mContainer1.setVisibility(View.VISIBLE);
                mContainer2.setVisibility(View.GONE);
                break;
            case R.id.tv_next:
                //下一步 只有可点击的时候才能进入下一步
                if (!mSpecSelectComplete) {
                    return;
                }
                // With no listener set, tapping next does nothing.
                if (mListener != null) {
                    // mSpecSelectComplete means every group has selectIndex >= 0, so
                    // get(selectIndex) below stays in range.
                    List<Integer> allSkuIdLists = new ArrayList<>();//下面所有规格Id集合
                    for (int i = 0; i < mSpecDatas.size(); i++) {
                        NewGoodSpec good = mSpecDatas.get(i);
                        int selectIndex = good.getSelectIndex();
                        allSkuIdLists.add(good.getItemChoices().get(selectIndex).getId());
                    }
                    // Joins the chosen ids in group order with "_", so ids 12 and 7 give "12_7".
                    String targetKey = "";
                    for (int i = 0; i < allSkuIdLists.size(); i++) {
                        if (i == 0) {
                            targetKey = targetKey + allSkuIdLists.get(i);
                        } else {
                            targetKey = targetKey + "_" + allSkuIdLists.get(i);
                        }
                    }
                    //查找key 对应的sku
                    String target_sku_id = "";
                    String target_sku_name = "";
                    for (int i = 0; i < mSkuList.size(); i++) {
                        // Needs an exact key match, while checkEnable only checks key parts. A
                        // complete selection can therefore still find no SKU here.
                        if (mSkuList.get(i).getSku().equals(targetKey)) {
                            target_sku_id = mSkuList.get(i).getId();
                            target_sku_name = mSkuList.get(i).getTitle();
                            break;
                        }
                    }
                    // No SKU matched the exact key, so a toast is shown and the listener is not
                    // called.
                    if (TextUtils.isEmpty(target_sku_id)) {
                        ToastUtils.show("该商品规格不存在");
                        return;
                    }
                    mListener.onNextClick(target_sku_id, target_sku_name);
                }
                break;
            case R.id.ll_search:
                //搜索界面
                Intent intent = new Intent(getContext(), SearchActivity.class);
                // Type 1 is passed to the search screen; its result comes back in onActivityResult
                // under CODE_SEARCH.
                intent.putExtra("type", 1);
                startActivityForResult(intent, CODE_SEARCH);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed searches leave the current pane unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == CODE_SEARCH) {
            mContainer2.setVisibility(View.VISIBLE);
            mContainer1.setVisibility(View.GONE);
            // The search screen must return the good under "info", since it is used without a null
            // check.
            mGoodItem = (GoodItem) data.getSerializableExtra("info");
            mTvName.setText(mGoodItem.getName());
            loadGoodExistSpec(mGoodItem.getId());
        }
    }

    /**
     * Receives the id and title of the SKU whose key exactly matches the full selection.
     */
    public interface SpecListener {
        void onNextClick(String skuId, String skuTitle);
    }

    /**
     * Must be called for the next button to have any effect; a later call replaces the earlier
     * listener.
     */
    public void setSpectListener(SpecListener listener) {
        this.mListener = listener;
    }
}
