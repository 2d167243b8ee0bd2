/*
 * Shows price quotations for one of three scopes chosen by mType: a category, a good or a single
 * sku. It shows summary prices, a line chart and a table of daily prices over a date range, and a
 * related news list. onCreate reads the scope ids and region, then loadDetailInfo fetches the
 * scope detail. That detail's measure buttons go to createType, which sets mBaseOn and starts
 * loadpriceInfo and loadPriceList; those fill mInfo and mQuotationDatas, which refreshInfo and
 * refreshPriceList render. Random tokens in mPriceInfoFlag and mPriceListFlag let only the newest
 * response of each kind update the screen. A popup picker (showDialog) steps through category,
 * good and spec, and on confirm it rewrites mType and the ids and restarts loadDetailInfo.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.entity.AddressItem
import cn.solsarex.android.saas.duomaishengxian.entity.Button
import cn.solsarex.android.saas.duomaishengxian.entity.GoodItem
import cn.solsarex.android.saas.duomaishengxian.entity.GoodQuotationItem
import cn.solsarex.android.saas.duomaishengxian.entity.ResponseData
import cn.solsarex.android.saas.duomaishengxian.entity.GoodsCategory
import cn.solsarex.android.saas.duomaishengxian.entity.NewGoodSpec
import cn.solsarex.android.saas.duomaishengxian.entity.News
import cn.solsarex.android.saas.duomaishengxian.entity.NewsMultilItem
import cn.solsarex.android.saas.duomaishengxian.entity.SkuItem
import cn.solsarex.android.saas.duomaishengxian.event.ListData
import cn.solsarex.android.saas.duomaishengxian.event.ShareInfo
import cn.solsarex.android.saas.duomaishengxian.http.ResponseTransformer
import cn.solsarex.android.saas.duomaishengxian.service.GoodService
import cn.solsarex.android.saas.duomaishengxian.service.IndexService
import cn.solsarex.android.saas.duomaishengxian.ui.view.BottomDialog
import cn.solsarex.android.saas.duomaishengxian.ui.view.DailyQuotationMarkerView
import cn.solsarex.android.saas.duomaishengxian.ui.widget.DailyQuotationAdapter
import cn.solsarex.android.saas.duomaishengxian.ui.widget.GoodSpecAdapter
import cn.solsarex.android.saas.duomaishengxian.ui.widget.GoodsCategoryAdapter2
import cn.solsarex.android.saas.duomaishengxian.ui.widget.NewsAdapter
import cn.solsarex.android.saas.duomaishengxian.ui.widget.RightGoodAdapter2
import cn.solsarex.android.saas.duomaishengxian.util.DateUtil
import cn.solsarex.android.saas.duomaishengxian.util.DensityUtil
import cn.solsarex.android.saas.duomaishengxian.util.GoodUtils
import cn.solsarex.android.saas.duomaishengxian.util.HttpObserver
import cn.solsarex.android.saas.duomaishengxian.util.JsonParser
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.umeng.qq.tencent.Tencent
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import io.reactivex.Flowable
import kotlinx.android.synthetic.main.activity_quotation_detail.*
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Random

/**
 * Acts as the click listener only for the 7-day and 30-day tabs, the custom-date view and the city
 * view registered in onCreate; every other view gets its own anonymous listener in initEvent or
 * showDialog.
 */
class QuotationDetailActivity : FullScreenActivity(), View.OnClickListener {

    /**
     * Chooses which id feeds every request: 0 uses mCategoryId, 1 uses mGoodId and 2 uses mSkuId.
     * The popup confirm and its "all goods" row can change it at runtime.
     */
    private var mType = 0 // 0类目，1菜品，2品种
    private var mCategoryId: String? = null
    private var mGoodId: String? = null
    private var mSkuId: String? = null
    /**
     * The baseOn tag of the selected measure button, sent with both price requests; createType
     * resets it to the first button each time the detail loads.
     */
    private var mBaseOn: String? = null
    /**
     * Channel of the current scope, copied from the detail response; loadNewsList parses it as an
     * Int and falls back to channel 0 when it is null.
     */
    private var mChannelId: String? = null
    private var mPlace: String? = null
    /**
     * Region filter for price and share requests; null means no region, and an id of "0" is sent
     * as an empty id, the same as null.
     */
    private var mAddress: AddressItem? = null
    /**
     * Latest summary from loadpriceInfo; refreshInfo renders it, and showCustomerDateDialog reads
     * its earliestTime as the picker's lower bound.
     */
    private var mInfo: GoodQuotationItem? = null
    /**
     * When set and no address extra is passed, onCreate skips the saved city and leaves mAddress
     * null.
     */
    private var mIsFromPush: Boolean = false

    private var mIsFollow: Boolean = false
    /**
     * News page number; every detail load resets it to 1, so loadNewsList replaces rather than
     * appends.
     */
    private var mPage = 1
    private val mLimit = 20

    private var mCurrentIndex = 0
    private var mSkuPopup: PopupWindow? = null
    /**
     * Toggles for the high, low and average chart lines; flipping one re-renders the cached
     * mQuotationDatas through refreshPriceList without a new request.
     */
    private var mIsHighShow = true
    private var mIsLowShow = true
    private var mIsAvgShow = true
    /**
     * Views inside the sku popup; they stay null until showDialog inflates it, which is why they
     * are only used with safe calls.
     */
    private var mRvLeft: RecyclerView? = null
    private var mRvRight: RecyclerView? = null
    private var mRvSpec: RecyclerView? = null
    private var mTvConfirm: TextView? = null
    private var mTvAll: TextView? = null

    private var mShareInfo: ShareInfo? = null
    /**
     * Guards the title click so a second tap does not build a second popup while one is open;
     * closeSkuDialog clears it.
     */
    private var mIsSpecShow = false
    /**
     * Tokens for the two price requests: each load stores a fresh random number here and its
     * callback compares against it, so a response from a superseded request is dropped.
     */
    private var mPriceInfoFlag = 0
    private var mPriceListFlag = 0
    /**
     * True while a price-list request is in flight; it blocks the date tabs, the custom-date view
     * and overlapping loadPriceList calls. refreshPriceList and onFailed reset it.
     */
    private var mIsLoadingQuotation = false

    /*价格*/
    private var mQuotationDatas = ArrayList<GoodQuotationItem.QuotationItem>()
    /**
     * mQuotationDatas keeps the items in response order for the chart. mDatas, bound to mAdapter,
     * is refilled with the same item objects in reverse order for the table.
     */
    private var mDatas = ArrayList<GoodQuotationItem.QuotationItem>()
    private var mAdapter = DailyQuotationAdapter(mDatas)

    /**
     * News items for the second tab, wrapped as NewsMultilItem for NewsAdapter.
     */
    private var mDatas2 = ArrayList<NewsMultilItem>()
    private var mAdapter2 = NewsAdapter(mDatas2)


    /**
     * Backing list of the popup's category column; the adapter is built once on this list, so it
     * must be cleared and refilled in place rather than reassigned.
     */
    private var mCategoryList = ArrayList<GoodsCategory>()

    private var mLeftAdapter = GoodsCategoryAdapter2(mCategoryList)
    /**
     * Goods of the selected category; getGoodList always puts a synthetic first entry at index 0
     * that stands for the whole category.
     */
    private val mGoodList = ArrayList<GoodItem>()
    private var mRightAdapter = RightGoodAdapter2(mGoodList)
    /**
     * Selected rows in the popup's two columns; -1 means nothing is selected.
     */
    private var mCategorySelectIndex = -1
    private var mGoodSelectIndex = -1

    /**
     * Spec groups of the chosen good; each group's selectIndex points into its itemChoices, with
     * -1 meaning no choice.
     */
    private var mSpecDatas = ArrayList<NewGoodSpec>()
    private var mSpecAdapter = GoodSpecAdapter(mSpecDatas)

    /**
     * Result of GoodUtils.calculateSku from the last checkEnable call. Together with
     * mIsAllSpecSelect it decides whether confirm does anything.
     */
    private var mSpecSelectComplete = false


    /**
     * mIsAllSpecSelect is the popup's live "all specs" toggle. mIsCurrentAllSpecSelect remembers
     * the value that was confirmed, and loadGoodSpec restores it when the popup reopens.
     */
    private var mIsAllSpecSelect = false
    private var mIsCurrentAllSpecSelect = false

    /**
     * Existing skus of the chosen good. Each sku key is a choice id per spec group, joined by "_",
     * which the confirm handler matches against.
     */
    private var mSkuList = ArrayList<SkuItem>()

