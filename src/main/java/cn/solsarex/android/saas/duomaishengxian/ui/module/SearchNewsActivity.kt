/*
 * Runs a paged news search and keeps a search history. A query comes either from the keyboard's
 * search action or from tapping a history chip. Both paths add the query to history, store it in
 * mSearchResult, reset mPage to 1 and call searchNews, so that order must be kept. Load-more
 * raises mPage and searches again with the same query. History lives in three places that
 * addToHistory and clearHistory keep in step: mHistoryList (most recent first), a comma-joined
 * string in shared preferences under "news_search_history", and one chip view per entry.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.entity.News
import cn.solsarex.android.saas.duomaishengxian.entity.NewsMultilItem
import cn.solsarex.android.saas.duomaishengxian.event.ListData
import cn.solsarex.android.saas.duomaishengxian.http.ResponseTransformer
import cn.solsarex.android.saas.duomaishengxian.layoutmanager.MyLayoutManager
import cn.solsarex.android.saas.duomaishengxian.service.IndexService
import cn.solsarex.android.saas.duomaishengxian.ui.widget.NewsAdapter
import cn.solsarex.android.saas.duomaishengxian.util.DensityUtil
import cn.solsarex.android.saas.duomaishengxian.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter

import kotlinx.android.synthetic.main.activity_search_news.*

class SearchNewsActivity : FullScreenActivity() {

    private var mIsResultShow = false

    private var mDatas = ArrayList<NewsMultilItem>()
    private var mAdapter = NewsAdapter(mDatas)

    private var mPage = 1
    // Page size. A page that returns fewer items than this is treated as the last one.
    private val mLimit = 10
    private var mSearchResult = ""
    // Incremented by every searchNews call. Each response compares its captured value with this
    // field, so only the newest request's results are applied.
    private var mRequestId = 0

    private var mHistoryList: MutableList<String> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_news)

        calculateViewHeight(mStatusView)
        mRvResult.layoutManager = MyLayoutManager(this)
        mRvResult.adapter = mAdapter
        mRvResult.visibility = View.GONE

        mEtvSearch.isFocusable = true
        mEtvSearch.isFocusableInTouchMode = true
        mEtvSearch.requestFocus()
        // Focus is requested and the keyboard forced visible so the user can type as soon as the
        // screen opens.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)

        initEvent()
        getHistoryData()
    }

    private fun initEvent() {
        mEtvSearch.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                return when (actionId) {
                    EditorInfo.IME_ACTION_SEARCH -> {
                        val content = mEtvSearch.text.toString()
                        // Input made only of spaces or control characters is rejected. The trim
                        // predicate removes every character up to and including ' '.
                        if (TextUtils.isEmpty(content.trim { it <= ' ' })) {
                            ToastUtils.show("请输入搜索内容")
                            return false
                        }

                        // History stores the trimmed text, while the search itself uses the
                        // untrimmed content.
                        addToHistory(content)

                        mSearchResult = content
                        mRvResult.visibility = View.VISIBLE
                        mPage = 1
                        searchNews()

                        // Returning false means the action is not reported as consumed.
                        false
                    }
                    else -> false
                }
            }
        })

        mTvCancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // With an empty field, Cancel closes the screen. Otherwise it clears and hides the
                // results and empties the field, so a second tap closes the screen.
                if (TextUtils.isEmpty(mEtvSearch.text.toString())) {
                    finish()
                } else {
                    mDatas.clear()
                    mAdapter.notifyDataSetChanged()
                    mRvResult.visibility = View.GONE
                    mEtvSearch.setText("")
                }
            }
        })

        mImgDelete.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                clearHistory()
            }

        })

        mAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, i: Int) {
                // The tap position indexes mDatas directly, because the adapter is backed by that
                // list.
                WebActivity.openWebActivity(this@SearchNewsActivity, mDatas[i].data.url)
            }

        })

        mAdapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                // The page is raised before the request. onFailed steps it back so a retry asks
                // for the same page.
                mPage++
                searchNews()
            }
        }, mRvResult)
    }

    private fun getHistoryData() {
        var str = SpUtils.getString("news_search_history", "")
        if (!TextUtils.isEmpty(str)) {
            // Splits the stored string on commas. dropLastWhile removes trailing empty pieces.
            var list = str.split(Regex(",")).dropLastWhile { it.isEmpty() }
            mHistoryList = ArrayList(list)
        }

        refreshHistoryUi()
    }

    private fun refreshHistoryUi() {
        if (mHistoryList.size > 0) {
            mHistoryView.visibility = View.VISIBLE
            // All chips are removed and rebuilt each time, so repeated refreshes never duplicate
            // them.
            mFgHistorySearch.removeAllViews()
            for (i in 0 until mHistoryList.size) {
                mFgHistorySearch.addView(createHistoryTextview(mHistoryList[i]))
            }
        } else {
            mHistoryView.visibility = View.GONE
        }
    }

    private fun createHistoryTextview(str: String): TextView {
        var view = TextView(this)

        var top = DensityUtil.dip2px(this, 5f)
        var right = DensityUtil.dip2px(this, 5f)
        var params = ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT)
        // All four margins are 5dp, so the order of the arguments does not matter here.
        params.setMargins(top, right, top, right)
        view.layoutParams = params
        view.setBackgroundResource(R.drawable.bg_search_item)
        view.text = str
        view.textSize = 13f
        view.setTextColor(Color.parseColor("#666666"))
        var tb = DensityUtil.dip2px(this, 4f)
        var lr = DensityUtil.dip2px(this, 8f)
        view.setPadding(lr, tb, lr, tb)

        view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                mEtvSearch.setText(str)
                mEtvSearch.setSelection(str.length)

                // Searching from a chip moves that entry to the front of the history.
                addToHistory(str)

                mRvResult.visibility = View.VISIBLE
                mSearchResult = str
                mPage = 1
                searchNews()
            }

        })

        return view
    }

    private fun addToHistory(str: String) {
        var content = str.trim { it <= ' ' }
        // Any existing equal entry is removed before the text is inserted at position 0, so
        // repeating a search moves it to the front instead of duplicating it. For example, [a, b,
        // c] plus "b" becomes [b, a, c]. The loop stops after the first match.
        for (i in 0 until mHistoryList.size) {
            if (content == mHistoryList[i]) {
                mHistoryList.removeAt(i)
                break
            }
        }
        mHistoryList.add(0, content)

        writeHistoryToSp()
        refreshHistoryUi()
    }

    private fun writeHistoryToSp() {
        var str = ""
        for (i in 0 until mHistoryList.size) {
            // Puts a comma between entries but not after the last one, so [b, a] is stored as
            // "b,a".
            str += if (i == mHistoryList.size - 1) mHistoryList[i] else "${mHistoryList[i]},"
        }

        SpUtils.put("news_search_history", str)
    }

    private fun clearHistory() {
        mHistoryList.clear()
        SpUtils.put("news_search_history", "")
        refreshHistoryUi()
    }

    private fun searchNews() {
        mIsResultShow = true
        // The new id is captured locally so the callback can tell whether a newer search or
        // load-more has started since.
        val requestId = ++mRequestId

        IndexService.getSearchNewsList(mPage, mLimit, mSearchResult)
                .compose(ResponseTransformer.transform())
                .compose(this.bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<News>>() {

                    override fun onSucceed(t: ListData<News>?) {
                        // A stale response is dropped so results for an older query or page never
                        // mix into the current list.
                        if (requestId != mRequestId) {
                            return
                        }
                        // Page 1 replaces the list and later pages append to it.
                        if (mPage == 1) mDatas.clear()
                        var datas = ArrayList<NewsMultilItem>()
                        t?.list?.forEach {
                            datas.add(NewsMultilItem(it))
                        }
                        mDatas.addAll(datas)
                        mAdapter.notifyDataSetChanged()
                        // An empty first page shows the empty view. A short page (for example 7 of
                        // 10) ends load-more. A full page lets the adapter request the next page.
                        if (mPage == 1 && datas.size == 0) {
                            showEmptyView(mAdapter)
                        } else if (datas.size < mLimit) {
                            mAdapter.loadMoreEnd()
                        } else {
                            mAdapter.loadMoreComplete()
                        }
                    }

                    override fun onFailed(e: Throwable?, errMsg: String?) {
                        super.onFailed(e, errMsg)
                        // Only a failed load-more rolls back the page and shows the load-more
                        // failure. A failed first page leaves mPage at 1 and the list unchanged,
                        // because the list is cleared only on success.
                        if (mPage > 1) {
                            mPage--
                            mAdapter.loadMoreFail()
                        }
                    }
                })
    }
}
