/*
 * Shows one good's price quotations: a summary of today's average, lowest and highest prices with
 * their change from yesterday, a line chart over a chosen date range, and a list of daily rows,
 * all filtered by city and by a price basis. Once the good's detail arrives, its measure buttons
 * are built into basis tabs, and the first basis drives the first summary and list requests. The
 * summary, chart and tabs live in a header view inside the list's adapter. mIsLoadingQuotation is
 * held from the start of a list request until the chart is rebuilt, and most tab and date clicks
 * are ignored while it is set. A separate spec panel loads the good's existing SKUs and then its
 * spec groups, and matches the chosen options to a SKU id before opening the SKU's own quotation
 * screen.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.entity.AddressItem
import cn.solsarex.android.saas.duomaishengxian.entity.Button
import cn.solsarex.android.saas.duomaishengxian.entity.GoodItem
import cn.solsarex.android.saas.duomaishengxian.entity.GoodQuotationItem
import cn.solsarex.android.saas.duomaishengxian.entity.NewGoodSpec
import cn.solsarex.android.saas.duomaishengxian.entity.SkuItem
import cn.solsarex.android.saas.duomaishengxian.http.ResponseTransformer
import cn.solsarex.android.saas.duomaishengxian.service.GoodService
import cn.solsarex.android.saas.duomaishengxian.ui.view.DailyQuotationMarkerView
import cn.solsarex.android.saas.duomaishengxian.ui.widget.DailyQuotationAdapter
import cn.solsarex.android.saas.duomaishengxian.ui.widget.GoodSpecAdapter
import cn.solsarex.android.saas.duomaishengxian.util.DateUtil
import cn.solsarex.android.saas.duomaishengxian.util.DensityUtil
import cn.solsarex.android.saas.duomaishengxian.util.GoodUtils
import cn.solsarex.android.saas.duomaishengxian.util.HttpObserver
import cn.solsarex.android.saas.duomaishengxian.util.JsonParser

import com.alibaba.fastjson.JSON
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet

import kotlinx.android.synthetic.main.activity_qutation_cate_new.*

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

/**
 * Handles the city, 7-day, 30-day and custom-date clicks itself through onClick. Tab state and
 * loaded data are kept in fields that the network callbacks and click handlers share.
 */
class QutationCateNewActivity : FullScreenActivity(), View.OnClickListener {
    lateinit var mTvStart: TextView
    lateinit var mTvEnd: TextView
    lateinit var mTvDay7: TextView
    lateinit var mTvDay30: TextView
    lateinit var mTvCustomer: TextView
    lateinit var mTvDayCustomer: TextView
    lateinit var mStartLine: View
    lateinit var mEndLine: View
    lateinit var mLineChart: LineChart
    lateinit var mLoadingView: View
    lateinit var mTvEmpty: TextView
    lateinit var mTvEmpty2: TextView


    lateinit var mTvAvgPrice: TextView
    lateinit var mTvAvgChange: TextView
    lateinit var mTvLowestPrice: TextView
    lateinit var mTvLowestChange: TextView
    lateinit var mTvHighestPrice: TextView
    lateinit var mTvHighestChange: TextView


    lateinit var mTvName: TextView
    lateinit var mTvCity: TextView
    lateinit var mViewCity: View
    lateinit var mViewTitle: View


    /**
     * Which custom-date field the picker wheel is editing: 0 writes into the start text and 1 into
     * the end text.
     */
    internal var mCustomerDateIndex = 0
    lateinit var mDateCancelView: View
    lateinit var mDateConfirmView: View
    lateinit var mPickView: TimePickerView


    lateinit var mViewType: LinearLayout;

    /**
     * Date range mode for loadPriceList: 1 is the 7-day tab and the starting mode, 2 is the 30-day
     * tab, 3 is the custom range in mStartDate and mEndDate, and 0 maps to a shorter offset.
     */
    internal var mDateSelectIndex2 = 1
    /**
     * Custom range bounds as yyyy-MM-dd text, set only when the custom dialog is confirmed and
     * reused as its defaults the next time it opens.
     */
    internal var mStartDate = ""
    internal var mEndDate = ""

    /**
     * Shared by reference with mAdapter, so it is only cleared and refilled and never replaced; a
     * new list instance would leave the adapter showing the old one.
     */
    private var mDatas: MutableList<GoodQuotationItem.QuotationItem> = ArrayList()
    private var mAdapter: DailyQuotationAdapter = DailyQuotationAdapter(mDatas)
    private var mGoodId: String? = null
    /**
     * Set when a daily list request starts and cleared on failure or at the end of
     * refreshPriceList, so only one list request runs at a time.
     */
    private var mIsLoadingQuotation: Boolean = false
    private var mAddress: AddressItem? = null
    private var mPlace: String? = null
    /**
     * Price basis sent with both the summary and the list request. It is null until createType
     * selects the first button.
     */
    private var mBaseOn: String? = null
    /**
     * Latest summary response. The buy button, the title and the custom picker's earliest date all
     * depend on it having loaded.
     */
    private var mInfo: GoodQuotationItem? = null

