/*
 * Lists the user's followed SKUs and favourited brand items in two tabs, each with its own
 * RecyclerView, adapter and backing list. Both lists are requested from IndexService in onCreate,
 * and each request is composed with ResponseTransformer and bindUntilDestroy. The brand tab has an
 * edit mode (mMode 1) in which taps toggle each item's collectionSelectFlag. In that mode a bottom
 * bar cancels all selected favourites in one request. After a successful cancel, the affected list
 * is reloaded from the server instead of being edited locally.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module

import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.entity.BrandSkuItem
import cn.solsarex.android.saas.duomaishengxian.entity.SkuItem
import cn.solsarex.android.saas.duomaishengxian.http.ResponseTransformer
import cn.solsarex.android.saas.duomaishengxian.service.IndexService
import cn.solsarex.android.saas.duomaishengxian.ui.widget.BrandCollectionAdapter
import cn.solsarex.android.saas.duomaishengxian.ui.widget.FollowAdapter
import cn.solsarex.android.saas.duomaishengxian.util.HttpObserver

import kotlinx.android.synthetic.main.activity_follow_list.*

/**
 * 我的关注（行情关注和品牌收藏）
 */
class FollowListActivity : FullScreenActivity() {

    // 0 means the follow list is shown and 1 the brand list. setTabUi reads this value to swap the
    // colours and visibility.
    private var mCurrentTabIndex = 0
    // Brand edit mode: 0 is normal and 1 is selecting. Only the brand adapter, the mode label and
    // the bottom bar react to it.
    private var mMode = 0
    // Each adapter holds this same list instance. The lists are cleared and refilled in place,
    // never reassigned, and then the adapter is notified.
    private val mFollowDatas = ArrayList<SkuItem>()
    private val mFollowAdapter = FollowAdapter(mFollowDatas)
    private val mBrandDatas = ArrayList<BrandSkuItem>()
    private val mBrandAdapter = BrandCollectionAdapter(mBrandDatas)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_follow_list)
        calculateViewHeight(mStatusView)

        mFollowRv.layoutManager = LinearLayoutManager(this)
        mFollowRv.adapter = mFollowAdapter
        mBrandRv.layoutManager = LinearLayoutManager(this)
        mBrandRv.adapter = mBrandAdapter

        initEvent()
        // setTabUi applies the tab 0 styling before either request returns. Both lists load at
        // once, so switching tabs later needs no request.
        setTabUi()
        loadFollowList()
        loadBrandList()
    }

    private fun initEvent() {
        mViewBack.setOnClickListener {
            finish()
        }
        mTvTitle1.setOnClickListener {
            if (mCurrentTabIndex != 0) {
                mCurrentTabIndex = 0
                // Leaving the brand tab resets edit mode and its selections. mTvMode is hidden on
                // tab 0, so the brand tab always opens in normal mode.
                setMode(0)
                setTabUi()
            }
        }
        mTvTitle2.setOnClickListener {
            if (mCurrentTabIndex != 1) {
                mCurrentTabIndex = 1
                setTabUi()
            }
        }
        mTvMode.setOnClickListener {
            if (mMode == 0) {
                setMode(1)
            } else {
                setMode(0)
            }
        }
        mBrandAdapter.setOnItemClickListener { adapter, view, position ->
            if (mMode == 1) {
                mBrandDatas[position].collectionSelectFlag = !mBrandDatas[position].collectionSelectFlag
                mBrandAdapter.notifyItemChanged(position, "payload")
            }
        }
        mTvCancel.setOnClickListener { cancelCollections() }
        mFollowAdapter.setOnCancelClickListener(object : FollowAdapter.OnCancelClickListener {
            override fun onClick(position: Int) {
                // Only the tapped item's id is sent. On success the whole follow list is reloaded
                // rather than the row being removed.
                cancelFollow(mFollowDatas[position].id)
            }
        })
    }

    private fun setTabUi() {
        if (mCurrentTabIndex == 0) {
            mTvTitle1.setTextColor(Color.parseColor("#363636"))
            mTvTitle2.setTextColor(Color.parseColor("#aaaaaa"))
            mFollowRv.visibility = View.VISIBLE
            mBrandRv.visibility = View.GONE
            mTvMode.visibility = View.GONE
        } else {
            mTvTitle2.setTextColor(Color.parseColor("#363636"))
            mTvTitle1.setTextColor(Color.parseColor("#aaaaaa"))
            mBrandRv.visibility = View.VISIBLE
            mFollowRv.visibility = View.GONE
            mTvMode.visibility = View.VISIBLE
        }
    }

    private fun setMode(mode: Int) {
        mMode = mode
        if (mMode == 0) {
            mTvMode.text = "编辑"
            mViewBottom.visibility = View.GONE
        } else {
            mTvMode.text = "完成"
            mViewBottom.visibility = View.VISIBLE
        }
        // Every mode change clears all selections, so no ticks carry over into or out of edit
        // mode. The range update then refreshes every row, or none when the list is empty.
        for (item in mBrandDatas) {
            item.collectionSelectFlag = false
        }
        mBrandAdapter.setMode(mMode)
        mBrandAdapter.notifyItemRangeChanged(0, mBrandDatas.size, "payload")
    }

    private fun loadFollowList() {
        IndexService.get_follow_list()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<SkuItem>>() {
                    override fun onSucceed(data: List<SkuItem>?) {
                        // On success the list is replaced, not appended to, and a null body counts
                        // as empty. The empty view appears only when no items came back.
                        mFollowDatas.clear()
                        data?.let { mFollowDatas.addAll(it) }
                        mFollowAdapter.notifyDataSetChanged()
                        if (mFollowDatas.size == 0) {
                            showEmptyView(mFollowAdapter)
                        }
                    }
                })
    }

    private fun cancelFollow(skuId: String?) {
        IndexService.change_follow_status(skuId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any?>() {
                    override fun onSucceed(data: Any?) {
                        loadFollowList()
                    }
                })
    }

    private fun loadBrandList() {
        IndexService.getBrandCollectionList()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<BrandSkuItem>>() {
                    override fun onSucceed(data: List<BrandSkuItem>?) {
                        mBrandDatas.clear()
                        data?.let { mBrandDatas.addAll(it) }
                        mBrandAdapter.notifyDataSetChanged()
                        if (mBrandDatas.size == 0) {
                            showEmptyView(mBrandAdapter)
                        }
                    }
                })
    }

    private fun cancelCollections() {
        // Collects the ids of the rows ticked in edit mode. Each selected item must have a
        // non-null id. With nothing selected, a toast is shown and no request is sent.
        val skuIds = ArrayList<String>()
        for (item in mBrandDatas) {
            if (item.collectionSelectFlag) {
                skuIds.add(item.id!!)
            }
        }
        if (skuIds.size == 0) {
            ToastUtils.show("请选择要取消收藏的商品")
            return
        }
        IndexService.cancelCollections(skuIds)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any?>() {
                    override fun onSucceed(data: Any?) {
                        // setMode(0) runs first, which hides the bottom bar and clears the old
                        // items' flags. The reload then replaces those items.
                        setMode(0)
                        loadBrandList()
                    }
                })
    }
}
