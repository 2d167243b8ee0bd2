/*
 * Shows quotation prices for one city in three tabs (category, cate2, sku), plus the city's daily
 * counts. The address comes from the launching intent or from AddressChooseActivity, and its id is
 * sent with every request. Tab taps set mCurrentIndex, switch the adapter type and fetch that
 * tab's list. The sort toggle flips mSortType and fetches the current tab again. All three list
 * requests end in loadSuccess, which refills mDatas, the list the adapter reads.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.entity.AddressItem
import cn.solsarex.android.saas.duomaishengxian.entity.DailyData
import cn.solsarex.android.saas.duomaishengxian.entity.QuotationItem2
import cn.solsarex.android.saas.duomaishengxian.event.ListData
import cn.solsarex.android.saas.duomaishengxian.http.ResponseTransformer
import cn.solsarex.android.saas.duomaishengxian.service.GoodService
import cn.solsarex.android.saas.duomaishengxian.ui.widget.QuotationAdapter2
import cn.solsarex.android.saas.duomaishengxian.util.HttpObserver
import com.chad.library.adapter.base.BaseQuickAdapter
import kotlinx.android.synthetic.main.activity_quotation_city.*
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

class QuotationCityActivity : FullScreenActivity() {
    /**
     * Matched in onActivityResult to pick out the city chooser's reply from other results.
     */
    val CHOOSE_CITY_REQUEST_CODE = 101
    private var mAddress: AddressItem? = null
    /**
     * Selected tab: 0 is category, 1 is cate2, 2 is sku. It decides which list request runs and
     * which id an item click passes on.
     */
    private var mCurrentIndex = 0
    /**
     * Sort direction sent with every list request. The sort button toggles it between 1 and 2, and
     * it starts at 2.
     */
    private var mSortType = 2

    /**
     * The adapter keeps this same list instance, so loadSuccess changes its contents in place
     * instead of assigning a new list, which the adapter would never see.
     */
    private var mDatas: ArrayList<QuotationItem2> = arrayListOf()
    private var mAdapter: QuotationAdapter2 = QuotationAdapter2(mDatas, "area_cate")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quotation_city)
        calculateViewHeight(mStatusView)
        // Null when the extra is missing or is not an AddressItem. Requests then send an empty id,
        // and the city label is given null.
        mAddress = intent.getSerializableExtra("address") as? AddressItem

        mRv.layoutManager = LinearLayoutManager(this)
        mRv.adapter = mAdapter

        // Formats today's date with the default locale for the header.
        val formatter = SimpleDateFormat("yyyy年MM月dd日")
        mTvDate.setText("${formatter.format(Date())}数据")
        mTvCity.setText(mAddress?.name)

        // Loads the category tab because mCurrentIndex starts at 0.
        getDailyData()
        getCityCateQuotation()

        initEvent()
    }

    private fun initEvent() {
        mAdapter
                ?.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
                    val item = mDatas[position]
                    // Each tab opens the detail screen with a different id field of the item. A
                    // null id is passed as an empty string.
                    if (mCurrentIndex == 0) {
                        QuotationDetailActivity.categoryOpen(this@QuotationCityActivity, item.categoryId ?: "", mAddress)
                    } else if (mCurrentIndex == 1) {
                        QuotationDetailActivity.goodOpen(this@QuotationCityActivity, item.goodsId ?: "", mAddress)
                    } else if (mCurrentIndex == 2) {
                        QuotationDetailActivity.skuOpen(this@QuotationCityActivity, item.skuId ?: "", mAddress)
                    }
                })

        mViewBack.setOnClickListener {
            finish()
        }
        mTvCate.setOnClickListener {
            // Tapping the tab that is already selected does nothing, so it does not send a
            // duplicate request.
            if (mCurrentIndex != 0) {
                mCurrentIndex = 0
                // Resets all three tabs to grey first, so only the tab chosen here ends up
                // highlighted.
                normalTab()
                mAdapter.setType("area_cate")
                mTvUnit.setText("单位:元/斤")
                mTvName.setText("品类")
                mTvCate.setBackgroundResource(R.drawable.bg_quotion_change)
                mTvCate.setTextColor(Color.WHITE)
                getCityCateQuotation()
            }
        }
        mTvCate2.setOnClickListener {
            if (mCurrentIndex != 1) {
                mCurrentIndex = 1
                normalTab()
                mAdapter.setType("cate2")
                mTvUnit.setText("单位:元/斤")
                mTvName.setText("品种")
                mTvCate2.setBackgroundResource(R.drawable.bg_quotion_change)
                mTvCate2.setTextColor(Color.WHITE)
                getCityCate2Quotation()
            }
        }
        mTvSku.setOnClickListener {
            if (mCurrentIndex != 2) {
                mCurrentIndex = 2
                normalTab()
                mAdapter.setType("sku")
                mTvUnit.setText("单位:元/件")
                mTvName.setText("单品")
                mTvSku.setBackgroundResource(R.drawable.bg_quotion_change)
                mTvSku.setTextColor(Color.WHITE)
                getCitySkuQuotation()
            }
        }

        // These three open the full list for a fixed tab index, whichever tab is selected here.
        mViewCate.setOnClickListener {
            QuotationListActivity.open(this@QuotationCityActivity, 0, mAddress,null)
        }
        mViewCate2.setOnClickListener {
            QuotationListActivity.open(this@QuotationCityActivity, 1, mAddress,null)
        }
        mViewSku.setOnClickListener {
            QuotationListActivity.open(this@QuotationCityActivity, 2, mAddress,null)
        }

        mImgOrder.setOnClickListener {
            // Toggle: with mSortType at 2, a tap sets it to 1 and shows the down icon, and the
            // next tap sets it back to 2 and shows the up icon. The list for the current tab is
            // then fetched again.
            if (mSortType == 1) {
                mSortType = 2;
                mImgOrder.setImageResource(R.mipmap.quotation_order_up)
            } else {
                mImgOrder.setImageResource(R.mipmap.quotation_order_down)
                mSortType = 1
            }
            if (mCurrentIndex == 0) {
                getCityCateQuotation()
            } else if (mCurrentIndex == 1) {
                getCityCate2Quotation()
            } else {
                getCitySkuQuotation()
            }
        }

        mViewChangeCity.setOnClickListener {
            changeCity()
        }
        mTvChange.setOnClickListener {
            changeCity()
        }
    }

    private fun changeCity() {
        val intent = Intent(this@QuotationCityActivity, AddressChooseActivity::class.java)
        intent.putExtra("select_province", false)
        startActivityForResult(intent, CHOOSE_CITY_REQUEST_CODE)
    }

    private fun normalTab() {
        mTvCate.setBackgroundResource(0)
        mTvCate.setTextColor(Color.parseColor("#aaaaaa"))
        mTvCate2.setBackgroundResource(0)
        mTvCate2.setTextColor(Color.parseColor("#aaaaaa"))
        mTvSku.setBackgroundResource(0)
        mTvSku.setTextColor(Color.parseColor("#aaaaaa"))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == CHOOSE_CITY_REQUEST_CODE) {
            // With no address yet and no successful choice, the screen has nothing to show and
            // closes. With an address already set, a cancelled choice keeps it and changes
            // nothing.
            if (mAddress == null && resultCode != Activity.RESULT_OK) {
                finish()
            } else if (resultCode == Activity.RESULT_OK) {
                // A successful result without a usable address extra sets mAddress to null, and
                // the reloads below then send an empty id.
                mAddress = data?.getSerializableExtra("address") as? AddressItem
                mTvCity.setText(mAddress?.name)
                // Reloads the counts and then only the selected tab's list for the new city.
                getDailyData()
                if (mCurrentIndex == 0) {
                    getCityCateQuotation()
                } else if (mCurrentIndex == 1) {
                    getCityCate2Quotation()
                } else {
                    getCitySkuQuotation()
                }
            }
        }
    }

    private fun getDailyData() {
        GoodService
                .getDailyDataByArea(mAddress?.id ?: "")
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<DailyData>() {
                    override fun onSucceed(data: DailyData?) {
                        // Only the success callback is overridden here. A null payload leaves the
                        // previous counts on screen.
                        if (data != null) {
                            mTvCate1Count.setText("" + data.categoryQty)
                            mTvCate2Count.setText("" + data.goodsQty)
                            mTvSkuCount.setText("" + data.skuQty)
                        }
                    }
                })
    }

    /**
     * Uses the same request chain as the cate2 and sku loaders. Only the service method differs,
     * and all three hand their result to loadSuccess.
     */
    private fun getCityCateQuotation() {
        GoodService
                .getCityCateQuotation(mAddress?.id ?: "", mSortType)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<QuotationItem2>>() {
                    override fun onSucceed(data: ListData<QuotationItem2>?) {
                        loadSuccess(data)
                    }
                })
    }

    /**
     * Sends the current address id and mSortType, so it must run after either of them changes.
     */
    private fun getCityCate2Quotation() {
        GoodService
                .getCityCate2Quotation(mAddress?.id ?: "", mSortType)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<QuotationItem2>>() {
                    override fun onSucceed(data: ListData<QuotationItem2>?) {
                        loadSuccess(data)
                    }
                })
    }

    /**
     * Called when the sku tab is selected, and as the fallback branch wherever a reload checks the
     * tab index.
     */
    private fun getCitySkuQuotation() {
        GoodService
                .getCitySkuQuotation(mAddress?.id ?: "", mSortType)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<QuotationItem2>>() {
                    override fun onSucceed(data: ListData<QuotationItem2>?) {
                        loadSuccess(data)
                    }
                })
    }

    private fun loadSuccess(t: ListData<QuotationItem2>?) {
        // Clears first, so a null response or a null list leaves the list empty and shows the
        // empty view instead of stale rows.
        mDatas.clear()
        t?.list?.let {
            mDatas.addAll(it)
        }
        mAdapter.notifyDataSetChanged()
        // The empty view is shown exactly when no rows were loaded.
        if (mDatas.size > 0) {
            mViewEmpty.visibility = View.GONE
        } else {
            mViewEmpty.visibility = View.VISIBLE
        }
    }
}
