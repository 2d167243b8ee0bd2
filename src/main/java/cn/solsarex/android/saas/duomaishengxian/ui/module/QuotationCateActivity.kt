/*
 * Shows one goods category's quotation figures: a header with three counts and a list that
 * switches between city, variety and single-item views. The category comes from the launching
 * intent and can be replaced through CategorySelectActivity, which reloads both the counts and the
 * list. mCurrentIndex records the selected view and decides four things: the list request, the
 * adapter type, the header labels and where a row click leads. mSortType is sent with every list
 * request. mDatas is the one list the adapter draws, so it is only ever refilled in place.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.entity.AddressItem
import cn.solsarex.android.saas.duomaishengxian.entity.DailyData
import cn.solsarex.android.saas.duomaishengxian.entity.GoodsCategory
import cn.solsarex.android.saas.duomaishengxian.entity.QuotationItem2
import cn.solsarex.android.saas.duomaishengxian.event.ListData
import cn.solsarex.android.saas.duomaishengxian.http.ResponseTransformer
import cn.solsarex.android.saas.duomaishengxian.service.GoodService
import cn.solsarex.android.saas.duomaishengxian.ui.widget.QuotationAdapter2
import cn.solsarex.android.saas.duomaishengxian.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import java.text.SimpleDateFormat
import java.util.Date

class QuotationCateActivity: FullScreenActivity() {
    /**
     * Null only after a category selection returns no GoodsCategory; requests then send an empty
     * category id.
     */
    private var mCategory: GoodsCategory? = null
    /**
     * 0 is the city view, 1 the variety view and 2 the single-item view; tab clicks, sorting, row
     * clicks and reloads all branch on it.
     */
    private var mCurrentIndex = 0
    /**
     * Request code sent by changeCate and matched in onActivityResult.
     */
    private val CODE_SELECT_CATE = 101
    /**
     * Toggles between 1 and 2 on each order-icon click and is passed as-is to every list request.
     */
    private var mSortType = 2
    /**
     * Counts list requests; only the response of the latest one fills the list.
     */
    private var mListRequest = 0

    private var mDatas: ArrayList<QuotationItem2> = ArrayList()
    /**
     * The adapter holds this same list object, so loadSuccess must clear and refill mDatas rather
     * than assign a new list. It starts in "cate_area" mode to match mCurrentIndex 0.
     */
    private var mAdapter: QuotationAdapter2 = QuotationAdapter2(mDatas, "cate_area")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quotation_cate)

        calculateViewHeight(findViewById(R.id.mStatusView))

        // The intent must carry a GoodsCategory under "category", since the cast here is
        // non-nullable.
        mCategory = intent.getSerializableExtra("category") as GoodsCategory

        findViewById<TextView>(R.id.mTvCategory).text = mCategory?.name
        // The header shows today's date on the device clock, formatted with this pattern.
        val format = SimpleDateFormat("yyyy年MM月dd日")
        findViewById<TextView>(R.id.mTvDate).text = "${format.format(Date())}数据"

        findViewById<RecyclerView>(R.id.mRv).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.mRv).adapter = mAdapter

        initEvent()

        // Counts and list are two independent requests; either may finish first.
        getDailyData()
        getCateAreaQuotation()
    }

    private fun initEvent(){
        mAdapter.setOnItemClickListener { _, _, position ->
            val item = mDatas[position]
            // A city row opens detail for the whole category in that row's area. Variety and
            // single-item rows instead open detail for the row's goods or sku id, using an
            // AddressItem with an empty id.
            if (mCurrentIndex == 0){
                val areaItem = AddressItem()
                areaItem.name = item.areaName
                areaItem.id = item.areaId
                val categoryId = mCategory?.categoryId?:""
                QuotationDetailActivity.categoryOpen(this@QuotationCateActivity,categoryId,areaItem)
            }else if (mCurrentIndex == 1){
                val areaItem = AddressItem()
                areaItem.id = ""
                areaItem.name = "全国"
                QuotationDetailActivity.goodOpen(this@QuotationCateActivity,item.goodsId?:"",areaItem)
            }else if (mCurrentIndex == 2){
                val areaItem = AddressItem()
                areaItem.id = ""
                areaItem.name = "全国"
                QuotationDetailActivity.skuOpen(this@QuotationCateActivity,item.skuId?:"",areaItem)
            }
        }
        findViewById<RelativeLayout>(R.id.mViewBack).setOnClickListener {
            finish()
        }
        findViewById<LinearLayout>(R.id.mViewCate2).setOnClickListener {
            QuotationListActivity.open(this@QuotationCateActivity,1,null,mCategory)
        }
        findViewById<LinearLayout>(R.id.mViewSku).setOnClickListener {
            QuotationListActivity.open(this@QuotationCateActivity,2,null,mCategory)
        }
        findViewById<LinearLayout>(R.id.mViewCity).setOnClickListener {
            QuotationListActivity.open(this@QuotationCateActivity,0,null,mCategory)
        }

        findViewById<TextView>(R.id.mTvCity).setOnClickListener {
            // Re-tapping the active tab returns early, so it does not refetch or reset the header.
            if (mCurrentIndex == 0){
                return@setOnClickListener
            }
            mCurrentIndex = 0
            // normalTab must run before the highlight below, otherwise it would clear the
            // highlight just applied.
            normalTab()
            mAdapter.setType("cate_area")
            findViewById<TextView>(R.id.mTvName).text = "城市"
            findViewById<TextView>(R.id.mTvUnit).text = "单位:元/斤"
            findViewById<TextView>(R.id.mTvCity).setBackgroundResource(R.drawable.bg_quotion_change)
            findViewById<TextView>(R.id.mTvCity).setTextColor(Color.WHITE)
            getCateAreaQuotation()

        }
        findViewById<TextView>(R.id.mTvCate2).setOnClickListener {
            if (mCurrentIndex == 1){
                return@setOnClickListener
            }
            mCurrentIndex = 1
            normalTab()
            mAdapter.setType("cate2")
            findViewById<TextView>(R.id.mTvName).text = "品种"
            findViewById<TextView>(R.id.mTvUnit).text = "单位:元/斤"
            findViewById<TextView>(R.id.mTvCate2).setBackgroundResource(R.drawable.bg_quotion_change)
            findViewById<TextView>(R.id.mTvCate2).setTextColor(Color.WHITE)
            getCateCate2Quotation()
        }
        findViewById<TextView>(R.id.mTvSku).setOnClickListener {
            if (mCurrentIndex == 2){
                return@setOnClickListener
            }
            mCurrentIndex = 2
            normalTab()
            mAdapter.setType("sku")
            findViewById<TextView>(R.id.mTvName).text = "单品"
            findViewById<TextView>(R.id.mTvUnit).text = "单位:元/件"
            findViewById<TextView>(R.id.mTvSku).setBackgroundResource(R.drawable.bg_quotion_change)
            findViewById<TextView>(R.id.mTvSku).setTextColor(Color.WHITE)

            getCateSkuQuotation()
        }
        findViewById<ImageView>(R.id.mImgOrder).setOnClickListener {
            // Example: from the initial 2, the first click sets 1 and the next click sets 2 again.
            if (mSortType == 1){
                mSortType = 2
                findViewById<ImageView>(R.id.mImgOrder).setImageResource(R.mipmap.quotation_order_up)
            }else{
                mSortType = 1
                findViewById<ImageView>(R.id.mImgOrder).setImageResource(R.mipmap.quotation_order_down)
            }
            // Reloads only the visible view with the new sort; the other views fetch with it when
            // their tab is next selected.
            if (mCurrentIndex == 0){
                getCateAreaQuotation()
            }else if (mCurrentIndex == 1){
                getCateCate2Quotation()
            }else{
                getCateSkuQuotation()
            }
        }
        findViewById<LinearLayout>(R.id.mViewChangeCity).setOnClickListener {
            changeCate()
        }
        findViewById<TextView>(R.id.mTvChange).setOnClickListener {
            changeCate()
        }
    }

    private fun changeCate(){
        val intent = Intent(this@QuotationCateActivity,CategorySelectActivity::class.java)
        // CategorySelectActivity receives this extra with a fixed value of 1.
        intent.putExtra("buy_limit_day",1)
        startActivityForResult(intent,CODE_SELECT_CATE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed selections leave the current category and data untouched.
        if (resultCode != Activity.RESULT_OK){
            return
        }
        if (requestCode == CODE_SELECT_CATE){
            val item = data?.getSerializableExtra("category")
            // A missing or differently typed extra clears the category instead of keeping the old
            // one.
            mCategory = if (item is GoodsCategory) item else null
            findViewById<TextView>(R.id.mTvCategory).text = mCategory?.name
            getDailyData()
            // Keeps the current tab and sort and reloads only that view for the new category.
            if (mCurrentIndex == 0){
                getCateAreaQuotation()
            }else if (mCurrentIndex == 1){
                getCateCate2Quotation()
            }else{
                getCateSkuQuotation()
            }
        }
    }

    /**
     * Resets all three tabs to the unselected look; callers then highlight the one that was
     * chosen.
     */
    private fun normalTab(){
        findViewById<TextView>(R.id.mTvCity).setBackgroundResource(0)
        findViewById<TextView>(R.id.mTvCity).setTextColor(Color.parseColor("#aaaaaa"))
        findViewById<TextView>(R.id.mTvCate2).setBackgroundResource(0)
        findViewById<TextView>(R.id.mTvCate2).setTextColor(Color.parseColor("#aaaaaa"))
        findViewById<TextView>(R.id.mTvSku).setBackgroundResource(0)
        findViewById<TextView>(R.id.mTvSku).setTextColor(Color.parseColor("#aaaaaa"))
    }

    private fun getDailyData(){
        val categoryId = mCategory?.categoryId?:""
        GoodService.getDailyDataByCategory(categoryId)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<DailyData>(){
                override fun onSucceed(t: DailyData?) {
                    // A null body leaves the previous counts on screen. This request has no
                    // mListRequest check, so overlapping responses are applied in the order they
                    // arrive.
                    if (t != null){
                        findViewById<TextView>(R.id.mTvCate2Count).text = ""+t.goodsQty
                        findViewById<TextView>(R.id.mTvSkuCount).text = ""+t.skuQty
                        findViewById<TextView>(R.id.mTvCityCount).text = ""+t.areaQty
                    }
                }
            })
    }

    private fun getCateAreaQuotation(){
        val categoryId = mCategory?.categoryId?:""
        // Example: a tab switch takes request 3 and a sort click then takes 4. If 3 answers last,
        // 3 != 4 and its list is dropped.
        val request = ++mListRequest
        GoodService.getCateAreaQuotation(categoryId,mSortType)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<ListData<QuotationItem2>>(){
                override fun onSucceed(t: ListData<QuotationItem2>?) {
                    // Failures never reach onSucceed, so a failed latest request leaves the
                    // previous rows shown.
                    if (request == mListRequest) loadSuccess(t)
                }
            })
    }

    private fun getCateCate2Quotation(){
        val categoryId = mCategory?.categoryId?:""
        val request = ++mListRequest
        GoodService.getCateCate2Quotation(categoryId,mSortType)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<ListData<QuotationItem2>>(){
                override fun onSucceed(t: ListData<QuotationItem2>?) {
                    if (request == mListRequest) loadSuccess(t)
                }
            })
    }

    private fun getCateSkuQuotation(){
        val categoryId = mCategory?.categoryId?:""
        val request = ++mListRequest
        GoodService.getCateSkuQuotation(categoryId,mSortType)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<ListData<QuotationItem2>>(){
                override fun onSucceed(t: ListData<QuotationItem2>?) {
                    if (request == mListRequest) loadSuccess(t)
                }
            })
    }
    /**
     * Shared by all three list requests, and only called for the latest request.
     */
    private fun loadSuccess(t: ListData<QuotationItem2>?){
        // The list is cleared before the null checks, so a null body or null list empties it and
        // shows the empty view.
        mDatas.clear()
        t?.list?.let {
            mDatas.addAll(it)
        }
        // A full refresh is needed because rows can be replaced, removed or added all at once.
        mAdapter.notifyDataSetChanged()
        if (mDatas.size > 0){
            findViewById<LinearLayout>(R.id.mViewEmpty).visibility = View.GONE
        }else{
            findViewById<LinearLayout>(R.id.mViewEmpty).visibility = View.VISIBLE
        }
    }
}