    /**
     * Request codes kept apart so onActivityResult and onRequestPermissionsResult can tell the
     * city chooser and the share permission from other results.
     */
    private val CHOOSE_CITY_REQUEST_CODE = 103
    private val SHARE_REQUEST_CODE = 123

    /**
     * Platform picked in the share dialog; it survives the permission round trip so share() and
     * recordShareInfo still know the target.
     */
    private var mCurrentPlatform: SHARE_MEDIA? = null

    /**
     * Set when the price-list request fails with API code "100"; showQuotationEmptyView then shows
     * the membership message instead of the plain no-data text.
     */
    private var mIsCode100 = false

    /**
     * Which preset range is active: 1 for 7 days, 2 for 30 days. Tapping the already active preset
     * does nothing.
     */
    internal var mDateSelectIndex2 = 1
    /**
     * Which field of the custom-date dialog receives scrolled dates: 0 writes to mTvStart,
     * anything else to mTvEnd.
     */
    internal var mCustomerDateIndex = 0

    /**
     * Views of the custom-date dialog; they are lateinit, so they must be assigned before the
     * picker's change listener first fires.
     */
    lateinit var mPickView: TimePickerView
    lateinit var mTvStart: TextView
    lateinit var mTvEnd: TextView
    lateinit var mStartLine: View
    lateinit var mEndLine: View
    lateinit var mDateConfirmView: View
    lateinit var mDateCancelView: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quotation_detail)

        // Sizes the status-bar placeholder view for the full-screen layout.
        calculateViewHeight(mStatusView)

        // The companion launchers set only the id that matches "type", so the other two ids start
        // null and are filled later from detail responses.
        mCategoryId = intent.getStringExtra("category_id")
        mGoodId = intent.getStringExtra("good_id")
        mSkuId = intent.getStringExtra("sku_id")
        mPlace = intent.getStringExtra("place")
        mType = intent.getIntExtra("type", 0)
        mIsFromPush = intent.getBooleanExtra("is_from_push",false)

        // Starts on the 7-day preset; getLastDayStr offsets 6 and 0 give the start and end texts
        // that loadPriceList later reads back as its date range.
        mDateSelectIndex2 = 1
        mTvStartDate.text = DateUtil.getLastDayStr(6)
        mTvEndDate.text = DateUtil.getLastDayStr(0)

        mTvDay7.setOnClickListener(this)
        mTvDay30.setOnClickListener(this)
        mViewCustomer.setOnClickListener(this)

        mViewCity.setOnClickListener(this)

        // An address extra wins. Without one, a normal launch falls back to the saved "city_info"
        // JSON, while a push launch leaves mAddress null for no region filter.
        val address = intent.getSerializableExtra("address") as? AddressItem
        if (address == null && !mIsFromPush) {
            val addressStr = SpUtils.getString("city_info", "")
            if (!TextUtils.isEmpty(addressStr)) {
                mAddress = JsonParser.jsonToBean(addressStr, AddressItem::class.java)
            }
        } else {
            mAddress = address
        }
        // The city label shows the region name, or the fixed fallback label when there is no
        // region.
        mTvCity.text = mAddress?.name ?: "全国"

        mRv.layoutManager = LinearLayoutManager(this)
        mRv.adapter = mAdapter

        mRv2.layoutManager = LinearLayoutManager(this)
        mRv2.adapter = mAdapter2

        // Listeners are attached before loading starts, so callbacks can never find them missing.
        initEvent()
        loadDetailInfo()
    }

    private fun initEvent() {
        // While the sku popup is open, back only closes it; a second back finishes the activity.
        mViewBack.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                if (mSkuPopup?.isShowing == true) {
                    closeSkuDialog()
                } else {
                    finish()
                }
            }
        })
        // Opens the sku picker and shows the mask behind it; the flag blocks reopening until
        // closeSkuDialog runs.
        mViewTitle.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                if (!mIsSpecShow) {
                    mIsSpecShow = true
                    mViewMask.visibility = View.VISIBLE
                    showDialog()
                }
            }
        })
        mViewMask.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                closeSkuDialog()
            }
        })
        mTvFollow.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                changeFollowState()
            }
        })
        mImgShare.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                showSharePlatform()
            }
        })
        // Each toggle swaps the legend icon between its colour and the hidden drawable, then
        // redraws from cached data.
        mViewHigh.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                if (mIsHighShow) {
                    mIsHighShow = false
                    mIconHigh.setBackgroundResource(R.drawable.bg_quotation_hide)
                } else {
                    mIsHighShow = true
                    mIconHigh.setBackgroundResource(R.drawable.bg_high_icon)
                }
                refreshPriceList()
            }
        })
        mViewLow.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                if (mIsLowShow) {
                    mIsLowShow = false
                    mIconLow.setBackgroundResource(R.drawable.bg_quotation_hide)
                } else {
                    mIsLowShow = true
                    mIconLow.setBackgroundResource(R.drawable.bg_low_icon)
                }
                refreshPriceList()
            }
        })
        mViewAvg.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                if (mIsAvgShow) {
                    mIsAvgShow = false
                    mIconAvg.setBackgroundResource(R.drawable.bg_quotation_hide)
                } else {
                    mIsAvgShow = true
                    mIconAvg.setBackgroundResource(R.drawable.bg_avg_icon)
                }
                refreshPriceList()
            }
        })
        // Tab 1 shows the price title row, the price table and its bottom label; tab 2 shows only
        // the news list. The index check skips work when the tab is already active.
        mViewTab1.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                if (mCurrentIndex != 0) {
                    mCurrentIndex = 0
                    mViewQuotationTitle.visibility = View.VISIBLE
                    mTvTab2.setTextColor(Color.parseColor("#aaaaaa"))
                    mViewLine2.visibility = View.INVISIBLE
                    mTvTab1.setTextColor(Color.parseColor("#363636"))
                    mViewLine1.visibility = View.VISIBLE

                    mRv.visibility = View.VISIBLE
                    mRv2.visibility = View.GONE

                    mTvQuotationBottom.visibility = View.VISIBLE
                }
            }
        })
        mViewTab2.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                if (mCurrentIndex != 1) {
                    mCurrentIndex = 1
                    mViewQuotationTitle.visibility = View.GONE
                    mTvTab1.setTextColor(Color.parseColor("#aaaaaa"))
                    mViewLine1.visibility = View.INVISIBLE
                    mTvTab2.setTextColor(Color.parseColor("#363636"))
                    mViewLine2.visibility = View.VISIBLE
                    mRv2.visibility = View.VISIBLE
                    mRv.visibility = View.GONE

                    mTvQuotationBottom.visibility = View.GONE
                }
            }
        })
        // Opens the tapped news item's url in the in-app web page.
        mAdapter2.setOnItemClickListener(object :BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View, i: Int) {
                WebActivity.openWebActivity(this@QuotationDetailActivity, mDatas2!![i].data.url)
            }
        })
    }

    /**
     * Bottom dialog with WeChat, WeChat Moments and QQ targets; each one stores its platform,
     * closes the dialog and goes through the permission check before sharing.
     */
    private fun showSharePlatform() {
        val dialog = BottomDialog(this, true, true)
        val view = layoutInflater.inflate(R.layout.dialog_share_platform, null)
        val weixin = view.findViewById<View>(R.id.share_weixin)
        val wxFriend = view.findViewById<View>(R.id.share_wx_friend)
        val qqView = view.findViewById<View>(R.id.qq_view)
        val cancel = view.findViewById<View>(R.id.share_cancel)
        weixin.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                dialog.dismiss()
                mCurrentPlatform = SHARE_MEDIA.WEIXIN
                checkSharePermission()
            }
        })
        wxFriend.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                dialog.dismiss()
                mCurrentPlatform = SHARE_MEDIA.WEIXIN_CIRCLE
                checkSharePermission()
            }
        })
        qqView.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                dialog.dismiss()
                mCurrentPlatform = SHARE_MEDIA.QQ
                checkSharePermission()
            }
        })
        cancel.setOnClickListener { dialog.dismiss() }
        dialog.setView(view)
        dialog.show()
    }

    private fun checkSharePermission() {
        // From Android M on, READ_EXTERNAL_STORAGE needs a runtime grant; without it the request
        // is made and share() runs later from onRequestPermissionsResult. Older versions share at
        // once.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            //检查权限（NEED_PERMISSION）是否被授权 PackageManager.PERMISSION_GRANTED表示同意授权
            if (ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                //申请权限
                ActivityCompat.requestPermissions(this, arrayOf("android.permission.READ_EXTERNAL_STORAGE"), SHARE_REQUEST_CODE)
            } else {
                // Permission already granted, so share immediately.
                share()
            }
        } else {
            share()
        }
    }

    /**
     * Shares if the first result is granted. When it is denied and the system will no longer show
     * a rationale, showRationale explains why storage access is needed.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == SHARE_REQUEST_CODE) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                share()
            } else {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.READ_EXTERNAL_STORAGE")) {
                    showRationale("获取存储空间", "我们需要获取存储空间，完成分享功能")
                }
            }
        }
    }

    /**
     * recordShareInfo runs first in every case; the actual share happens only once getShareInfo
     * has filled mShareInfo. QQ goes through the Tencent SDK with a bundle, while the other
     * platforms get a UMWeb page with thumbnail through ShareAction.
     */
    private fun share() {
        recordShareInfo()
        mShareInfo?.let {
            if (mCurrentPlatform == SHARE_MEDIA.QQ) {
                val tenact = Tencent.createInstance("YOUR_QQ_APP_ID", this)
                val bundle = Bundle()
                bundle.putString("title", it.title)
                bundle.putString("summary", it.content)
                bundle.putString("targetUrl", it.shareLink)
                bundle.putString("imageUrl", it.shareIcon)
                tenact.shareToQQ(this, bundle, null)
            } else {
                val web = UMWeb(it.shareLink)
                web.title = it.title
                web.description = it.content
                web.setThumb(UMImage(this, it.shareIcon))
                ShareAction(this).setPlatform(mCurrentPlatform).withMedia(web).share()
            }
        }
    }

    /**
     * Asks for share data for the current scope; mType + 1 turns 0, 1 and 2 into 1, 2 and 3. It is
     * called after each accepted price-info response, so the share link follows the latest scope
     * and region.
     */
    private fun getShareInfo() {
        GoodService.getShareInfo(mType + 1, mSkuId, mGoodId, mCategoryId, mAddress?.id ?: "")
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ShareInfo>() {
                    override fun onSucceed(t: ShareInfo?) {
                        mShareInfo = t
                    }
                })
    }

    /**
     * Flips the follow state on the server for mSkuId and updates the button only after success.
     * setResult(RESULT_OK) lets the launching screen know the follow list may have changed.
     */
    private fun changeFollowState() {
        IndexService.change_follow_status(mSkuId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(t: Any?) {
                        setResult(Activity.RESULT_OK)
                        mIsFollow = !mIsFollow
                        if (mIsFollow) {
                            mTvFollow.text = "已关注"
                            mTvFollow.setTextColor(Color.parseColor("#aaaaaa"))
                            mTvFollow.setBackgroundResource(R.drawable.bg_followed2)
                        } else {
                            mTvFollow.text = "关注"
                            mTvFollow.setTextColor(Color.parseColor("#ffffff"))
                            mTvFollow.setBackgroundResource(R.drawable.bg_follow_no2)
                        }
                    }
                })
    }


    /**
     * The date presets return early while a price list is loading, so the range texts never change
     * under an in-flight request.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.mTvDay30 -> {
                if (mDateSelectIndex2 == 2 || mIsLoadingQuotation) {
                    return
                }
                mDateSelectIndex2 = 2
                normalDateTv()
                mTvDay30.setTextColor(Color.WHITE)
                mTvDay30.setBackgroundResource(R.drawable.bg_date_select)
                // Offsets 29 and 0 give the 30-day range, the same way offsets 6 and 0 give the
                // 7-day range.
                mTvStartDate.text = DateUtil.getLastDayStr(29)
                mTvEndDate.text = DateUtil.getLastDayStr(0)
                loadPriceList()
            }
            R.id.mTvDay7 -> {
                if (mDateSelectIndex2 == 1 || mIsLoadingQuotation) {
                    return
                }
                mDateSelectIndex2 = 1
                normalDateTv()
                mTvDay7.setTextColor(Color.WHITE)
                mTvDay7.setBackgroundResource(R.drawable.bg_date_select)
                mTvStartDate.text = DateUtil.getLastDayStr(6)
                mTvEndDate.text = DateUtil.getLastDayStr(0)
                loadPriceList()
            }
            // The city chooser gets the id that matches the current mode, and its result comes
            // back through onActivityResult.
            R.id.mViewCity -> {
                val intent = Intent(this, AddressChooseActivity::class.java)
                if (mType == 0) {
                    intent.putExtra("category_id", mCategoryId)
                } else if (mType == 1) {
                    intent.putExtra("good_id", mGoodId)
                } else if (mType == 2) {
                    intent.putExtra("sku_id", mSkuId)
                }
                startActivityForResult(intent, CHOOSE_CITY_REQUEST_CODE)
            }
            // Blocked while loading, like the presets, so the custom range cannot change during a
            // request.
            R.id.mViewCustomer -> {
                if (mIsLoadingQuotation) {
                    return
                }
                showCustomerDateDialog()
            }
        }
    }

    /**
     * Cancelled results are ignored. A chooser result without an address extra clears mAddress to
     * no region, and both price requests are reissued for the new region.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != RESULT_OK) {
            return
        }
        if (requestCode == CHOOSE_CITY_REQUEST_CODE) {
            mAddress = data?.getSerializableExtra("address") as? AddressItem
            mTvCity.text = mAddress?.name ?: "全国"
            loadpriceInfo()
            loadPriceList()
        }
    }

    /**
     * Resets both preset tabs to the unselected look before the caller highlights one.
     */
    internal fun normalDateTv() {
        mTvDay7.setTextColor(Color.parseColor("#363636"))
        mTvDay7.setBackgroundResource(R.drawable.bg_date_normal)
        mTvDay30.setTextColor(Color.parseColor("#363636"))
        mTvDay30.setBackgroundResource(R.drawable.bg_date_normal)
    }

    /**
     * The picker's range runs from mInfo.earliestTime to now. If mInfo is null or the time does
     * not match "yyyy-MM-dd HH:mm:ss", the parse throws, the exception is swallowed, and the lower
     * bound stays at the current time. The select listener is empty; the change listener writes
     * each scrolled date as "yyyy-MM-dd" into the field picked by mCustomerDateIndex, which starts
     * at 0 so the start field is edited first. The dialog layout and its buttons come from
     * CustomerDateLayoutListener.
     */
    private fun showCustomerDateDialog() {
        mCustomerDateIndex = 0

        val startDate = Calendar.getInstance()
        try {
            startDate.time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(mInfo?.earliestTime)
        } catch (e: Exception) {
        }

        val endDate = Calendar.getInstance()

        mPickView = TimePickerBuilder(this, OnTimeSelectListener { _, _ -> })
                .setLayoutRes(R.layout.dialog_date_select, CustomerDateLayoutListener(this))
                .setTimeSelectChangeListener(object : OnTimeSelectChangeListener {
                    override fun onTimeSelectChanged(date: Date?) {
                        val text = SimpleDateFormat("yyyy-MM-dd").format(date)
                        if (mCustomerDateIndex == 0) {
                            mTvStart.text = text
                        } else {
                            mTvEnd.text = text
                        }
                    }
                })
                .setOutSideCancelable(false)
                .setRangDate(startDate, endDate)
                .build()

        // Opens the wheel on the current start date of the range.
        mPickView.setDate(DateUtil.str2Calendar(mTvStartDate.text.toString()))

        mPickView.show()
    }

    /**
     * Hides the follow button and then fetches the detail for the current mode. On success it
     * copies the ids and channel the later requests need, reloads news page 1, and passes the
     * measure buttons to loadDetailSuccess. If measureBtns is null, no price request runs.
     */
    private fun loadDetailInfo() {
        mTvFollow.visibility = View.GONE

        if (mType == 0) {
            // In category mode the category id must be set; the !! throws otherwise.
            GoodService.getCategoryDetail(mCategoryId!!)
                    .compose(ResponseTransformer.transform())
                    .compose(bindUntilDestroy())
                    .subscribe(object : HttpObserver<GoodsCategory>() {
                        override fun onSucceed(t: GoodsCategory?) {
                            // In category mode news loads even for a null detail, which leaves
                            // mChannelId null and so channel 0.
                            mChannelId = t?.channelId
                            mPage = 1
                            loadNewsList()
                            t?.let {
                                it.measureBtns?.let {
                                    loadDetailSuccess(it)
                                }
                            }
                        }
                    })
        } else if (mType == 1) {
            GoodService.getGoodDetail(mGoodId ?: "")
                    .compose(ResponseTransformer.transform())
                    .compose(bindUntilDestroy())
                    .subscribe(object : HttpObserver<GoodItem>() {
                        override fun onSucceed(t: GoodItem?) {
                            t?.let {
                                mCategoryId = it.categoryId
                                mChannelId = it.channelId
                                mPage = 1
                                loadNewsList()
                            }
                            t?.let {
                                it.measureBtns?.let {
                                    loadDetailSuccess(it)
                                }
                            }
                        }
                    })
        } else if (mType == 2) {
            // The second argument is sent as an empty string.
            GoodService.getSkuDetail(mSkuId ?: "", "")
                    .compose(ResponseTransformer.transform())
                    .compose(bindUntilDestroy())
                    .subscribe(object : HttpObserver<SkuItem>() {
                        override fun onSucceed(t: SkuItem?) {
                            t?.let {
                                mCategoryId = it.categoryId
                                mGoodId = it.goodsId
                                mChannelId = it.channelId
                                mPage = 1
                                loadNewsList()
                            }
                            t?.let {
                                it.measureBtns?.let {
                                    loadDetailSuccess(it)
                                }
                            }
                        }
                    })

            // Only sku mode shows the follow button and asks for its state, since following works
            // on mSkuId.
            mTvFollow.visibility = View.VISIBLE
            getFollowState()
        }
    }

    /**
     * Sets mIsFollow and the button look from is_collect, where "1" means followed;
     * changeFollowState later flips from this value.
     */
    private fun getFollowState() {
        IndexService.getFollowState(mSkuId!!)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<SkuItem>() {
                    override fun onSucceed(result: SkuItem?) {
                        result?.let {
                            if (it.is_collect == "1") {
                                mIsFollow = true
                                mTvFollow.text = "已关注"
                                mTvFollow.setTextColor(Color.parseColor("#aaaaaa"))
                                mTvFollow.setBackgroundResource(R.drawable.bg_followed2)
                            } else {
                                mIsFollow = false
                                mTvFollow.text = "关注"
                                mTvFollow.setTextColor(Color.parseColor("#ffffff"))
                                mTvFollow.setBackgroundResource(R.drawable.bg_follow_no2)
                            }
                        }
                    }
                })
    }

    /**
     * The order matters: createType sets mBaseOn, which both price requests send.
     */
    private fun loadDetailSuccess(datas: List<Button>) {
        createType(datas)
        loadpriceInfo()
        loadPriceList()
    }


    /**
     * Builds one 60x24 dp tab per measure button, spaced 20 dp apart with no margin before the
     * first. The first tab starts selected and its baseOn becomes mBaseOn. Each tab keeps its
     * baseOn in its tag, and a click on a different tab restyles all tabs and reloads both price
     * views.
     */
    private fun createType(datas: List<Button>) {
        mViewType.removeAllViews()
        var length = DensityUtil.dip2px(this, 60f)
        var height = DensityUtil.dip2px(this, 24f)
        var margin = DensityUtil.dip2px(this, 20f)
        for ((i, item) in datas.withIndex()) {
            val tv = TextView(this)
            tv.text = item.name
            tv.textSize = 12f
            tv.tag = item.baseOn
            tv.gravity = Gravity.CENTER
            val params = LinearLayout.LayoutParams(length, height)
            if (i == 0) {
                tv.setBackgroundResource(R.drawable.bg_number_select)
                tv.setTextColor(Color.WHITE)
                params.leftMargin = 0
                mBaseOn = item.baseOn
            } else {
                tv.setBackgroundResource(R.drawable.bg_number_normal)
                tv.setTextColor(Color.parseColor("#666666"))
                params.leftMargin = margin
            }
            tv.setOnClickListener(object: View.OnClickListener{
                override fun onClick(v: View) {
                    val tagView = v as TextView
                    val currentBaseOn = tagView.tag as String
                    if (currentBaseOn != mBaseOn) {
                        mBaseOn = currentBaseOn
                        normalTab()
                        tagView.setBackgroundResource(R.drawable.bg_number_select)
                        tagView.setTextColor(Color.WHITE)
                        loadpriceInfo()
                        loadPriceList()
                    }
                }
            })

            mViewType.addView(tv, params)
        }
    }

    /**
     * Sets every child of mViewType to the unselected look; this relies on createType having added
     * only TextViews.
     */
    private fun normalTab() {
        val count = mViewType.childCount
        for (i in 0 until count) {
            val tv = mViewType.getChildAt(i) as TextView
            tv.setBackgroundResource(R.drawable.bg_number_normal)
            tv.setTextColor(Color.parseColor("#666666"))
        }
    }

    /**
     * Sends a random token with each request so that only the newest response is applied. Example:
     * a region change stores 42 and then a measure tap stores 7. When the first response returns,
     * 42 != 7, so it is dropped; only the second is rendered.
     */
    private fun loadpriceInfo() {
        val flag = Random().nextInt(100)
        mPriceInfoFlag = flag
        var addressId = if (mAddress != null) mAddress?.id else ""
        if (addressId == "0") {
            addressId = ""
        }
        var f: Flowable<ResponseData<GoodQuotationItem>>? = null
        if (mType == 0) {
            // Region ids of "0" were blanked above, so the server sees no region. The id for the
            // current mode must be non-null here because of the !!.
            f = GoodService.getCategoryQuotationPriceInfo(mCategoryId!!, addressId, mBaseOn)
        } else if (mType == 1) {
            f = GoodService.getQuotationPriceInfo2(mGoodId!!, addressId, mBaseOn)
        } else if (mType == 2) {
            f = GoodService.getQuotationPriceInfo(mSkuId!!, "", addressId, mBaseOn)
        }

        // A mode outside 0 to 2 leaves f null, and the safe calls then skip the request entirely.
        f?.compose(ResponseTransformer.transform())
                ?.compose(bindUntilDestroy())
                ?.subscribe(object : HttpObserver<GoodQuotationItem>() {
                    override fun onSucceed(detail: GoodQuotationItem?) {
                        if (mPriceInfoFlag != flag) {
                            return
                        }
                        // After an accepted response, refreshInfo renders the summary and
                        // getShareInfo refreshes the share data for the same scope.
                        mInfo = detail
                        refreshInfo()
                        getShareInfo()
                    }
                })
    }

    /**
     * For each of average, lowest and highest, today's price is formatted to two decimals. "0.00"
     * shows "--" and hides the matching change label; otherwise the change is shown with a "+" and
     * the rise colour when positive, the fall colour when negative, and grey when zero. Example: a
     * compareYesterdayPrice of 1.5 shows "+1.50"; -0.3 shows "-0.30". The price values are read
     * with !!, so a null one throws.
     */
    private fun refreshInfo() {
        mInfo?.let {
            val price = NumberUtils.toString(it.todayAvgPrice!!.toFloat(), 2)
            if ("0.00" == price) {
                mTvAvgPrice.text = "--"
            } else {
                mTvAvgPrice.text = price
            }
            val price2 = NumberUtils.toString(it.compareYesterdayPrice, 2)
            if ("0.00" == price) {
                mTvAvgChange.visibility = View.INVISIBLE
            } else {
                mTvAvgChange.visibility = View.VISIBLE
                if (it.compareYesterdayPrice > 0) {
                    mTvAvgChange.text = "+" + price2
                    mTvAvgChange.setTextColor(resources.getColor(R.color.color_chart_line))
                } else if (it.compareYesterdayPrice < 0) {
                    mTvAvgChange.text = price2
                    mTvAvgChange.setTextColor(resources.getColor(R.color.color_chart_lowest))
                } else {
                    mTvAvgChange.text = price2
                    mTvAvgChange.setTextColor(Color.parseColor("#999999"))
                }
            }

            val price3 = NumberUtils.toString(it.todayMinPrice!!.toFloat(), 2)
            if ("0.00" == price3) {
                mTvLowestPrice.text = "--"
            } else {
                mTvLowestPrice.text = price3
            }
            val price4 = NumberUtils.toString(it.compareYesterdayMinPrice, 2)
            if ("0.00" == price3) {
                mTvLowestChange.visibility = View.INVISIBLE
            } else {
                mTvLowestChange.visibility = View.VISIBLE
                if (it.compareYesterdayMinPrice > 0) {
                    mTvLowestChange.text = "+" + price4
                    mTvLowestChange.setTextColor(resources.getColor(R.color.color_chart_line))
                } else if (it.compareYesterdayMinPrice < 0) {
                    mTvLowestChange.text = price4
                    mTvLowestChange.setTextColor(resources.getColor(R.color.color_chart_lowest))
                } else {
                    mTvLowestChange.text = price4
                    mTvLowestChange.setTextColor(Color.parseColor("#999999"))
                }
            }

            val price5 = NumberUtils.toString(it.todayMaxPrice!!.toFloat(), 2)
            if ("0.00" == price5) {
                mTvHighestPrice.text = "--"
            } else {
                mTvHighestPrice.text = price5
            }
            val price6 = NumberUtils.toString(it.compareYesterdayMaxPrice, 2)
            if ("0.00" == price5) {
                mTvHighestChange.visibility = View.INVISIBLE
            } else {
                mTvHighestChange.visibility = View.VISIBLE
                if (it.compareYesterdayMaxPrice > 0) {
                    mTvHighestChange.text = "+" + price6
                    mTvHighestChange.setTextColor(resources.getColor(R.color.color_chart_line))
                } else if (it.compareYesterdayMaxPrice < 0) {
                    mTvHighestChange.text = price6
                    mTvHighestChange.setTextColor(resources.getColor(R.color.color_chart_lowest))
                } else {
                    mTvHighestChange.text = price6
                    mTvHighestChange.setTextColor(Color.parseColor("#999999"))
                }
            }

            // In sku mode the title adds the sku text in parentheses after the name.
            if (mType == 2) {
                mTvName.text = it.title + "(" + it.skuText + ")"
            } else {
                mTvName.text = it.title
            }
        }
    }


    /**
     * The token is stored before the busy check, so a call made during a load is not lost. The
     * in-flight callback sees a different token, clears the busy flag and calls loadPriceList
     * again, which then reads the current dates, region and mBaseOn.
     */
    internal fun loadPriceList() {
        val flag = Random().nextInt(100)
        mPriceListFlag = flag
        if (mIsLoadingQuotation) {
            return
        }
        mIsLoadingQuotation = true
        // The range is read back from the displayed start and end texts, so the presets and the
        // custom dialog only need to update those views.
        val startDateStr = mTvStartDate.text.toString()
        val endDateStr = mTvEndDate.text.toString()
        var addressId = mAddress?.id ?: ""
        if (addressId == "0") {
            addressId = ""
        }

        mLoadingView.visibility = View.VISIBLE

        var f: Flowable<out ResponseData<List<GoodQuotationItem.QuotationItem>>>? = null
        if (mType == 0) {
            f = GoodService.getDailyCategoryQuotation(mCategoryId!!, startDateStr, endDateStr, addressId, mBaseOn)
        } else if (mType == 1) {
            f = GoodService.getDailyGoodQuotation(mGoodId!!, startDateStr, endDateStr, addressId, mBaseOn)
        } else if (mType == 2) {
            f = GoodService.getDailyQuotation(mSkuId!!, startDateStr, endDateStr, addressId, mBaseOn)
        }

        // Cleared before each request so the empty-view message reflects only this request's
        // outcome.
        mIsCode100 = false
        f?.compose(ResponseTransformer.transform<List<GoodQuotationItem.QuotationItem>>())
                ?.compose(bindUntilDestroy())
                ?.subscribe(object : HttpObserver<List<GoodQuotationItem.QuotationItem>>() {

                    // A superseded response is thrown away and the load restarts, so the loading
                    // view stays up until the newest request ends.
                    override fun onSucceed(list: List<GoodQuotationItem.QuotationItem>?) {
                        if (flag != mPriceListFlag) {
                            mIsLoadingQuotation = false
                            loadPriceList()
                            return
                        }
                        mLoadingView.visibility = View.GONE
                        mQuotationDatas.clear()
                        list?.let {
                            mQuotationDatas.addAll(it)
                        }
                        // Checks every item except the last. noData stays true only when all of
                        // them have an average that parses to exactly 0; a null average counts as
                        // data. A one-item list skips the loop and stays true.
                        var noData = true
                        for ((i, item) in mQuotationDatas.withIndex()) {
                            if (i < mQuotationDatas.size - 1) {
                                if (item.avgPrice == null || item.avgPrice!!.toFloat() != 0.0f) {
                                    noData = false
                                    break
                                }
                            }
                        }
                        // When only the last day has data, its three prices are copied onto every
                        // day. Example: seven days with averages 0,0,0,0,0,0,12.5 become seven
                        // days of 12.5, which gives a flat line instead of a single point.
                        if (noData && mQuotationDatas.isNotEmpty()) {
                            if (mQuotationDatas[mQuotationDatas.size - 1].avgPrice == null || mQuotationDatas[mQuotationDatas.size - 1].avgPrice!!.toFloat() != 0.0f) {
                                val p = mQuotationDatas[mQuotationDatas.size - 1].avgPrice
                                val m = mQuotationDatas[mQuotationDatas.size - 1].maxPrice
                                val n = mQuotationDatas[mQuotationDatas.size - 1].minPrice
                                for (item in mQuotationDatas) {
                                    item.avgPrice = p
                                    item.maxPrice = m
                                    item.minPrice = n
                                }
                            }
                        }

                        refreshPriceList()
                    }

                    // Code "100" is handled by building a zero-priced day for each date in the
                    // range and flagging mIsCode100, so refreshPriceList shows the membership
                    // empty state. Other API codes do nothing here beyond the base handling.
                    override fun onApiException(code: String, message: String?, t: List<GoodQuotationItem.QuotationItem>?) {
                        super.onApiException(code, message, t)
                        if (code == "100") {
                            mQuotationDatas.clear()
                            createEmptyData(startDateStr, endDateStr)
                            mIsCode100 = true
                            refreshPriceList()
                        }
                    }

                    // A failed request ends the load without touching the chart or table, which
                    // keep their previous data.
                    override fun onFailed(e: Throwable, errMsg: String) {
                        mLoadingView.visibility = View.GONE
                        mIsLoadingQuotation = false
                    }
                })
    }

    /**
     * Appends one zero-priced item per calendar day from start to end, both inclusive, with
     * dateText in "yyyy-MM-dd". Because every price is "0.00", refreshPriceList finds no average
     * segment and takes the empty branch. Both strings must match that pattern, or parse throws.
     */
    private fun createEmptyData(startDateStr: String, endDateStr: String) {
        val dateFormat = SimpleDateFormat("yyyy-MM-dd")
        val startDate = dateFormat.parse(startDateStr)
        val endDate = dateFormat.parse(endDateStr)
        val calendar = Calendar.getInstance()

        calendar.time = startDate
        calendar.time = endDate
        // The day count is the number of whole days between the two dates. A 7-day range gives
        // days = 6, and the inclusive loop then creates 7 entries.
        val days = Math.round((endDate.time - startDate.time) / 86400000.0).toInt()

        calendar.time = startDate

        for (i in 0..days) {
            val item = GoodQuotationItem.QuotationItem()
            item.dateText = dateFormat.format(calendar.time)
            item.maxPrice = "0.00"
            item.avgPrice = "0.00"
            item.minPrice = "0.00"
            mQuotationDatas.add(item)
            // Adding one to the DATE field rolls over into the next month or year, so ranges that
            // cross a month end keep counting.
            calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) + 1)
        }
    }

    /**
     * Formats each item's three prices to two decimals in place, so mQuotationDatas, formatDatas,
     * the table and the marker all share the same formatted objects. A null price throws at the
     * !!.
     */
    private fun refreshPriceList() {
        val formatDatas = ArrayList<GoodQuotationItem.QuotationItem>()
        for (item in mQuotationDatas) {
            item.avgPrice = NumberUtils.toString(item.avgPrice!!.toFloat(), 2)
            item.maxPrice = NumberUtils.toString(item.maxPrice!!.toFloat(), 2)
            item.minPrice = NumberUtils.toString(item.minPrice!!.toFloat(), 2)
            formatDatas.add(item)
        }

        val lineChart = mLineChart
        val legend = lineChart.legend
        legend.form = Legend.LegendForm.NONE
        legend.textColor = Color.WHITE
        val description = Description()
        description.text = ""
        description.isEnabled = false
        lineChart.description = description
        // Scaling is turned off and any highlight cleared, so a marker from older data does not
        // stay on screen.
        lineChart.setScaleEnabled(false)
        lineChart.highlightValues(null)

        val yAxisRight = lineChart.axisRight
        yAxisRight.isEnabled = false
        val yAxis = lineChart.axisLeft
        yAxis.isEnabled = true
        yAxis.setDrawGridLines(false)
        // The y axis starts at 0, and its maximum is set after the loop from the highest price.
        yAxis.axisMinimum = 0f
        val xAxis = lineChart.xAxis
        xAxis.textColor = Color.parseColor("#333333")
        xAxis.textSize = 11f
        xAxis.axisMinimum = 0f
        // The x range is the item indexes, 0 to size - 1, so each day sits on one integer x value.
        xAxis.axisMaximum = (mQuotationDatas.size - 1).toFloat()
        xAxis.setDrawAxisLine(true)
        xAxis.setDrawGridLines(false)
        xAxis.setDrawLabels(true)
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.granularity = 1f
        val count = mQuotationDatas.size
        // The label count is clamped to between 2 and 8. Example: 30 days give 8 labels, 7 days
        // give 7, and 1 day still asks for 2.
        xAxis.setLabelCount(if (count < 2) 2 else if (count > 8) 8 else count, true)
        xAxis.valueFormatter = object : ValueFormatter() {
            // Labels round the x value to the nearest item index and show its date as "MM/dd";
            // values outside the list give an empty label.
            override fun getFormattedValue(value: Float): String? {
                val index = Math.round(value)
                if (index >= formatDatas.size || index < 0) {
                    return ""
                } else {
                    return formatDate(formatDatas[index].dateText!!)
                }
            }
        }

        // Each list holds segments. A new segment starts at the first positive value after a value
        // of zero or less, so missing days show as gaps instead of lines through zero. Example:
        // averages 5, 0, 6, 7 give segments [(0,5)] and [(2,6),(3,7)].
        val avgLines = ArrayList<ArrayList<Entry>>()
        val highLines = ArrayList<ArrayList<Entry>>()
        val lowLines = ArrayList<ArrayList<Entry>>()

        var maxValue = 0f
        var canAddAvg = true
        var canAddHigh = true
        var canAddLow = true
        for ((i, item) in mQuotationDatas.withIndex()) {
            val avg = NumberUtils.toFloat(item.avgPrice)
            val maxPrice = NumberUtils.toFloat(item.maxPrice)
            val minPrice = NumberUtils.toFloat(item.minPrice)
            if (maxPrice > maxValue) {
                maxValue = maxPrice
            }

            if (avg > 0) {
                if (canAddAvg) {
                    avgLines.add(ArrayList())
                    canAddAvg = false
                }
                avgLines[avgLines.size - 1].add(Entry(i.toFloat(), avg))
            } else {
                canAddAvg = true
            }

            if (maxPrice > 0) {
                if (canAddHigh) {
                    highLines.add(ArrayList())
                    canAddHigh = false
                }
                highLines[highLines.size - 1].add(Entry(i.toFloat(), maxPrice))
            } else {
                canAddHigh = true
            }

            if (minPrice > 0) {
                if (canAddLow) {
                    lowLines.add(ArrayList())
                    canAddLow = false
                }
                lowLines[lowLines.size - 1].add(Entry(i.toFloat(), minPrice))
            } else {
                canAddLow = true
            }

        }
        // Leaves 50% headroom above the highest maxPrice; when every price is zero the maximum is
        // also 0.
        yAxis.axisMaximum = maxValue * 1.5f
        // Whether there is data is judged by the average line alone, even when the user has hidden
        // it. The marker receives the current toggles so its popup lists only the visible series.
        if (avgLines.size > 0) {
            lineChart.setTouchEnabled(true)
            /*marker*/
            val mv = DailyQuotationMarkerView(this, datas = formatDatas, isHighShow = mIsHighShow, isAvgShow = mIsAvgShow, isLowShow = mIsLowShow)
            mv.chartView = lineChart
            lineChart.marker = mv
            /*线集合*/
            val lines = ArrayList<ILineDataSet>()

            // Each segment becomes its own data set with the series colour, at 1.5 width, with no
            // values, fill or circles.
            if (mIsAvgShow) {
                for (items in avgLines) {
                    val avgLineDataSet = LineDataSet(items, "")
                    avgLineDataSet.color = resources.getColor(R.color.color_chart_avg)
                    avgLineDataSet.lineWidth = 1.5f
                    avgLineDataSet.setDrawValues(false)
                    avgLineDataSet.setDrawFilled(false)
                    avgLineDataSet.setDrawCircles(false)
                    lines.add(avgLineDataSet)
                }
            }

            if (mIsHighShow) {
                for (items in highLines) {
                    val highLineDataSet = LineDataSet(items, "")
                    highLineDataSet.color = resources.getColor(R.color.color_chart_higest)
                    highLineDataSet.lineWidth = 1.5f
                    highLineDataSet.setDrawValues(false)
                    highLineDataSet.setDrawFilled(false)
                    highLineDataSet.setDrawCircles(false)
                    lines.add(highLineDataSet)
                }
            }

            if (mIsLowShow) {
                for (items in lowLines) {
                    val lowLineDataSet = LineDataSet(items, "")
                    lowLineDataSet.color = resources.getColor(R.color.color_chart_lowest)
                    lowLineDataSet.lineWidth = 1.5F
                    lowLineDataSet.setDrawValues(false)
                    lowLineDataSet.setDrawFilled(false)
                    lowLineDataSet.setDrawCircles(false)
                    lines.add(lowLineDataSet)
                }
            }

            val lineData = LineData(lines)
            mLineChart.data = lineData
            mLineChart.invalidate()
            mLineChart.notifyDataSetChanged()

            mTvEmpty.visibility = View.GONE

            // The table lists items in reverse of the chart order.
            mDatas.clear()
            for (i in (mQuotationDatas.size - 1) downTo 0) {
                mDatas.add(mQuotationDatas[i])
            }
            mAdapter.notifyDataSetChanged()

        } else {
            // With no average data, one transparent line of zeros across every index is drawn, so
            // the x axis still shows the date labels. Touch is disabled so no marker appears, and
            // both the table and the text above the chart show the empty message.
            mLineChart.setTouchEnabled(false)
            val invalidEntries = ArrayList<Entry>()
            for (i in 0 until mQuotationDatas.size) {
                invalidEntries.add(Entry(i.toFloat(), 0f))
            }
            val invalidDataSet = LineDataSet(invalidEntries, "")
            invalidDataSet.color = resources.getColor(R.color.transparent)
            invalidDataSet.setCircleColor(resources.getColor(R.color.transparent))
            invalidDataSet.lineWidth = 1f
            invalidDataSet.setDrawValues(false)
            invalidDataSet.setDrawFilled(false)
            invalidDataSet.setDrawCircles(false)

            val invalidLines = ArrayList<ILineDataSet>()
            invalidLines.add(invalidDataSet)
            val invalidLineData = LineData(invalidLines)
            mLineChart.data = invalidLineData
            mLineChart.invalidate()

            mDatas.clear()
            mAdapter.notifyDataSetChanged()
            showQuotationEmptyView(mAdapter)

            mTvEmpty.visibility = View.VISIBLE
        }
        // Clearing the busy flag here also ends loads that came through the code-100 path, which
        // has no other reset.
        mIsLoadingQuotation = false
    }


    /**
     * 行情没有结果
     *
     * @param adapter 无结果的适配器
     */
    fun showQuotationEmptyView(adapter: BaseQuickAdapter<*, *>?) {
        // Inflates a 200 dp empty view with the image hidden and the text filling the height. The
        // no-news text set first is always replaced below, by the membership message when
        // mIsCode100 is set and by the no-data message otherwise, on both the adapter and
        // mTvEmpty.
        val emptyView = layoutInflater.inflate(R.layout.view_no_result, null)
        val params = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this, 200f))
        emptyView.layoutParams = params
        val imageView = emptyView.findViewById<ImageView>(R.id.view_no_result_img)
        val textView = emptyView.findViewById<TextView>(R.id.view_no_result_tv)
        imageView.visibility = View.GONE
        textView.text = "暂无相关资讯"
        textView.gravity = Gravity.CENTER
        val textViewParams = textView.layoutParams as LinearLayout.LayoutParams
        textViewParams.height = LinearLayout.LayoutParams.MATCH_PARENT
        emptyView.visibility = View.VISIBLE
        adapter?.setEmptyView(emptyView)

        if (mIsCode100) {
            mTvEmpty.text = "非会员用户，无法查看行情数据"
            textView.text = "非会员用户，无法查看行情数据"
        } else {
            mTvEmpty.text = "暂无行情数据"
            textView.text = "暂无行情数据"
        }
    }

    /**
     * Date.month is zero-based, hence the +1. Month and day are zero-padded to two digits and
     * joined by "/". Text that does not parse returns null.
     */
    private fun formatDate(dateStr: String): String? {
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        try {
            val date = sdf.parse(dateStr)
            val month = date.month + 1
            val day = date.date
            return "${if (month < 10) "0" + month else month}/${if (day < 10) "0" + day else day}"
        } catch (e: Exception) {
            return null
        }
    }

    /**
     * Builds a new popup on every opening and empties all three columns, so nothing from a
     * previous opening shows. The spec adapter is rebuilt with a header holding the "all specs"
     * toggle, which stays hidden until a good's specs load. The popup drops down below
     * mViewHeader, and getCategoryList then fills the columns, preselecting the current scope.
     */
    private fun showDialog() {
        val contentView = layoutInflater.inflate(R.layout.dialog_quotation_sku_select2, null)
        mSkuPopup = PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        mRvLeft = contentView.findViewById(R.id.rv_category)
        mRvRight = contentView.findViewById(R.id.rv_good)
        mRvSpec = contentView.findViewById(R.id.rv_spec)
        mTvConfirm = contentView.findViewById(R.id.tv_confirm)
        val resetView = contentView.findViewById<View>(R.id.view_reset)
        val goodNameView = contentView.findViewById<TextView>(R.id.tv_good_name)
        goodNameView.text = mTvName.text
        contentView.findViewById<View>(R.id.view_title).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                closeSkuDialog()
            }
        })
        mCategoryList.clear()
        mGoodList.clear()
        mSpecDatas.clear()
        mIsAllSpecSelect = false

        mRvLeft?.layoutManager = LinearLayoutManager(this)
        mRvLeft?.adapter = mLeftAdapter

        mRvRight?.layoutManager = LinearLayoutManager(this)
        mRvRight?.adapter = mRightAdapter

        mRvSpec?.layoutManager = LinearLayoutManager(this)

        val headerView = layoutInflater.inflate(R.layout.head_recent_deal_good_spec, null)
        mTvAll = headerView.findViewById(R.id.tv_all)
        mSpecAdapter = GoodSpecAdapter(mSpecDatas)
        mSpecAdapter?.setHeaderView(headerView)

        mTvAll?.visibility = View.GONE
        mRvSpec?.adapter = mSpecAdapter
        mSpecAdapter.setCount(2)
        // Turning "all specs" on clears every spec choice; turning it off leaves the choices
        // empty. checkEnable then restyles the confirm button.
        mTvAll?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (mIsAllSpecSelect) {
                    mIsAllSpecSelect = false
                    mTvAll?.setBackgroundResource(R.drawable.bg_item_select_enable)
                    mTvAll?.setTextColor(Color.parseColor("#666666"))
                } else {
                    mIsAllSpecSelect = true
                    mTvAll?.setBackgroundResource(R.drawable.bg_spec_select)
                    mTvAll?.setTextColor(Color.WHITE)
                    for (item in mSpecDatas) {
                        item.selectIndex = -1
                    }
                    mSpecAdapter.notifyDataSetChanged()
                }
                checkEnable()
            }
        })
        // Reset clears every spec choice and the all toggle, which leaves confirm disabled unless
        // calculateSku still reports complete.
        resetView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                for (item in mSpecDatas) {
                    item.selectIndex = -1
                }
                mSpecAdapter.notifyDataSetChanged()
                mIsAllSpecSelect = false
                mTvAll?.setBackgroundResource(R.drawable.bg_item_select_enable)
                mTvAll?.setTextColor(Color.parseColor("#666666"))
                checkEnable()
            }
        })

        // Picking any single spec cancels "all specs", because the two ways of selecting exclude
        // each other.
        mSpecAdapter.setSelectListener(object : GoodSpecAdapter.SelectListener {
            override fun onSelectChange(index: Int) {
                if (mIsAllSpecSelect) {
                    mIsAllSpecSelect = false
                    mTvAll?.setBackgroundResource(R.drawable.bg_item_select_enable)
                    mTvAll?.setTextColor(Color.parseColor("#666666"))
                }
                checkEnable()
                mSpecAdapter.notifyDataSetChanged()
            }
        })

        // Does nothing until the specs are complete or "all specs" is on. With "all specs" it
        // switches to good mode (1) for the chosen good. Otherwise it builds the sku key from each
        // group's chosen choice id joined by "_" (ids 3 and 17 give "3_17") and finds the matching
        // sku in mSkuList. No match shows a toast and keeps the popup open; a match switches to
        // sku mode (2) and reloads everything.
        mTvConfirm?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (mSpecSelectComplete || mIsAllSpecSelect) {
                    mIsCurrentAllSpecSelect = mIsAllSpecSelect
                    if (mIsAllSpecSelect) {
                        mCategoryId = mCategoryList[mCategorySelectIndex].categoryId
                        mGoodId = mGoodList[mGoodSelectIndex].id
                        mSkuId = ""
                        closeSkuDialog()
                        mType = 1
                        loadDetailInfo()
                    } else {
                        val list = ArrayList<Int>()
                        for (i in mSpecDatas.indices) {
                            val item = mSpecDatas[i]
                            // Relies on every group having a choice; a selectIndex of -1 here
                            // would be out of range.
                            list.add(item.itemChoices[item.selectIndex].id)
                        }
                        var sku = ""
                        for (i in list.indices) {
                            if (i != 0) {
                                sku += "_"
                            }
                            sku += list[i]
                        }
                        var id = ""
                        for (item in mSkuList) {
                            if (item.sku == sku) {
                                id = item.id!!
                                break
                            }
                        }
                        if (TextUtils.isEmpty(id)) {
                            ToastUtils.show("该商品规格不存在")
                            return
                        }
                        mCategoryId = mCategoryList[mCategorySelectIndex].categoryId
                        mGoodId = mGoodList[mGoodSelectIndex].id
                        mSkuId = id
                        closeSkuDialog()
                        mType = 2
                        loadDetailInfo()
                    }
                }
            }
        })

        // Picking a category clears the goods and specs and fetches the new goods without
        // auto-selecting one.
        mLeftAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View, i: Int) {
                mCategorySelectIndex = i
                mLeftAdapter.setSelectIndex(mCategorySelectIndex)
                mGoodList.clear()
                mRightAdapter.notifyDataSetChanged()
                mSpecDatas.clear()
                mSpecAdapter.notifyDataSetChanged()
                mTvAll?.visibility = View.GONE
                mIsAllSpecSelect = false
                mTvAll?.setBackgroundResource(R.drawable.bg_item_select_enable)
                mTvAll?.setTextColor(Color.parseColor("#666666"))
                getGoodList(mCategoryList[mCategorySelectIndex].categoryId ?: "", false)
            }
        })

        // Row 0 is the synthetic whole-category entry: picking it switches to category mode at
        // once and closes the popup. Other rows load that good's skus and then its spec groups.
        mRightAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View, i: Int) {
                mGoodSelectIndex = i
                mSpecDatas.clear()
                mSpecAdapter.notifyDataSetChanged()
                mTvAll?.visibility = View.GONE
                mIsAllSpecSelect = false
                mTvAll?.setBackgroundResource(R.drawable.bg_item_select_enable)
                mTvAll?.setTextColor(Color.parseColor("#666666"))

                if (i == 0) {
                    mType = 0
                    mCategoryId = mCategoryList[mCategorySelectIndex].categoryId
                    mGoodId = ""
                    mSkuId = ""
                    mIsCurrentAllSpecSelect = false
                    closeSkuDialog()
                    loadDetailInfo()
                    return
                }

                mRightAdapter.setSelectIndex(mGoodSelectIndex)

                loadGoodExistSpec(mGoodList[mGoodSelectIndex].id,false)
            }
        })


        mSkuPopup?.let {
            // The popup is shown only while the activity is still alive and not already showing.
            if (!activity.isFinishing && it.isShowing == false) {
                it.showAsDropDown(mViewHeader)
            }
        }
        getCategoryList()
    }

    /**
     * After loading the history categories, selects the one that matches mCategoryId and
     * auto-loads its goods. If none matches, the previous index is kept, and when that is out of
     * range (for example -1) the goods column stays empty.
     */
    private fun getCategoryList() {
        GoodService.selectHistoryCategory()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<GoodsCategory>>() {
                    override fun onSucceed(categoryList: List<GoodsCategory>?) {
                        mCategoryList.clear()
                        categoryList?.let {
                            mCategoryList.addAll(it)
                        }
                        for ((i, item) in mCategoryList.withIndex()) {
                            if (mCategoryId == item.categoryId) {
                                mCategorySelectIndex = i
                            }
                        }
                        mLeftAdapter.setSelectIndex(mCategorySelectIndex)
                        if (mCategorySelectIndex !in mCategoryList.indices) {
                            return
                        }
                        getGoodList(mCategoryList[mCategorySelectIndex].categoryId ?: "", true)
                    }
                })
    }

    /**
     * Rebuilds the goods column with the whole-category entry at index 0. With auto-select,
     * category mode highlights that entry. Other modes find mGoodId, load its specs with
     * auto-select on, and in good mode mark "all specs" as the confirmed state. Without
     * auto-select, no good is highlighted.
     */
    private fun getGoodList(categoryId: String, isAutoSelect: Boolean) {
        GoodService.getHistoryGoodList(categoryId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<GoodItem>>() {
                    override fun onSucceed(goodList: List<GoodItem>?) {
                        mGoodList.clear()
                        val firstName = GoodItem()
                        firstName.name = "全部"
                        mGoodList.add(firstName)
                        goodList?.let {
                            mGoodList.addAll(it)
                        }
                        if (isAutoSelect) {
                            if (mType == 0) {
                                mGoodSelectIndex = 0
                                mRightAdapter.setSelectIndex(mGoodSelectIndex)
                            } else {
                                for ((i, item) in mGoodList.withIndex()) {
                                    if (item.id == mGoodId) {
                                        mGoodSelectIndex = i
                                    }
                                }
                                if (mType == 1) {
                                    mIsCurrentAllSpecSelect = true
                                }
                                loadGoodExistSpec(mGoodList[mGoodSelectIndex].id,true)
                                mRightAdapter.setSelectIndex(mGoodSelectIndex)
                            }
                        } else {
                            mGoodSelectIndex = -1
                            mRightAdapter.setSelectIndex(mGoodSelectIndex)
                        }
                    }
                })
    }

    /**
     * The sku list must arrive before the spec groups, because loadGoodSpec preselects from
     * mSkuList and checkEnable checks against it; the spec request is therefore chained inside
     * this callback.
     */
    private fun loadGoodExistSpec(goodId: String?, isAutoSelect: Boolean) {
        GoodService.getHistoryExistGoodSpec(goodId!!)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object :HttpObserver<List<SkuItem>>(){
                    override fun onSucceed(skuList: List<SkuItem>?) {
                        mSkuList.clear()
                        skuList?.let {
                            mSkuList.addAll(it)
                        }
                        loadGoodSpec(goodId,isAutoSelect)
                    }
                })
    }

    /**
     * Replaces the spec groups. In sku mode with auto-select, it finds the current sku's key and
     * splits it on "_". Each part is matched by position to a group's choice ids: key "3_17"
     * selects the choice with id 3 in group 0 and id 17 in group 1. It then restores the confirmed
     * "all specs" state and shows the toggle.
     */
    private fun loadGoodSpec(goodId: String?, isAutoSelect: Boolean) {
        GoodService.getGoodSpec(goodId!!)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<NewGoodSpec>>() {
                    override fun onSucceed(newGoodSpecs: List<NewGoodSpec>?) {
                        mSpecDatas.clear()
                        newGoodSpecs?.let {
                            mSpecDatas.addAll(it)
                        }
                        if (isAutoSelect && mType == 2) {
                            var currentSku: String? = null
                            for (item in mSkuList) {
                                if (mSkuId == item.id) {
                                    currentSku = item.sku
                                }
                            }

                            var s: List<String>? = null
                            if (currentSku != null) {
                                s = currentSku.split("_")
                            }

                            if (s != null) {
                                for ((index, newGoodSpec) in mSpecDatas.withIndex()) {
                                    // Assumes the key has at least as many parts as there are spec
                                    // groups.
                                    val currentS = s[index]
                                    for ((i, item) in newGoodSpec.itemChoices.withIndex()) {
                                        if (item.id.toString() == currentS) {
                                            newGoodSpec.selectIndex = i
                                        }
                                    }
                                }
                            }
                        }
                        mIsAllSpecSelect = mIsCurrentAllSpecSelect
                        mTvAll?.visibility = View.VISIBLE
                        if (mIsAllSpecSelect) {
                            mTvAll?.setBackgroundResource(R.drawable.bg_spec_select)
                            mTvAll?.setTextColor(Color.WHITE)
                        } else {
                            mTvAll?.setBackgroundResource(R.drawable.bg_item_select_enable)
                            mTvAll?.setTextColor(Color.parseColor("#666666"))
                        }
                        checkEnable()
                        mSpecAdapter.notifyDataSetChanged()
                    }
                })
    }

    /**
     * Resets the reopen guard and hides the mask even if the popup was already dismissed, so the
     * title can open it again.
     */
    private fun closeSkuDialog() {
        mSkuPopup?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
        mIsSpecShow = false
        mViewMask.visibility = View.GONE
    }

    /**
     * Confirm looks enabled when calculateSku reports a complete selection or "all specs" is on,
     * the same test the confirm handler uses.
     */
    private fun checkEnable() {
        mSpecSelectComplete = GoodUtils.calculateSku(mSpecDatas, mSkuList)
        if (mSpecSelectComplete || mIsAllSpecSelect) {
            mTvConfirm?.setBackgroundResource(R.drawable.bg_blue_button)
        } else {
            mTvConfirm?.setBackgroundResource(R.drawable.bg_btn_unable)
        }
    }

    /**
     * Share type codes sent to the server: 1 for WeChat Moments, 2 for WeChat, and 3 for anything
     * else, which here means QQ. The request is fire-and-forget; the response is ignored.
     */
    private fun recordShareInfo() {
        val type = if (mCurrentPlatform == SHARE_MEDIA.WEIXIN_CIRCLE) {
            1
        } else if (mCurrentPlatform == SHARE_MEDIA.WEIXIN) {
            2
        } else {
            3
        }
        IndexService.recordShare(mShareInfo?.shareLink, type)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(t: Any?) {
                    }
                })

    }


    /**
     * Loads one page of mLimit news items for mChannelId. Page 1 replaces the list, and an empty
     * first page shows the empty view. A page shorter than mLimit marks the end for load-more; a
     * full page marks load-more complete.
     */
    private fun loadNewsList() {
        IndexService.getNewsList(mPage, mLimit, mChannelId?.toInt()?:0, 1, null)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<News>>() {

                    override fun onSucceed(newsListData: ListData<News>?) {
                        if (mPage == 1) {
                            mDatas2.clear()
                        }
                        val list = ArrayList<NewsMultilItem>()
                        newsListData?.let {
                            it.list?.let {
                                var item: NewsMultilItem
                                for (i in 0 until it.size) {
                                    item = NewsMultilItem(it!![i])
                                    list.add(item)
                                }
                                mDatas2.addAll(list)
                            }
                        }
                        if (mPage == 1 && list.size == 0) {
                            showNewsEmptyView(mAdapter2)
                        } else {
                            if (list.size < mLimit) {
                                mAdapter2.loadMoreEnd()
                            } else {
                                mAdapter2.loadMoreComplete()
                            }
                        }
                        mAdapter2.notifyDataSetChanged()
                    }
                })
    }


    /**
     * 空态处理
     *
     * @param adapter 无结果的适配器
     */
    fun showNewsEmptyView(adapter: BaseQuickAdapter<*, *>?) {
        // Same empty layout as the price table, but it keeps the no-news text.
        val emptyView = layoutInflater.inflate(R.layout.view_no_result, null)
        val params = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this, 200f))
        emptyView.layoutParams = params
        val imageView = emptyView.findViewById<ImageView>(R.id.view_no_result_img)
        val textView = emptyView.findViewById<TextView>(R.id.view_no_result_tv)
        imageView.visibility = View.GONE
        textView.text = "暂无相关资讯"
        textView.gravity = Gravity.CENTER
        val textViewParams = textView.layoutParams as LinearLayout.LayoutParams
        textViewParams.height = LinearLayout.LayoutParams.MATCH_PARENT
        emptyView.visibility = View.VISIBLE
        adapter?.setEmptyView(emptyView)
    }

    companion object {
        @JvmOverloads
        fun categoryOpen(context: Context, categoryId: String, addressItem: AddressItem? = null) {
            var intent = Intent(context, QuotationDetailActivity::class.java)
            intent.putExtra("type", 0)
            intent.putExtra("category_id", categoryId)
            intent.putExtra("address", addressItem)
            context.startActivity(intent)
        }

        @JvmOverloads
        fun goodOpen(context: Context, goodId: String, addressItem: AddressItem? = null) {
            var intent = Intent(context, QuotationDetailActivity::class.java)
            intent.putExtra("type", 1)
            intent.putExtra("good_id", goodId)
            intent.putExtra("address", addressItem)
            context.startActivity(intent)
        }

        @JvmOverloads
        fun skuOpen(context: Context, skuId: String, addressItem: AddressItem? = null) {
            var intent = Intent(context, QuotationDetailActivity::class.java)
            intent.putExtra("type", 2)
            intent.putExtra("sku_id", skuId)
            intent.putExtra("address", addressItem)
            context.startActivity(intent)
        }
    }


}
