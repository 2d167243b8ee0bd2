/*
 * Shows price quotations for one product SKU: today's average, lowest and highest prices with
 * their change from yesterday, plus a line chart and a newest-first daily list over a chosen date
 * window. onCreate reads the good, SKU and place extras, then fetches the SKU's measure buttons,
 * the follow state and the spec options. The first measure button sets mBaseOn, which together
 * with mSkuId and the stored city feeds both loadpriceInfo and loadPriceList. Changing the measure
 * tab, the city or the confirmed spec reloads both views, while changing the date window reloads
 * only the daily list. Daily requests run one at a time through mIsLoadingQuotation and
 * mReloadQuotation, and the rows live in mDatas, which the list adapter shares by reference.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.entity.AddressItem
import cn.solsarex.android.saas.duomaishengxian.entity.Button
import cn.solsarex.android.saas.duomaishengxian.entity.GoodQuotationItem
import cn.solsarex.android.saas.duomaishengxian.entity.GoodQuotationItem.QuotationItem
import cn.solsarex.android.saas.duomaishengxian.entity.NewGoodSpec
import cn.solsarex.android.saas.duomaishengxian.entity.SkuItem
import cn.solsarex.android.saas.duomaishengxian.http.ResponseTransformer
import cn.solsarex.android.saas.duomaishengxian.service.GoodService
import cn.solsarex.android.saas.duomaishengxian.service.IndexService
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

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * Acts as the click listener for the date tabs and the city row wired in onCreate; the other
 * buttons get their own listeners in initEvent and createType.
 */
class QuotationNewActivity : FullScreenActivity(), View.OnClickListener {

    lateinit var mViewTitle: View
    lateinit var mTvName: TextView
    lateinit var mTvCity: TextView
    lateinit var mViewCity: View

    lateinit var mTvAvgPrice: TextView
    lateinit var mTvAvgChange: TextView

    lateinit var mTvLowestPrice: TextView
    lateinit var mTvLowestChange: TextView

    lateinit var mTvHighestPrice: TextView
    lateinit var mTvHighestChange: TextView

    lateinit var mTvDay7: TextView
    lateinit var mTvDay30: TextView
    lateinit var mTvCustomer: TextView
    lateinit var mTvDayCustomer: TextView

    lateinit var mLineChart: LineChart
    lateinit var mLoadingView: View
    lateinit var mTvEmpty: TextView
    lateinit var mTvEmpty2: TextView

    /**
     * Rebuilt on each call to showCustomerDateDialog, and read by the field and confirm handlers
     * inside that dialog.
     */
    lateinit var mPickView: TimePickerView // 自定义
    /**
     * Which end of the custom range the picker wheel edits: 0 for the start date, 1 for the end
     * date. It is reset to 0 each time the dialog opens.
     */
    var mCustomerDateIndex = 0
    /**
     * Selected date window. Values 0, 1 and 2 use start offsets 2, 6 and 29 with
     * DateUtil.getLastDayStr against an end at offset 0. Any other value, which is 3 after
     * confirming the custom dialog, uses mStartDate and mEndDate. It starts at 1, the 7-day tab.
     */
    var mDateSelectIndex2 = 1

    /**
     * Held as yyyy-MM-dd text and read by loadPriceList only when the window index is outside
     * 0..2.
     */
    var mStartDate = ""//自定义起始日期
    var mEndDate = ""//自定义结束日期

    private var mGoodId: String? = null
    private var mSkuId: String? = null
    /**
     * Measure basis taken from the tag of the selected type tab. It stays null until getSkuDetail
     * builds the tabs, and it is passed to both price requests.
     */
    private var mBaseOn: String? = null
    /**
     * Passed unchanged to the spec-existence request.
     */
    private var mPlace: String? = null

    lateinit var mViewType: LinearLayout

    lateinit var mDateConfirmView: View
    lateinit var mDateCancelView: View
    lateinit var mStartLine: View
    lateinit var mEndLine: View
    lateinit var mTvStart: TextView
    lateinit var mTvEnd: TextView

    /**
     * Daily rows shared by reference with mAdapter, so the list below the header changes by
     * clearing or refilling this list and then notifying the adapter.
     */
    private var mDatas = arrayListOf<QuotationItem>()
    private var mAdapter: DailyQuotationAdapter = DailyQuotationAdapter(mDatas)

    /**
     * Latest price summary from loadpriceInfo. The buy button does nothing while it is null, and
     * the custom-date picker takes its earliest selectable day from it.
     */
    private var mInfo: GoodQuotationItem? = null
    private var mIsFollow = false //收藏

    /**
     * Set while a daily-quotation request is in flight. It defers new requests until it ends and
     * blocks date-tab changes.
     */
    private var mIsLoadingQuotation = false // 正在加载行情
    /**
     * Set when loadPriceList is called during an in-flight request. When that request finishes it
     * runs one more load, so several such calls collapse into a single reload with the latest
     * settings.
     */
    private var mReloadQuotation = false
    /**
     * True while the spec panel and its mask are shown; the title click opens the panel only when
     * this is false.
     */
    private var mIsSpecShow = false  // 规格展示
    /**
     * Every existing SKU of the good with its spec key, filled by loadGoodExistSpec and matched
     * against the joined choice ids when the spec is confirmed.
     */
    private var mSkuList: List<SkuItem> = arrayListOf()

