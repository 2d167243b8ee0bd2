/*
 * Shows the user's collected news articles in a list with two modes: in browse mode a tap opens
 * the article in WebActivity, and in edit mode a tap toggles the item's selection while a bottom
 * bar offers select-all and cancel-collection. Selection is stored in each item's
 * collectionSelectFlag. mIsAllSelect mirrors whether every item is flagged and drives the
 * select-all icon. Any News event posted on EventBus resets the screen to browse mode and reloads.
 * A successful cancel request fetches the whole list again.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.entity.News
import cn.solsarex.android.saas.duomaishengxian.entity.NewsMultilItem
import cn.solsarex.android.saas.duomaishengxian.event.ListData
import cn.solsarex.android.saas.duomaishengxian.http.ResponseTransformer
import cn.solsarex.android.saas.duomaishengxian.service.IndexService
import cn.solsarex.android.saas.duomaishengxian.ui.widget.NewsAdapter
import cn.solsarex.android.saas.duomaishengxian.util.HttpObserver

import kotlinx.android.synthetic.main.activity_news_collection.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NewsCollectionActivity : FullScreenActivity() {

    /**
     * True only while every loaded item is flagged. The item click handler, the select-all button,
     * entering edit mode and changeTabUi each set it together with the mImgAllSelect icon, so the
     * two stay in step.
     */
    private var mIsAllSelect = false
    /**
     * 0 is browse mode and 1 is edit mode. The value is also passed to the adapter through setMode
     * so rows can draw their selection state.
     */
    private var mMode = 0
    /**
     * Nothing here changes this value, so every load requests page 1 and replaces the list.
     */
    private var mPage = 1
    /**
     * Asks for up to 9999 items at once, so a single page normally holds the whole collection and
     * loadMoreEnd follows.
     */
    private val mLimit = 9999
    private val mNewsDatas = ArrayList<NewsMultilItem>()
    /**
     * The adapter is built on this same list instance, so the view only changes after mNewsDatas
     * is mutated and a notify call follows.
     */
    private val mNewsAdapter = NewsAdapter(mNewsDatas)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_news_collection)
        calculateViewHeight(mStatusView)

        // Registered here and unregistered in onDestroy, so events stop reaching the activity once
        // it is destroyed.
        EventBus.getDefault().register(this)

        mNewsRv.layoutManager = LinearLayoutManager(this)
        mNewsRv.adapter = mNewsAdapter

        loadNewData()

        initEvent()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Runs on the main thread because changeTabUi touches views. The News value is ignored, and
     * any such event triggers a full reset and reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun collectionChange(news: News) {
        changeTabUi()
    }

    private fun initEvent() {
        mViewBack.setOnClickListener {
            finish()
        }
        mNewsAdapter.setOnItemClickListener { adapter, view, position ->
            if (mMode == 0) {
                WebActivity.openWebActivity(this@NewsCollectionActivity, mNewsDatas[position].data.url)
            } else {
                // Flips the flag in place and rebinds only this row with a payload instead of
                // redrawing the whole list.
                mNewsDatas[position].data.collectionSelectFlag = !mNewsDatas[position].data.collectionSelectFlag
                mNewsAdapter.notifyItemChanged(position, "payload")

                //判断是否全选
                var allSelected = true
                // Recomputes select-all from every item rather than keeping a count. For example,
                // with 3 items and 2 flagged the result is false and the icon shows select_no.
                for (date in mNewsDatas) {
                    if (!date.data.collectionSelectFlag) {
                        allSelected = false
                    }
                }
                if (allSelected) {
                    mImgAllSelect.setImageResource(R.mipmap.select_yes)
                    mIsAllSelect = true
                } else {
                    mImgAllSelect.setImageResource(R.mipmap.select_no)
                    mIsAllSelect = false
                }
            }
        }

        // Inverts the select-all state and forces every item's flag to match. From a partial
        // selection (mIsAllSelect false), one tap therefore selects all items.
        mViewAllSelect.setOnClickListener {
            if (mIsAllSelect) {
                mIsAllSelect = false
                mImgAllSelect.setImageResource(R.mipmap.select_no)
            } else {
                mIsAllSelect = true
                mImgAllSelect.setImageResource(R.mipmap.select_yes)
            }
            for (date in mNewsDatas) {
                date.data.collectionSelectFlag = mIsAllSelect
            }
            mNewsAdapter.notifyItemRangeChanged(0, mNewsDatas.size, "payload")
        }

        mTvCancel.setOnClickListener { cancelNewsCollection() }
        // Entering edit mode clears every flag and the select-all state, so editing always starts
        // with nothing selected. Leaving edit mode keeps the flags and only hides the bar. The
        // adapter receives the new mode before the rows are rebound.
        mTvMode.setOnClickListener {
            if (mMode == 0) {
                mMode = 1
                mTvMode.text = "完成"
                mIsAllSelect = false
                mViewBottom.visibility = View.VISIBLE
                mImgAllSelect.setImageResource(R.mipmap.select_no)
            } else {
                mMode = 0
                mTvMode.text = "编辑"
                mViewBottom.visibility = View.GONE
            }
            if (mMode == 1) {
                for (date in mNewsDatas) {
                    date.data.collectionSelectFlag = false
                }
            }
            mNewsAdapter.setMode(mMode)
            mNewsAdapter.notifyItemRangeChanged(0, mNewsDatas.size, "payload")
        }
    }

    /**
     * Collects the contentId of each flagged item and sends them in one request.
     */
    private fun cancelNewsCollection() {
        val contentIds = ArrayList<String>()
        for (date in mNewsDatas) {
            if (date.data.collectionSelectFlag) {
                contentIds.add(date.data.contentId!!)
            }
        }
        // With nothing selected, the user sees a toast and no request is made.
        if (contentIds.size == 0) {
            ToastUtils.show("请选择要删除的文章")
            return
        }
        IndexService.cancelNewsCollection(contentIds).compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any?>() {
                    // Reloads the list after a successful cancel without changing mMode. If items
                    // remain, the bottom bar stays visible in edit mode.
                    override fun onSucceed(data: Any?) {
                        loadNewData()
                    }
                })
    }

    /**
     * Returns to browse mode and empties the list with a notify before reloading, so old rows are
     * not shown while the request runs.
     */
    private fun changeTabUi() {
        mMode = 0
        mTvMode.text = "编辑"
        mViewBottom.visibility = View.GONE
        mImgAllSelect.setImageResource(R.mipmap.select_no)
        mIsAllSelect = false
        mNewsDatas.clear()
        mNewsAdapter.setMode(mMode)
        mNewsAdapter.notifyDataSetChanged()
        loadNewData()
    }

    private fun loadNewData() {
        IndexService.getCollectionNewsList(mPage, mLimit)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<News>?>() {
                    override fun onSucceed(data: ListData<News>?) {
                        // mPage is always 1, so each response replaces the list. A null data or a
                        // null list leaves it empty.
                        if (mPage == 1) {
                            mNewsDatas.clear()
                        }
                        val newNewsDatas = ArrayList<NewsMultilItem>()
                        data?.list?.let {
                            for (newsData in it) {
                                newNewsDatas.add(NewsMultilItem(newsData))
                            }
                            mNewsDatas.addAll(newNewsDatas)
                        }
                        // The bottom bar shows only in edit mode and only when there are items.
                        // The edit button is hidden on an empty list, so edit mode cannot be
                        // entered with nothing to select.
                        if (mMode == 0 || mNewsDatas.size == 0) {
                            mViewBottom.visibility = View.GONE
                        } else {
                            mViewBottom.visibility = View.VISIBLE
                        }
                        if (mNewsDatas.size == 0) {
                            mTvMode.visibility = View.GONE
                        } else {
                            mTvMode.visibility = View.VISIBLE
                        }
                        mNewsAdapter.notifyDataSetChanged()
                        // An empty first page shows the empty view. Otherwise, fewer than mLimit
                        // new items ends paging: for example, 12 is less than 9999, so loadMoreEnd
                        // is called.
                        if (mPage == 1 && newNewsDatas.size == 0) {
                            showEmptyView(mNewsAdapter)
                        } else {
                            if (newNewsDatas.size < mLimit) {
                                mNewsAdapter.loadMoreEnd()
                            } else {
                                mNewsAdapter.loadMoreComplete()
                            }
                        }
                    }

                })
    }
}
