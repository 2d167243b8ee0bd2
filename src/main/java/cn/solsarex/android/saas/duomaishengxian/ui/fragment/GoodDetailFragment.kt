/*
 * Shows one product SKU for purchase: its standards, photos, recent deals, a price-trend chart and
 * a purchase panel that hands an order item to the host through Listener. onViewCreated, setInfo,
 * setInfo2 and the spec dialog's confirm button all fire the same four GoodService requests
 * (standards, SKU detail, recent deals, base quotation info). The SKU-detail response then chains
 * further work: loadGoodExistSpec followed by loadGoodSpec for the spec picker, and createType,
 * which picks the first statistic basis and only then requests the chart list and daily price
 * info. Shared fields such as mSkuId, mDeliveryAddressId, mBaseOn, mDatas and mSkuInfo carry state
 * between these asynchronous callbacks, and mIsLoadingQuotation makes sure only one chart request
 * is in flight at a time.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.fragment

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.duomaishengxian.Constants
import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.base.BaseFragment
import cn.solsarex.android.saas.duomaishengxian.entity.AddressItem
import cn.solsarex.android.saas.duomaishengxian.entity.Button
import cn.solsarex.android.saas.duomaishengxian.entity.GoodQuotationItem
import cn.solsarex.android.saas.duomaishengxian.entity.GoodQuotationItem.QuotationItem
import cn.solsarex.android.saas.duomaishengxian.entity.NewGoodSpec
import cn.solsarex.android.saas.duomaishengxian.entity.OrderGoodItem
import cn.solsarex.android.saas.duomaishengxian.entity.RecentDeal
import cn.solsarex.android.saas.duomaishengxian.entity.SkuItem
import cn.solsarex.android.saas.duomaishengxian.entity.StandardItem
import cn.solsarex.android.saas.duomaishengxian.http.ResponseTransformer
import cn.solsarex.android.saas.duomaishengxian.layoutmanager.MyLayoutManager
import cn.solsarex.android.saas.duomaishengxian.service.GoodService
import cn.solsarex.android.saas.duomaishengxian.ui.module.LoginCodeActivity
import cn.solsarex.android.saas.duomaishengxian.ui.view.BottomDialog
import cn.solsarex.android.saas.duomaishengxian.ui.view.QuotationMarkerView
import cn.solsarex.android.saas.duomaishengxian.ui.widget.GoodSpecAdapter
import cn.solsarex.android.saas.duomaishengxian.util.DateUtil
import cn.solsarex.android.saas.duomaishengxian.util.DensityUtil
import cn.solsarex.android.saas.duomaishengxian.util.GoodUtils
import cn.solsarex.android.saas.duomaishengxian.util.HttpObserver
import cn.solsarex.android.saas.duomaishengxian.util.StatusBarUtils

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.blankj.utilcode.util.LogUtils
import com.bumptech.glide.Glide
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet

import kotlinx.android.synthetic.main.activity_good_detail.*

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar

/**
 * Fragment whose layout holds both the scrolling detail page and an overlay purchase dialog
 * (mViewMask plus mViewDialog), switched by visibility rather than by a separate dialog window.
 */
class GoodDetailFragment : BaseFragment() {

    /**
     * Kept across onCreateView calls so that re-creating the view hierarchy reuses the layout that
     * was inflated the first time.
     */
    private var mRootView: View? = null
    /**
     * Which header state is showing: 0 means a transparent title bar with no tabs, 1 means the
     * standard tab is highlighted, 2 means the quotation tab is highlighted. The scroll listener
     * compares against it so it only restyles when the state actually changes.
     */
    private var mTitleIndex = 0
    /**
     * Pixel height of the status bar plus the 50dp title bar. It is added to scrollY when matching
     * section tops and subtracted when scrolling to a section, so sections line up just below the
     * header.
     */
    private var mTitleHeight = 0
    private var mCurrentPageIndex = 0
    /**
     * Purchase price and quantity. The +/- buttons change them directly, and the EditText watchers
     * re-parse them from the text, so after any edit they follow the visible text.
     */
    private var mPrice = 0.0
    private var mNumber = 0
    /**
     * True while the purchase overlay is open; it decides whether the buy button opens the overlay
     * or submits the order.
     */
    private var mIsDialogShow = false
    private val SUCCESS_RATE_DELAY_MILLIS = 500
    /**
     * Latest SKU detail. While it is null, the buy button does nothing and the quantity and price
     * +/- buttons cannot check their limits.
     */
    private var mSkuInfo: SkuItem?= null
    /**
     * Selected index into mDatas for the standard row on the detail page; mCurrentIndex2 is the
     * separate selection for the row inside the purchase overlay.
     */
    private var mCurrentIndex: Int = 0
    private var mCurrentIndex2: Int = 0
    private var mStandardId: String? = null
    /**
     * Standards for the current SKU. Child i of both mLlStandard and mLlStandard2 shows mDatas[i],
     * so both indices above also address these children.
     */
    internal var mDatas = ArrayList<StandardItem>()
    /**
     * Which quick date range is active: 0, 1 or 2 for mTvDate1 to mTvDate3. Each click handler
     * compares against it so re-tapping the active range does not reload.
     */
    internal var mDateSelectIndex2 = 0
    /**
     * 0 while the custom date picker is editing the start date, otherwise the end date. It decides
     * which label the picker's change listener writes.
     */
    internal var mCustomerDateIndex = 0
    /**
     * Refreshed in onResume from the saved SP_AUTH value: a non-empty value counts as logged in.
     */
    private var mLoginFlag = true

    internal var mHandler = Handler()
    /**
     * Set only after a non-null standard list has been loaded. The buy button will not open the
     * purchase overlay before this, because that overlay indexes into mDatas.
     */
    internal var mIsDataLoaded = false
    /**
     * Guard for loadPriceList. It is set when a request starts and cleared on failure, on a null
     * success, or at the end of refreshPriceList. The date and custom-range handlers also check it
     * before changing their selection.
     */
    private var mIsLoadingQuotation = false
    /**
     * Quotation info from loadPriceInfo (fixed "count" basis). Its title and skuText go into the
     * order item, and its earliestTime becomes the lower bound of the custom date picker.
     */
    private var mDetail: GoodQuotationItem? = null
    /**
     * Statistic basis taken from the selected button's tag in createType. It is passed to both
     * loadPriceInfo2 and loadPriceList.
     */
    private var mBaseOn: String? = null
    internal var mStartDate = ""
    internal var mEndDate = ""
    lateinit var mPickView: TimePickerView

    /**
     * Confirm button of the currently open spec dialog, held as a field so checkEnable2 can
     * restyle it from the adapter callback.
     */
    var mTvConfirm: TextView? = null
    private var mListener: Listener? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflates only on the first call; on later calls the cached root is returned without
        // inflating again.
        if (mRootView == null) {
            mRootView = getLayoutInflater().inflate(R.layout.activity_good_detail, container, false)
        }
        return mRootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Sizes the status-bar spacer to the real status bar so the title sits below it, then
        // records the combined header height used by scrolling.
        val statusBarHeight = StatusBarUtils.getStatusBarHeight(context)
        (mStatusView.layoutParams as LinearLayout.LayoutParams).height = statusBarHeight
        mTitleHeight = statusBarHeight + DensityUtil.dip2px(context, 50f)