    /**
     * Sets up the views and restores the last city. It then starts the detail request, which later
     * triggers the quotation loads, and the SKU request for the spec panel.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qutation_cate_new)
        calculateViewHeight(findViewById(R.id.mStatusView))
        mGoodId = intent.getStringExtra("good_id")
        mPlace = intent.getStringExtra("place")

        // Inflated with no parent and handed to the adapter as its header, so the summary, chart
        // and tabs scroll with the daily rows.
        val headView = layoutInflater.inflate(R.layout.head_quotation_new, null)
        mViewTitle = headView.findViewById(R.id.view_title)
        mTvName = headView.findViewById(R.id.tv_good_name)
        mTvCity = headView.findViewById(R.id.tv_city)
        mViewCity = headView.findViewById(R.id.ll_city)


        mTvAvgPrice = headView.findViewById(R.id.tv_avg_price)
        mTvAvgChange = headView.findViewById(R.id.tv_avg_change)
        mTvLowestPrice = headView.findViewById(R.id.tv_lowest_price)
        mTvLowestChange = headView.findViewById(R.id.tv_lowest_change)
        mTvHighestPrice = headView.findViewById(R.id.tv_highest_price)
        mTvHighestChange = headView.findViewById(R.id.tv_highest_change)

        mTvDay7 = headView.findViewById(R.id.tv_week)
        mTvDay30 = headView.findViewById(R.id.tv_30day)
        mTvCustomer = headView.findViewById(R.id.tv_custom)
        mTvDayCustomer = headView.findViewById(R.id.tv_custom_date)

        mLineChart = headView.findViewById(R.id.line_chart)
        mLoadingView = headView.findViewById(R.id.loading_view)
        mTvEmpty = headView.findViewById(R.id.tv_empty)
        mTvEmpty2 = headView.findViewById(R.id.tv_empty2)
        mViewType = headView.findViewById(R.id.view_type)


        mTvDay7.setOnClickListener(this)
        mTvDay30.setOnClickListener(this)
        mTvCustomer.setOnClickListener(this)
        mTvDayCustomer.setOnClickListener(this)
        mViewCity.setOnClickListener(this)

        mAdapter.setHeaderView(headView)

        // The city is kept in preferences as JSON under "city_info"; onActivityResult writes it in
        // the same form. An empty value leaves mAddress null, and every request then sends an
        // empty city id.
        val city = SpUtils.getString("city_info", "")
        if (!TextUtils.isEmpty(city)) {
            mAddress = JsonParser.jsonToBean(city, AddressItem::class.java)
        }

        // With no stored city the label falls back to the fixed country-wide text that
        // onActivityResult also uses.
        val cityName = mAddress?.name ?: "全国"
        mTvCity.text = cityName

        val manager = LinearLayoutManager(this)
        mRv.layoutManager = manager
        mRv.adapter = mAdapter

        val managerSpec = LinearLayoutManager(this)
        mRvSpec.layoutManager = managerSpec
        mRvSpec.adapter = mSpecAdapter
        // Each option change recomputes whether the current choices form a complete SKU, which
        // gates the confirm button.
        mSpecAdapter.setSelectListener(object : GoodSpecAdapter.SelectListener {
            override fun onSelectChange(index: Int) {
                checkEnable()
                mSpecAdapter.notifyDataSetChanged()
            }
        })
        // The spec panel and its mask start hidden; the title click in initEvent opens them.
        mViewSpec.visibility = View.GONE
        mViewMask.visibility = View.GONE
        initEvent()
        // Both requests run in parallel. The price loads wait for the detail callback because they
        // need mBaseOn from the first basis tab.
        getGoodDetail()
        loadGoodExistSpec(mGoodId ?: "")

    }

    /**
     * Only a detail with non-null measureBtns builds the tabs and starts the summary and list
     * loads. Without buttons the screen keeps its empty state.
     */
    private fun getGoodDetail() {
        GoodService.getGoodDetail(mGoodId ?: "").compose(ResponseTransformer.transform()).compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<GoodItem>() {
                    override fun onSucceed(t: GoodItem?) {
                        t?.let {
                            it.measureBtns?.let {
                                // Must run before the two loads so that mBaseOn already holds the
                                // first button's basis.
                                createType(it)
                                loadpriceInfo();
                                loadPriceList()
                            }
                        }
                    }
                })
    }

    /**
     * Builds one fixed-size tab per button and stores each button's baseOn in the view tag for the
     * click handler. The first tab is highlighted with no left margin and becomes mBaseOn; later
     * tabs are grey with a 20dp gap. An empty list leaves no tabs and mBaseOn unchanged.
     */
    private fun createType(datas: List<Button>) {
        mViewType.removeAllViews()
        val width = DensityUtil.dip2px(this, 60.0f)
        val height = DensityUtil.dip2px(this, 24.0f)
        val margin = DensityUtil.dip2px(this, 20.0f)

        for ((index, button) in datas.withIndex()) {
            val tvType = TextView(this)
            tvType.text = button.name
            tvType.textSize = 12.0f
            tvType.tag = button.baseOn
            tvType.gravity = Gravity.CENTER
            val params = LinearLayout.LayoutParams(width, height)
            if (index == 0) {
                tvType.setBackgroundResource(R.drawable.bg_number_select)
                tvType.setTextColor(Color.WHITE)
                params.leftMargin = 0;
                mBaseOn = button.baseOn
            } else {
                tvType.setBackgroundResource(R.drawable.bg_number_normal)
                tvType.setTextColor(Color.parseColor("#666666"))
                params.leftMargin = margin;
            }
            tvType.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    val tv = view as TextView
                    val baseOn = tv.tag as String
                    // Tapping the selected tab, or any tab during a list load, does nothing. A new
                    // basis reloads both the summary and the chart.
                    if (baseOn != mBaseOn && !mIsLoadingQuotation) {
                        mBaseOn = baseOn
                        normalTab()
                        tv.setBackgroundResource(R.drawable.bg_number_select)
                        tv.setTextColor(Color.WHITE)

                        loadpriceInfo();
                        loadPriceList()
                    }
                }
            })

            mViewType.addView(tvType, params)
        }
    }

    /**
     * Resets every child of mViewType to the unselected look. It casts each child to TextView,
     * which holds because createType only adds TextViews.
     */
    private fun normalTab() {
        val count = mViewType.childCount;
        var index = 0;
        while (index < count) {
            val tv = mViewType.getChildAt(index) as TextView
            tv.setBackgroundResource(R.drawable.bg_number_normal)
            tv.setTextColor(Color.parseColor("#666666"))
            index++
        }

    }

    /**
     * Wires the buy, back, spec panel, reset and confirm buttons. The spec handlers share
     * mIsSpecShow, mSpecDatas and mSkuList with the loaders further down.
     */
    private fun initEvent() {
        mTvBuy.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Nothing happens until the summary has loaded, because the next screen takes the
                // good's title from mInfo.
                if (mInfo == null) {
                    return
                }
                val intent = Intent(this@QutationCateNewActivity, SelectGoodNewActivity::class.java)
                intent.putExtra("index", 1)
                intent.putExtra("good_id", mGoodId)
                intent.putExtra("good_name", mInfo?.title)
                startActivity(intent)
            }

        })
        mViewBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        mViewTitle.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // mIsSpecShow makes a second title tap a no-op while the panel is already open.
                if (!mIsSpecShow) {
                    mIsSpecShow = true
                    mViewSpec.visibility = View.VISIBLE
                    mViewMask.visibility = View.VISIBLE
                }
            }
        })
        mViewClose.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mIsSpecShow = false
                mViewSpec.visibility = View.GONE
                mViewMask.visibility = View.GONE
            }
        })


        mTvReset.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // A selectIndex of -1 marks a spec group with no choice; checkEnable then reports
                // the selection as incomplete.
                for (item in mSpecDatas) {
                    item.selectIndex = -1
                }
                checkEnable()
                mSpecAdapter.notifyDataSetChanged()
            }
        })

        mTvConfirm.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // This gate keeps every selectIndex usable as a list index below; an index of -1
                // would throw.
                if (!mSpecSelectComplete) {
                    return
                }
                val idList: MutableList<Int> = ArrayList()
                val count = mSpecDatas.size
                // Gathers the chosen option id of each spec group, in the order the groups were
                // loaded.
                for (i in 0 until count) {
                    val item = mSpecDatas[i]
                    idList.add(item.itemChoices[item.selectIndex].id)
                }
                var skuId: String? = ""
                var text = ""
                var i = 0
                val size2 = idList.size
                // Joins the ids with "_" to build the SKU key; ids 12 and 34 give "12_34". Group
                // order must match the order used in SkuItem.sku, or no SKU matches.
                while (i < size2) {
                    if (i != 0) {
                        text += "_"
                    }
                    text += idList[i]
                    i++
                }

                var j = 0
                val size3 = mSkuList.size
                // Takes the first SKU whose key matches exactly. A match with a null id becomes an
                // empty string and fails the check below.
                while (j < size3) {
                    if (mSkuList[j].sku == text) {
                        skuId = mSkuList[j].id
                        skuId = skuId ?: ""
                        break
                    }
                    j++
                }
                // With no matching SKU the panel stays open and only a toast is shown.
                if (TextUtils.isEmpty(skuId)) {
                    ToastUtils.show("该商品规格不存在")
                    return
                }
                mIsSpecShow = false
                mViewSpec.visibility = View.GONE
                mViewMask.visibility = View.GONE
                val intent = Intent(this@QutationCateNewActivity, QuotationNewActivity::class.java)
                intent.putExtra("sku_id", skuId)
                intent.putExtra("good_id", mGoodId)
                intent.putExtra("place", mPlace)
                startActivity(intent)
            }
        })

    }

    /**
     * Requests today's price summary for the current good, city and basis. It is called on first
     * load, on a basis change and on a city change. Failures are left to HttpObserver, so the
     * previous summary stays on screen.
     */
    private fun loadpriceInfo() {
        val cityId = if (mAddress != null) mAddress!!.id else ""
        GoodService.getQuotationPriceInfo2(mGoodId ?: "", cityId, mBaseOn)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<GoodQuotationItem>() {
                    override fun onSucceed(detail: GoodQuotationItem?) {
                        mInfo = detail
                        refreshInfo()
                    }
                })
    }

    /**
     * Fills the three price cards, each with the same rule. A price that formats as "0.00" shows
     * "--", and its change is made INVISIBLE, which keeps its space. Otherwise a positive change
     * gets a "+" before its two-decimal text and the line color, a negative one gets the
     * lowest-price color, and zero is grey. The zero test is on the price text, not the change.
     */
    private fun refreshInfo() {
        mInfo?.let {
            // todayAvgPrice, todayMinPrice and todayMaxPrice are asserted non-null, so a summary
            // missing any of them throws here.
            val avgPrice = NumberUtils.toString(it.todayAvgPrice!!.toFloat(), 2)
            if ("0.00" == avgPrice) {
                mTvAvgPrice.text = "--"
            } else {
                mTvAvgPrice.text = avgPrice
            }
            val avgChange = NumberUtils.toString(it.compareYesterdayPrice, 2)
            if ("0.00" == avgPrice) {
                mTvAvgChange.visibility = View.INVISIBLE
            } else {
                mTvAvgChange.visibility = View.VISIBLE
                if (it.compareYesterdayPrice > 0) {
                    mTvAvgChange.text = "+${avgChange}"
                    mTvAvgChange.setTextColor(resources.getColor(R.color.color_chart_line))
                } else if (it.compareYesterdayPrice < 0) {
                    mTvAvgChange.text = avgChange
                    mTvAvgChange.setTextColor(resources.getColor(R.color.color_chart_lowest))
                } else {
                    mTvAvgChange.text = avgChange
                    mTvAvgChange.setTextColor(Color.parseColor("#999999"))
                }
            }

            val minPrice = NumberUtils.toString(it.todayMinPrice!!.toFloat(), 2)
            if ("0.00" == minPrice) {
                mTvLowestPrice.text = "--"
            } else {
                mTvLowestPrice.text = minPrice
            }
            val minChange = NumberUtils.toString(it.compareYesterdayMinPrice, 2)
            if ("0.00" == minPrice) {
                mTvLowestChange.visibility = View.INVISIBLE
            } else {
                mTvLowestChange.visibility = View.VISIBLE
                if (it.compareYesterdayMinPrice > 0) {
                    mTvLowestChange.text = "+${minChange}"
                    mTvLowestChange.setTextColor(resources.getColor(R.color.color_chart_line))
                } else if (it.compareYesterdayMinPrice < 0) {
                    mTvLowestChange.text = minChange
                    mTvLowestChange.setTextColor(resources.getColor(R.color.color_chart_lowest))
                } else {
                    mTvLowestChange.text = minChange
                    mTvLowestChange.setTextColor(Color.parseColor("#999999"))
                }
            }

            val maxPrice = NumberUtils.toString(it.todayMaxPrice!!.toFloat(), 2)
            if ("0.00" == maxPrice) {
                mTvHighestPrice.text = "--"
            } else {
                mTvHighestPrice.text = maxPrice
            }
            val maxChange = NumberUtils.toString(it.compareYesterdayMaxPrice, 2)
            if ("0.00" == maxPrice) {
                mTvHighestChange.visibility = View.INVISIBLE
            } else {
                mTvHighestChange.visibility = View.VISIBLE
                if (it.compareYesterdayMaxPrice > 0) {
                    mTvHighestChange.text = "+${maxChange}"
                    mTvHighestChange.setTextColor(resources.getColor(R.color.color_chart_line))
                } else if (it.compareYesterdayMaxPrice < 0) {
                    mTvHighestChange.text = maxChange
                    mTvHighestChange.setTextColor(resources.getColor(R.color.color_chart_lowest))
                } else {
                    mTvHighestChange.text = maxChange
                    mTvHighestChange.setTextColor(Color.parseColor("#999999"))
                }
            }
            mTvName.text = it.title
            // This second name view is in the activity layout rather than the list header, so it
            // is looked up on the activity each time.
            val mTvName2 = findViewById<TextView>(R.id.mTvName2)
            mTvName2.text = it.title
        }
    }


    /**
     * Builds the date range from mDateSelectIndex2 and requests the daily rows. The end date uses
     * offset 0 and the start uses offset 2, 6 or 29 in DateUtil.getLastDayStr for modes 0, 1 and
     * 2; any other mode sends the stored custom bounds for both. A call while a request is running
     * returns at once, so a city change made during a load reloads only the summary.
     */
    internal fun loadPriceList() {
        if (mIsLoadingQuotation) {
            return
        }
        mIsLoadingQuotation = true
        var endDate = DateUtil.getLastDayStr(0);

        val startDate: String?
        if (mDateSelectIndex2 == 0) {
            startDate = DateUtil.getLastDayStr(2)
        } else if (mDateSelectIndex2 == 1) {
            startDate = DateUtil.getLastDayStr(6)
        } else if (mDateSelectIndex2 == 2) {
            startDate = DateUtil.getLastDayStr(29)
        } else {
            startDate = mStartDate
            endDate = mEndDate
        }
        val cityId = mAddress?.id ?: ""

        mLoadingView.visibility = View.VISIBLE
        GoodService.getDailyGoodQuotation(mGoodId ?: "", startDate, endDate, cityId, mBaseOn)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<MutableList<GoodQuotationItem.QuotationItem>?>() {
                    // An empty or null response clears the rows, and refreshPriceList then shows
                    // the empty state and releases the loading flag.
                    override fun onSucceed(datas: MutableList<GoodQuotationItem.QuotationItem>?) {
                        mLoadingView.visibility = View.GONE
                        mDatas.clear()
                        if (null != datas) {
                            mDatas.addAll(datas)
                        }
                        refreshPriceList()
                    }

                    // On failure the previous rows and chart are kept, and only the flag and
                    // spinner are reset.
                    override fun onFailed(e: Throwable, errMsg: String) {
                        mLoadingView.visibility = View.GONE
                        mIsLoadingQuotation = false
                    }
                })
    }

    /**
     * Rebuilds the chart from mDatas and then reorders the list rows. Prices are rewritten in
     * place as two-decimal strings, so the chart, its marker and the list rows all show the same
     * text; a null price throws through the assertion. charQuotationData keeps the response order
     * for the x indices and the marker, and mDatas is reversed afterwards for the list.
     */
    private fun refreshPriceList() {
        val charQuotationData: MutableList<GoodQuotationItem.QuotationItem> = ArrayList()
        for (quotationItem in mDatas) {
            quotationItem.avgPrice = NumberUtils.toString(quotationItem.avgPrice!!.toFloat(), 2)
            quotationItem.maxPrice = NumberUtils.toString(quotationItem.maxPrice!!.toFloat(), 2)
            quotationItem.minPrice = NumberUtils.toString(quotationItem.minPrice!!.toFloat(), 2)
            charQuotationData.add(quotationItem)
        }
        //设置参数
        val legend = mLineChart.legend
        legend.form = Legend.LegendForm.NONE
        legend.textColor = Color.WHITE
        //描述设置
        val description = Description()
        description.text = ""
        description.isEnabled = false
        mLineChart.description = description
        //缩放设置
        mLineChart.setScaleEnabled(false)
        // Clears any highlight left from the previous data so the marker doesn't point at an index
        // that may no longer exist.
        mLineChart.highlightValues(null)
        //右边Y轴
        val rightAxis = mLineChart.axisRight
        rightAxis.isEnabled = false
        //左边Y轴
        val axisLeft = mLineChart.axisLeft
        axisLeft.isEnabled = true
        axisLeft.setDrawGridLines(false)
        // The y axis always starts at zero; its maximum is set after the loop from the highest
        // price.
        axisLeft.axisMinimum = 0f
        //X轴设置
        val xAxis = mLineChart.xAxis
        xAxis.textColor = Color.parseColor("#333333")
        xAxis.textSize = 11f
        xAxis.axisMinimum = 0f
        xAxis.axisMaximum = (charQuotationData.size - 1).toFloat()
        xAxis.setDrawAxisLine(true)
        xAxis.setDrawGridLines(false)
        xAxis.setDrawLabels(true)
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.granularity = 1f
        // One label per day, clamped to 3..8: 2 days still get 3 labels and 30 days get 8. Forcing
        // the count can place labels between days, and the formatter rounds those to the nearest
        // index.
        var labelCount = charQuotationData.size
        if (labelCount < 3) {
            labelCount = 3
        } else if (labelCount > 8) {
            labelCount = 8
        }
        xAxis.setLabelCount(labelCount, true)
        xAxis.valueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String? {
                val index = Math.round(value)
                // Indices outside the data give an empty label, and a date that fails to parse
                // gives null from formatDate.
                return if (index < charQuotationData.size && index >= 0) formatDate(charQuotationData[index].dateText!!) else ""
            }
        }
        var avgQuotationEntries: MutableList<MutableList<Entry>> = ArrayList()
        var highQuotationEntries: MutableList<MutableList<Entry>> = ArrayList()
        var lowQuotationEntries: MutableList<MutableList<Entry>> = ArrayList()
        var maxPrice = 0f
        var avgNewList = true
        var highNewList = true
        var lowNewList = true
        // Splits each series into runs of positive prices so that zero days leave gaps instead of
        // dropping the line to the axis. For averages 5, 0, 6, 7 the average series gets two runs,
        // [(0,5)] and [(2,6),(3,7)]. Each run becomes its own LineDataSet below.
        for ((index, item) in charQuotationData.withIndex()) {
            // avg holds avgPrice, high holds maxPrice and low holds minPrice, and each feeds its
            // own series below.
            val avg = NumberUtils.toFloat(item.avgPrice)
            val high = NumberUtils.toFloat(item.maxPrice)
            val low = NumberUtils.toFloat(item.minPrice)
            // Only the highest price sets the top of the scale. A peak of 12 gives an axis maximum
            // of 18, which leaves headroom for the marker.
            if (high > maxPrice) {
                maxPrice = high
            }

            //均价，价格为0处断开成新的线段
            if (avg > 0) {
                if (avgNewList) {
                    avgQuotationEntries.add(mutableListOf())
                }
                avgQuotationEntries[avgQuotationEntries.size - 1].add(Entry(index.toFloat(), avg))
                avgNewList = false
            } else {
                avgNewList = true
            }

            //最高价
            if (high > 0) {
                if (highNewList) {
                    highQuotationEntries.add(mutableListOf())
                }
                highQuotationEntries[highQuotationEntries.size - 1].add(Entry(index.toFloat(), high))
                highNewList = false
            } else {
                highNewList = true
            }

            //最低价
            if (low > 0) {
                if (lowNewList) {
                    lowQuotationEntries.add(mutableListOf())
                }
                lowQuotationEntries[lowQuotationEntries.size - 1].add(Entry(index.toFloat(), low))
                lowNewList = false
            } else {
                lowNewList = true
            }
        }
        axisLeft.axisMaximum = maxPrice * 1.5f
        // The data and empty branches depend only on the average series. A range whose averages
        // are all zero shows the empty state even if high or low prices exist.
        if (avgQuotationEntries.size > 0) {
            mLineChart.setTouchEnabled(true)
            // The marker gets the list in chart order, so its indices match the entries' x values
            // even after mDatas is reversed below.
            val marker = DailyQuotationMarkerView(this@QutationCateNewActivity, charQuotationData)
            marker.setChartView(mLineChart)
            mLineChart.marker = marker

            val sets: MutableList<ILineDataSet> = ArrayList()

            for (entries in avgQuotationEntries) {
                val avgSet = LineDataSet(entries, "")
                avgSet.color = resources.getColor(R.color.color_chart_avg)
                avgSet.lineWidth = 1.5f
                avgSet.setDrawValues(false)
                avgSet.setDrawFilled(false)
                avgSet.setDrawCircles(false)
                sets.add(avgSet)
            }
            for (entries in highQuotationEntries) {
                val highSet = LineDataSet(entries, "")
                highSet.color = resources.getColor(R.color.color_chart_higest)
                highSet.lineWidth = 1.5f
                highSet.setDrawValues(false)
                highSet.setDrawFilled(false)
                highSet.setDrawCircles(false)
                sets.add(highSet)
            }

            for (entries in lowQuotationEntries) {
                val lowSet = LineDataSet(entries, "")
                lowSet.color = resources.getColor(R.color.color_chart_lowest)
                lowSet.lineWidth = 1.5f
                lowSet.setDrawValues(false)
                lowSet.setDrawFilled(false)
                lowSet.setDrawCircles(false)
                sets.add(lowSet)
            }


            val data = LineData(sets)
            mLineChart.data = data
            mLineChart.invalidate()
            mLineChart.notifyDataSetChanged()
            mTvEmpty.visibility = View.GONE
            mTvEmpty2.visibility = View.GONE
            val shows: MutableList<GoodQuotationItem.QuotationItem> = ArrayList()
            // Reverses the rows for the list, so the list runs in the opposite order from the
            // chart's left-to-right days.
            for (i in mDatas.size - 1 downTo 0) {
                shows.add(mDatas[i])
            }

            mDatas.clear()
            mDatas.addAll(shows)
            mAdapter.notifyDataSetChanged()
        } else {
            // With no average data a transparent flat line at zero is drawn, one point per row, so
            // the axis still spans the returned days. Touch is turned off, the empty views are
            // shown and the list rows are removed.
            mLineChart.setTouchEnabled(false)
            val values: MutableList<Entry> = ArrayList()
            for (i in mDatas.indices) {
                values.add(Entry(i.toFloat(), 0f))
            }

            // create a dataset and give it a type
            val avgSet = LineDataSet(values, "")
            avgSet.color = resources.getColor(R.color.transparent)
            avgSet.setCircleColor(resources.getColor(R.color.transparent))
            avgSet.lineWidth = 1f
            avgSet.setDrawValues(false)
            avgSet.setDrawFilled(false)
            avgSet.setDrawCircles(false)

            val dataSets: MutableList<ILineDataSet> = ArrayList()
            dataSets.add(avgSet) // add the datasets
            // create a data object with the datasets
            val data = LineData(dataSets)
            // set data
            mLineChart.data = data
            mLineChart.invalidate()

            mTvEmpty.visibility = View.VISIBLE
            mTvEmpty2.visibility = View.VISIBLE
            mDatas.clear()
            mAdapter.notifyDataSetChanged()
        }
        // Released only after the chart and list are rebuilt, so tab clicks stay blocked during
        // the whole refresh.
        mIsLoadingQuotation = false
    }

    /**
     * Turns yyyy-MM-dd text into zero-padded month/day; month 3 and day 7 give "03/07". Date.month
     * is zero-based, hence the +1. Any parse failure returns null rather than throwing.
     */
    private fun formatDate(dateStr: String): String? {
        val format = SimpleDateFormat("yyyy-MM-dd")
        return try {
            val date = format.parse(dateStr)
            val month: Int = date.month + 1
            val day: Int = date.date
            (if (month < 10) "0$month" else (month.toString() + "")) + "/" + (if (day < 10) "0$day" else "$day" + "")
        } catch (e: Exception) {
            null
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ll_city -> {
                val intent = Intent(this, AddressChooseActivity::class.java)
                intent.putExtra("good_id", mGoodId)
                // CHOOSE_CITY_REQUEST_CODE is matched in onActivityResult to read back the chosen
                // address.
                startActivityForResult(intent, AddressChooseActivity.CHOOSE_CITY_REQUEST_CODE)
            }
            // The 30-day and week tabs ignore a tap on the current mode or during a load. They
            // hide the custom range text and reload only the list, because the summary does not
            // depend on the date range.
            R.id.tv_30day -> if (mDateSelectIndex2 != 2 && !mIsLoadingQuotation) {
                mDateSelectIndex2 = 2
                mTvDayCustomer.visibility = View.GONE
                normalDateTv()
                mTvDay30.setTextColor(Color.WHITE)
                mTvDay30.setBackgroundResource(R.drawable.bg_quotation_tab_select)
                loadPriceList()
            }
            // The dialog also refuses to open during a load, so its confirm handler rarely sees
            // the flag set.
            R.id.tv_custom, R.id.tv_custom_date -> if (!mIsLoadingQuotation) {
                showCustomerDateDialog()
            }
            R.id.tv_week -> if (mDateSelectIndex2 != 1 && !mIsLoadingQuotation) {
                mDateSelectIndex2 = 1
                mTvDayCustomer.visibility = View.GONE
                normalDateTv()
                mTvDay7.setTextColor(Color.WHITE)
                mTvDay7.setBackgroundResource(R.drawable.bg_quotation_tab_select)
                loadPriceList()
            }
            else -> {
            }
        }
    }

    /**
     * Only successful results from the city chooser are handled. A missing or non-AddressItem
     * extra counts as choosing the whole country and clears the stored city, while a real address
     * is saved as JSON for the next onCreate. Both the summary and the list are then reloaded for
     * the new city.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        if (requestCode == AddressChooseActivity.CHOOSE_CITY_REQUEST_CODE) {
            mAddress = data?.getSerializableExtra("address") as? AddressItem
            if (mAddress == null) {
                SpUtils.put("city_info", "")
                mTvCity.text = "全国"
            } else {
                SpUtils.put("city_info", JSON.toJSONString(mAddress))
                mTvCity.text = mAddress!!.name
            }
            loadpriceInfo()
            loadPriceList()
        }
    }

    /**
     * Resets all three date tabs to grey with no background; the caller then highlights the active
     * one.
     */
    internal fun normalDateTv() {
        mTvDay7.setTextColor(Color.parseColor("#666666"))
        mTvDay7.setBackgroundResource(0)
        mTvDay30.setTextColor(Color.parseColor("#666666"))
        mTvDay30.setBackgroundResource(0)
        mTvCustomer.setTextColor(Color.parseColor("#666666"))
        mTvCustomer.setBackgroundResource(0)
    }

    /**
     * Builds and shows a new date picker each time it is called, replacing mPickView. Selection
     * runs through the custom layout rather than the library's select callback, which is left
     * empty. Wheel changes go straight into the start or end text according to mCustomerDateIndex,
     * and only confirm copies them into the stored range.
     */
    private fun showCustomerDateDialog() {
        mCustomerDateIndex = 0
        val dateStr = SimpleDateFormat("yyyy-MM-dd").format(Date())
        val startDate = Calendar.getInstance()

        // The earliest selectable day comes from mInfo.earliestTime in date-time format. If the
        // summary is missing or the value is null or unparsable, the exception is swallowed and
        // the range starts at the current time.
        val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        try {
            val date = formatter.parse(mInfo?.earliestTime)
            startDate.time = date
        } catch (e: Exception) {
            // ignore
        }

        val endDate = Calendar.getInstance()

        mPickView = TimePickerBuilder(this, OnTimeSelectListener { _, _ -> })
                .setLayoutRes(R.layout.dialog_date_select, CustomListener { v ->
                    mTvStart = v.findViewById(R.id.tv_start)
                    mTvEnd = v.findViewById(R.id.tv_end)
                    mStartLine = v.findViewById(R.id.view_start)
                    mEndLine = v.findViewById(R.id.view_end)
                    mDateCancelView = v.findViewById(R.id.tv_date_cancel)
                    mDateConfirmView = v.findViewById(R.id.tv_date_confirm)
                    // The fields show the last confirmed custom range if there is one, otherwise
                    // offset 6 through today.
                    mTvStart.text = if (TextUtils.isEmpty(mStartDate)) DateUtil.getLastDayStr(6) else mStartDate
                    mTvEnd.text = if (TextUtils.isEmpty(mEndDate)) dateStr else mEndDate
                    // 选择开始日期
                    mTvStart.setOnClickListener {
                        mCustomerDateIndex = 0
                        mStartLine.visibility = View.VISIBLE
                        mEndLine.visibility = View.INVISIBLE
                        mPickView.setDate(DateUtil.str2Calendar(mTvStart.text.toString()))
                    }
                    // 选择结束日期
                    mTvEnd.setOnClickListener {
                        mCustomerDateIndex = 1
                        mStartLine.visibility = View.INVISIBLE
                        mEndLine.visibility = View.VISIBLE
                        mPickView.setDate(DateUtil.str2Calendar(mTvEnd.text.toString()))
                    }
                    mDateCancelView.setOnClickListener {
                        mPickView.dismiss()
                    }
                    // Confirm commits the range, switches to mode 3, shows the range as
                    // "start~end" on the custom tab and reloads the list. A load in progress makes
                    // the tap do nothing and the dialog stays open.
                    mDateConfirmView.setOnClickListener {
                        if (!mIsLoadingQuotation) {
                            mStartDate = mTvStart.text.toString()
                            mEndDate = mTvEnd.text.toString()
                            mDateSelectIndex2 = 3
                            normalDateTv()
                            mTvCustomer.setTextColor(Color.WHITE)
                            mTvCustomer.setBackgroundResource(R.drawable.bg_quotation_tab_select)
                            mTvDayCustomer.visibility = View.VISIBLE
                            mTvDayCustomer.text = "$mStartDate~$mEndDate"
                            mPickView.dismiss()
                            loadPriceList()
                        }
                    }
                })
                .setTimeSelectChangeListener { date ->
                    val dateStr = SimpleDateFormat("yyyy-MM-dd").format(date)
                    if (mCustomerDateIndex == 0) {
                        mTvStart.text = dateStr
                    } else {
                        mTvEnd.text = dateStr
                    }

                }.setOutSideCancelable(false)
                .setRangDate(startDate, endDate)
                .build()

        // The wheel starts on the start field's date, matching mCustomerDateIndex reset to 0 at
        // the top.
        if (!TextUtils.isEmpty(mStartDate)) {
            mPickView.setDate(DateUtil.str2Calendar(mStartDate))
        } else {
            mPickView.setDate(DateUtil.str2Calendar(DateUtil.getLastDayStr(6)))
        }
        mPickView.show()
    }


    //商品规格选择界面
    private var mSkuList: MutableList<SkuItem> = ArrayList<SkuItem>()
    private var mIsSpecShow = false

    /**
     * Shared by reference with mSpecAdapter, so it is cleared and refilled in place, never
     * reassigned.
     */
    private val mSpecDatas = ArrayList<NewGoodSpec>()
    private val mSpecAdapter: GoodSpecAdapter = GoodSpecAdapter(mSpecDatas)
    /**
     * True only when GoodUtils.calculateSku accepts the current choices against mSkuList; the
     * confirm button checks it first.
     */
    private var mSpecSelectComplete: Boolean = false

    /**
     * Loads the SKUs that exist for this good and place first, and only then the spec groups. This
     * order lets checkEnable in loadGoodSpec compare against a filled mSkuList. A null SKU list
     * stops the chain, so the spec panel stays empty.
     */
    private fun loadGoodExistSpec(goodId: String) {
        GoodService.getExistGoodSpec(goodId, mPlace, "")
                .compose(ResponseTransformer.transform()).compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<MutableList<SkuItem>?>() {
                    override fun onSucceed(datas: MutableList<SkuItem>?) {
                        if (datas != null) {
                            mSkuList = datas
                            loadGoodSpec(goodId)
                        }
                    }
                })
    }

    /**
     * Replaces the spec groups, recomputes completeness and refreshes the panel. A null response
     * leaves the panel empty.
     */
    private fun loadGoodSpec(goodId: String) {
        GoodService.getGoodSpec(goodId).compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy()).subscribe(object : HttpObserver<MutableList<NewGoodSpec>?>() {
                    override fun onSucceed(datas: MutableList<NewGoodSpec>?) {
                        mSpecDatas.clear()
                        if (datas != null) {
                            mSpecDatas.addAll(datas)
                        }
                        checkEnable()
                        mSpecAdapter.notifyDataSetChanged()
                    }
                })
    }

    private fun checkEnable() {
        mSpecSelectComplete = GoodUtils.calculateSku(mSpecDatas, mSkuList)
    }

    /**
     * Entry point for other screens. It puts the good id and the optional place into the extras
     * that onCreate reads.
     */
    companion object {
        fun open(context: Context, goodId: String, place: String?) {
            val intent = Intent(context, QutationCateNewActivity::class.java)
            intent.putExtra("good_id", goodId)
            intent.putExtra("place", place)
            context.startActivity(intent)
        }
    }

}
