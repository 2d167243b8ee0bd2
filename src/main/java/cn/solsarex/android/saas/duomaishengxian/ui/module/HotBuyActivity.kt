/*
 * Shows a paged list of hot-buy items for the chosen city and opens the detail screen for a tapped
 * item. The page number mPage is shared by the callers: refresh and a city change reset it to 1,
 * while load-more increments it before calling loadData. loadData records the page it asked for,
 * so late replies are dropped and a failed later page is rolled back. The city comes from the
 * "address" extra and can be replaced through AddressChooseActivity.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager

import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.entity.AddressItem
import cn.solsarex.android.saas.duomaishengxian.entity.HotBuyItem
import cn.solsarex.android.saas.duomaishengxian.event.ListData
import cn.solsarex.android.saas.duomaishengxian.http.ResponseTransformer
import cn.solsarex.android.saas.duomaishengxian.service.GoodService
import cn.solsarex.android.saas.duomaishengxian.ui.widget.HotBuyAdapter
import cn.solsarex.android.saas.duomaishengxian.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter
import kotlinx.android.synthetic.main.activity_hot_buy.*

class HotBuyActivity : FullScreenActivity() {

    // Its id filters the request; null is passed as the id when no address is set.
    private var mAddress: AddressItem? = null
    val CHOOSE_CITY_REQUEST_CODE = 103

    // Pages start at 1. mLimit is both the page size and the test for the last page.
    private var mPage = 1
    private val mLimit = 5
    private val mDatas = arrayListOf<HotBuyItem>()
    private val mAdapter = HotBuyAdapter(mDatas)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hot_buy)
        calculateViewHeight(mStatusView)

        // as? gives null when the extra is missing or of another type, which leaves the city label
        // unset.
        mAddress = intent.getSerializableExtra("address") as? AddressItem
        mAddress?.let {
            mTvCity.text = it.name
        }


        mRv.layoutManager = LinearLayoutManager(this)
        mRv.adapter = mAdapter

        initEvent()

        loadData()

    }

    private fun initEvent() {

        mViewBack.setOnClickListener {
            finish()
        }

        mViewCity.setOnClickListener {
            val intent = Intent(this, AddressChooseActivity::class.java)
            intent.putExtra("select_province", false)
            startActivityForResult(intent, CHOOSE_CITY_REQUEST_CODE)
        }

        mRefreshLayout.setOnRefreshListener {
            mPage = 1
            loadData()
        }

        mAdapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                // Incremented before the request; onFailed undoes this when that page fails.
                mPage++
                loadData()
            }
        }, mRv)

        // position indexes mDatas directly, which works because the adapter shares that list.
        mAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
            val item = mDatas[position]

            val intent = Intent(this, GoodDetailActivity::class.java)
            intent.putExtra("good_id", item.goodsId)
            intent.putExtra("sku_id", item.skuId)
            intent.putExtra("type", 2)
            startActivity(intent)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A cancelled chooser changes nothing.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        if (requestCode == CHOOSE_CITY_REQUEST_CODE) {
            if (data != null) {
                // Without result data, the previous address is kept.
                mAddress = data.getSerializableExtra("address") as AddressItem
            }
            if (mAddress != null) {
                mTvCity.text = mAddress!!.name
            }
            // Restarting at page 1 makes the reply replace the list.
            mPage = 1
            loadData()
        }
    }

    private fun loadData() {
        // Captured so that the callbacks can compare it with the current mPage.
        val page = mPage
        GoodService.getHotBuyList(page, mLimit, mAddress?.id)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<HotBuyItem>>() {
                    override fun onSucceed(data: ListData<HotBuyItem>?) {
                        // A reply to a page that a refresh has since replaced is dropped.
                        if (page != mPage) return
                        mRefreshLayout.refreshing = false
                        // Page 1 replaces the list and later pages append to it.
                        if (page == 1) {
                            mDatas.clear()
                        }
                        val datas = arrayListOf<HotBuyItem>()
                        data?.list?.let { datas.addAll(it); mDatas.addAll(it) }
                        mAdapter.notifyDataSetChanged()
                        // With a limit of 5: an empty page 1 shows the empty view, 3 items end
                        // load-more, and exactly 5 allow another request, which may return empty
                        // and then ends.
                        if (page == 1 && datas.size == 0) {
                            showEmptyView(mAdapter)
                        } else if (datas.size < mLimit) {
                            mAdapter.loadMoreEnd()
                        } else {
                            mAdapter.loadMoreComplete()
                        }

                    }

                    override fun onFailed(e: Throwable?, errMsg: String?) {
                        super.onFailed(e, errMsg)
                        mRefreshLayout.refreshing = false
                        // Only a failed later page that is still current rolls mPage back, so the
                        // next load-more retries the same page; a failure on page 1 only stops the
                        // spinner.
                        if (page > 1 && page == mPage) {
                            mPage--
                            mAdapter.loadMoreFail()
                        }
                    }
                })
    }
}