        val bundle = arguments
        if (bundle != null) {
            // Quantity and price arguments are shown only when non-zero. The text watchers are not
            // attached yet (initEvent runs last), so setText here does not re-parse them. mSkuId
            // and mGoodId must come from these arguments or from setInfo before the loads below
            // read them.
            mNumber = bundle.getInt("number", 0)
            mPrice = bundle.getDouble("price", 0.0)
            if (mNumber != 0) {
                mEtvNumber.setText(mNumber.toString() + "")
            }
            if (mPrice != 0.0) {
                mEtvPrice.setText(mPrice.toString() + "")
            }
            mDeliveryAddressId = bundle.getString("delivery_address_id")
            mGoodId = bundle.getString("good_id")
            mSkuId = bundle.getString("sku_id")
        }
        mDateSelectIndex2 = 0
        mTvStartDate.text = DateUtil.getLastDayStr(2)
        mTvEndDate.text = DateUtil.getLastDayStr(0)
        mLoadingView.visibility = View.GONE
        mViewMask.visibility = View.GONE
        mViewDialog.visibility = View.GONE
        // Four independent requests are started in parallel. The chart is not requested here; it
        // waits for the SKU detail response to supply the basis buttons (see createType).
        // initEvent comes last, once the initial values are in place.
        loadDatas()
        getSkuDetail(true)
        getRecentDeail()
        loadPriceInfo()
        initEvent()
    }

    override fun onResume() {

        super.onResume()

        // Re-read on every resume, so returning from the login screen opened by the buy button
        // lets the next buy click go through.
        mLoginFlag = !SpUtils.getString(Constants.SP_AUTH).isNullOrEmpty()

    }

    /**
     * Switches the fragment to another SKU and delivery address and reruns the same four loads as
     * onViewCreated. The success handlers write to this fragment's views, so those views must
     * exist when the responses arrive.
     */
    fun setInfo(skuId: String, deliveryAddressId: String) {

        mSkuId = skuId
        mDeliveryAddressId = deliveryAddressId

        loadDatas()
        getSkuDetail(true)
        getRecentDeail()
        loadPriceInfo()
    }

    /**
     * Like setInfo, but only mSkuId is replaced; mDeliveryAddressId keeps its current value for
     * all four requests.
     */
    fun setInfo2(skuId: String, addressItem: AddressItem) {

        mSkuId = skuId

        loadDatas()
        getSkuDetail(true)
        getRecentDeail()
        loadPriceInfo()
    }

    /**
     * 初始化事件
     */
    private fun initEvent() {
        mTvDate1.setOnClickListener {
            // Each quick range tab sets the end label to getLastDayStr(0) and the start label to
            // getLastDayStr(2), (6) or (29) respectively; loadPriceList then reads both labels as
            // its date range.
            if (mDateSelectIndex2 != 0) {
                // Ignoring the tap while a chart request is running matters: loadPriceList would
                // return early anyway, so without this check the tab and date labels would change
                // while the chart still showed the previous range.
                if (mIsLoadingQuotation) {
                    return@setOnClickListener
                }
                mDateSelectIndex2 = 0
                normalDateTv()
                mTvDate1.setTextColor(Color.WHITE)
                mTvDate1.setBackgroundResource(R.drawable.bg_date_select)
                mTvStartDate.text = DateUtil.getLastDayStr(2)
                mTvEndDate.text = DateUtil.getLastDayStr(0)
                loadPriceList()
            }
        }
        mTvDate2.setOnClickListener {
            if (mDateSelectIndex2 != 1) {
                if (mIsLoadingQuotation) {
                    return@setOnClickListener
                }
                mDateSelectIndex2 = 1
                normalDateTv()
                mTvDate2.setTextColor(Color.WHITE)
                mTvDate2.setBackgroundResource(R.drawable.bg_date_select)
                mTvStartDate.text = DateUtil.getLastDayStr(6)
                mTvEndDate.text = DateUtil.getLastDayStr(0)
                loadPriceList()
            }
        }
        mTvDate3.setOnClickListener {
            if (mDateSelectIndex2 != 2) {
                if (mIsLoadingQuotation) {
                    return@setOnClickListener
                }
                mDateSelectIndex2 = 2
                normalDateTv()
                mTvDate3.setTextColor(Color.WHITE)
                mTvDate3.setBackgroundResource(R.drawable.bg_date_select)
                mTvStartDate.text = DateUtil.getLastDayStr(29)
                mTvEndDate.text = DateUtil.getLastDayStr(0)
                loadPriceList()
            }
        }
        // The custom range picker is also blocked during a chart load, for the same reason as the
        // quick range tabs.
        mViewCustomer.setOnClickListener {
            if (mIsLoadingQuotation) {
                return@setOnClickListener
            }
            showCustomerDateDialog()
        }
        // The buy button works in two stages: the first tap opens the purchase overlay, and a tap
        // while the overlay is open validates the inputs and passes an order item to the listener.
        mTvBuy.setOnClickListener {
            if (mSkuInfo == null) {
                return@setOnClickListener
            }
            // A user who is not logged in is sent to LoginCodeActivity; mLoginFlag is refreshed in
            // onResume when they come back.
            if (!mLoginFlag) {
                val intent = Intent(context, LoginCodeActivity::class.java)
                startActivity(intent)
                return@setOnClickListener
            }
            if (mIsDialogShow) {
                val skuCopy = mSkuInfo
                if(null != skuCopy) {
                    // Checks run in order and stop at the first failure: zero quantity, zero
                    // price, quantity below buyLimitMin, quantity above buyLimitMax, then a price
                    // below goodsPriceMin, which opens a dialog instead of a toast. For example,
                    // with buyLimitMin 5 and a quantity of 3, the third check shows the
                    // minimum-purchase toast.
                    if (mNumber == 0) {
                        ToastUtils.show("请输入数量")
                        return@setOnClickListener
                    }
                    if (mPrice == 0.0) {
                        ToastUtils.show("请输入价格")
                        return@setOnClickListener
                    }
                    if (mNumber < skuCopy.buyLimitMin) {
                        ToastUtils.show("最低起购量：${skuCopy.buyLimitMin}件")
                        return@setOnClickListener
                    }
                    if (mSkuInfo != null && mNumber > skuCopy.buyLimitMax) {
                        ToastUtils.show("该商品最多购买${skuCopy.buyLimitMax}件")
                        return@setOnClickListener
                    }
                    if (mSkuInfo != null && mPrice < skuCopy.goodsPriceMin) {
                        showPriceToLowDialog()
                        return@setOnClickListener
                    }
                }
                // The standard comes from the overlay's own selection (mCurrentIndex2), not the
                // detail page's. Title and skuText come from mDetail, so they stay null if
                // loadPriceInfo has not succeeded.
                val data = OrderGoodItem()
                data.skuId = mSkuId
                data.goodsNumber = mNumber
                data.goodsPrice = mPrice
                data.title = mDetail?.title
                data.skuText = mDetail?.skuText
                data.standardId = mDatas[mCurrentIndex2].id
                data.categoryId = mSkuInfo?.categoryId

                if (mListener != null) {
                    mListener!!.onNextClick(data)
                }
            } else {
                // The overlay opens only after the standards have loaded. changeStandard2 is
                // called with the detail page's index, so the overlay starts on the same standard
                // as the page.
                if (mIsDataLoaded) {
                    mIsDialogShow = true
                    mTvBuy.text = "采购"
                    mViewMask.visibility = View.VISIBLE
                    mViewDialog.visibility = View.VISIBLE
                    changeStandard2(mCurrentIndex)
                }
            }
        }
        // Closing the overlay restores the buy label, including the minimum quantity when SKU
        // detail is known. It shares this logic with the mask click below.
        mViewClose.setOnClickListener {
            mIsDialogShow = false

            if (mSkuInfo == null) {
                mTvBuy.text = "我要采购"
            } else {
                mTvBuy.text = "${mSkuInfo!!.buyLimitMin}件起购 | 我要采购"
            }
            mViewMask.visibility = View.GONE
            mViewDialog.visibility = View.GONE
        }
        // Acts only when a listener is set: it hides the overlay, resets both standard selections
        // to the first entry, and hands navigation to the host through onPreClick.
        mViewBack.setOnClickListener {
            if (mListener != null) {
                mIsDialogShow = false
                mViewDialog.visibility = View.GONE
                mCurrentIndex = 0
                mCurrentIndex2 = 0
                mListener?.onPreClick()
            }
        }
        mImgNumberAdd.setOnClickListener {
            val copy = mSkuInfo
            copy?.let {
                // Incrementing stops at buyLimitMax. setText triggers the watcher, which writes
                // the same value back into mNumber, and setSelection keeps the cursor at the end
                // of the text.
                if (mNumber + 1 > it.buyLimitMax) {
                    ToastUtils.show("该商品最多购买${it.buyLimitMax}件")
                } else {
                    mNumber++
                    val text = mNumber.toString() + ""
                    mEtvNumber.setText(text)
                    mEtvNumber.setSelection(text.length)
                }
            }
        }
        mImgNumberMinus.setOnClickListener {
            // Below 1 there is nothing to decrement. Otherwise the lower bound is buyLimitMin; for
            // example, at 5 with a minimum of 5 the toast appears and the value stays.
            if (mNumber < 1) {
                return@setOnClickListener
            }
            val copy = mSkuInfo
            copy?.let {
                if (mNumber - 1 < it.buyLimitMin) {
                    ToastUtils.show("最低起购量：${it.buyLimitMin}件")
                } else {
                    mNumber--
                    val text = mNumber.toString() + ""
                    mEtvNumber.setText(text)
                    mEtvNumber.setSelection(text.length)
                }
            }
        }
        // Adds one unit of currency with no upper limit; the text is Double.toString, so 12.5
        // becomes "13.5" and 12 becomes "13.0".
        mImgPriceAdd.setOnClickListener {
            mPrice += 1
            val text = mPrice.toString() + ""
            mEtvPrice.setText(text)
            mEtvPrice.setSelection(text.length)
        }
        mImgPriceMinus.setOnClickListener {
            if (mPrice < 1) {
                return@setOnClickListener
            }

            val copy = mSkuInfo
            copy?.let {
                // Refuses to step below goodsPriceMin; with a minimum of 10.0 and a current price
                // of 10.5, 9.5 would fall under it, so the price is left unchanged.
                if (mPrice - 1 < it.goodsPriceMin) {
                    ToastUtils.show("该商品价格不能低于${it.goodsPriceMin}元")
                } else {
                    mPrice -= 1
                    val text = mPrice.toString() + ""
                    mEtvPrice.setText(text)
                    mEtvPrice.setSelection(text.length)
                }
            }
        }
        mViewDialog.setOnClickListener {
            // consume clicks so they don't reach the mask
        }
        mViewMask.setOnClickListener {
            mIsDialogShow = false
            if (mSkuInfo == null) {
                mTvBuy.text = "我要采购"
            } else {
                mTvBuy.text = "${mSkuInfo!!.buyLimitMin}件起购 | 我要采购"
            }
            mViewMask.visibility = View.GONE
            mViewDialog.visibility = View.GONE
        }
        mEtvNumber.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence,
                i: Int,
                i1: Int,
                i2: Int
            ) {
            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            // An empty field means quantity 0, which the buy validation then reports; any other
            // text is parsed with toInt.
            override fun afterTextChanged(editable: Editable) {
                val text = mEtvNumber.text.toString()
                if (TextUtils.isEmpty(text)) {
                    mNumber = 0
                } else {
                    mNumber = text.toInt()
                }
            }
        })
        mEtvPrice.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val saveValue = s.toString()
                // keep at most two decimal places
                if (saveValue.contains(".")) {
                    // s_num counts the digits after the dot. For "12.345": length 6, dot at 2, so
                    // s_num = 5 - 2 = 3 > 2, pos = 5, and the text becomes "12.34". That setText
                    // re-enters this method with only two decimals, so the recursion stops.
                    val s_num = (saveValue.length - 1) - saveValue.indexOf(".")
                    if (s_num > 2) {
                        val pos = saveValue.indexOf(".") + 3
                        val str = saveValue.substring(0, pos)
                        mEtvPrice.setText(str)
                        mEtvPrice.setSelection(str.length)
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            // Parsing falls back to 0.0 for text that is not a number, such as a lone ".", so
            // mPrice is never left holding a stale value.
            override fun afterTextChanged(s: Editable) {
                val text = mEtvPrice.text.toString()
                if (TextUtils.isEmpty(text)) {
                    mPrice = 0.0
                } else {
                    mPrice = text.toDoubleOrNull() ?: 0.0
                }
            }
        })
        mScrollView.setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
            override fun onScrollChange(
                v: NestedScrollView?,
                scrollX: Int,
                scrollY: Int,
                oldScrollX: Int,
                oldScrollY: Int
            ) {
                LogUtils.d("onScrollChange")
                // Positions are compared in the scroll view's coordinates. scrollTop shifts the
                // visible top down by the header height, so a section counts as reached once it
                // slides under the title bar.
                val topStandard = mContainerStandard.top
                val topQuotation = mQuotationView.top
                val height = mLl.height
                val viewHeight = mScrollView.height
                val scrollTop = scrollY + mTitleHeight


                // Three header states. Above the standard section: transparent header with the tab
                // row hidden. Between the two sections: white header with tab 1. Past the
                // quotation top: white header with tab 2. The case scrollY == mLl.height -
                // mScrollView.height is excluded from state 1 and forces state 2, so a short
                // quotation section whose top never reaches the header can still select tab 2.
                if ((scrollTop < topStandard) && mTitleIndex != 0) {
                    mTitleIndex = 0
                    mStatusView.setBackgroundResource(0)
                    mViewTitle.setBackgroundResource(0)
                    mViewTab.visibility = View.GONE
                } else if ((scrollTop >= topStandard) && (scrollTop < topQuotation) && (mTitleIndex != 1) && (scrollY != height - viewHeight)) {
                    mTitleIndex = 1
                    mStatusView.setBackgroundColor(Color.WHITE)
                    mViewTitle.setBackgroundColor(Color.WHITE)
                    mViewTab.visibility = View.VISIBLE
                    mViewIndicator1.visibility = View.VISIBLE
                    mViewIndicator2.visibility = View.INVISIBLE
                } else if ((scrollTop > topQuotation && mTitleIndex != 2) || (mTitleIndex != 2 && scrollY == height - viewHeight)) {
                    mTitleIndex = 2
                    mStatusView.setBackgroundColor(Color.WHITE)
                    mViewTitle.setBackgroundColor(Color.WHITE)
                    mViewTab.visibility = View.VISIBLE
                    mViewIndicator2.visibility = View.VISIBLE
                    mViewIndicator1.visibility = View.INVISIBLE
                }
            }

        })
        // A tab tap sets the header state directly, then scrolls so the section top sits right
        // under the header. The scroll listener then sees mTitleIndex already matching and does
        // not restyle again.
        mViewTab1.setOnClickListener {
            mTitleIndex = 1
            mStatusView.setBackgroundColor(Color.WHITE)
            mViewTitle.setBackgroundColor(Color.WHITE)
            mViewTab.visibility = View.VISIBLE
            mViewIndicator1.visibility = View.VISIBLE
            mViewIndicator2.visibility = View.INVISIBLE
            val top = mContainerStandard.top - mTitleHeight
            mScrollView.scrollTo(0, top)
        }
        mViewTab2.setOnClickListener {
            mTitleIndex = 2
            mStatusView.setBackgroundColor(Color.WHITE)
            mViewTitle.setBackgroundColor(Color.WHITE)
            mViewTab.visibility = View.VISIBLE
            mViewIndicator2.visibility = View.VISIBLE
            mViewIndicator1.visibility = View.INVISIBLE
            val top = mQuotationView.top - mTitleHeight
            mScrollView.scrollTo(0, top)
        }
        mViewChange.setOnClickListener {
            showChangeDialog()
        }
    }

    /**
     * Shown when the entered price is below goodsPriceMin; the tv_see view inside its layout is
     * the only control, and it just dismisses the dialog.
     */
    private fun showPriceToLowDialog() {
        val view = layoutInflater.inflate(R.layout.dialog_price_too_low, null)
        val dialog = AlertDialog.Builder(context)
            .setView(view)
            .create()
        with(view) {
            findViewById<View>(R.id.tv_see).setOnClickListener {
                dialog.dismiss()
            }
        }
        dialog.show()
    }

    /**
     * Resets all three quick range tabs to the unselected style; each tab handler calls this
     * before highlighting itself.
     */
    internal fun normalDateTv() {
        mTvDate1.setTextColor(Color.parseColor("#363636"))
        mTvDate1.setBackgroundResource(R.drawable.bg_date_normal)
        mTvDate2.setTextColor(Color.parseColor("#363636"))
        mTvDate2.setBackgroundResource(R.drawable.bg_date_normal)
        mTvDate3.setTextColor(Color.parseColor("#363636"))
        mTvDate3.setBackgroundResource(R.drawable.bg_date_normal)
    }

    /**
     * Views of the custom date layout; only mPickView is assigned in this class, after the picker
     * is built.
     */
    lateinit var mDateConfirmView: View
    lateinit var mDateCancelView: View
    private fun showCustomerDateDialog() {
        // Each opening starts on the start-date field. If earliestTime is missing or fails to
        // parse as "yyyy-MM-dd HH:mm:ss", the exception is swallowed and the lower bound stays at
        // the current time.
        mCustomerDateIndex = 0
        val startDate = Calendar.getInstance()
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        try {
            val date = sdf.parse(mDetail?.earliestTime)
            startDate.time = date
        } catch (e: Exception) {

        }
        val endDate = Calendar.getInstance()
        val builder = TimePickerBuilder(context,
            OnTimeSelectListener { date, v ->
            })
        // CustomDateLayoutListener receives the fragment itself. The change listener writes every
        // wheel change as "yyyy-MM-dd" into mTvStart or mTvEnd, chosen by mCustomerDateIndex, so
        // those views must be assigned before the wheels move.
        mPickView = builder.setLayoutRes(R.layout.dialog_date_select, CustomDateLayoutListener(this))
            .setTimeSelectChangeListener {
                val formatter = SimpleDateFormat("yyyy-MM-dd")
                val today = formatter.format(it)
                if (mCustomerDateIndex == 0) {
                    mTvStart.text = today
                } else {
                    mTvEnd.text = today
                }
            }.setOutSideCancelable(false)
            .setRangDate(startDate, endDate)
            .build()

        // The wheels start at the date currently shown in the start label, limited to the range
        // from earliestTime to now.
        mPickView.setDate(DateUtil.str2Calendar(mTvStartDate.text.toString()))
        mPickView.show()
    }

    /**
     * Views of the custom date layout that the picker's change listener writes to.
     */
    lateinit var mStartLine: View
    lateinit var mEndLine: View
    lateinit var mTvStart: TextView
    lateinit var mTvEnd: TextView

    /**
     * 获取商品规格
     */
    private fun loadDatas() {
        // On success the standards replace mDatas in place and both standard rows are rebuilt. A
        // null list leaves the previous standards and mIsDataLoaded unchanged.
        GoodService.getStandardList(mSkuId)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<List<StandardItem>>() {
                override fun onSucceed(list: List<StandardItem>?) {
                    if (list != null) {
                        mDatas.clear()
                        mDatas.addAll(list)
                        refreshUi()
                        mIsDataLoaded = true
                    }
                }
            })
    }

    /**
     * Rebuilds both standard rows from mDatas and resets both selections to index 0. An empty list
     * returns early and leaves the old rows in place.
     */
    internal fun refreshUi() {
        if (mDatas.size <= 0) {
            return
        }
        // Each chip is a quarter of the row's measured width; for example, 1080px gives 270px
        // chips. The overlay row also adds a 10dp right margin per chip.
        val fillWidth = mLlStandard.width
        val margin = DensityUtil.dip2px(context, 10f)
        val itemWidth = fillWidth / 4
        val itemHeight = DensityUtil.dip2px(context, 40f)
        val itemHeight2 = DensityUtil.dip2px(context, 24f)

        //first sku render
        mLlStandard.removeAllViews()

        // Each click handler captures its own index i, which is why child positions must stay
        // aligned with mDatas.
        for ((i, item) in mDatas.withIndex()) {
            val textView = TextView(context)
            textView.text = item.title
            textView.gravity = Gravity.CENTER
            val params = LinearLayout.LayoutParams(itemWidth, itemHeight)
            if (i == 0) {
                textView.setBackgroundResource(R.drawable.bg_standard_select2)
                textView.setTextColor(Color.parseColor("#3256e1"))
            } else {
                textView.setBackgroundResource(0)
                textView.setTextColor(Color.parseColor("#333333"))
            }
            textView.setOnClickListener { v ->
                changeStandard(i)
            }
            mLlStandard.addView(textView, params)
        }
        // The selection is reset before refreshStandardInfo reads mDatas[mCurrentIndex], so a
        // shorter new list cannot leave an index past its end.
        mCurrentIndex = 0
        refreshStandardInfo()

        //2. render for purchase dialog
        mLlStandard2.removeAllViews()

        // Same chips for the purchase overlay, but with their own backgrounds and colours and a
        // separate selection in mCurrentIndex2.
        for ((i, item) in mDatas.withIndex()) {
            val textView = TextView(context)
            textView.text = item.title
            textView.gravity = Gravity.CENTER
            val params = LinearLayout.LayoutParams(itemWidth, itemHeight2)
            params.rightMargin = margin
            if (i == 0) {
                textView.setBackgroundResource(R.drawable.bg_standard_select)
                textView.setTextColor(Color.WHITE)
            } else {
                textView.setBackgroundResource(R.drawable.bg_standard_nomal)
                textView.setTextColor(Color.parseColor("#333333"))
            }
            textView.setOnClickListener { v ->
                changeStandard2(i)
            }
            mLlStandard2.addView(textView, params)
        }
        mCurrentIndex2 = 0
        refreshStandardInfo2()
    }

    /**
     * Swaps the highlight from the old child to the new one instead of rebuilding the row; tapping
     * the chip that is already selected does nothing.
     */
    internal fun changeStandard(index: Int) {

        if (mCurrentIndex == index) {
            return
        }
        // The index is cast directly to a TextView child, relying on refreshUi having added
        // exactly one TextView per standard in the same order.
        var tv = mLlStandard.getChildAt(mCurrentIndex) as TextView
        var tv2 = mLlStandard.getChildAt(index) as TextView

        tv2.setBackgroundResource(R.drawable.bg_standard_select2)
        tv2.setTextColor(Color.parseColor("#3256e1"))
        tv.setBackgroundResource(0)
        tv.setTextColor(Color.parseColor("#333333"))

        mCurrentIndex = index
        refreshStandardInfo()
    }

    /**
     * Rebuilds the detail-page attribute list for the selected standard and updates its summary
     * and photos. attrs must not be null here.
     */
    private fun refreshStandardInfo() {
        val item = mDatas[mCurrentIndex]
        mLlStandardInfo.removeAllViews()

        //1.add line
        val line = View(context)
        line.setBackgroundColor(Color.parseColor("#cecece"))
        // A 0.3dp divider is added first, so the attribute rows always start below it.
        var params = LinearLayout.LayoutParams(MATCH_PARENT, DensityUtil.dip2px(context, 0.3f))
        mLlStandardInfo.addView(line, params)

        //from inner
        (0 until item.attrs!!.size).forEach { i ->
            val customer = item.attrs!![i]
            // One inflated row per attribute, showing its title and value.
            val viewInner =
                LayoutInflater.from(context).inflate(R.layout.item_standard_inner2, null)
            val name = viewInner.findViewById<TextView>(R.id.name)
            val desc = viewInner.findViewById<TextView>(R.id.desc)
            name.text = customer.title
            desc.text = customer.value

            params = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)

            mLlStandardInfo.addView(viewInner, params)
        }

        // The photo pager is only replaced when the standard has a photo list; otherwise the
        // previous standard's photos stay visible.
        mTvDesc.text = item.summary
        val photoList = item.photoList
        if(null != photoList) {
            initViewPager(photoList)
        }
    }

    /**
     * The title is written before the index check, so reopening the overlay on the same standard
     * still refreshes it. When the index changes, refreshStandardInfo2 rewrites the title for the
     * new standard.
     */
    internal fun changeStandard2(index: Int) {
        mTvGoodName2.text =
            mSkuInfo?.title + "(" + mSkuInfo?.skuText + ")" + mDatas[mCurrentIndex2].title
        if (mCurrentIndex2 == index) {
            return
        }

        var tv = mLlStandard2.getChildAt(mCurrentIndex2) as TextView
        var tv2 = mLlStandard2.getChildAt(index) as TextView

        tv2.setBackgroundResource(R.drawable.bg_standard_select)
        tv2.setTextColor(Color.WHITE)
        tv.setBackgroundResource(R.drawable.bg_standard_nomal)
        tv.setTextColor(Color.parseColor("#333333"))

        mCurrentIndex2 = index
        refreshStandardInfo2()
    }

    /**
     * Updates the overlay's title as "title(skuText)" followed by the standard title, and rebuilds
     * its attribute list with the overlay row layout. It has no divider or photos.
     */
    private fun refreshStandardInfo2() {
        val item = mDatas[mCurrentIndex2]
        mTvGoodName2.text =
            mSkuInfo?.title + "(" + mSkuInfo?.skuText + ")" + item.title
        mLlStandardInfo2.removeAllViews()

        //from inner
        (0 until item.attrs!!.size).forEach { i ->
            val customer = item.attrs!![i]
            val viewInner =
                LayoutInflater.from(context).inflate(R.layout.item_standard_inner, null)
            val name = viewInner.findViewById<TextView>(R.id.name)
            val desc = viewInner.findViewById<TextView>(R.id.desc)
            name.text = customer.title
            desc.text = customer.value

            val params = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)

            mLlStandardInfo2.addView(viewInner, params)
        }
    }

    /**
     * Kept in a field so the page listener, registered once per call, reads the current list size
     * for the "n/total" indicator.
     */
    private var mImgDatas: List<String> = ArrayList()
    private fun initViewPager(data: List<String>) {

        //add adapter
        mImgDatas = data
        // The adapter takes the list at construction, so changing the photos means a new adapter,
        // which is what each call here creates.
        val adapter = ImgPagerAdapter(mImgDatas, this.context!!)
        mViewPager.setAdapter(adapter)
        mCurrentPageIndex = 0
        mTvIndicator.text = "${mCurrentPageIndex + 1}/${mImgDatas.size}"

        //set listener viewPager and change indicator
        mViewPager.clearOnPageChangeListeners()
        // clearOnPageChangeListeners above stops listeners from piling up, since this runs every
        // time the standard changes. The indicator is 1-based: position 2 of 5 shows "3/5".
        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                mCurrentPageIndex = position
                mTvIndicator.text = "${mCurrentPageIndex + 1}/${mImgDatas.size}"
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
    }


    /**
     * 获取SKU详情
     */
    private fun getSkuDetail(reset: Boolean) {
        // mSkuInfo is replaced even with null, which disables buying until a later success. A
        // non-null result fills the header texts, resets quantity to buyLimitMin and price to
        // buyPriceTip, and sets up the spec and chart chains.
        GoodService.getSkuDetail2(mSkuId, mDeliveryAddressId)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<SkuItem>() {
                override fun onSucceed(skuItem: SkuItem?) {
                    mSkuInfo = skuItem
                    val copy = mSkuInfo

                    if (copy != null) {
                        // mSku is stored before the spec loads start, because loadGoodSpec uses it
                        // to preselect the current choices.
                        mSku = copy.sku

                        loadGoodExistSpec()

                        mTvGoodName.text = copy.title + "(" + copy.skuText + ")"
                        mTvBuy.text = "${copy.buyLimitMin}件起购 | 我要采购"
                        mTvRecentTime.text = copy.priceUpdateTimeText
                        mTvPriceRange.text = copy.priceRange
                        mTvMinLimit.text = "${copy.buyLimitMin}件起批"
                        mTvVol.text = copy.volText
                        // The quantity and price defaults overwrite whatever was typed or passed
                        // in the arguments. The watchers re-parse the same values when setText
                        // runs.
                        mNumber = copy.buyLimitMin
                        mPrice = copy.buyPriceTip
                        mEtvNumber.setText(mNumber.toString() + "")
                        mEtvPrice.setText(mPrice.toString() + "")


                        //1.init base on
                        if (reset) {
                            // Every call shown passes reset = true, so the basis buttons are
                            // rebuilt and the chart and daily info are reloaded each time SKU
                            // detail arrives.
                            copy.measureBtns?.let {
                                createType(it)
                            }
                        }
                    }
                }
            })
    }

    /**
     * 创建行情统计方式按钮
     */
    private fun createType(datas: List<Button>) {
        //1.create default tab
        mViewBaseOn.removeAllViews()
        // Fixed 70x30dp buttons, each after the first offset by a 10dp left margin.
        val itemWidth = DensityUtil.dip2px(context, 70f)
        val itemHeight = DensityUtil.dip2px(context, 30f)
        val lineDp = DensityUtil.dip2px(context, 10f)
        for ((i, item) in datas.withIndex()) {
            val textView = TextView(context)
            textView.text = item.name
            textView.textSize = 12f
            // The tag holds the button's baseOn value, which the click handler reads back as a
            // String to find which basis was chosen.
            textView.tag = item.baseOn
            textView.gravity = Gravity.CENTER
            val params = LinearLayout.LayoutParams(itemWidth, itemHeight)
            if (i == 0) {
                textView.setBackgroundResource(R.drawable.bg_number_select)
                textView.setTextColor(Color.WHITE)
                params.leftMargin = 0
                mBaseOn = item.baseOn
            } else {
                textView.setBackgroundResource(R.drawable.bg_number_normal)
                textView.setTextColor(Color.parseColor("#666666"))
                params.leftMargin = lineDp
            }
            // A tap on the basis that is already active does nothing. Otherwise all buttons are
            // reset, this one is highlighted, and both the daily info and the chart are reloaded
            // for the new basis.
            textView.setOnClickListener { v ->
                val itemView = v as TextView
                val data = itemView.tag as String
                if (!data.equals(mBaseOn)) {
                    mBaseOn = data
                    normalTab()
                    itemView.setBackgroundResource(R.drawable.bg_number_select)
                    itemView.setTextColor(Color.WHITE)
                    loadPriceInfo2()
                    loadPriceList()
                }
            }
            mViewBaseOn.addView(textView, params)
        }
        // Both loads run after the loop, so mBaseOn already holds the first button's basis when
        // they read it.
        loadPriceList()
        loadPriceInfo2()
    }

    /**
     * Resets every basis button to the unselected style, relying on each child being a TextView.
     */
    private fun normalTab() {
        val childCount = mViewBaseOn.childCount
        for (i in 0 until childCount) {
            val itemView = mViewBaseOn.getChildAt(i) as TextView
            itemView.setBackgroundResource(R.drawable.bg_number_normal)
            itemView.setTextColor(Color.parseColor("#666666"))
        }
    }

    /**
     *加载最近成交
     */
    private fun getRecentDeail() {
        // A non-empty list becomes one flipping row per deal; an empty or null list clears and
        // hides mUpView.
        GoodService.getRecentDeal(mSkuId, mDeliveryAddressId)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<List<RecentDeal>>() {
                override fun onSucceed(recentDeals: List<RecentDeal>?) {
                    // Each row shows the deal content; the avatar is loaded with Glide only when
                    // userHeadpic is non-empty, otherwise the ImageView keeps its layout default.
                    if (recentDeals != null && recentDeals.size > 0) {
                        mUpView.visibility = View.VISIBLE
                        val listViews: MutableList<View> = ArrayList<View>()
                        for (i in 0 until recentDeals.size) {
                            val item = recentDeals[i]
                            //设置循环向上滚动的view
                            val view = layoutInflater.inflate(R.layout.item_recent_deal_flip, null)
                            val img = view.findViewById<ImageView>(R.id.img)
                            val tv = view.findViewById<TextView>(R.id.tv)
                            if (!TextUtils.isEmpty(item.userHeadpic)) {
                                Glide.with(context!!).load(item.userHeadpic).into(img)
                            }
                            tv.text = item.content
                            listViews.add(view)
                        }
                        // Old rows are removed before setViews so rows from a previous SKU do not
                        // remain.
                        mUpView.removeAllViews()
                        mUpView.setViews(listViews)
                    } else {
                        mUpView.removeAllViews()
                        mUpView.visibility = View.GONE
                    }
                }
            })
    }

    /**
     * 加载行情信息
     */
    private fun loadPriceInfo() {
        // Always uses the "count" basis regardless of mBaseOn. The result is only stored in
        // mDetail and not drawn; a null result keeps the previous mDetail.
        GoodService.getQuotationPriceInfo2(mSkuId, mStandardId, mDeliveryAddressId, "count")
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<GoodQuotationItem>() {
                override fun onSucceed(detail: GoodQuotationItem?) {
                    if (detail != null) {
                        mDetail = detail
                    }
                }
            })
    }

    /**
     * 加载行情信息
     */
    private fun loadPriceInfo2() {
        // Same endpoint as loadPriceInfo but with the selected basis; this result drives the
        // today-price and day-over-day views.
        GoodService.getQuotationPriceInfo2(mSkuId, mStandardId, mDeliveryAddressId, mBaseOn)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<GoodQuotationItem>() {
                override fun onSucceed(detail: GoodQuotationItem?) {
                    if (detail != null) {
                        // The average is formatted to two decimals, and exactly "0.00" is shown as
                        // "--", so a missing price is not displayed as free.
                        val avgText: String =
                            NumberUtils.toString(detail.todayAvgPrice!!.toFloat(), 2)
                        if("0.00".equals(avgText)){
                            mTvToday.text = "--"
                        }else{
                            mTvToday.text = "¥" + avgText
                        }
                        mTvPriceChange.text =
                            "¥" + NumberUtils.toString(detail.compareYesterdayPrice, 2)
                        // The percentage label is hidden only when the change is exactly 0f.
                        if (detail.compareYesterdayPrice == 0f) {
                            mTvPriceChangePercent.visibility = View.GONE
                        } else {
                            mTvPriceChangePercent.visibility = View.VISIBLE
                            mTvPriceChangePercent.text = detail.compareYesterdayPercentage
                        }
                        // Only a negative change uses the falling colour and down icon; zero and
                        // positive changes both use the rising colour and up icon.
                        if (detail.compareYesterdayPrice < 0) {
                            mTvPriceChange.setTextColor(resources.getColor(R.color.color_chart_lowest))
                            mImgPriceChange.setImageResource(R.mipmap.ic_price_down)
                        } else {
                            mTvPriceChange.setTextColor(resources.getColor(R.color.color_chart_line))
                            mImgPriceChange.setImageResource(R.mipmap.ic_price_up)
                        }
                    }
                }
            })
    }

    /**
     * 加载行情列表数据
     */
    private var mIsCode100 = false
    /**
     * Requests chart rows for the range shown in the two date labels, with the current basis.
     * Because of the early return, a call made during a running request is dropped rather than
     * queued.
     */
    internal fun loadPriceList() {
        if (mIsLoadingQuotation) {
            return
        }
        mIsLoadingQuotation = true
        val startDate = mTvStartDate.text.toString()
        val endDate = mTvEndDate.text.toString()
        if (mLoadingView != null) {
            mLoadingView!!.visibility = View.VISIBLE
        }
        // Reset for every request, so the members-only message appears only if this response
        // reports code "100".
        mIsCode100 = false
        GoodService.getQuotationPriceList(
            mSkuId,
            mStandardId,
            startDate,
            endDate,
            mDeliveryAddressId,
            mBaseOn
        )
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<List<QuotationItem>>() {
                override fun onFailed(e: Throwable, errMsg: String) {
                    mLoadingView!!.visibility = View.GONE
                    mIsLoadingQuotation = false
                }

                // Code "100" draws a zero-valued placeholder series over the requested range, so
                // the axis still shows the dates and refreshPriceList picks the members-only empty
                // text.
                override fun onApiException(code: String, errMsg: String?, t: List<QuotationItem>?) {
                    super.onApiException(code, errMsg, t)
                    if ("100" == code) {
                        mIsCode100 = true
                        refreshPriceList(createEmptyData(startDate, endDate))
                    }
                }

                // A null list skips drawing, so the lock is released here instead of at the end of
                // refreshPriceList.
                override fun onSucceed(quotationItems: List<QuotationItem>?) {
                    mLoadingView!!.visibility = View.GONE
                    if (quotationItems != null) {
                        refreshPriceList(quotationItems)
                    } else {
                        mIsLoadingQuotation = false
                    }
                }
            })
    }

    /**
     * Builds one "0.00" row per day from the start to the end date, both included, so the chart's
     * x-axis covers the range even without data.
     */
    private fun createEmptyData(
        startDateStr: String,
        endDateStr: String
    ): MutableList<QuotationItem> {
        val data = mutableListOf<QuotationItem>()
        //计算两个日期差
        val sdf =  SimpleDateFormat("yyyy-MM-dd")
        val startDate = sdf.parse(startDateStr)
        val endDate = sdf.parse(endDateStr)
        val startCalendar = Calendar.getInstance()
        startCalendar.time = startDate
        var space: Int = 0 //i+1最后一个日期是endDate
        // Rounding the millisecond difference absorbs an hour gained or lost at a daylight-saving
        // change; for example, dates six days apart give space = 6 and the inclusive loop makes 7
        // rows.
        space = Math.round((endDate.time - startDate.time) / (24 * 60 * 60 * 1000.0)).toInt()
        for (i in 0..space) {
            val dateItem = QuotationItem()
            dateItem.dateText = sdf.format(startCalendar.getTime())
            dateItem.maxPrice = "0.00"
            dateItem.avgPrice = "0.00"
            dateItem.minPrice = "0.00"
            data.add(dateItem)
            // Calendar is lenient by default, so moving the day past the end of a month rolls over
            // into the next month.
            startCalendar[Calendar.DATE] = startCalendar[Calendar.DATE] + 1 //加一天
        }
        return data
    }

    /**
     *刷新行情图
     */
    private fun refreshPriceList(datas: List<QuotationItem>?) {
        // Draws the chart with one x unit per row. A null list draws nothing but still releases
        // mIsLoadingQuotation at the end.
        if (datas != null) {
            val l: Legend = mLineChart.legend
            l.form = Legend.LegendForm.NONE //设置图表标示形状
            l.textColor = Color.WHITE
            val desc = Description()
            desc.text = ""
            desc.isEnabled = false
            mLineChart.description = desc
            mLineChart.setScaleEnabled(false)
            mLineChart.highlightValues(null) //设置哪里应该指向

            //x,y轴设置
            val axisRight = mLineChart.axisRight
            axisRight.isEnabled = false
            val axisLeft = mLineChart.axisLeft
            axisLeft.isEnabled = true
            axisLeft.setDrawGridLines(false) //是否有网格
            // The y-axis always starts at zero; its top is set after the data pass below.
            axisLeft.axisMinimum = 0f
            val xl = mLineChart.xAxis
            xl.textColor = Color.parseColor("#333333")
            xl.textSize = 11f
            xl.axisMinimum = 0f
            // The x range 0..size-1 matches the Entry x values, which are row indices.
            xl.axisMaximum = (datas.size - 1).toFloat()
            xl.setDrawAxisLine(true)
            xl.setDrawGridLines(false)
            xl.setDrawLabels(true)
            xl.position = XAxis.XAxisPosition.BOTTOM
            xl.granularity = 1f
            // Label count is size/48 + 1 (integer division first), limited to 3..7: 30 rows give
            // 1, raised to 3; 200 rows give 5; 400 rows give 9, lowered to 7. The true flag forces
            // exactly that many evenly spaced labels.
            var labelSpace = (datas.size / 48 + 1f).toInt()
            if (labelSpace < 3) {
                labelSpace = 3
            } else if (labelSpace > 7) {
                labelSpace = 7
            }
            xl.setLabelCount(labelSpace, true)
            xl.valueFormatter = object : ValueFormatter() {
                // Axis values are rounded to a row index and shown as that row's date in MM/dd;
                // values outside the rows get an empty label.
                override fun getFormattedValue(value: Float): String? {
                    val i = Math.round(value)
                    return if (i in 0 until datas.size) {
                        formatDate(datas[i].dateText!!)
                    } else ""
                }
            }

            //add data
            val mLines: MutableList<ArrayList<Entry>> =
                ArrayList<ArrayList<Entry>>() //折线
            // Rows with an average price of zero or below split the line into separate segments
            // instead of dropping to zero. For averages [5, 0, 6, 7] this gives the segments
            // {(0,5)} and {(2,6), (3,7)}, and gaps keep their x positions because index still
            // advances.
            var index = 0
            var newLine = true
            var max = 0f
            for (item in datas) {
                val f = NumberUtils.toFloat(item.avgPrice)
                if (f > max) {
                    max = f
                }
                if (f > 0) {
                    if (newLine) {
                        mLines.add(ArrayList<Entry>())
                    }
                    mLines[mLines.size-1].add(Entry(index.toFloat(), f))
                    newLine = false
                } else {
                    newLine = true
                }
                index++
            }
            // Leaves headroom above the highest average; with max 7 the axis ends at 10.5.
            axisLeft.axisMaximum = max * 1.5f
            //create set
            if (mLines.size > 0) {
                //自定义maker view
                val mv = QuotationMarkerView(context, datas, 1f)
                // The marker receives the full row list, and touch is enabled only in this branch,
                // where there is at least one drawn segment.
                mv.setChartView(mLineChart)
                mLineChart.marker = mv //添加自定义提示
                mLineChart.setTouchEnabled(true)
                val sets: MutableList<ILineDataSet> =
                    mutableListOf()
                for (d in mLines) {
                    val set1 = LineDataSet(d, "")
                    set1.color = resources.getColor(R.color.colorPrimary)
                    set1.setCircleColor(resources.getColor(R.color.colorPrimary))
                    set1.lineWidth = 1f
                    set1.setDrawValues(false)
                    set1.setDrawFilled(true)
                    set1.setDrawCircles(false)
                    set1.fillColor = Color.parseColor("#eaedfc")

                    sets.add(set1)
                }
                val data = LineData(sets)
                mLineChart.data = data
                mLineChart.invalidate()
                mTvEmpty.visibility = View.GONE
            } else {
                // With no positive prices, a transparent zero line over every row keeps the axis
                // and date labels; touch is disabled and the empty text is shown instead.
                mLineChart.setTouchEnabled(false)
                val es: MutableList<Entry> =
                    ArrayList<Entry>()
                var i = 0
                for (item in datas) {
                    es.add(Entry(i.toFloat(), 0f))
                    i++
                }
                val set1 = LineDataSet(es, "")
                set1.color = resources.getColor(R.color.transparent)
                set1.setCircleColor(resources.getColor(R.color.transparent))
                set1.lineWidth = 1f
                set1.setDrawValues(false)
                set1.setDrawFilled(true)
                set1.setDrawCircles(false)
                set1.fillColor = Color.parseColor("#eaedfc")
                val dataSets2: MutableList<ILineDataSet> =
                    ArrayList<ILineDataSet>()
                dataSets2.add(set1)
                val data = LineData(dataSets2)
                mLineChart.data = data
                mLineChart.invalidate()
                // mIsCode100 is set by loadPriceList's code-"100" branch, which picks the
                // members-only message over the plain no-data message.
                if(mIsCode100) {
                    mTvEmpty.text = "非会员用户，无法查看行情数据"
                }else{
                    mTvEmpty.text = "暂无行情数据"
                }
                mTvEmpty.visibility = View.VISIBLE
            }
        }
        // Releases the single-request lock for every path through this method, including the
        // placeholder data from code "100".
        mIsLoadingQuotation = false
    }

    /**
     * Turns "yyyy-MM-dd" into "MM/dd"; Date.month is 0-based, hence the +1. It returns null when
     * parsing fails.
     */
    private fun formatDate(dateStr: String): String? {
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        try {
            val date = sdf.parse(dateStr)
            val month: Int = date.month + 1
            val day: Int = date.date
            // Pads single digits: month 3 and day 7 give "03/07".
            return ((if (month < 10) "0$month" else month).toString() + "/" + if (day < 10) "0$day" else day)
        } catch (e: Exception) {
        }
        return null
    }

    /**
     * Photo pager adapter that shows each URL as a centre-cropped ImageView loaded by Glide.
     */
    inner class ImgPagerAdapter(data: List<String>, private val mContext: Context) :
        PagerAdapter() {
        var mList: List<String> = ArrayList()
        val fragment: GoodDetailFragment get() = this@GoodDetailFragment
        override fun getCount(): Int {
            return mList.size
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            // instantiateItem returns the ImageView itself as the page key, so identity comparison
            // is enough.
            return view === `object`
        }

        /**
         * The view is added to the container before it is returned, as PagerAdapter expects.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val img = ImageView(mContext)
            img.scaleType = ImageView.ScaleType.CENTER_CROP
            Glide.with(mContext).load(mList[position]).into(img)
            container.addView(img)
            img.setOnClickListener { v: View? ->
            }
            return img
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }

        /**
         * Runs after the mList initializer, so the constructor's list replaces the empty default.
         */
        init {
            mList = data
        }
    }

    /**
     * The host must register here for the back and submit actions in initEvent to reach it;
     * without a listener both do nothing.
     */
    fun setListener(listener: Listener) {
        mListener = listener
    }

    /**
     * onPreClick is called by the back control; onNextClick receives the validated order item from
     * the second buy tap.
     */
    interface Listener {
        fun onPreClick()
        fun onNextClick(data: OrderGoodItem)
    }

    /**
     * 规格列表
     */
    private val mSpecDatas = ArrayList<NewGoodSpec>()
    /**
     * The adapter is built once over mSpecDatas, so loadGoodSpec must change that list in place
     * (clear and addAll) rather than replace it.
     */
    private val mSpecAdapter = GoodSpecAdapter(mSpecDatas)
    /**
     * SKUs that exist for the good, searched in the spec dialog to turn a chosen combination into
     * an SKU id.
     */
    private var mSkuList: List<SkuItem> = ArrayList()
    lateinit var mSkuId: String
    private var mDeliveryAddressId: String? = null
    lateinit var mGoodId: String
    /**
     * Choice ids of the current SKU joined by "_", for example "12_7" for choice 12 of the first
     * spec and choice 7 of the second.
     */
    private var mSku: String? = null
    /**
     * Result of GoodUtils.calculateSku; the spec dialog's confirm button acts only while it is
     * true.
     */
    private var mSpecSelectComplete = false
    /**
     * 加载规格
     */
    private fun loadGoodExistSpec() {
        // Loads the existing SKUs first and then the spec definitions, so mSkuList is filled
        // before the change button becomes visible.
        GoodService.getExistGoodSpec(mGoodId, "", mDeliveryAddressId)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<List<SkuItem>>() {
                protected override fun onSucceed(datas: List<SkuItem>?) {
                    if (datas != null) {
                        mSkuList = datas
                        if (mSkuList == null) {
                            mSkuList = ArrayList()
                        }
                        loadGoodSpec()
                    }
                }
            })
    }

    /**
     * 查询规格
     */
    private fun loadGoodSpec() {
        GoodService.getGoodSpec(mGoodId)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<List<NewGoodSpec>>() {
                protected override fun onSucceed(newGoodSpecs: List<NewGoodSpec>?) {
                    // The list is cleared even when the response is null, leaving the adapter
                    // empty in that case.
                    mSpecDatas.clear()
                    if (newGoodSpecs != null) {
                        mSpecDatas.addAll(newGoodSpecs)
                    }
                    // Preselection only runs when the number of ids in mSku equals the number of
                    // specs. For mSku "12_7", a first spec with choice ids [10, 12] gets
                    // selectIndex 1.
                    val temp = mSku?.split("_")
                    // Choice ids are compared as strings against the split parts, and the last
                    // matching choice wins.
                    if (null != temp && temp.size == mSpecDatas.size) {
                        for ((i, specItem) in mSpecDatas.withIndex()) {
                            for ((i2, choice) in specItem.itemChoices.withIndex()) {
                                if (choice!!.id.toString() + ("") == temp[i]) {
                                    specItem.selectIndex = i2
                                }
                            }
                        }
                    }
                    mViewChange.visibility = View.VISIBLE
                }
            })
    }

    /**
     * 选择规格对话框
     */
    private fun showChangeDialog(){
        // Each opening builds a new bottom dialog but reuses the shared adapter, so selections
        // survive between openings.
        val dialog = BottomDialog(context!!, true, true)
        val view = layoutInflater.inflate(R.layout.dialog_select_spec, null)
        dialog.setView(view)
        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        val close = view.findViewById<View>(R.id.close)
        val rv = view.findViewById<RecyclerView>(R.id.rv)
        mTvConfirm = view.findViewById<TextView>(R.id.tv_confirm)
        // MyLayoutManager lays out the spec list inside the dialog.
        rv.setLayoutManager(MyLayoutManager(context!!))
        rv.setAdapter(mSpecAdapter)
        mSpecAdapter.setSelectListener(object : GoodSpecAdapter.SelectListener {
            // Every selection change recomputes completeness and redraws the whole list, since one
            // choice can affect the others.
            override fun onSelectChange(changeIndex: Int) {
                checkEnable2()
                mSpecAdapter.notifyDataSetChanged()
            }
        })

        checkEnable2()

        tvTitle.setText(mSkuInfo?.title)
        close.setOnClickListener {
            dialog.dismiss()
        }
        // Confirm is ignored until every spec has a valid selection according to checkEnable2.
        mTvConfirm?.setOnClickListener(View.OnClickListener {
            if (!mSpecSelectComplete) {
                return@OnClickListener
            }
            // The selected choice ids are read in spec order, which is the same order that mSku
            // uses.
            val ids = ArrayList<Int>()
            for (item in mSpecDatas) {
                ids.add(item.itemChoices[item.selectIndex]!!.id)
            }
            // Joins the ids with "_"; ids [12, 7] become "12_7".
            var sku = ""
            for (i in ids.indices) {
                if (i != 0) {
                    sku += "_"
                }
                sku += ids[i]
            }
            var skuId = ""
            // Linear search for the SKU with that exact id string; the first match wins.
            for (i in mSkuList.indices) {
                if (mSkuList[i].sku == sku) {
                    skuId = mSkuList[i].id ?: ""
                    break
                }
            }
            // A combination with no matching SKU keeps the dialog open and shows a toast.
            if (TextUtils.isEmpty(skuId)) {
                ToastUtils.show("该商品规格不存在")
            } else {
                dialog.dismiss()
                // Switches to the chosen SKU and reruns the same four loads as onViewCreated; mSku
                // is updated so the next spec load preselects this combination.
                mSkuId = skuId
                mSku = sku
                loadDatas()
                getSkuDetail(true)
                getRecentDeail()
                loadPriceInfo()
            }
        })
        dialog.show()
    }

    /**
     * Called on opening and after each change; the result both gates confirm and picks the enabled
     * or disabled background.
     */
    private fun checkEnable2() {
        mSpecSelectComplete = GoodUtils.calculateSku(mSpecDatas, mSkuList)
        if (mSpecSelectComplete) {
            mTvConfirm?.setBackgroundResource(R.drawable.bg_select_good_next)
        } else {
            mTvConfirm?.setBackgroundResource(R.drawable.bg_select_good_next_disable)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if(resultCode != Activity.RESULT_OK){
            return
        }
    }
}
