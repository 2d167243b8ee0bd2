/*
 * Searches brand orders by typed text and keeps a newest-first search history. A search starts
 * from the keyboard's search action or a tapped history item. Both set mSearchResult, reset mPage
 * to 1 and call searchOrder, which fetches one page and either replaces or extends mDatas behind
 * mAdapter. Load-more raises mPage before fetching, and a failed later page lowers it again. The
 * history lives in mHistoryList, is saved as one comma-joined preference string and is redrawn as
 * clickable TextViews after each change. An EventBus subscription, registered in onCreate and
 * removed in onDestroy, reruns the current search from page 1 when a BrandOrderChange arrives.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module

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
import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.SaasSalesApp
import cn.solsarex.android.saas.duomaishengxian.entity.BrandOrderChange
import cn.solsarex.android.saas.duomaishengxian.entity.BrandOrderItem
import cn.solsarex.android.saas.duomaishengxian.event.ListData
import cn.solsarex.android.saas.duomaishengxian.http.ResponseTransformer
import cn.solsarex.android.saas.duomaishengxian.service.OrderService
import cn.solsarex.android.saas.duomaishengxian.ui.widget.BrandOrderAdapter
import cn.solsarex.android.saas.duomaishengxian.util.DensityUtil
import cn.solsarex.android.saas.duomaishengxian.util.HttpObserver

import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import kotlinx.android.synthetic.main.activity_brand_order_search.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 搜索界面
 */
class BrandOrderSearchActivity : FullScreenActivity() {

    private var mApplication: SaasSalesApp? = null
    private var mIsResultShow: Boolean = false

    private var mWxApi: IWXAPI? = null

    /**
     * mDatas is the same list instance given to mAdapter, so it is changed in place with clear and
     * addAll and never reassigned, and the adapter is then told to redraw.
     */
    private var mDatas: ArrayList<BrandOrderItem> = arrayListOf()
    private var mAdapter: BrandOrderAdapter = BrandOrderAdapter(mDatas)

    /**
     * mPage counts from 1; with mLimit 10, page 3 asks for rows 21 to 30.
     */
    private var mPage: Int = 1
    private val mLimit: Int = 10

    /**
     * Holds the last submitted query; while it is empty nothing has been searched, and
     * brandOrderChangeEvent then skips the refresh.
     */
    private var mSearchResult = ""

    /**
     * Counter stamped on each request; a reply is applied only while its stamp still equals this
     * value, so a slow page-2 reply that arrives after a fresh page-1 search is dropped.
     */
    private var mRequestId = 0

