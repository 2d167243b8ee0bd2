/*
 * Lets the user search goods by keyword and shows the results in a paged list of 10 items per page
 * from GoodService. It also shows hot search terms from IndexService and a recent-search history
 * kept in SpUtils as one comma-joined string. A search can start from the keyboard's search key, a
 * hot tag or a history tag. Each of these sets mSearchResult, resets mPage to 1, records the
 * keyword in the history and calls search(); load-more raises mPage instead. When an item's add
 * button completes through BuyUtils, the item goes into CartInfoManager's temp cart list, a
 * CartChange event is posted and the screen closes.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.duomaishengxian.CartInfoManager
import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.entity.CartChange
import cn.solsarex.android.saas.duomaishengxian.entity.GoodItem
import cn.solsarex.android.saas.duomaishengxian.entity.OrderGoodItem
import cn.solsarex.android.saas.duomaishengxian.entity.SKuWithDealInfo
import cn.solsarex.android.saas.duomaishengxian.event.ListData
import cn.solsarex.android.saas.duomaishengxian.http.ResponseTransformer
import cn.solsarex.android.saas.duomaishengxian.service.GoodService
import cn.solsarex.android.saas.duomaishengxian.service.IndexService
import cn.solsarex.android.saas.duomaishengxian.ui.widget.SkuAdapter
import cn.solsarex.android.saas.duomaishengxian.util.BuyUtils
import cn.solsarex.android.saas.duomaishengxian.util.DensityUtil
import cn.solsarex.android.saas.duomaishengxian.util.HttpObserver

import kotlinx.android.synthetic.main.activity_good_search.*

import org.greenrobot.eventbus.EventBus

class GoodSearchActivity : FullScreenActivity() {
    /**
     * Read once in onCreate from CartInfoManager's current address; it may be null and is passed
     * as is to every search.
     */
    private var mAddressId: String? = null

    /**
     * Keyword of the current search, so load-more keeps paging that keyword even after the edit
     * text has changed.
     */
    private var mSearchResult: String? = null
    /**
     * Shared with mAdapter, which was built on this same list; it is changed in place and then
     * notified, so it must not be replaced by a new list.
     */
    internal var mDatas: ArrayList<SKuWithDealInfo> = ArrayList()

    private var mAdapter: SkuAdapter = SkuAdapter(mDatas)
    /**
     * 1-based page number; each new keyword resets it to 1, load-more raises it, and a failed
     * load-more rolls it back.
     */
    private var mPage = 1
    /**
     * A returned page shorter than this tells the adapter there are no more pages.
     */
    private val mLimit = 10
    /**
     * Raised on every request; a response whose captured id no longer matches is dropped, e.g.
     * request 3 answering after request 4 started is ignored.
     */
    private var mRequestId = 0

    private val mHotSearchList = ArrayList<GoodItem>()
    /**
     * Newest first; mirrors the stored history string.
     */
    private var mHistoryList: MutableList<String> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_good_search)
        mAddressId = CartInfoManager.getInstance().mAddress?.id
        mEtvSearch.isFocusable = true
        mEtvSearch.isFocusableInTouchMode = true
        mEtvSearch.requestFocus()
        // Keeps the keyboard open when the screen opens, since the search box already has focus.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        //搜索结果列表的样式
        mRvResult.layoutManager = LinearLayoutManager(this)
        mRvResult.adapter = mAdapter
        // Results and the no-result view both stay hidden until the first search.
        mRvResult.visibility = View.GONE
        mViewNoResult.visibility = View.GONE
        //获取搜索历史
        getHistoryData()
        //热门搜索
        loadHotSearch()
        initEvent()
    }

    private fun initEvent() {

        mEtvSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val s = mEtvSearch.text.toString()
                // Trimming chars <= ' ' strips spaces and control chars, so whitespace-only input
                // only shows a toast.
                if (TextUtils.isEmpty(s.trim { it <= ' ' })) {
                    ToastUtils.show("请输入搜索内容")
                } else {
                    // History stores the trimmed text, but mSearchResult keeps the untrimmed text
                    // for the request.
                    addToHistory(s)
                    mSearchResult = s
                    mRvResult.visibility = View.VISIBLE
                    mViewNoResult.visibility = View.GONE
                    mPage = 1
                    search()
                }
            }
            // Returning false leaves the editor's default action handling in place.
            return@setOnEditorActionListener false
        }



        mTvCancel.setOnClickListener {
            // With an empty box, cancel closes the screen; otherwise it clears the results and the
            // text and stays here.
            if (TextUtils.isEmpty(mEtvSearch.text.toString())) finish()
            else {
                mDatas.clear()
                mAdapter.notifyDataSetChanged()
                mRvResult.visibility = View.GONE
                mViewNoResult.visibility = View.GONE
                mEtvSearch.setText("")
            }
        }
        mImgDelete.setOnClickListener {
            clearHistory()
        }
        // position indexes mDatas directly, which holds because the adapter displays this same
        // list.
        mAdapter.setOnItemClickListener { _, _, position ->
            val intent = Intent(this, GoodDetailActivity::class.java)
            intent.putExtra("good_id", mDatas[position].goodsId)
            intent.putExtra("sku_id", mDatas[position].id)
            intent.putExtra("type", 1)
            startActivity(intent)
        }
        mAdapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.add -> {
                    // BuyUtils is started with the sku id, and its callback receives the chosen
                    // OrderGoodItem.
                    val utils = BuyUtils(this, mDatas[position].id)
                    utils.setListener(object : BuyUtils.CallBackListener {
                        override fun callback(item: OrderGoodItem) {
                            val list = CartInfoManager.getInstance().mCartTempList
                            // The list returned by addItem is stored back as the temp cart;
                            // CartChange lets listeners refresh before the screen finishes.
                            CartInfoManager.getInstance().mCartTempList = CartInfoManager.getInstance().addItem(list, item)
                            EventBus.getDefault().post(CartChange())
                            finish()
                        }
                    })
                    utils.start()
                }
            }
        }
        // The page is raised before the request; onFailed lowers it again if the load fails.
        mAdapter.setOnLoadMoreListener({ mPage++;search() }, mRvResult)
        mAdapter.setOnLoadMoreListener({ mPage++;search() }, mRvResult)
    }


    private fun search() {
        mViewNoResult.visibility = View.GONE
        val requestId = ++mRequestId
        GoodService.searchSkuList(mPage,mLimit,mAddressId,mSearchResult)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<SKuWithDealInfo>>() {
                    override fun onSucceed(t: ListData<SKuWithDealInfo>?) {
                        // Drops responses from superseded requests so an older keyword can't
                        // overwrite newer results.
                        if (requestId != mRequestId) {
                            return
                        }
                        // Page 1 replaces the list; later pages append to it.
                        if (mPage == 1) {
                            mDatas.clear()
                        }
                        val list: MutableList<SKuWithDealInfo> = ArrayList()
                        t?.list?.let { list.addAll(it) }
                        mDatas.addAll(list)
                        mAdapter.notifyDataSetChanged()
                        // An empty first page shows the no-result view. Otherwise a short page
                        // ends load-more (7 items with a limit of 10 gives loadMoreEnd). A full
                        // page of 10 allows another load, and if that returns 0 items, loading
                        // ends there.
                        if (mPage == 1 && list.size == 0) {
                            mViewNoResult.visibility = View.VISIBLE
                        } else {
                            if (list.size < mLimit) {
                                mAdapter.loadMoreEnd()
                            } else {
                                mAdapter.loadMoreComplete()
                            }
                        }
                    }

                    override fun onFailed(e: Throwable?, errMsg: String?) {
                        super.onFailed(e, errMsg)
                        // On page 1 the page stays as it was; a failed load-more steps back so a
                        // retry asks for the same page.
                        if (mPage > 1) {
                            mPage--
                            mAdapter.loadMoreFail()
                        }
                    }
                })
    }

    private fun loadHotSearch() {
        IndexService.get_hot_search_list(null)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<GoodItem>>() {
                    override fun onSucceed(goodItems: List<GoodItem>?) {
                        // A null response leaves the earlier hot list and its views untouched.
                        if (goodItems != null) {
                            mHotSearchList.clear()
                            mHotSearchList.addAll(goodItems)
                            refreshHot()
                        }
                    }
                })
    }

    private fun refreshHot() {
        if (mHotSearchList.size > 0) {
            mHotView.visibility = View.VISIBLE

            // Old tags are removed first so that repeated refreshes don't stack duplicates.
            mFgHotSearch.removeAllViews()
            for (i in 0 until mHotSearchList.size) {
                mFgHotSearch.addView(createTextview(mHotSearchList[i]))
            }
        } else {
            mHotView.visibility = View.GONE
        }
    }

    private fun createTextview(item: GoodItem): TextView {
        val textView = TextView(this)
        // Each tag gets a 5dp margin on every side and padding of 4dp vertically and 8dp
        // horizontally.
        val leftMargin = DensityUtil.dip2px(this, 5f)
        val topMargin = DensityUtil.dip2px(this, 5f)
        val layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.setMargins(leftMargin, topMargin, leftMargin, topMargin)
        textView.layoutParams = layoutParams
        textView.setBackgroundResource(R.drawable.bg_search_item)
        textView.text = item.name
        textView.textSize = 13f
        textView.setTextColor(Color.parseColor("#666666"))

        val tb = DensityUtil.dip2px(this, 4f)
        val lr = DensityUtil.dip2px(this, 8f)
        textView.setPadding(lr, tb, lr, tb)
        textView.setOnClickListener {
            // A null name falls back to an empty string for the box, the history and the search.
            val s = item.name?:""
            mEtvSearch.setText(s)
            mEtvSearch.setSelection(s.length)
            addToHistory(s)
            mRvResult.visibility = View.VISIBLE
            mSearchResult = s
            mPage = 1
            search()
        }
        return textView
    }


    /*****************************************************************************
     * 搜索历史记录的处理
     */


    //设置搜索历史
    private fun getHistoryData() {
        // The key is shared with writeHistoryToSp and clearHistory; an empty value means there is
        // no history.
        val history = SpUtils.getString("buy_good_search_history", "")
        if (!TextUtils.isEmpty(history)) {
            // Trailing empty pieces are dropped, e.g. "a,b," gives [a, b]; an empty string is
            // skipped so the list stays empty.
            mHistoryList=history.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toMutableList()
        }
        refreshHistoryUi()
    }

    //刷新搜索历史
    private fun refreshHistoryUi() {
        if (mHistoryList.size > 0) {
            mHistoryView.visibility = View.VISIBLE
            mFgHistorySearch.removeAllViews()
            for (i in mHistoryList.indices) {
                mFgHistorySearch.addView(createHistoryTextview(mHistoryList[i]))
            }
        } else {
            mHistoryView.visibility = View.GONE
        }
    }

    /**
     * Same styling as the hot tags, but built from a plain history string.
     */
    private fun createHistoryTextview(str: String): TextView {
        val textView = TextView(this)
        val leftMargin = DensityUtil.dip2px(this, 5f)
        val topMargin = DensityUtil.dip2px(this, 5f)
        val layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.setMargins(leftMargin, topMargin, leftMargin, topMargin)
        textView.layoutParams = layoutParams
        textView.setBackgroundResource(R.drawable.bg_search_item)
        textView.text = str
        textView.textSize = 13f
        textView.setTextColor(Color.parseColor("#666666"))

        val tb = DensityUtil.dip2px(this, 4f)
        val lr = DensityUtil.dip2px(this, 8f)
        textView.setPadding(lr, tb, lr, tb)
        textView.setOnClickListener {
            mEtvSearch.setText(str)
            mEtvSearch.setSelection(str.length)
            addToHistory(str)
            mRvResult.visibility = View.VISIBLE
            mSearchResult = str
            mPage = 1
            search()
        }
        return textView
    }

    //添加或重置某条搜索记录
    private fun addToHistory(str: String) {
        // An existing equal entry is removed and the new one is put first, e.g. [a, b, c] plus b
        // gives [b, a, c]; the list has no size cap.
        val s = str.trim { it <= ' ' }
        for (i in mHistoryList.indices) {
            if (s== mHistoryList[i]) {
                mHistoryList.removeAt(i)
                break
            }
        }
        mHistoryList.add(0, s)
        writeHistoryToSp()
        refreshHistoryUi()
    }

    //记录到sp
    private fun writeHistoryToSp() {
        // Joins with commas and no trailing one, e.g. [b, a, c] gives "b,a,c"; an empty list gives
        // "".
        var s = ""
        for (i in mHistoryList.indices) {
            if (i == mHistoryList.size - 1) s += mHistoryList[i]
            else s += mHistoryList[i] + ","
        }
        SpUtils.put("buy_good_search_history", s)
    }

    /**
     * Clears memory and storage together, then hides the history section.
     */
    private fun clearHistory() {
        mHistoryList.clear()
        SpUtils.put("buy_good_search_history", "")
        refreshHistoryUi()
    }
}
