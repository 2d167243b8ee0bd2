/*
 * Searches goods by keyword and shows hot keywords and a saved search history as tappable chips.
 * The "type" extra sets the mode. With 0 it searches the market list, whose rows open a category,
 * good or sku detail. Any other value searches goods for the given delivery address, and a tapped
 * good is handed back to the caller as the "info" extra. The editor's search action and the
 * history chips both go through addToHistory and then loadSearchResult, while hot chips open a
 * detail or return a result at once. History is kept in mHistoryList and mirrored through SpUtils
 * under "search_history" as one comma-joined string.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.solsarex.android.common.util.SpUtils;
import cn.solsarex.android.common.util.ToastUtils;
import cn.solsarex.android.saas.duomaishengxian.R;
import cn.solsarex.android.saas.duomaishengxian.entity.GoodItem;
import cn.solsarex.android.saas.duomaishengxian.entity.SearchResult;
import cn.solsarex.android.saas.duomaishengxian.http.ResponseTransformer;
import cn.solsarex.android.saas.duomaishengxian.service.GoodService;
import cn.solsarex.android.saas.duomaishengxian.service.IndexService;
import cn.solsarex.android.saas.duomaishengxian.ui.view.FlowGroupView;
import cn.solsarex.android.saas.duomaishengxian.ui.widget.SearchAdapter;
import cn.solsarex.android.saas.duomaishengxian.ui.widget.SearchAdapter2;
import cn.solsarex.android.saas.duomaishengxian.util.DensityUtil;
import cn.solsarex.android.saas.duomaishengxian.util.HttpObserver;

import com.blankj.utilcode.util.LogUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchActivity extends FullScreenActivity {

    @BindView(R.id.etv_search)
    EditText mEtvSearch;
    @BindView(R.id.ll_hot)
    View mHotView;
    @BindView(R.id.fg_hot_search)
    FlowGroupView mFgHotSearch;
    @BindView(R.id.ll_history)
    View mHistoryView;
    @BindView(R.id.img_delete)
    ImageView mImgDelete;
    @BindView(R.id.fg_history_search)
    FlowGroupView mFgHistorySearch;
    @BindView(R.id.rv_result)
    RecyclerView mRvResult;
    @BindView(R.id.status_view)
    View mStatusView;
    @BindView(R.id.view_no_result)
    View mViewNoResult;

    /**
     * The adapter is built over this same list instance, so results are always written with
     * clear/addAll plus notifyDataSetChanged and the field is never reassigned.
     */
    private List<GoodItem> mSearchList = new ArrayList<>();
    private SearchAdapter mAdapter = new SearchAdapter(mSearchList);

    /**
     * Same pattern as mSearchList, used for the market search when mType is 0.
     */
    private List<SearchResult> mSearchList2 = new ArrayList<>();
    private SearchAdapter2 mAdapter2 = new SearchAdapter2(mSearchList2);

    private List<GoodItem> mHotSearchList = new ArrayList<>();
    /**
     * Most recent keyword first. getHistoryData may replace this instance, which no adapter holds,
     * so only the chips need redrawing.
     */
    private List<String> mHistoryList = new ArrayList<>();

    //0为点击后打开详情，1为选择后返回结果
    private int mType = 0;
    //送货地址id，用于按地址查询商品
    private String mDeliveryAddressId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        ButterKnife.bind(this);
        calculateViewHeight(mStatusView);

        // The adapter choice and loadSearchResult test only mType == 0, so every other value
        // behaves like mode 1 there. The click handlers act only on 0 and 1.
        mType = getIntent().getIntExtra("type", 0);
        mDeliveryAddressId = getIntent().getStringExtra("delivery_address_id");

        mViewNoResult.setVisibility(View.GONE);

        mRvResult.setLayoutManager(new LinearLayoutManager(this));
        // Only the adapter for the current mode is attached, so only that adapter's click listener
        // below can fire.
        if (mType == 0) {
            mRvResult.setAdapter(mAdapter2);
        } else {
            mRvResult.setAdapter(mAdapter);
        }

        mEtvSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH){
                    // The raw text is searched untrimmed, while addToHistory stores a trimmed
                    // copy.
                    String name = mEtvSearch.getText().toString();
                    // Blank text is rejected. The text is searched untrimmed; only the copy stored
                    // in history is trimmed.
                    if (TextUtils.isEmpty(name.trim())) {
                        ToastUtils.show("请输入搜索内容");
                    } else {
                        addToHistory(name);
                        // The results view is made visible before the request; loadSearchResult
                        // switches to the no-result view if the answer is empty.
                        mRvResult.setVisibility(View.VISIBLE);
                        mViewNoResult.setVisibility(View.GONE);
                        loadSearchResult(name);
                    }
                }
                // Returning false lets the editor's default action handling run as well.
                return false;
            }
        });
        mEtvSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus hides the keyboard, which the window is otherwise told to keep
                // visible.
                if (!hasFocus) {
                    InputMethodManager manager = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
                    if (manager != null) {
                        manager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            }
        });

        mEtvSearch.setFocusable(true);
        mEtvSearch.setFocusableInTouchMode(true);
        mEtvSearch.requestFocus();

        //此代码执行了，键盘就会一直自动显示
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (mType == 0) {
                    QuotationDetailActivity.Companion.goodOpen(SearchActivity.this, mSearchList.get(position).getId());
                } else if (mType == 1) {
                    Intent intent = new Intent();
                    // In return mode the whole selected GoodItem goes back with RESULT_OK and the
                    // screen closes.
                    intent.putExtra("info", mSearchList.get(position));
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

        mAdapter2.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                SearchResult item = mSearchList2.get(position);
                // The row's type string picks which id to open: "1" category, "2" good, "3" sku.
                // Any other value is ignored.
                if ("1".equals(item.getType())) {//分类
                    QuotationDetailActivity.Companion.categoryOpen(SearchActivity.this, item.getCategoryId());
                } else if ("2".equals(item.getType())) {//商品
                    QuotationDetailActivity.Companion.goodOpen(SearchActivity.this, item.getGoodsId());
                } else if ("3".equals(item.getType())) {//规格
                    QuotationDetailActivity.Companion.skuOpen(SearchActivity.this, item.getSkuId());
                }
            }
        });

        // History is read synchronously here, while hot keywords arrive with the network response.
        loadHotSearch();
        getHistoryData();
    }

    /**
     * Each call sends a new request and, on success, replaces the whole result list of the active
     * mode. A null body leaves the list and visibility unchanged. Earlier requests are not
     * cancelled, so when searches overlap, the response that arrives last is the one shown.
     */
    private void loadSearchResult(String keyWord) {
        if (mType == 0) {
            GoodService.INSTANCE.getMarketGoodList(keyWord)
                    .compose(ResponseTransformer.transform())
                    .compose(bindUntilDestroy())
                    .subscribe(new HttpObserver<List<SearchResult>>() {
                        @Override
                        protected void onSucceed(@Nullable List<SearchResult> searchResults) throws Exception {
                            if (searchResults != null) {

                                // An empty answer clears the old rows, hides the list and shows
                                // the no-result view; a non-empty one does the reverse.
                                if (searchResults.size() == 0) {//搜索无结果
                                    mSearchList2.clear();
                                    mAdapter2.notifyDataSetChanged();
                                    mRvResult.setVisibility(View.GONE);
                                    mViewNoResult.setVisibility(View.VISIBLE);
                                } else {//有结果
                                    mSearchList2.clear();
                                    mSearchList2.addAll(searchResults);
                                    mAdapter2.notifyDataSetChanged();
                                    mViewNoResult.setVisibility(View.GONE);
                                    mRvResult.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    });
        } else {
            // Only the keyword and the delivery address id carry values; the first and third
            // arguments are empty strings. The address id is null when the caller gave no such
            // extra.
            GoodService.INSTANCE.getGoodList("", keyWord, "", mDeliveryAddressId)
                    .compose(ResponseTransformer.transform())
                    .compose(bindUntilDestroy())
                    .subscribe(new HttpObserver<List<GoodItem>>() {
                        @Override
                        protected void onSucceed(@Nullable List<GoodItem> goodItems) throws Exception {
                            if (goodItems != null) {

                                if (goodItems.size() == 0) {//搜索无结果
                                    mSearchList.clear();
                                    mAdapter.notifyDataSetChanged();
                                    mRvResult.setVisibility(View.GONE);
                                    mViewNoResult.setVisibility(View.VISIBLE);
                                } else {//有结果
                                    mSearchList.clear();
                                    mSearchList.addAll(goodItems);
                                    mAdapter.notifyDataSetChanged();
                                    mViewNoResult.setVisibility(View.GONE);
                                    mRvResult.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    });
        }
    }

    private void loadHotSearch() {
        // Sends null as the argument. A success replaces mHotSearchList and redraws the chips,
        // while a null body leaves the section unchanged.
        IndexService.INSTANCE.get_hot_search_list(null)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<List<GoodItem>>() {
                    @Override
                    protected void onSucceed(@Nullable List<GoodItem> goodItems) throws Exception {
                        if (goodItems != null) {
                            mHotSearchList.clear();
                            mHotSearchList.addAll(goodItems);
                            refreshHot();
                        }
                    }
                });
    }

    /**
     * 绘制热门搜索列表
     */
    private void refreshHot() {
        // An empty list hides the whole hot section. Otherwise the chips are rebuilt from scratch,
        // so repeated loads never duplicate them.
        if (mHotSearchList.size() > 0) {
            mHotView.setVisibility(View.VISIBLE);
            mFgHotSearch.removeAllViews();
            for (int i = 0; i < mHotSearchList.size(); i++) {
                mFgHotSearch.addView(createTextview(mHotSearchList.get(i)));
            }
        } else {
            mHotView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one hot chip styled like the history chips, with equal margins on all sides and wider
     * horizontal than vertical padding.
     */
    private TextView createTextview(final GoodItem item) {
        TextView tv = new TextView(this);

        int margin_lr = DensityUtil.dip2px(this, 5);
        int margin_top_bottom = DensityUtil.dip2px(this, 5);
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(margin_lr, margin_top_bottom, margin_lr, margin_top_bottom);
        tv.setLayoutParams(params);

        tv.setBackgroundResource(R.drawable.bg_search_item);
        tv.setText(item.getName());
        tv.setTextSize(13);
        tv.setTextColor(Color.parseColor("#666666"));
        int padding_tb = DensityUtil.dip2px(this, 4f);
        int padding_lr = DensityUtil.dip2px(this, 8f);
        tv.setPadding(padding_lr, padding_tb, padding_lr, padding_tb);

        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // tmp carries only the name and the goods id, taken from getGoodsId rather than
                // getId, so a caller in return mode receives a GoodItem with just those two fields
                // set.
                GoodItem tmp = new GoodItem();
                tmp.setName(item.getName());
                tmp.setId(item.getGoodsId());
                // Hot chips bypass the search: mode 0 opens the good detail directly and mode 1
                // returns at once.
                if (mType == 0) {
                    QuotationDetailActivity.Companion.goodOpen(SearchActivity.this, item.getGoodsId());
                } else if (mType == 1) {
                    Intent intent = new Intent();
                    intent.putExtra("info", tmp);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        return tv;
    }

    @OnClick({R.id.img_delete, R.id.tv_cancel})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_delete://删除历史
                clearHistory();
                break;
            case R.id.tv_cancel:
                //先判断搜索内容是否为空，为空直接返回；否则清空搜索结果和输入框
                if (TextUtils.isEmpty(mEtvSearch.getText().toString())) {
                    finish();
                } else {
                    // Both result lists are cleared, whichever mode is active, and both result
                    // views are hidden, leaving the hot and history sections visible.
                    mSearchList.clear();
                    mAdapter.notifyDataSetChanged();
                    mSearchList2.clear();
                    mAdapter2.notifyDataSetChanged();
                    mRvResult.setVisibility(View.GONE);
                    mViewNoResult.setVisibility(View.GONE);
                    mEtvSearch.setText("");// 清除输入框内容
                }
                break;
            default:
                break;
        }
    }

    /**
     * 删除搜索历史
     */
    private void clearHistory() {
        mHistoryList.clear();
        // The empty string written here fails getHistoryData's isEmpty check on the next launch,
        // so no chips are restored.
        SpUtils.put("search_history", "");
        refreshHistoryUi();
    }


    /**
     * 获取历史搜索数据
     */
    private void getHistoryData() {
        String history = SpUtils.getString("search_history", "");
        if (!TextUtils.isEmpty(history)) {
            // The stored string is keywords joined by commas, most recent first, so splitting
            // restores the order. The list is copied into an ArrayList because Arrays.asList is
            // fixed-size and addToHistory inserts and removes entries.
            mHistoryList = new ArrayList<>(Arrays.asList(history.split(",")));
        }
        refreshHistoryUi();
    }

    private void refreshHistoryUi() {
        // Same rule as refreshHot: empty hides the section, otherwise the chips are rebuilt from
        // scratch.
        if (mHistoryList.size() > 0) {
            mHistoryView.setVisibility(View.VISIBLE);
            mFgHistorySearch.removeAllViews();
            for (int i = 0; i < mHistoryList.size(); i++) {
                mFgHistorySearch.addView(createHistoryTextview(mHistoryList.get(i)));
            }
        } else {
            mHistoryView.setVisibility(View.GONE);
        }
    }

    private TextView createHistoryTextview(final String keyword) {
        TextView tv = new TextView(this);

        int margin_lr = DensityUtil.dip2px(this, 5);
        int margin_top_bottom = DensityUtil.dip2px(this, 5);
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(margin_lr, margin_top_bottom, margin_lr, margin_top_bottom);
        tv.setLayoutParams(params);

        tv.setBackgroundResource(R.drawable.bg_search_item);
        tv.setText(keyword);
        tv.setTextSize(13);
        tv.setTextColor(Color.parseColor("#666666"));
        int padding_tb = DensityUtil.dip2px(this, 4f);
        int padding_lr = DensityUtil.dip2px(this, 8f);
        tv.setPadding(padding_lr, padding_tb, padding_lr, padding_tb);

        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping a history keyword puts it in the box with the cursor at the end, moves
                // it to the front of the history and searches it, just as the editor's search
                // action does.
                mEtvSearch.setText(keyword);
                mEtvSearch.setSelection(keyword.length());
                addToHistory(keyword);
                mRvResult.setVisibility(View.VISIBLE);
                mViewNoResult.setVisibility(View.GONE);
                loadSearchResult(keyword);
            }
        });
        return tv;
    }

    /**
     * 加入历史纪录
     */
    private void addToHistory(String name) {
        // Trimming makes " apple " and "apple" the same entry. For example, history [pear, apple]
        // plus " apple " finds apple at index 1, removes it to get [pear], then inserts at 0,
        // giving [apple, pear].
        name = name.trim();
        // Only the first equal entry is removed. Entries added through this method are never
        // duplicated, so one removal is enough.
        for (int i = 0; i < mHistoryList.size(); i++) {
            if (name.equals(mHistoryList.get(i))) {
                mHistoryList.remove(i);
                break;
            }
        }
        LogUtils.d("name:" + name);
        // No length cap is applied here; each distinct keyword stays in the history until
        // clearHistory.
        mHistoryList.add(0, name);
        writeHistoryToSp();
        refreshHistoryUi();
    }

    /**
     * 存入SP
     */
    private void writeHistoryToSp() {
        // Joins the entries with commas and no trailing separator, for example [apple, pear]
        // becomes "apple,pear". An empty list yields an empty string.
        String data = "";
        for (int i = 0; i < mHistoryList.size(); i++) {
            if (i == mHistoryList.size() - 1) {
                data = data + mHistoryList.get(i);
            } else {
                data = data + mHistoryList.get(i) + ",";
            }
        }
        SpUtils.put("search_history", data);
    }

}