    /**
     * Spec groups shared by reference with mSpecAdapter; a group's selectIndex is -1 when nothing
     * is chosen.
     */
    private val mSpecDatas = arrayListOf<NewGoodSpec>()
    private val mSpecAdapter = GoodSpecAdapter(mSpecDatas)
    /**
     * Chosen city, restored from the city_info preference. Null means no city filter, so both
     * price requests get an empty city id.
     */
    private var mAddress: AddressItem? = null
    /**
     * Result of GoodUtils.calculateSku for the current selection; the confirm button ignores taps
     * while it is false.
     */
    private var mSpecSelectComplete = false // 规格是否选择完成


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quotation_new)
        calculateViewHeight(findViewById(R.id.mStatusView))
        // These keys match the ones written by the companion open method.
        mGoodId = intent.getStringExtra("good_id")
        mSkuId = intent.getStringExtra("sku_id")
        mPlace = intent.getStringExtra("place")

        // The header holding the title, price summary, date tabs and chart is inflated separately
        // and handed to the daily-list adapter, so it scrolls above the rows.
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
        mTvDay30= headView.findViewById(R.id.tv_30day)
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

        // city_info holds the JSON of an AddressItem written by onActivityResult; an empty string
        // leaves mAddress null and the default label is shown.
        val cityString = SpUtils.getString("city_info", "")
        if (!TextUtils.isEmpty(cityString)) {
            mAddress = JsonParser.jsonToBean(cityString, AddressItem::class.java)
        }
        mTvCity.text = mAddress?.name ?: "全国"


        val recyclerView: RecyclerView = findViewById(R.id.mRv)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = mAdapter

        val specRecyclerView: RecyclerView = findViewById(R.id.mRvSpec)
        specRecyclerView.layoutManager = LinearLayoutManager(this)
        specRecyclerView.adapter = mSpecAdapter
        // Each change of a spec choice recomputes whether the selection is complete before the
        // panel is redrawn.
        mSpecAdapter.setSelectListener(object : GoodSpecAdapter.SelectListener {
            override fun onSelectChange(index: Int) {
                checkEnable()
                mSpecAdapter.notifyDataSetChanged()
            }
        })

        // The spec panel and its mask start hidden; the title click and the close button show and
        // hide them together.
        val layout: LinearLayout = findViewById(R.id.mViewSpec)
        layout.visibility = View.GONE
        val maskView: View = findViewById(R.id.mViewMask)
        maskView.visibility = View.GONE

        // initEvent uses mViewTitle, so it must run after the header lookups above.
        initEvent()
        // No price load starts here. Loading waits for getSkuDetail to set mBaseOn from the first
        // measure button.
        getSkuDetail()
        getFollowState()
        // A missing good id is sent as an empty string.
        loadGoodExistSpec(mGoodId ?: "")
    }

    /**
     * 商品详情
     */
    private fun getSkuDetail() {
        // Fetches the SKU's measure buttons. Only a non-null response with a non-null button list
        // builds the tabs and starts both price loads, and createType runs first so that mBaseOn
        // is set before those requests.
        GoodService.getSkuDetail(mSkuId ?: "",  "")
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<SkuItem>() {
                override fun onSucceed(t: SkuItem?) {
                    if (t != null) {
                        val measureBtns = t.measureBtns
                        if (measureBtns != null) {
                            createType(measureBtns)
                            loadpriceInfo()
                            loadPriceList()
                        }
                    }
                }
            })
    }

    /**
     * Rebuilds the measure-basis tabs, one fixed-size TextView per button with its baseOn as the
     * tag. The first tab starts selected, has no left margin and sets mBaseOn. Tapping another tab
     * resets every tab through normalTab, highlights the tapped one and reloads both price views;
     * tapping the current tab does nothing.
     */
    private fun createType(datas: List<Button>) {

        mViewType.removeAllViews()

        val width = DensityUtil.dip2px(this, 60f)
        val height = DensityUtil.dip2px(this, 24f)
        val margin = DensityUtil.dip2px(this, 20f)

        datas.forEachIndexed { index, button ->
            val textView = TextView(this)
            textView.text = button.name
            textView.textSize = 12f
            // The click handler compares this tag with mBaseOn, so a tab needs no index lookup to
            // know its basis.
            textView.setTag(button.baseOn)
            textView.gravity = Gravity.CENTER
            val params = LinearLayout.LayoutParams(width, height)
            if (index == 0) {
                textView.setBackgroundResource(R.drawable.bg_number_select)
                textView.setTextColor(Color.WHITE)
                params.leftMargin = 0
                mBaseOn = button.baseOn
            } else {
                textView.setBackgroundResource(R.drawable.bg_number_normal)
                textView.setTextColor(Color.parseColor("#666666"))
                params.leftMargin = margin
            }
            textView.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View) {
                    val tag = v.tag as String
                    // Comparing with mBaseOn avoids reloading when the already selected tab is
                    // tapped again.
                    if (!tag.equals(mBaseOn)) {
                        mBaseOn = tag
                        normalTab()
                        v.setBackgroundResource(R.drawable.bg_number_select)
                        (v as TextView).setTextColor(Color.WHITE)
                        loadpriceInfo()
                        loadPriceList()
                    }
                }
            })
            mViewType.addView(textView, params)
        }
    }

    /**
     * Puts every child of mViewType back to the unselected look. The cast holds because createType
     * adds only TextViews to this container.
     */
    private fun normalTab() {
        val childCount = mViewType.childCount
        for (i in 0 until childCount) {
            val textView = mViewType.getChildAt(i) as TextView
            textView.setBackgroundResource(R.drawable.bg_number_normal)
            textView.setTextColor(Color.parseColor("#666666"))
        }
    }

    /**
     * Wires the bottom bar, the back button, the follow icon and the spec panel buttons.
     */
    private fun initEvent() {
        findViewById<TextView>(R.id.mTvBuy).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                // Buy opens the product selection screen with the SKU, good and title from the
                // current price summary, so it has no effect until loadpriceInfo has succeeded.
                if (mInfo != null) {
                    val intent = Intent(this@QuotationNewActivity, SelectGoodNewActivity::class.java)
                    intent.putExtra("index", 2)
                    intent.putExtra("sku_id", mInfo!!.skuId)
                    intent.putExtra("good_id", mInfo!!.goodsId)
                    intent.putExtra("good_name", mInfo!!.title)
                    startActivity(intent)
                }
            }
        })
        findViewById<RelativeLayout>(R.id.mViewBack).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                finish()
            }
        })
        findViewById<ImageView>(R.id.mImgFollow).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                changeFollowState()
            }
        })
        mViewTitle.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (!mIsSpecShow) {
                    mIsSpecShow = true
                    val layout: LinearLayout = findViewById(R.id.mViewSpec)
                    layout.visibility = View.VISIBLE
                    val maskView: View = findViewById(R.id.mViewMask)
                    maskView.visibility = View.VISIBLE
                }
            }
        })
        findViewById<RelativeLayout>(R.id.mViewClose).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                mIsSpecShow = false
                val layout: LinearLayout = findViewById(R.id.mViewSpec)
                layout.visibility = View.GONE
                val maskView: View = findViewById(R.id.mViewMask)
                maskView.visibility = View.GONE
            }
        })
        // Reset sets every group back to -1, the unselected index, then recomputes completeness so
        // the confirm button reflects the cleared state.
        findViewById<TextView>(R.id.mTvReset).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                for (i in mSpecDatas) {
                    i.selectIndex = -1
                }
                checkEnable()
                mSpecAdapter.notifyDataSetChanged()
            }
        })
        findViewById<TextView>(R.id.mTvConfirm).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Confirm does nothing unless the last completeness check passed, because the code
                // below uses each selectIndex directly as an index into itemChoices.
                if (!mSpecSelectComplete) {
                    return
                }
                // Builds the SKU key by joining each group's chosen choice id with underscores, in
                // group order. For example, ids 12 and 34 give 12_34, and the loop below looks for
                // the SKU with that key.
                val indexList = arrayListOf<Int>()
                for (i in 0 until mSpecDatas.size) {
                    val spec = mSpecDatas[i]
                    indexList.add(spec.itemChoices[spec.selectIndex].id)
                }
                var sku = ""
                for (i in 0 until indexList.size) {
                    if (i != 0) sku += "_"
                    sku += indexList[i]
                }
                var skuId = ""
                var skuTxt = ""
                // The first SKU with a matching key wins, and its id is used for all later
                // requests.
                for (i in 0 until mSkuList.size) {
                    if (mSkuList[i].sku != sku) continue
                    skuId = mSkuList[i].id ?: ""
                    skuTxt = mSkuList[i].title!!
                    break
                }
                // If no SKU matches, the panel stays open and a toast is shown.
                if (TextUtils.isEmpty(skuId)) {
                    ToastUtils.show("该商品规格不存在")
                    return
                }else {
                    mIsSpecShow = false
                    val layout: LinearLayout = findViewById(R.id.mViewSpec)
                    layout.visibility = View.GONE
                    val maskView: View = findViewById(R.id.mViewMask)
                    maskView.visibility = View.GONE

                    // After the switch to the new SKU, the price summary, the daily list and the
                    // follow icon are all refreshed for the new id.
                    mSkuId = skuId
                    loadpriceInfo()
                    loadPriceList()
                    getFollowState()
                }
            }
        })
    }

    /**
     * Asks the server to toggle the follow state of the current SKU. On success it flips mIsFollow
     * locally instead of refetching, and RESULT_OK tells the calling screen that the follow state
     * changed.
     */
    private fun changeFollowState() {
        IndexService.change_follow_status(mSkuId)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object: HttpObserver<Any>() {
                override fun onSucceed(`object`: Any?) {
                    setResult(Activity.RESULT_OK)
                    mIsFollow = !mIsFollow
                    if (mIsFollow) {
                        findViewById<ImageView>(R.id.mImgFollow).setImageResource(R.mipmap.follow_yes)
                    }else {
                        findViewById<ImageView>(R.id.mImgFollow).setImageResource(R.mipmap.follow_no)
                    }
                }
            })
    }

    /**
     * Reads the follow flag for the current SKU. is_collect equal to 1 means followed and any
     * other value means not followed; a null result leaves the icon as it was.
     */
    private fun getFollowState() {
        IndexService.getFollowState(mSkuId ?: "")
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<SkuItem>() {
                override fun onSucceed(result: SkuItem?) {
                    if (result != null) {
                        if (result.is_collect == "1") {
                            mIsFollow = true
                            findViewById<ImageView>(R.id.mImgFollow).setImageResource(R.mipmap.follow_yes)
                        }else {
                            mIsFollow = false
                            findViewById<ImageView>(R.id.mImgFollow).setImageResource(R.mipmap.follow_no)
                        }
                    }
                }
            })
    }

    /**
     * Fetches today's summary for the current SKU, city and basis and redraws the header. It keeps
     * no loading flag, so overlapping calls each redraw when they return.
     */
    private fun loadpriceInfo() {
        val cityId = mAddress?.id ?: ""
        GoodService.getQuotationPriceInfo(mSkuId ?: "", "", cityId, mBaseOn)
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
     * Fills the three price cells and their day-over-day change lines from mInfo. Each price is
     * rounded to two places, and a price that rounds to 0.00 is shown as -- with its change line
     * hidden. Otherwise a positive change gets a leading plus and color_chart_line, a negative one
     * keeps its minus sign with color_chart_lowest, and zero uses a fixed literal color.
     */
    private fun refreshInfo() {
        val detail = mInfo ?: return
        val avg = NumberUtils.toString(detail.todayAvgPrice!!.toFloat(), 2)
        if("0.00".equals(avg)){
            mTvAvgPrice.text = "--"
        }else{
            mTvAvgPrice.text = avg
        }
        val avgPrice = NumberUtils.toString(detail.compareYesterdayPrice, 2)
        // The visibility of the change line follows today's price, not the change itself, so a
        // zero price hides even a non-zero change.
        if("0.00".equals(avg)){
            mTvAvgChange.visibility = View.INVISIBLE
        }else{
            mTvAvgChange.visibility = View.VISIBLE
            if (detail.compareYesterdayPrice > 0) {
                mTvAvgChange.text = "+${avgPrice}"
                mTvAvgChange.setTextColor(resources.getColor(R.color.color_chart_line))
            }else if (detail.compareYesterdayPrice < 0){
                mTvAvgChange.text = "${avgPrice}"
                mTvAvgChange.setTextColor(resources.getColor(R.color.color_chart_lowest))
            }else{
                mTvAvgChange.text = "${avgPrice}"
                mTvAvgChange.setTextColor(Color.parseColor("#999999"))
            }
        }

        val lowest = NumberUtils.toString(detail.todayMinPrice!!.toFloat(), 2)
        if("0.00".equals(lowest)){
            mTvLowestPrice.text = "--"
        }else{
            mTvLowestPrice.text = lowest
        }
        val lowestPrice = NumberUtils.toString(detail.compareYesterdayMinPrice, 2)
        if("0.00".equals(lowest)){
            mTvLowestChange.visibility = View.INVISIBLE
        }else{
            mTvLowestChange.visibility = View.VISIBLE
            if (detail.compareYesterdayMinPrice > 0) {
                mTvLowestChange.text = "+${lowestPrice}"
                mTvLowestChange.setTextColor(resources.getColor(R.color.color_chart_line))
            }else if (detail.compareYesterdayMinPrice < 0){
                mTvLowestChange.text = "${lowestPrice}"
                mTvLowestChange.setTextColor(resources.getColor(R.color.color_chart_lowest))
            }else{
                mTvLowestChange.text = "${lowestPrice}"
                mTvLowestChange.setTextColor(Color.parseColor("#999999"))
            }
        }

        val highest = NumberUtils.toString(detail.todayMaxPrice!!.toFloat(), 2)
        if("0.00".equals(highest)){
            mTvHighestPrice.text = "--"
        }else{
            mTvHighestPrice.text = highest
        }
        val highestPrice = NumberUtils.toString(detail.compareYesterdayMaxPrice, 2)
        if("0.00".equals(highest)){
            mTvHighestChange.visibility = View.INVISIBLE
        }else{
            mTvHighestChange.visibility = View.VISIBLE
            if (detail.compareYesterdayMaxPrice > 0) {
                mTvHighestChange.text = "+${highestPrice}"
                mTvHighestChange.setTextColor(resources.getColor(R.color.color_chart_line))
            }else if (detail.compareYesterdayMaxPrice < 0){
                mTvHighestChange.text = "${highestPrice}"
                mTvHighestChange.setTextColor(resources.getColor(R.color.color_chart_lowest))
            }else{
                mTvHighestChange.text = "${highestPrice}"
                mTvHighestChange.setTextColor(Color.parseColor("#999999"))
            }
        }

        // The same title and spec text goes into the header and into mTvName2, which is looked up
        // from the activity layout.
        mTvName.text = "${detail.title}(${detail.skuText})"
        val name2 = findViewById<TextView>(R.id.mTvName2)
        name2.text = "${detail.title}(${detail.skuText})"
    }

    /**
     * Requests the daily quotations for the current window, SKU, city and basis. Only one request
     * runs at a time: a call made while one is in flight just sets mReloadQuotation, and that flag
     * is cleared when a request actually starts.
     */
    fun loadPriceList() {

        if (mIsLoadingQuotation) {
            mReloadQuotation = true
            return
        }
        mIsLoadingQuotation = true
        mReloadQuotation = false

        val end = DateUtil.getLastDayStr(0)
        // With the default index 1 the request spans getLastDayStr(6) to getLastDayStr(0); index 3
        // uses the dates confirmed in the custom dialog for both ends.
        val start = when(mDateSelectIndex2) {
            0 -> DateUtil.getLastDayStr(2)
            1 -> DateUtil.getLastDayStr(6)
            2 -> DateUtil.getLastDayStr(29)
            else -> {
                mStartDate
            }
        }
        val endDate = if (mDateSelectIndex2 in 0..2) end else mEndDate

        val cityId = mAddress?.id ?: ""
        mLoadingView.visibility = View.VISIBLE

        GoodService.getDailyQuotation(mSkuId ?: "", start, endDate, cityId, mBaseOn)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<QuotationItem>>() {
                    // On success the rows replace mDatas, and refreshPriceList clears the loading
                    // flag and runs any pending reload when it finishes.
                    override fun onSucceed(quotationItems: List<QuotationItem>?) {
                        mLoadingView.visibility = View.GONE
                        mDatas.clear()
                        quotationItems?.let { mDatas.addAll(it) }
                        refreshPriceList()
                    }

                    // A failure leaves the previous chart and rows in place but still releases the
                    // loading flag and runs a pending reload, so a queued change is not lost.
                    override fun onFailed(e: Throwable, errMsg: String) {
                        mLoadingView.visibility = View.GONE
                        mIsLoadingQuotation = false
                        if (mReloadQuotation) loadPriceList()
                    }

                })

    }

    /**
     * Draws the chart from mDatas and then shows the rows newest first. It must end by clearing
     * mIsLoadingQuotation and running any queued reload, because the success path of loadPriceList
     * relies on it to do that.
     */
    private fun refreshPriceList() {
        // datas holds the same item objects in server order and is captured by the axis formatter
        // and the marker view, so reversing mDatas later does not shift the chart labels.
        val datas = arrayListOf<QuotationItem>()
        for (item in mDatas) {
            // Prices are rewritten in place as two-decimal strings, so both the list and the
            // marker show the rounded values.
            item.avgPrice = NumberUtils.toString(item.avgPrice!!.toFloat(), 2)
            item.maxPrice = NumberUtils.toString(item.maxPrice!!.toFloat(), 2)
            item.minPrice = NumberUtils.toString(item.minPrice!!.toFloat(), 2)
            datas.add(item)
        }

        val legend = mLineChart.legend
        legend.form = Legend.LegendForm.NONE
        legend.textColor = Color.WHITE
        val description = Description()
        description.text = ""
        description.isEnabled = false
        mLineChart.description = description
        mLineChart.setScaleEnabled(false)
        mLineChart.highlightValues(null)

        val axisRight = mLineChart.axisRight
        axisRight.isEnabled = false
        val axisLeft = mLineChart.axisLeft
        axisLeft.isEnabled = true
        axisLeft.setDrawGridLines(false)
        // The price axis starts at zero; its top is set after the loop, from the highest max
        // price.
        axisLeft.axisMinimum = 0f

        val axisBottom = mLineChart.xAxis
        axisBottom.textColor = Color.parseColor("#333333")
        axisBottom.textSize = 11f
        axisBottom.axisMinimum = 0f
        // There is one x unit per day index, from 0 to the last row.
        axisBottom.axisMaximum = (mDatas.size - 1).toFloat()
        axisBottom.setDrawAxisLine(true)
        axisBottom.setDrawGridLines(false)
        axisBottom.setDrawLabels(true)
        axisBottom.position = XAxis.XAxisPosition.BOTTOM
        axisBottom.granularity = 1f
        // The label count is clamped to 3..8 and forced to be exact: 2 rows give 3 labels, 5 give
        // 5 and 30 give 8.
        val labelCount = if (mDatas.size < 3) 3 else if (mDatas.size > 8) 8 else mDatas.size
        axisBottom.setLabelCount(labelCount, true)
        axisBottom.valueFormatter = object : ValueFormatter() {

            override fun getFormattedValue(value: Float): String? {
                var index = Math.round(value)//避免出现线数据的index > xValues的size导致的越界问题
                return if (index < datas.size && index >= 0)
                {
                    formatDate(datas[index].dateText!!)
                }else {
                    ""
                }
            }
        }

        // Each price series is split into segments at days whose price is not above zero, which
        // leaves gaps instead of drops to zero. For example, average prices 5, 0, 6, 7 give two
        // segments: (0,5), then (2,6),(3,7).
        val avgLines = arrayListOf<ArrayList<Entry>>()
        val maxLines = arrayListOf<ArrayList<Entry>>()
        val minLines = arrayListOf<ArrayList<Entry>>()

        var newAvgLine = true
        var newMaxLine = true
        var newMinLine = true
        // Highest max price over the window, used to place the top of the price axis.
        var maxValue = 0f
        mDatas?.forEachIndexed { index, quotationItem ->
            val avg = NumberUtils.toFloat(quotationItem.avgPrice)
            val max = NumberUtils.toFloat(quotationItem.maxPrice)
            val min = NumberUtils.toFloat(quotationItem.minPrice)

            if (max > maxValue) {
                maxValue = max
            }

            // A non-positive day sets the flag again, so the next positive day opens a fresh
            // segment.
            if (avg > 0) {
                if (newAvgLine) {
                    avgLines.add(ArrayList())
                }
                avgLines[avgLines.size -1].add(Entry(index.toFloat(), avg))
                newAvgLine = false
            }else {
                newAvgLine = true
            }

            if (max > 0) {
                if (newMaxLine) {
                    maxLines.add(ArrayList())
                }
                maxLines[maxLines.size -1].add(Entry(index.toFloat(), max))
                newMaxLine = false
            }else {
                newMaxLine = true
            }

            if (min > 0) {
                if (newMinLine) {
                    minLines.add(ArrayList())
                }
                minLines[minLines.size -1].add(Entry(index.toFloat(), min))
                newMinLine = false
            }else {
                newMinLine = true
            }
        }
        // Adds headroom above the highest price: a highest max of 10 puts the axis top at 15. When
        // every price is zero, the maximum is also zero.
        axisLeft.axisMaximum = maxValue * 1.5f

        // The chart counts as having data only if some day has a positive average; the max and min
        // segments are drawn only in that case.
        if (avgLines.size > 0) {
            mLineChart.setTouchEnabled(true)
            // The marker gets the chronological list, which matches the x indices of the entries.
            val markerView = DailyQuotationMarkerView(this, datas)
            markerView.setChartView(mLineChart)
            mLineChart.setMarker(markerView)

            // Each segment becomes its own data set, so the chart does not join lines across gaps;
            // sets of the same series share one color and style.
            val lines = arrayListOf<ILineDataSet>()
            for (avgLine in avgLines) {
                val avgDataSet = LineDataSet(avgLine, "")
                avgDataSet.color = resources.getColor(R.color.color_chart_avg)
                avgDataSet.lineWidth = 1.5f
                avgDataSet.setDrawValues(false)
                avgDataSet.setDrawFilled(false)
                avgDataSet.setDrawCircles(false)
                lines.add(avgDataSet)
            }
            for (maxLine in maxLines) {
                val maxDataSet = LineDataSet(maxLine, "")
                maxDataSet.color = resources.getColor(R.color.color_chart_higest)
                maxDataSet.lineWidth = 1.5f
                maxDataSet.setDrawValues(false)
                maxDataSet.setDrawFilled(false)
                maxDataSet.setDrawCircles(false)
                lines.add(maxDataSet)
            }
            for (minLine in minLines) {
                val minDataSet = LineDataSet(minLine, "")
                minDataSet.color = resources.getColor(R.color.color_chart_lowest)
                minDataSet.lineWidth = 1.5f
                minDataSet.setDrawValues(false)
                minDataSet.setDrawFilled(false)
                minDataSet.setDrawCircles(false)
                lines.add(minDataSet)
            }
            val lineData = LineData(lines)
            mLineChart.data = lineData
            mLineChart.invalidate()
            mLineChart.notifyDataSetChanged()

            mTvEmpty.visibility = View.GONE
            mTvEmpty2.visibility = View.GONE

            // 列表倒序展示
            val tempList = arrayListOf<QuotationItem>()
            // The chart was already built from the chronological datas, so only the order of the
            // list changes here.
            for (i in (mDatas.size - 1) downTo 0) {
                tempList.add(mDatas[i])
            }
            mDatas.clear()
            mDatas.addAll(tempList)
            mAdapter.notifyDataSetChanged()
        } else {
            // With no positive average, a transparent flat line at zero keeps the x axis laid out,
            // touches are turned off and both empty texts are shown.
            mLineChart.setTouchEnabled(false)
            val avgList = arrayListOf<Entry>()
            for (i in 0 until mDatas.size) {
                avgList.add(Entry(i.toFloat(), 0f))
            }
            val avgDataSet = LineDataSet(avgList, "")
            avgDataSet.color = resources.getColor(R.color.transparent)
            avgDataSet.setCircleColor(resources.getColor(R.color.transparent))
            avgDataSet.lineWidth = 1.0f
            avgDataSet.setDrawValues(false)
            avgDataSet.setDrawFilled(true)
            avgDataSet.setDrawCircles(false)
            val lines = arrayListOf<ILineDataSet>()
            lines.add(avgDataSet)
            val data = LineData(lines)
            mLineChart.data = data
            mLineChart.invalidate()

            mTvEmpty.visibility = View.VISIBLE
            mTvEmpty2.visibility = View.VISIBLE

            // The list is emptied even when max or min prices exist, so the table shows no rows
            // without averages.
            mDatas.clear()
            mAdapter.notifyDataSetChanged()
        }

        // The flag is released only after drawing, so a reload queued during the request starts
        // now with the current settings.
        mIsLoadingQuotation = false
        if (mReloadQuotation) loadPriceList()
    }

    /**
     * Turns a yyyy-MM-dd string into an MM/dd axis label, zero-padding both parts: month 3 and day
     * 5 give 03/05. A string that does not parse returns null instead of throwing.
     */
    private fun formatDate(dateStr: String): String? {
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
        try {
            val date: Date = simpleDateFormat.parse(dateStr)
            val month = date.month + 1
            val day = date.date
            return "${if(month < 10) '0' else ""}${month}/${if(day < 10) '0' else ""}${day}"
        } catch (e: Exception) {
            return null
        }
    }

    /**
     * Handles the header clicks. The 7-day and 30-day tabs are ignored when already selected or
     * while a daily request runs; otherwise they set the window index, hide the custom date label,
     * restyle the tabs and reload. The custom tab and its date label open the picker, which is
     * also blocked during a load.
     */
    override fun onClick(v: View) {
        when(v.id){
            R.id.ll_city -> {
                val intent = Intent(this, AddressChooseActivity::class.java)
                intent.putExtra("sku_id", mSkuId)
                // CHOOSE_CITY_REQUEST_CODE is matched in onActivityResult to apply the chosen city.
                startActivityForResult(intent, AddressChooseActivity.CHOOSE_CITY_REQUEST_CODE)
            }
            R.id.tv_30day -> {
                if (mDateSelectIndex2 == 2 || mIsLoadingQuotation) return
                mDateSelectIndex2 = 2
                mTvDayCustomer.visibility = View.GONE // 自定义时间展示
                normalDateTv()
                mTvDay30.setTextColor(Color.WHITE)
                mTvDay30.setBackgroundResource(R.drawable.bg_quotation_tab_select)
                loadPriceList()
            }
            R.id.tv_custom, R.id.tv_custom_date -> {
                if (mIsLoadingQuotation) return
                showCustomerDateDialog()
            }
            R.id.tv_week -> {
                if (mDateSelectIndex2 == 1 || mIsLoadingQuotation) return
                mDateSelectIndex2 = 1
                mTvDayCustomer.visibility = View.GONE // 自定义时间展示
                normalDateTv()
                mTvDay7.setTextColor(Color.WHITE)
                mTvDay7.setBackgroundResource(R.drawable.bg_quotation_tab_select)
                loadPriceList()
            }
        }

    }

    /**
     * Applies a city picked in AddressChooseActivity. A missing or non-AddressItem result means no
     * city: the stored preference is blanked and the default label is shown. Otherwise the city is
     * saved as JSON so that the next onCreate restores it. Both price views reload in either case.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        if (requestCode == AddressChooseActivity.CHOOSE_CITY_REQUEST_CODE) {
            val any = data?.getSerializableExtra("address")
            mAddress = (any as? AddressItem)
            if (mAddress == null) {
                SpUtils.put("city_info", "")
                mTvCity.text = "全国"
            }else {
                SpUtils.put("city_info", JSON.toJSONString(mAddress))
                mTvCity.text = mAddress?.name
            }
            loadpriceInfo()
            loadPriceList()
        }
    }

    /**
     * Unselects all three date tabs; callers then highlight the chosen one.
     */
    fun normalDateTv() {
        mTvDay7.setTextColor(Color.parseColor("#666666"))
        mTvDay7.setBackgroundResource(0)
        mTvDay30.setTextColor(Color.parseColor("#666666"))
        mTvDay30.setBackgroundResource(0)
        mTvCustomer.setTextColor(Color.parseColor("#666666"))
        mTvCustomer.setBackgroundResource(0)
    }

    /**
     * Builds and shows a custom date-range picker. Each opening resets the range to six days
     * before today through yesterday, with the start field active. Moving the wheel writes the
     * picked day into whichever field is active, and only the confirm button switches the window
     * to index 3 and reloads.
     */
    @SuppressLint("SimpleDateFormat")
    private fun showCustomerDateDialog() {
        mCustomerDateIndex = 0
        val today = SimpleDateFormat("yyyy-MM-dd").format(Date())

        // The earliest selectable day comes from mInfo.earliestTime. If mInfo is null or the text
        // does not parse, the exception is swallowed and the range starts at the current moment;
        // the latest selectable day is also the current moment.
        val startDate = Calendar.getInstance()
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        try {
            startDate.time = format.parse(mInfo?.earliestTime)
        } catch (e: Exception) {
        }
        val endDate = Calendar.getInstance()
        // The select listener is empty because dates are taken from the change listener below
        // instead.
        mPickView = TimePickerBuilder(this, OnTimeSelectListener { _, _ -> })
                .setLayoutRes(R.layout.dialog_date_select){ v ->
                    val yestaday = DateUtil.getNextDayStr(today, -1)
                    val sevenDay = DateUtil.getNextDayStr(today, -6)
                    // Opening the dialog overwrites mStartDate and mEndDate with this default
                    // range.
                    mStartDate = sevenDay
                    mEndDate = yestaday
                    mTvStart = v.findViewById(R.id.mTvStart)
                    mTvEnd = v.findViewById(R.id.mTvEnd)
                    mTvStart.text = sevenDay
                    mTvEnd.text = yestaday
                    mStartLine = v.findViewById(R.id.mLineStart)
                    mEndLine = v.findViewById(R.id.mLineEnd)
                    val startView = v.findViewById<RelativeLayout>(R.id.mViewStartDate)
                    // Tapping a field makes it the active one, highlights it and moves the wheel
                    // to its current date.
                    startView.setOnClickListener(object : View.OnClickListener{
                        override fun onClick(view: View?) {
                            mCustomerDateIndex = 0
                            mTvStart.setTextColor(Color.parseColor("#00BBB3"))
                            mStartLine.setBackgroundColor(Color.parseColor("#00BBB3"))
                            mTvEnd.setTextColor(Color.parseColor("#333333"))
                            mEndLine.setBackgroundColor(Color.parseColor("#f0f0f0"))
                            mPickView.setDate(DateUtil.str2Calendar(mStartDate))
                        }
                    })
                    val endView = v.findViewById<RelativeLayout>(R.id.mViewEndDate)
                    endView.setOnClickListener(object : View.OnClickListener{
                        override fun onClick(view: View?) {
                            mCustomerDateIndex = 1
                            mTvEnd.setTextColor(Color.parseColor("#00BBB3"))
                            mEndLine.setBackgroundColor(Color.parseColor("#00BBB3"))
                            mTvStart.setTextColor(Color.parseColor("#333333"))
                            mStartLine.setBackgroundColor(Color.parseColor("#f0f0f0"))
                            mPickView.setDate(DateUtil.str2Calendar(mEndDate))
                        }
                    })
                    mDateConfirmView = v.findViewById(R.id.mDateConfirmView)
                    mDateCancelView = v.findViewById(R.id.mDateCancelView)
                    // Cancel only dismisses the dialog; the date fields keep whatever was written
                    // into them.
                    mDateCancelView.setOnClickListener(object : View.OnClickListener{
                        override fun onClick(view: View?) {
                            mPickView.dismiss()
                        }
                    })
                    // Confirm highlights the custom tab and clears both field highlights, then
                    // sets index 3 so that loadPriceList reads mStartDate and mEndDate.
                    mDateConfirmView.setOnClickListener(object : View.OnClickListener{
                        override fun onClick(view: View?) {
                            mTvDay7.setTextColor(Color.parseColor("#666666"))
                            mTvDay7.setBackgroundResource(0)
                            mTvDay30.setTextColor(Color.parseColor("#666666"))
                            mTvDay30.setBackgroundResource(0)
                            mTvCustomer.setTextColor(Color.WHITE)
                            mTvCustomer.setBackgroundResource(R.drawable.bg_quotation_tab_select)

                            mTvEnd.setTextColor(Color.parseColor("#333333"))
                            mEndLine.setBackgroundColor(Color.parseColor("#f0f0f0"))
                            mTvStart.setTextColor(Color.parseColor("#333333"))
                            mStartLine.setBackgroundColor(Color.parseColor("#f0f0f0"))

                            mDateSelectIndex2 = 3//自定日期
                            mTvDayCustomer.visibility = View.VISIBLE //自定义时间展示

                            mPickView.dismiss()
                            loadPriceList()

                        }
                    })
                }.setTimeSelectChangeListener{ data ->
                    val format = SimpleDateFormat("yyyy-MM-dd")
                    val dateStr = format.format(data)
                    // The changed day goes to the start or end field according to which one was
                    // tapped last.
                    if (mCustomerDateIndex == 0) {
                        mStartDate = dateStr
                        mTvStart.text = dateStr
                    }else {
                        mEndDate = dateStr
                        mTvEnd.text = dateStr
                    }
                }
                .setOutSideCancelable(false)
                .setRangDate(startDate, endDate)
                .build()
        // The wheel starts at mStartDate when it is set, and otherwise at getLastDayStr(6).
        if (!TextUtils.isEmpty(mStartDate)) {
            mPickView.setDate(DateUtil.str2Calendar(mStartDate))
        } else {
            mPickView.setDate(DateUtil.str2Calendar(DateUtil.getLastDayStr(6)))
        }
        mPickView.show()
    }

    /**
     * Loads the existing SKUs first and only then the spec groups, so the groups never arrive
     * before the SKU list that checkEnable compares against. A null response stops the chain and
     * the spec panel stays empty.
     */
    private fun loadGoodExistSpec(goodId: String) {
        GoodService.getExistGoodSpec(goodId, mPlace, "")
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<List<SkuItem>>() {
                override fun onSucceed(datas: List<SkuItem>?) {
                    if (datas != null) {
                        mSkuList = datas
                        if (mSkuList == null) mSkuList = arrayListOf()
                        loadGoodSpec(goodId)
                    }
                }
            })
    }

    /**
     * Replaces the spec groups and recomputes completeness before redrawing the panel.
     */
    private fun loadGoodSpec(goodId: String) {
        GoodService.getGoodSpec(goodId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<NewGoodSpec>>() {
                    override fun onSucceed(newGoodSpecs: List<NewGoodSpec>?) {
                        mSpecDatas.clear()
                        newGoodSpecs?.let { mSpecDatas.addAll(it) }
                        checkEnable()
                        mSpecAdapter.notifyDataSetChanged()
                    }
                })
    }

    /**
     * Delegates the completeness check to GoodUtils.calculateSku with the spec groups and the
     * known SKUs; it is called after every selection change, reset and spec load.
     */
    private fun checkEnable() {
        mSpecSelectComplete = GoodUtils.calculateSku(mSpecDatas, mSkuList)
    }

    companion object {
        /**
         * Starts the screen with the extras that onCreate reads; place may be null.
         */
        fun open(context: Context, goodId: String, skuId: String, place: String?) {
            val intent = Intent(context, QuotationNewActivity::class.java)
            intent.putExtra("good_id", goodId)
            intent.putExtra("sku_id", skuId)
            intent.putExtra("place", place)
            context.startActivity(intent)
        }
    }

}