    //历史输入缓存集合
    private var mHistoryList: MutableList<String> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_brand_order_search)
        calculateViewHeight(mStatusView)
        EventBus.getDefault().register(this)

        mEtvSearch.setFocusable(true)
        mEtvSearch.setFocusableInTouchMode(true)
        mEtvSearch.requestFocus()
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        mRvResult.layoutManager = LinearLayoutManager(this)
        mRvResult.adapter = mAdapter
        mRvResult.visibility = View.GONE

        mWxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID")

        if (mApplication == null) {
            mApplication = getApplication() as SaasSalesApp
        }

        initEvent()
        getHistoryData()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun brandOrderChangeEvent(change: BrandOrderChange) {
        // Without this check, a change event before any search would request orders with an empty
        // query.
        if (TextUtils.isEmpty(mSearchResult)) {
            return
        }
        mPage = 1
        searchOrder()
    }

    private fun initEvent() {
        mEtvSearch.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val content = mEtvSearch.text.toString()
                // Empty or blank text is rejected. The search uses the raw text, while
                // addToHistory stores it trimmed.
                if (TextUtils.isEmpty(content.trim())) {
                    ToastUtils.show("请输入搜索内容")
                } else {
                    addToHistory(content)
                    mSearchResult = content
                    mRvResult.visibility = View.VISIBLE
                    mPage = 1
                    searchOrder()
                }
                // Returning false leaves the default handling of the IME action in place.
                return@OnEditorActionListener false
            }
            false
        })

        mTvCancel.setOnClickListener {
            // Cancel works in two steps: with text present it clears the results and the input,
            // and with empty input it closes the screen.
            if (TextUtils.isEmpty(mEtvSearch.text.toString())) {
                finish()
            } else {
                mDatas.clear()
                mAdapter.notifyDataSetChanged()
                mRvResult.visibility = View.GONE
                mEtvSearch.setText("")
            }
        }

        mImgDelete.setOnClickListener { clearHistory() }

        // The page is raised before the call so searchOrder asks for the next page, and onFailed
        // lowers it again if that request fails.
        mAdapter.setOnLoadMoreListener({
            mPage++
            searchOrder()
        }, mRvResult)
    }


    private fun searchOrder() {
        mIsResultShow = true
        // Pre-increment so this request's id equals mRequestId at send time, and any earlier
        // request's id no longer does.
        val requestId = ++mRequestId
        OrderService.brandOrderList(mPage, mLimit, null, mSearchResult)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<BrandOrderItem>>() {
                    override fun onSucceed(t: ListData<BrandOrderItem>?) {
                        if (requestId != mRequestId) {
                            return
                        }
                        // A null body is treated as an empty page.
                        val data = t?.list ?: listOf()
                        if (mPage == 1) {
                            mDatas.clear()
                        }
                        mDatas.addAll(data)
                        mAdapter.notifyDataSetChanged()
                        mAdapter.apply {
                            // An empty first page shows the empty view and skips the load-more
                            // state updates below.
                            if (mPage == 1 && data.isEmpty()) {
                                showEmptyView(mAdapter)
                                return@onSucceed
                            }
                            // A short page marks the end; for example 7 rows with mLimit 10 calls
                            // loadMoreEnd. Exactly 10 rows leaves load-more open, so the next page
                            // may come back empty and end the list then.
                            if (data.size < mLimit) {
                                loadMoreEnd()
                            } else {
                                loadMoreComplete()
                            }
                        }
                    }

                    override fun onFailed(e: Throwable?, errMsg: String?) {
                        super.onFailed(e, errMsg)
                        // Only a later page is stepped back, so the same page is retried on the
                        // next load-more; after a failed first page the list stays as it was.
                        if (mPage > 1) {
                            mPage--
                            mAdapter.loadMoreFail()
                        }
                    }
                })
    }


    /**
     * 初始化搜索历史
     */
    private fun getHistoryData() {
        val historyStr = SpUtils.getString("order_search_history", "")
        if (!TextUtils.isEmpty(historyStr)) {
            // Splitting "b,a," gives ["b","a",""], and dropLastWhile removes the trailing empty
            // pieces. The empty string stored by clearHistory skips this branch, so the list stays
            // empty.
            mHistoryList = historyStr.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toMutableList()
        }
        refreshHistoryUi()
    }

    /**
     * 根据历史数据生成TextView放到历史布局上
     */
    private fun refreshHistoryUi() {
        if (mHistoryList.size > 0) {
            mHistoryView.visibility = View.VISIBLE
            // The items are rebuilt from scratch so their order matches mHistoryList, newest
            // first.
            mFgHistorySearch.removeAllViews()
            for (i in mHistoryList.indices) {
                //把历史的搜索内容加载到历史search布局中
                mFgHistorySearch.addView(createHistoryTextview(mHistoryList[i]))
            }
        } else {
            mHistoryView.visibility = View.GONE
        }
    }

    /**
     * 创建历史Item的TextView
     */
    private fun createHistoryTextview(str: String): TextView {
        //动态创建TextView
        val tv = TextView(this)
        val params = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Each margin is 5dp, converted to pixels through DensityUtil.
        params.setMargins(DensityUtil.dip2px(this, 5f), DensityUtil.dip2px(this, 5f),
                DensityUtil.dip2px(this, 5f), DensityUtil.dip2px(this, 5f))
        tv.layoutParams = params
        tv.setBackgroundResource(R.drawable.bg_search_item)
        tv.text = str
        tv.textSize = 13f
        tv.setTextColor(Color.parseColor("#666666"))
        tv.setPadding(DensityUtil.dip2px(this, 8f),
                DensityUtil.dip2px(this, 4f),
                DensityUtil.dip2px(this, 8f),
                DensityUtil.dip2px(this, 4f))
        // Tapping an item repeats the steps of the search action and moves its term to the front
        // of the history.
        tv.setOnClickListener {
            //点击时模拟搜索的操作
            mEtvSearch.setText(str)
            mEtvSearch.setSelection(str.length)
            addToHistory(str)
            mRvResult.visibility = View.VISIBLE
            mSearchResult = str
            mPage = 1
            searchOrder()
        }
        return tv
    }

    /**
     * 输入内容添加相应到历史纪录中
     * 注：出现在search操作时
     */
    private fun addToHistory(str: String) {
        //去除换行空格之类的问题
        val temp = str.trim { it <= ' ' }
        //数据重复的话则移除原
        for (j in mHistoryList.indices) {
            // An exact, case-sensitive match removes the earlier copy, so each term appears at
            // most once. The break is needed because removeAt shifts the later indices.
            if (temp == mHistoryList[j]) {
                mHistoryList.removeAt(j)
                break
            }
        }
        // The newest term goes to index 0.
        mHistoryList.add(0, temp)

        //把数据转存到SP
        writeHistoryToSp()
        //刷新搜索历史的UI界面
        refreshHistoryUi()
    }

    /**
     * 存储到SP中(SharePreference)
     */
    private fun writeHistoryToSp() {
        //将集合数据转为string存储
        var history = ""
        // The terms are joined with commas and no trailing comma, so ["b","a"] becomes "b,a",
        // which getHistoryData splits back into the same list.
        for (j in mHistoryList.indices) {
            if (j == mHistoryList.size - 1)
                history += mHistoryList[j]
            else
                history += mHistoryList[j] + ","
        }
        SpUtils.put("order_search_history", history)
    }

    /**
     * 清空历史记录
     * 注：在点击删除按钮时触发
     */
    private fun clearHistory() {
        //把空数据存入SP中,和清空集合中的数据
        mHistoryList.clear()
        // Storing an empty string makes getHistoryData skip parsing the next time the screen
        // opens.
        SpUtils.put("order_search_history", "")
        //刷新UI界面
        refreshHistoryUi()
    }
}
