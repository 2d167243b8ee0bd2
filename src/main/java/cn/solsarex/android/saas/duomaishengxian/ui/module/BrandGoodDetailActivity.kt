/*
 * Shows one brand SKU's detail page: its photos, price, attributes and a price-history line chart,
 * with controls to follow the item, share it, set a delivery address and add it to the cart or buy
 * it. onCreate reads the SKU id and an optional address from the Intent, then starts independent
 * requests for cart count, follow state, detail and quotation prices; the detail and quotation
 * loads are repeated whenever the address changes. Login state lives in mLoginFlag and is
 * re-checked in onResume, so actions that need an account fall back to the login screen. Quotation
 * requests set mIsLoadingQuotation, which blocks the date-range controls until a callback clears
 * it. The quantity dialog edits the quantity stored on mInfo in place, and a delayed MyRunnable
 * clamps typed input.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v4.widget.NestedScrollView
import android.support.v7.app.AlertDialog
import android.text.Editable
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.RelativeSizeSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.duomaishengxian.BrandCartInfoManager
import cn.solsarex.android.saas.duomaishengxian.Constants
import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.entity.AddressItem
import cn.solsarex.android.saas.duomaishengxian.entity.BrandCartChange
import cn.solsarex.android.saas.duomaishengxian.entity.BrandSkuDetail
import cn.solsarex.android.saas.duomaishengxian.entity.BrandSkuItem
import cn.solsarex.android.saas.duomaishengxian.entity.CartItem
import cn.solsarex.android.saas.duomaishengxian.entity.DeliveryAddressItem
import cn.solsarex.android.saas.duomaishengxian.entity.GoodQuotationItem
import cn.solsarex.android.saas.duomaishengxian.http.ResponseTransformer
import cn.solsarex.android.saas.duomaishengxian.service.AreaService
import cn.solsarex.android.saas.duomaishengxian.service.BrandService
import cn.solsarex.android.saas.duomaishengxian.service.GoodService
import cn.solsarex.android.saas.duomaishengxian.service.IndexService
import cn.solsarex.android.saas.duomaishengxian.service.UserService
import cn.solsarex.android.saas.duomaishengxian.ui.dialog.SelectDeliveryAddressDialog
import cn.solsarex.android.saas.duomaishengxian.ui.view.BottomDialog
import cn.solsarex.android.saas.duomaishengxian.ui.view.QuotationMarkerView
import cn.solsarex.android.saas.duomaishengxian.util.CommonUtil
import cn.solsarex.android.saas.duomaishengxian.util.DateUtil
import cn.solsarex.android.saas.duomaishengxian.util.DensityUtil
import cn.solsarex.android.saas.duomaishengxian.util.HttpObserver
import cn.solsarex.android.saas.duomaishengxian.util.JsonParser
import cn.solsarex.android.saas.duomaishengxian.util.StatusBarUtils

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.bumptech.glide.Glide
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.google.gson.Gson
import com.makeramen.roundedimageview.RoundedImageView
import com.umeng.qq.tencent.Tencent
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

import de.hdodenhof.circleimageview.CircleImageView

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Every view is looked up again with findViewById at each use rather than cached, so all UI code
 * here depends only on the inflated layout and on the fields below.
 */
class BrandGoodDetailActivity : FullScreenActivity() {
    /**
     * True when a non-empty auth token is stored; set in onCreate and kept current by onResume,
     * and checked before any action that needs an account.
     */
    private var mLoginFlag = false
    /**
     * Follow state as last reported by the server, flipped locally after each successful toggle
     * request.
     */
    private var mIsFollowed = false
    /**
     * Request code shared by the add-address and edit-address screens; onActivityResult handles
     * both the same way.
     */
    private val REQUEST_ADD = 101
    /**
     * Latest SKU detail; null until loadDetail succeeds, so the cart, buy and share actions do
     * nothing before then.
     */
    var mInfo: BrandSkuDetail? = null
    /**
     * The pending quantity check posted by the dialog's text watcher; kept so that each new
     * keystroke can cancel the previous one.
     */
    private var mRunnable: MyRunnable? = null
    /**
     * The add/buy bottom dialog, kept in a field so that the add-to-cart success callback can
     * dismiss it.
     */
    private var mDialog: AlertDialog? = null
    /**
     * SKU id taken from the Intent; every request on this page is keyed by it.
     */
    private var mSkuId: String = ""

    /**
     * Selected delivery address. When it is null, the address label falls back to the stored city,
     * and the detail and quotation requests are sent with a null address id.
     */
    private var mAddress: DeliveryAddressItem? = null
    /**
     * Which header state is active: 0 is the transparent header with no tabs, and 1 to 3 mark the
     * info, quotation and standard section tabs. The scroll listener compares against it so each
     * state is applied only once.
     */
    private var mTitleIndex = 0
    /**
     * Height of the status bar plus the title bar in pixels, used to offset section positions
     * while scrolling.
     */
    private var mTitleHeight = 0
    /**
     * Rebuilt on every opening of the custom date dialog, so the views below always belong to the
     * current picker.
     */
    lateinit var mPickView: TimePickerView
    var mCustomerDateIndex: Int = 0       //0 客户日期开始 1 客户日期结束
    lateinit var mEndLine: View
    lateinit var mStartLine: View
    lateinit var mDateCancelView: View
    lateinit var mDateConfirmView: View
    lateinit var mTvEnd: TextView
    lateinit var mTvStart: TextView
    /**
     * Every callback of the quotation observer clears this, whether it succeeds, returns an API
     * error or fails.
     */
    private var mIsLoadingQuotation = false     //标识是否正在请求
    /**
     * Main-thread handler that runs the debounced quantity check.
     */
    private var mHandler = Handler()
    /**
     * showCustomerDateDialog sets this to -1 after a custom range is confirmed, so no preset
     * matches and any preset tap reloads the chart.
     */
    internal var mDateSelectIndex2 = 0  //0、1、2 分别对应 mTvDate1~mTvDate3
    private var mIsCode100 = false //行情接口返回 100 时为 true
    /**
     * Request code that onRequestPermissionsResult matches to resume sharing once storage access
     * is decided.
     */
    private val SHARE_REQUEST_CODE = 123
    /**
     * Chosen share target, set before the permission check so share() can read it even after the
     * asynchronous permission result.
     */
    private var mCurrentPlatform: SHARE_MEDIA? = null
    /**
     * Thumbnail containers. Index i pairs with mImgList[i] and with photoList[i], and the three
     * entries added in onCreate cap how many thumbnails are shown.
     */
    private val mViewList = ArrayList<View>()
    private val mImgList = ArrayList<ImageView>()
    /**
     * Index of the photo shown large; -1 means none has been chosen yet, which lets refreshUi pick
     * the first photo only on the first load.
     */
    var mCurrentPhotoIndex = -1
    /**
     * Held in a field so the delayed task in showRemindDialog can dismiss it.
     */
    var mRemindDialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_brand_good_detail)
        // A VIEW intent is a deep link that carries the SKU id as the skuId query parameter and no
        // address; other launches pass sku_id and an optional address as extras.
        if (intent.action == Intent.ACTION_VIEW) {
            mSkuId = intent.data.getQueryParameter("skuId")
        } else {
            mSkuId = intent.getStringExtra("sku_id")
            mAddress = intent.getParcelableExtra<DeliveryAddressItem>("address")
        }
        // Registration lets onBrandCartChange refresh the badge; onDestroy unregisters so the bus
        // no longer holds this activity.
        EventBus.getDefault().register(this)
        calculateViewHeight(findViewById<View>(R.id.mStatusView))
        // For example, a 72-pixel status bar on a screen where dip2px turns 50 into 150 gives a
        // title height of 222.
        mTitleHeight = StatusBarUtils.getStatusBarHeight(this) + DensityUtil.dip2px(this, 50F)
        mDateSelectIndex2 = 0
        // The initial range matches the first preset button (mDateSelectIndex2 = 0): start from
        // getLastDayStr(2), end from getLastDayStr(0). loadPriceList reads these two labels as its
        // request dates.
        findViewById<TextView>(R.id.mTvStartDate).text = DateUtil.getLastDayStr(2)
        findViewById<TextView>(R.id.mTvEndDate).text = DateUtil.getLastDayStr(0)
        // The quotation callbacks hide this view again, but nothing here makes it visible.
        findViewById<ProgressBar>(R.id.mLoadingView).visibility = View.GONE
        // Any non-empty token counts as logged in; its validity is not checked here.
        mLoginFlag = !TextUtils.isEmpty(SpUtils.getString(Constants.SP_AUTH))
        // A logged-in user without a passed address gets the server default. Otherwise the label
        // is filled from the passed address or, for guests, from the stored city.
        if (mLoginFlag) {
            if (mAddress == null) {
                getDefaultAddress()
            } else {
                refreshAddress()
            }
        } else {
            refreshAddress()
        }
        initEvent()
        // The three containers and three images are added in the same order, so one index
        // addresses both lists.
        mViewList.add(findViewById<RelativeLayout>(R.id.mViewProduct))
        mViewList.add(findViewById<RelativeLayout>(R.id.mViewAddress))
        mViewList.add(findViewById<RelativeLayout>(R.id.mViewDetail))
        mImgList.add(findViewById<RoundedImageView>(R.id.mImgProduct))
        mImgList.add(findViewById<RoundedImageView>(R.id.mImgAddress))
        mImgList.add(findViewById<RoundedImageView>(R.id.mImgDetail))
        // These four calls do not depend on each other's results, so their responses may arrive in
        // any order.
        checkBrandCart()
        getFollowState()
        loadDetail()
        loadPriceList()
    }

    /**
     * Catches a login made on another screen, such as LoginCodeActivity: once a token appears
     * while the flag is false, account-specific data is loaded once and the flag blocks repeats.
     */
    override fun onResume() {
        super.onResume()
        val token = SpUtils.getString(Constants.SP_AUTH)
        if (TextUtils.isEmpty(token)) {
            mLoginFlag = false
            return
        }
        // When onCreate already saw a token the flag is true, so nothing is fetched twice on the
        // first resume.
        if (!mLoginFlag) {
            mLoginFlag = true
            getDefaultAddress()
            getFollowState()
            checkBrandCart()
        }
    }

    /**
     * Unregister before super.onDestroy so no event is delivered to a destroyed activity.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Posted by other screens when the brand cart changes; MAIN mode makes the badge update safe
     * to touch views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBrandCartChange(change: BrandCartChange) {
        checkBrandCart()
    }

    /**
     * The badge shows the number of entries in BrandCartInfoManager's list, not the total
     * quantity; with zero entries it is hidden, and guests get no badge update.
     */
    private fun checkBrandCart() {
        if (!mLoginFlag) {
            return
        }
        val manager = BrandCartInfoManager.getInstance()
        val list = manager.getCartList()
        val count = list.size
        if (count == 0) {
            findViewById<TextView>(R.id.mTvCartCount).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.mTvCartCount).visibility = View.VISIBLE
            findViewById<TextView>(R.id.mTvCartCount).setText("" + count)
        }
    }

    /**
     * Wires all click and scroll handlers; it must run after setContentView, and before the
     * thumbnail lists are filled is fine since those have separate listeners.
     */
    private fun initEvent() {
        findViewById<TextView>(R.id.mTvDate1).setOnClickListener({
            // Tapping the preset that is already selected, or any preset while a quotation request
            // is running, is ignored, which prevents duplicate overlapping requests.
            if (mDateSelectIndex2 == 0 || mIsLoadingQuotation) {
                return@setOnClickListener
            }
            mDateSelectIndex2 = 0
            normalDateTv()
            findViewById<TextView>(R.id.mTvDate1).setTextColor(Color.WHITE)
            findViewById<TextView>(R.id.mTvDate1).setBackgroundResource(R.drawable.bg_date_select)
            findViewById<TextView>(R.id.mTvStartDate).text = DateUtil.getLastDayStr(2)
            findViewById<TextView>(R.id.mTvEndDate).text = DateUtil.getLastDayStr(0)
            loadPriceList()
        })
        findViewById<TextView>(R.id.mTvDate2).setOnClickListener({
            if (mDateSelectIndex2 == 1 || mIsLoadingQuotation) {
                return@setOnClickListener
            }
            mDateSelectIndex2 = 1
            normalDateTv()
            findViewById<TextView>(R.id.mTvDate2).setTextColor(Color.WHITE)
            findViewById<TextView>(R.id.mTvDate2).setBackgroundResource(R.drawable.bg_date_select)
            // Same as the first preset, but the start label comes from getLastDayStr(6).
            findViewById<TextView>(R.id.mTvStartDate).text = DateUtil.getLastDayStr(6)
            findViewById<TextView>(R.id.mTvEndDate).text = DateUtil.getLastDayStr(0)
            loadPriceList()
        })
        findViewById<TextView>(R.id.mTvDate3).setOnClickListener({
            if (mDateSelectIndex2 == 2 || mIsLoadingQuotation) {
                return@setOnClickListener
            }
            mDateSelectIndex2 = 2
            normalDateTv()
            findViewById<TextView>(R.id.mTvDate3).setTextColor(Color.WHITE)
            findViewById<TextView>(R.id.mTvDate3).setBackgroundResource(R.drawable.bg_date_select)
            // The third preset passes 29 to getLastDayStr for the start, and each preset ends at
            // getLastDayStr(0).
            findViewById<TextView>(R.id.mTvStartDate).text = DateUtil.getLastDayStr(29)
            findViewById<TextView>(R.id.mTvEndDate).text = DateUtil.getLastDayStr(0)
            loadPriceList()
        })
        // Opening the custom range is also blocked while a request runs, because confirming it
        // would start a second request.
        findViewById<LinearLayout>(R.id.mViewCustomer).setOnClickListener({
            if (mIsLoadingQuotation) {
                return@setOnClickListener
            }
            showCustomerDateDialog()
        })
        // Following, opening the cart, choosing an address, restocking reminders and sharing all
        // need an account; guests are sent to the login screen.
        findViewById<LinearLayout>(R.id.mViewFollow).setOnClickListener({
            if (mLoginFlag) {
                changeFollowState()
            } else {
                navigateToLogin()
            }
        })
        findViewById<LinearLayout>(R.id.mViewCart).setOnClickListener({
            if (mLoginFlag) {
                val intent = Intent(this, CartListActivity::class.java)
                startActivity(intent)
            } else {
                navigateToLogin()
            }
        })
        // Chooses the header state from the position just below the title bar. Example: with
        // mTitleHeight 222 and scrollY 300, the probe is at 522; if mViewInfo's top is 400 and
        // mViewQuotation's top is 900, tab 1 is marked. The mTitleIndex checks stop the views from
        // being restyled on every scroll pixel.
        findViewById<NestedScrollView>(R.id.mScrollView).setOnScrollChangeListener({ v: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int ->
            val info1Top = findViewById<LinearLayout>(R.id.mViewInfo).top
            val info2Top = findViewById<LinearLayout>(R.id.mViewQuotation).top
            val info3Top = findViewById<LinearLayout>(R.id.mViewStandard).top
            // Adding the title height means a section counts as reached when it slides under the
            // bar, not when it reaches the top of the screen.
            val scrollValue = scrollY + mTitleHeight
            // Above the first section the header goes back to transparent and the tab row is
            // hidden.
            if (scrollValue < info1Top && mTitleIndex != 0) {
                mTitleIndex = 0
                findViewById<View>(R.id.mStatusView).setBackgroundResource(0)
                findViewById<RelativeLayout>(R.id.mViewTitle).setBackgroundResource(0)
                findViewById<LinearLayout>(R.id.mViewTab).visibility = View.GONE
            } else if (scrollValue >= info1Top && scrollValue < info2Top && mTitleIndex != 1) {
                mTitleIndex = 1
                findViewById<View>(R.id.mStatusView).setBackgroundColor(Color.WHITE)
                findViewById<RelativeLayout>(R.id.mViewTitle).setBackgroundColor(Color.WHITE)
                findViewById<LinearLayout>(R.id.mViewTab).visibility = View.VISIBLE
                findViewById<View>(R.id.mViewIndicator1).visibility = View.VISIBLE
                findViewById<View>(R.id.mViewIndicator2).visibility = View.INVISIBLE
                findViewById<View>(R.id.mViewIndicator3).visibility = View.INVISIBLE
            } else if (scrollValue >= info2Top && scrollValue < info3Top && mTitleIndex != 2) {
                mTitleIndex = 2
                findViewById<View>(R.id.mStatusView).setBackgroundColor(Color.WHITE)
                findViewById<RelativeLayout>(R.id.mViewTitle).setBackgroundColor(Color.WHITE)
                findViewById<LinearLayout>(R.id.mViewTab).visibility = View.VISIBLE
                findViewById<View>(R.id.mViewIndicator2).visibility = View.VISIBLE
                findViewById<View>(R.id.mViewIndicator1).visibility = View.INVISIBLE
                findViewById<View>(R.id.mViewIndicator3).visibility = View.INVISIBLE
            } else if (scrollValue >= info3Top && mTitleIndex != 3) {
                mTitleIndex = 3
                findViewById<View>(R.id.mStatusView).setBackgroundColor(Color.WHITE)
                findViewById<RelativeLayout>(R.id.mViewTitle).setBackgroundColor(Color.WHITE)
                findViewById<LinearLayout>(R.id.mViewTab).visibility = View.VISIBLE
                findViewById<View>(R.id.mViewIndicator3).visibility = View.VISIBLE
                findViewById<View>(R.id.mViewIndicator1).visibility = View.INVISIBLE
                findViewById<View>(R.id.mViewIndicator2).visibility = View.INVISIBLE
            }
        })
        // Tab taps set mTitleIndex first, so the scroll events caused by scrollTo below find the
        // state already matching and do not restyle it.
        findViewById<LinearLayout>(R.id.mViewTab1).setOnClickListener {
            mTitleIndex = 1
            findViewById<View>(R.id.mStatusView).setBackgroundColor(Color.WHITE)
            findViewById<RelativeLayout>(R.id.mViewTitle).setBackgroundColor(Color.WHITE)
            findViewById<LinearLayout>(R.id.mViewTab).visibility = View.VISIBLE
            findViewById<View>(R.id.mViewIndicator1).visibility = View.VISIBLE
            findViewById<View>(R.id.mViewIndicator2).visibility = View.INVISIBLE
            findViewById<View>(R.id.mViewIndicator3).visibility = View.INVISIBLE
            // Scrolls to the section top minus the title height, so the section lands just under
            // the fixed title bar instead of behind it.
            var scrollValue = findViewById<LinearLayout>(R.id.mViewInfo).top - mTitleHeight
            findViewById<NestedScrollView>(R.id.mScrollView).scrollTo(0, scrollValue)
        }
        findViewById<LinearLayout>(R.id.mViewTab2).setOnClickListener {
            mTitleIndex = 2
            findViewById<View>(R.id.mStatusView).setBackgroundColor(Color.WHITE)
            findViewById<RelativeLayout>(R.id.mViewTitle).setBackgroundColor(Color.WHITE)
            findViewById<LinearLayout>(R.id.mViewTab).visibility = View.VISIBLE
            findViewById<View>(R.id.mViewIndicator2).visibility = View.VISIBLE
            findViewById<View>(R.id.mViewIndicator1).visibility = View.INVISIBLE
            findViewById<View>(R.id.mViewIndicator3).visibility = View.INVISIBLE
            var scrollValue = findViewById<LinearLayout>(R.id.mViewQuotation).top - mTitleHeight
            findViewById<NestedScrollView>(R.id.mScrollView).scrollTo(0, scrollValue)
        }
        findViewById<LinearLayout>(R.id.mViewTab3).setOnClickListener {
            mTitleIndex = 3
            findViewById<View>(R.id.mStatusView).setBackgroundColor(Color.WHITE)
            findViewById<RelativeLayout>(R.id.mViewTitle).setBackgroundColor(Color.WHITE)
            findViewById<LinearLayout>(R.id.mViewTab).visibility = View.VISIBLE
            findViewById<View>(R.id.mViewIndicator3).visibility = View.VISIBLE
            findViewById<View>(R.id.mViewIndicator1).visibility = View.INVISIBLE
            findViewById<View>(R.id.mViewIndicator2).visibility = View.INVISIBLE
            var topValue = findViewById<LinearLayout>(R.id.mViewStandard).top - mTitleHeight
            findViewById<NestedScrollView>(R.id.mScrollView).scrollTo(0, topValue)
        }
        findViewById<RelativeLayout>(R.id.mViewBack).setOnClickListener {
            finish()
        }
        // Type 0 adds to the cart and type 1 goes straight to checkout; both open the same
        // quantity dialog and need detail data.
        findViewById<TextView>(R.id.mTvAddToCart).setOnClickListener({
            if (mLoginFlag) {
                if (mInfo != null) {
                    showAddDialog(mInfo!!, 0)
                }
            } else {
                navigateToLogin()
            }
        })
        findViewById<TextView>(R.id.mTvBuy).setOnClickListener({
            if (mLoginFlag) {
                if (mInfo != null) {
                    showAddDialog(mInfo!!, 1)
                }
            } else {
                navigateToLogin()
            }
        })
        // The address sheet is only for logged-in users, since it lists the account's saved
        // addresses.
        findViewById<RelativeLayout>(R.id.mViewShowAddress).setOnClickListener({
            if (mLoginFlag) {
                showAddressDialog()
            } else {
                navigateToLogin()
            }
        })
        findViewById<TextView>(R.id.mTvRemind).setOnClickListener({
            if (mLoginFlag) {
                remind()
            } else {
                navigateToLogin()
            }
        })
        findViewById<RelativeLayout>(R.id.mViewShare).setOnClickListener({
            if (mLoginFlag) {
                showSharePlatform()
            } else {
                navigateToLogin()
            }
        })
    }

    private fun navigateToLogin() {
        startActivity(Intent(this, LoginCodeActivity::class.java))
    }

    /**
     * Each platform button closes the sheet, records the target in mCurrentPlatform and then goes
     * through the storage permission check before sharing.
     */
    private fun showSharePlatform() {
        val dialog = BottomDialog(this, true, true)
        val view =
            layoutInflater.inflate(R.layout.dialog_share_platform, null)
        val shareWinXin =
            view.findViewById<View>(R.id.share_weixin)//微信
        val shareWinXinFriend =
            view.findViewById<View>(R.id.share_wx_friend)//微信朋友圈
        val shareQQ = view.findViewById<View>(R.id.qq_view)//qq
        val shareCancel =
            view.findViewById<View>(R.id.share_cancel)//取消
        shareWinXin.setOnClickListener {
            dialog.dismiss()
            // WEIXIN_CIRCLE and QQ follow the same steps; only the stored platform differs.
            mCurrentPlatform = SHARE_MEDIA.WEIXIN
            checkSharePermission()
        }
        shareWinXinFriend.setOnClickListener {
            dialog.dismiss()
            mCurrentPlatform = SHARE_MEDIA.WEIXIN_CIRCLE
            checkSharePermission()
        }
        shareQQ.setOnClickListener {
            dialog.dismiss()
            mCurrentPlatform = SHARE_MEDIA.QQ
            checkSharePermission()
        }
        shareCancel.setOnClickListener { dialog.dismiss() }
        dialog.setView(view)
        dialog.show()
    }

    /**
     * Before Android M permissions are granted at install, so sharing starts at once; from M on,
     * storage read access is requested at runtime if missing.
     */
    private fun checkSharePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                //请求权限
                ActivityCompat.requestPermissions(this, arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE), SHARE_REQUEST_CODE)
            } else {
                share()
            }
        } else {
            share()
        }
    }

    /**
     * Resumes sharing when access is granted. On denial, the explanation is shown only when the
     * system says no rationale should be shown, which happens once the user has blocked further
     * prompts.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == SHARE_REQUEST_CODE) {
            if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //已授权
                share()
            } else {
                // A true rationale means the user may be asked again later, so nothing is shown in
                // that case.
                val rationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                if (!rationale) {
                    //拒绝了权限
                    showRationale("获取存储空间", "我们需要获取存储空间，完成分享功能")
                }
            }
        }
    }

    /**
     * Does nothing until the detail has loaded and carries share data, which is also why refreshUi
     * hides the share button when shareInfo is null.
     */
    private fun share() {
        if (mInfo == null) {
            return
        }
        val shareInfo = mInfo!!.shareInfo ?: return
        // QQ goes through the Tencent SDK directly with a parameter bundle; every other platform
        // is sent through Umeng's ShareAction as a web link.
        if (mCurrentPlatform == SHARE_MEDIA.QQ) {
            val mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this)
            val params = Bundle()
            params.putString("title", shareInfo.title)
            params.putString("summary", shareInfo.content)
            params.putString("targetUrl", shareInfo.shareLink)
            params.putString("imageUrl", shareInfo.shareIcon)
            mTencent.shareToQQ(this, params, null)
        } else {
            // The link, title, text and thumbnail all come from the server's shareInfo.
            val web = UMWeb(shareInfo.shareLink)
            web.title = shareInfo.title
            web.description = shareInfo.content
            web.setThumb(UMImage(this, shareInfo.shareIcon))
            ShareAction(this).setPlatform(mCurrentPlatform).withMedia(web).share()
        }
    }

    /**
     * Asks the server to notify the user when the sold-out SKU is back; only a successful response
     * shows the confirmation.
     */
    private fun remind() {
        GoodService.skuReplenish(mSkuId).compose(ResponseTransformer.transform()).compose(this.bindUntilDestroy()).subscribe(object : HttpObserver<Any>() {
            override fun onSucceed(t: Any?) {
                showRemindDialog()
            }
        })
    }

    /**
     * A fresh dialog is created on each call and replaces the previous reference.
     */
    private fun showRemindDialog() {
        mRemindDialog = AlertDialog.Builder(this, R.style.TranslucentDialog).create()
        val view =
            layoutInflater.inflate(R.layout.dialog_brand_remind, null)
        mRemindDialog?.setView(view)
        mRemindDialog?.show()
        // The confirmation closes itself after 2000 ms; the task runs on a new main-thread
        // handler, separate from mHandler.
        Handler().postDelayed({
            mRemindDialog?.dismiss()
        }, 2000)
    }

    /**
     * The chosen address drives both the label and the next detail and price requests. Add and
     * edit go through AddAddressActivity and come back through onActivityResult with REQUEST_ADD.
     */
    private fun showAddressDialog() {
        val skuIds = ArrayList<String>()
        skuIds.add(mSkuId)
        val dialog = SelectDeliveryAddressDialog(this, skuIds)
        dialog.show()
        // The listener is set after show(), so it is in place before any of the dialog's items can
        // be tapped.
        dialog.setListener(object : SelectDeliveryAddressDialog.Listener {
            override fun onAddClick() {
                val intent = Intent(this@BrandGoodDetailActivity, AddAddressActivity::class.java)
                intent.putExtra("brand_flag", 1)
                intent.putStringArrayListExtra("sku_ids", skuIds)
                startActivityForResult(intent, REQUEST_ADD)
            }

            override fun onEditClick(data: DeliveryAddressItem?) {
                val intent = Intent(this@BrandGoodDetailActivity, AddAddressActivity::class.java)
                intent.putExtra("type", 1)
                intent.putExtra("data", data)
                startActivityForResult(intent, REQUEST_ADD)
            }

            // Detail and prices are reloaded because both requests send the address id.
            override fun onItemClick(data: DeliveryAddressItem?) {
                mAddress = data
                refreshAddress()
                loadDetail()
                loadPriceList()
            }
        })
    }

    /**
     * Without an address, the label comes from the stored city_info JSON: its name is resolved
     * through getArea, and an empty entry leaves the label unchanged.
     */
    private fun refreshAddress() {
        if (mAddress == null) {
            // An empty default means nothing was ever stored, and that case skips the area lookup
            // entirely.
            val currentCity = SpUtils.getString("city_info", "")
            if (!TextUtils.isEmpty(currentCity)) {
                var cityLocation = JsonParser.jsonToBean<AddressItem>(currentCity, AddressItem::class.java).name
                getArea(cityLocation!!)
            }
        } else if (mAddress != null) {
            findViewById<TextView>(R.id.mTvAddress).text = mAddress!!.memProvinceText + mAddress!!.memCityText + mAddress!!.memAreaText + mAddress!!.address
        }
    }

    /**
     * Builds the label from the area lookup: a top-level area shows its name alone, and a child
     * area shows the parent name, a province suffix, its own name and a city suffix.
     */
    private fun getArea(name: String) {
        AreaService.getAreaId(name)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<AddressItem>() {
                override fun onSucceed(t: AddressItem?) {
                    var addressItem = ""
                    if (t != null) {
                        // A null parent marks an area with no province above it.
                        if (t.parentAreaname == null) {
                            addressItem = t.name!!
                        } else {
                            addressItem = t.parentAreaname + "省" + t.name + "市"
                        }
                    }
                    findViewById<TextView>(R.id.mTvAddress).text = addressItem.toString()
                }
            })
    }

    /**
     * Any result other than RESULT_OK, such as the user backing out of the address screen, keeps
     * the current address.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        if (requestCode == REQUEST_ADD) {
            // A missing extra sets the address to null, so refreshAddress falls back to the stored
            // city label.
            mAddress = data?.getParcelableExtra<DeliveryAddressItem>("data")
            refreshAddress()
            loadDetail()
            loadPriceList()
        }
    }

    /**
     * Resets all three preset buttons to the unselected look; callers then highlight the chosen
     * one, or none for a custom range.
     */
    internal fun normalDateTv() {
        findViewById<TextView>(R.id.mTvDate1).setTextColor(Color.parseColor("#363636"))
        findViewById<TextView>(R.id.mTvDate1).setBackgroundResource(R.drawable.bg_date_normal)
        findViewById<TextView>(R.id.mTvDate2).setTextColor(Color.parseColor("#363636"))
        findViewById<TextView>(R.id.mTvDate2).setBackgroundResource(R.drawable.bg_date_normal)
        findViewById<TextView>(R.id.mTvDate3).setTextColor(Color.parseColor("#363636"))
        findViewById<TextView>(R.id.mTvDate3).setBackgroundResource(R.drawable.bg_date_normal)
    }

    /**
     * Builds a picker in a custom layout with start and end fields. Wheel changes write into
     * whichever field mCustomerDateIndex marks, and confirm copies both fields into the page and
     * reloads.
     */
    private fun showCustomerDateDialog() {
        //日期选择器
        mCustomerDateIndex = 0
        // The select listener is empty because the layout's own confirm view handles the result;
        // live wheel changes arrive through onTimeSelectChanged.
        mPickView = TimePickerBuilder(this, OnTimeSelectListener { _, _ -> })
            .setLayoutRes(R.layout.dialog_date_select, CustomListener { v ->
                mTvStart = v.findViewById(R.id.mTvStart)
                mTvEnd = v.findViewById(R.id.mTvEnd)
                mStartLine = v.findViewById(R.id.mStartLine)
                mEndLine = v.findViewById(R.id.mEndLine)
                mDateCancelView = v.findViewById(R.id.mDateCancelView)
                mDateConfirmView = v.findViewById(R.id.mDateConfirmView)
                mTvStart.text = findViewById<TextView>(R.id.mTvStartDate).text
                mTvEnd.text = findViewById<TextView>(R.id.mTvEndDate).text
                // Switching fields moves the underline and repositions the wheel to that field's
                // current date, so later scrolling edits the chosen field.
                mTvStart.setOnClickListener {
                    mCustomerDateIndex = 0
                    mStartLine.visibility = View.VISIBLE
                    mEndLine.visibility = View.INVISIBLE
                    mPickView.setDate(DateUtil.str2Calendar(mTvStart.text.toString()))
                }
                mTvEnd.setOnClickListener {
                    mCustomerDateIndex = 1
                    mStartLine.visibility = View.INVISIBLE
                    mEndLine.visibility = View.VISIBLE
                    mPickView.setDate(DateUtil.str2Calendar(mTvEnd.text.toString()))
                }
                mDateCancelView.setOnClickListener { mPickView.dismiss() }
                // The main start and end labels are overwritten only here, so cancelling leaves
                // the current range and chart untouched.
                mDateConfirmView.setOnClickListener {
                    mPickView.dismiss()
                    // No preset matches a custom range, so -1 clears the highlight and lets every
                    // preset button reload.
                    mDateSelectIndex2 = -1
                    normalDateTv()
                    findViewById<TextView>(R.id.mTvStartDate).text = mTvStart.text
                    findViewById<TextView>(R.id.mTvEndDate).text = mTvEnd.text
                    loadPriceList()
                }
            })
            .setTimeSelectChangeListener(object : OnTimeSelectChangeListener {
                // Dates are written as yyyy-MM-dd, the same format loadPriceList sends and
                // createEmptyData parses.
                override fun onTimeSelectChanged(date: Date) {
                    val defaultDate = SimpleDateFormat("yyyy-MM-dd").format(date)
                    if (mCustomerDateIndex == 0) {
                        mTvStart.text = defaultDate
                    } else {
                        mTvEnd.text = defaultDate
                    }
                }
            })
            .setOutSideCancelable(false).build()
        // The wheel opens on the current start date, matching mCustomerDateIndex being reset to 0
        // above.
        mPickView.setDate(DateUtil.str2Calendar(findViewById<TextView>(R.id.mTvStartDate).text.toString()))
        mPickView.show()
    }

    /**
     * A null address id is passed as is when no address is chosen. Success stores the result and
     * redraws; errors leave the earlier mInfo and UI in place.
     */
    private fun loadDetail() {
        GoodService.getBrandSkuDetail(mSkuId, mAddress?.id).compose(ResponseTransformer.transform()).compose(bindUntilDestroy()).subscribe(object : HttpObserver<BrandSkuDetail>() {
            override fun onSucceed(t: BrandSkuDetail?) {
                mInfo = t
                refreshUi()
            }
        })
    }

    /**
     * Redraws the whole page from mInfo. It runs again after each address change, so it must
     * replace any views it added earlier, as the detail image container does.
     */
    private fun refreshUi() {
        if (mInfo == null) {
            return
        }
        if (mInfo?.shareInfo == null) {
            findViewById<RelativeLayout>(R.id.mViewShare).visibility = View.GONE
        } else {
            findViewById<RelativeLayout>(R.id.mViewShare).visibility = View.VISIBLE
        }
        // Swapping a null photo list for an empty one makes the non-null assertions below safe.
        if (mInfo?.photoList == null) {
            mInfo?.photoList = ArrayList()
        }
        // Only the first load with photos picks photo 0 and loads it large; later reloads keep the
        // user's selection.
        if (mCurrentPhotoIndex < 0 && mInfo?.photoList?.size!! > 0) {
            mCurrentPhotoIndex = 0
            Glide.with(this).load(mInfo?.photoList?.get(mCurrentPhotoIndex)).into(findViewById<ImageView>(R.id.mImgBig))
        }
        // Slots beyond the number of photos are hidden. With two photos, slots 0 and 1 show and
        // slot 2 is gone.
        for (i in mViewList.indices) {
            if (i < mInfo?.photoList!!.size) {
                mViewList[i].visibility = View.VISIBLE
                Glide.with(this).load(mInfo?.photoList!![i]).into(mImgList[i])
                val info = mInfo!!
                // The listener captures this detail object, so a tap uses that object's photo
                // list.
                mViewList[i].setOnClickListener {
                    mCurrentPhotoIndex = i
                    setPhotoSelect(info.photoList)
                }
                if (mCurrentPhotoIndex == i) {
                    mViewList[i].setBackgroundResource(R.drawable.bg_brand_img_select)
                } else {
                    mViewList[i].setBackgroundResource(0)
                }
            } else {
                mViewList[i].visibility = View.GONE
            }
        }
        Glide.with(this).load(mInfo?.brandIcon).into(findViewById<CircleImageView>(R.id.mImgBrand))
        findViewById<TextView>(R.id.mTvBrand).text = mInfo?.brandName
        findViewById<TextView>(R.id.mTvRecentTime).text = Html.fromHtml(mInfo?.priceUpdateTimeText)
        findViewById<TextView>(R.id.mTvRecentPrice).text = Html.fromHtml(mInfo?.goodsPriceText)
        // For an item on sale, the first character and the last two characters of the price text
        // are drawn at 40% size. For a seven-character text, indexes 0, 5 and 6 are shrunk.
        if (mInfo?.state == "1") {
            //在售
            val content = findViewById<TextView>(R.id.mTvRecentPrice).text.toString()
            val styledContent = SpannableString(content)
            val relativeSizeSpan1 = RelativeSizeSpan(0.4f)
            val relativeSizeSpan2 = RelativeSizeSpan(0.4f)
            styledContent.setSpan(relativeSizeSpan1, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            styledContent.setSpan(relativeSizeSpan2, content.length - 2, content.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            findViewById<TextView>(R.id.mTvRecentPrice).text = styledContent
        }
        findViewById<TextView>(R.id.mTvMinLimit).text = Html.fromHtml(mInfo?.buyLimitMinText)
        findViewById<TextView>(R.id.mTvSaleCount).text = mInfo?.volText
        findViewById<TextView>(R.id.mTvName).text = mInfo?.skuText
        findViewById<TextView>(R.id.mTvUnit).text = Html.fromHtml(mInfo?.baseOnText)
        findViewById<TextView>(R.id.mTvBestTime).text = Html.fromHtml(mInfo?.bestTimeText)
        if (mInfo?.attrs != null) {
            refreshStandardInfo(mInfo?.attrs!!)
        }
        // On sale shows add-to-cart and buy; any other state shows the restock reminder and the
        // sold-out marker instead.
        if (mInfo?.state == "1") {
            findViewById<TextView>(R.id.mTvAddToCart).visibility = View.VISIBLE
            findViewById<TextView>(R.id.mTvBuy).visibility = View.VISIBLE
            findViewById<TextView>(R.id.mTvRemind).visibility = View.GONE
            findViewById<TextView>(R.id.mTvSaleOut).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.mTvAddToCart).visibility = View.GONE
            findViewById<TextView>(R.id.mTvBuy).visibility = View.GONE
            findViewById<TextView>(R.id.mTvRemind).visibility = View.VISIBLE
            findViewById<TextView>(R.id.mTvSaleOut).visibility = View.VISIBLE
        }
        if (TextUtils.isEmpty(mInfo?.description)) {
            findViewById<TextView>(R.id.mTvDesc).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.mTvDesc).visibility = View.VISIBLE
            findViewById<TextView>(R.id.mTvDesc).text = mInfo?.description
        }
        // The container is emptied before it is filled, so reloading for a new address does not
        // duplicate images. Each URL gets a full-width ImageView whose height follows the loaded
        // image.
        if (mInfo?.detailPhotoList == null || mInfo?.detailPhotoList?.size == 0) {
            findViewById<LinearLayout>(R.id.mViewPicHeader).visibility = View.GONE
            findViewById<LinearLayout>(R.id.mPicContainer).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.mViewPicHeader).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.mPicContainer).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.mPicContainer).removeAllViews()
            for (index in mInfo?.detailPhotoList!!) {
                val img = ImageView(this)
                val lpicture = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT)
                findViewById<LinearLayout>(R.id.mPicContainer).addView(img, lpicture)
                Glide.with(this).load(index).into(img)
            }
        }
    }

    /**
     * Loads the photo at mCurrentPhotoIndex large and moves the highlight; only slots within the
     * list's size are restyled, since the hidden ones are never seen.
     */
    internal fun setPhotoSelect(photoList: List<String>?) {
        if (photoList != null) {
            val imgUrl = photoList[mCurrentPhotoIndex]
            Glide.with(this).load(imgUrl).into(findViewById<ImageView>(R.id.mImgBig))
            for (i in mViewList.indices) {
                if (i < photoList!!.size) {
                    if (mCurrentPhotoIndex == i) {
                        mViewList[i].setBackgroundResource(R.drawable.bg_brand_img_select)
                    } else {
                        mViewList[i].setBackgroundResource(0)
                    }
                }
            }
        }
    }

    /**
     * Clears the attribute list, then adds a thin grey divider followed by one title/value row for
     * each attribute, in list order.
     */
    private fun refreshStandardInfo(attrs: List<BrandSkuItem.Attr>) {
        findViewById<LinearLayout>(R.id.mLlStandardInfo).removeAllViews()
        var divider = View(this)
        divider.setBackgroundColor(Color.parseColor("#cecece"))
        // 0.3 dp is converted to pixels for the device before being used as the divider height.
        val lparam2 = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this, 0.3F))
        findViewById<LinearLayout>(R.id.mLlStandardInfo).addView(divider, lparam2)
        for (i in attrs.indices) {
            val item = attrs[i]
            val inflater = LayoutInflater.from(this)
            val view = inflater.inflate(R.layout.item_standard_inner2, null)
            val name = view.findViewById<TextView>(R.id.name)
            val desc = view.findViewById<TextView>(R.id.desc)
            name.text = item.title
            desc.text = item.value
            val lparam1 = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            findViewById<LinearLayout>(R.id.mLlStandardInfo).addView(view, lparam1)
        }
    }

    //请求行情列表
    internal fun loadPriceList() {
        // The range is read from the on-screen labels, so callers must set those labels before
        // calling.
        val skuId = mSkuId
        val startDate = findViewById<TextView>(R.id.mTvStartDate).text.toString()
        val endDate = findViewById<TextView>(R.id.mTvEndDate).text.toString()
        // Both flags are reset before each request so an earlier non-member result does not carry
        // into this one, and date controls stay locked until a callback finishes.
        mIsCode100 = false
        mIsLoadingQuotation = true
        GoodService.getBrandQuotationPrice(mAddress?.id, skuId, startDate, endDate)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<List<GoodQuotationItem.QuotationItem>>() {
                override fun onSucceed(quotationItems: List<GoodQuotationItem.QuotationItem>?) {
                    findViewById<ProgressBar>(R.id.mLoadingView).visibility = View.GONE
                    // A null body clears the loading flag here, because refreshPriceList is not
                    // called on that path.
                    if (quotationItems != null) {
                        refreshPriceList(quotationItems)
                    } else {
                        mIsLoadingQuotation = false
                    }
                }

                override fun onApiException(code: String, errMsg: String?, t: List<GoodQuotationItem.QuotationItem>?) {
                    super.onApiException(code, errMsg, t)
                    mIsLoadingQuotation = false
                    // For code 100 the chart is drawn over the requested range with all-zero data,
                    // so the axis keeps its dates and the empty text can show the non-member
                    // message.
                    if ("100" == code) {  //非会员
                        mIsCode100 = true
                        refreshPriceList(createEmptyData(startDate, endDate))
                    }
                }

                // Network or parse failures keep the old chart and only unlock the controls.
                override fun onFailed(e: Throwable?, errMsg: String?) {
                    findViewById<ProgressBar>(R.id.mLoadingView).visibility = View.GONE
                    mIsLoadingQuotation = false
                }

            })
    }

    //创建一个空数据的日行情
    private fun createEmptyData(dateStr1: String, dateStr2: String): List<GoodQuotationItem.QuotationItem> {
        // Returns one item per calendar day from start to end inclusive, each with zero max,
        // average and min prices.
        val dataList = ArrayList<GoodQuotationItem.QuotationItem>()
        val dateFormat = SimpleDateFormat("yyyy-MM-dd")
        val date1 = dateFormat.parse(dateStr1)
        val date2 = dateFormat.parse(dateStr2)
        val calendar = Calendar.getInstance()
        // Rounding to whole days absorbs a daylight-saving shift of an hour. A start six days
        // before the end gives dayCount 6, and the loop 0..6 yields seven items.
        val dayCount = Math.round((date2.time - date1.time) / (24 * 60 * 60 * 1000.0)).toInt()
        calendar.time = date1
        for (i in 0..dayCount) {
            val item = GoodQuotationItem.QuotationItem()
            item.dateText = dateFormat.format(calendar.time)
            item.maxPrice = "0.00"
            item.avgPrice = "0.00"
            item.minPrice = "0.00"
            dataList.add(item)
            // Calendar is lenient by default, so moving past the month's last day rolls into the
            // next month.
            calendar.set(Calendar.DAY_OF_MONTH, calendar[Calendar.DAY_OF_MONTH] + 1)
        }
        return dataList
    }

    /**
     * Draws one point per item on the X axis. Positive average prices become filled line segments,
     * and an all-zero result draws an invisible flat line with an empty-state message.
     */
    private fun refreshPriceList(datas: List<GoodQuotationItem.QuotationItem>?) {
        if (datas == null) {
            mIsLoadingQuotation = false
            return
        }
        val legend = findViewById<LineChart>(R.id.mLineChart).legend //设置曲线名称
        legend.form = Legend.LegendForm.NONE
        legend.textColor = Color.WHITE
        val description = Description()
        description.text = ""
        description.isEnabled = false
        findViewById<LineChart>(R.id.mLineChart).description = description //设置图表描述信息
        findViewById<LineChart>(R.id.mLineChart).setScaleEnabled(false)
        findViewById<LineChart>(R.id.mLineChart).highlightValues(null)
        findViewById<LineChart>(R.id.mLineChart).axisRight.isEnabled = false //不显示右边的Y轴
        val leftAxis = findViewById<LineChart>(R.id.mLineChart).axisLeft //左边Y轴
        leftAxis.isEnabled = true
        leftAxis.setDrawGridLines(false) //表格线，控制纵向显示线还是横向的
        leftAxis.axisMinimum = 0f //Y轴起点为0
        val xAxis = findViewById<LineChart>(R.id.mLineChart).xAxis //X轴数据
        xAxis.textColor = Color.parseColor("#333333")
        xAxis.textSize = 11f
        xAxis.axisMinimum = 0f
        // X runs from 0 to size-1, so each item index is an X value; with seven items the axis
        // spans 0 to 6.
        xAxis.axisMaximum = (datas.size - 1).toFloat()
        xAxis.setDrawAxisLine(true)
        xAxis.setDrawGridLines(false) //表格线
        xAxis.setDrawLabels(true)
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.granularity = 1f
        // One label per 48 points plus one, clamped to between 3 and 7. For 30 items, 30/48+1
        // truncates to 1 and is raised to 3; for 200 items, 200/48+1 truncates to 5.
        var labelCount = (datas.size.toFloat() / 48 + 1).toInt()
        if (labelCount < 3) {
            labelCount = 3
        } else if (labelCount > 7) {
            labelCount = 7
        }
        xAxis.setLabelCount(labelCount, true)
        // Rounds the axis value to an index and shows that item's date as MM/dd; values outside
        // the list get an empty label.
        xAxis.setValueFormatter(object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String? {
                var v = Math.round(value)
                if (v < datas.size && v >= 0) {
                    return formatDate(datas[v].dateText)
                }
                return ""
            }
        })
        // Points with zero or negative averages break the line instead of being drawn at zero.
        // Averages 5, 0, 6, 7 give two segments: index 0 on its own, and indexes 2 and 3 together.
        var dataSets = ArrayList<ArrayList<Entry>>()
        var maxValue = 0f
        var newLine = true
        for (i in datas.indices) {
            val avg = NumberUtils.toFloat(datas[i].avgPrice)
            if (avg > maxValue) {
                maxValue = avg
            }
            // newLine starts a fresh segment only after a gap; otherwise the point joins the last
            // segment.
            if (avg > 0) {
                var dataSet: ArrayList<Entry>
                if (newLine){
                    dataSet = ArrayList()
                    dataSets.add(dataSet)
                }
                dataSet = dataSets[dataSets.size - 1]
                dataSet.add(Entry(i.toFloat(), avg))
                newLine = false
            } else {
                newLine = true
            }
        }
        // Headroom of 50% above the highest average; a peak of 8 makes the axis top 12.
        leftAxis.axisMaximum = maxValue * 1.5F
        // The marker gets the full item list, so it can describe any index the user touches.
        if (dataSets.size > 0) {
            val markerView = QuotationMarkerView(this, datas, 1f)
            markerView.setChartView(findViewById<LineChart>(R.id.mLineChart)) // For bounds control
            findViewById<LineChart>(R.id.mLineChart).marker = markerView
            findViewById<LineChart>(R.id.mLineChart).isTouchEnabled = true
            val chartDataSets = ArrayList<ILineDataSet>()
            for (i in dataSets.indices) {
                val dataSet = dataSets[i]
                val set1 = LineDataSet(dataSet, "")
                set1.color = resources.getColor(R.color.colorPrimary) //值线颜色
                set1.setCircleColor(resources.getColor(R.color.colorPrimary)) //节点背景
                set1.lineWidth = 1f
                set1.setDrawValues(false) //不显示X轴点对应的值
                set1.setDrawFilled(true) //开启曲线与X轴围成面积闭合的功能
                set1.setDrawCircles(false)
                set1.fillColor = Color.parseColor("#eaedfc") //填充颜色
                chartDataSets.add(set1)
            }
            val lineData = LineData(chartDataSets)
            findViewById<LineChart>(R.id.mLineChart).data = lineData
            findViewById<LineChart>(R.id.mLineChart).invalidate()
            findViewById<TextView>(R.id.mTvEmpty).visibility = View.GONE
        } else {
            findViewById<LineChart>(R.id.mLineChart).isTouchEnabled = false
            val dataSet = ArrayList<Entry>()
            for (k in datas.indices) {
                val item = Entry(k.toFloat(), 0f)
                dataSet.add(item)
            }
            val set1 = LineDataSet(dataSet, "")
            set1.color = resources.getColor(R.color.transparent) //值线颜色
            set1.setCircleColor(resources.getColor(R.color.transparent)) //节点背景
            set1.lineWidth = 1f
            set1.setDrawValues(false) //不显示X轴点对应的值
            set1.setDrawFilled(true) //开启曲线与X轴围成面积闭合的功能
            set1.setDrawCircles(false)
            set1.fillColor = Color.parseColor("#eaedfc") //填充颜色
            val chartDataSets = ArrayList<ILineDataSet>()
            chartDataSets.add(set1)
            val lineData = LineData(chartDataSets)
            findViewById<LineChart>(R.id.mLineChart).data = lineData
            findViewById<LineChart>(R.id.mLineChart).invalidate()
            // mIsCode100 was set by the code-100 branch of loadPriceList, which picks the
            // non-member message over the plain no-data message.
            if (mIsCode100) {
                findViewById<TextView>(R.id.mTvEmpty).setText("非会员用户，无法查看行情数据")
            } else {
                findViewById<TextView>(R.id.mTvEmpty).setText("暂无行情数据")
            }
            findViewById<TextView>(R.id.mTvEmpty).visibility = View.VISIBLE
        }
        // Reached on both drawing paths, so a successful load always unlocks the date controls.
        mIsLoadingQuotation = false
    }

    /**
     * Turns yyyy-MM-dd into zero-padded MM/dd, so a month of 3 and day of 7 give 03/07; a null or
     * unparsable input returns null.
     */
    private fun formatDate(dateStr: String?): String? {
        val dateFormat = SimpleDateFormat("yyyy-MM-dd")
        try {
            val date = dateFormat.parse(dateStr)
            // Date.getMonth counts from 0, hence the +1.
            val month = date.month + 1
            val day = date.date
            return ((if (month < 10) '0'.toString() else "") + month + "/" +
                    (if (day < 10) '0'.toString() else "") + day)
        } catch (e: Exception) {
            return null
        }
    }

    /**
     * Guests have no follow state, so the request is skipped until onResume sees a login.
     */
    private fun getFollowState() {
        if (!mLoginFlag) {
            return
        }
        IndexService.getBrandCollectionState(mSkuId).compose(ResponseTransformer.transform()).compose(this.bindUntilDestroy()).subscribe(object : HttpObserver<BrandSkuItem>() {
            override fun onSucceed(t: BrandSkuItem?) {
                if (t != null) {
                    // Only the string "1" means followed; any other value, including null, shows
                    // the unfollowed icon.
                    if ("1" == t.is_collect) {
                        mIsFollowed = true
                        findViewById<ImageView>(R.id.mImgFollow).setImageResource(R.mipmap.follow_yes)
                    } else {
                        mIsFollowed = false
                        findViewById<ImageView>(R.id.mImgFollow).setImageResource(R.mipmap.collection2)
                    }
                }
            }
        })
    }

    /**
     * The toggle request carries no target state, so the result is inferred by flipping the local
     * flag; this assumes mIsFollowed matched the server beforehand.
     */
    private fun changeFollowState() {
        IndexService.changeBrandCollectionState(mSkuId).compose(ResponseTransformer.transform()).compose(this.bindUntilDestroy()).subscribe(object : HttpObserver<Any>() {
            override fun onSucceed(t: Any?) {
                // The flag changes only on success, so a failed request leaves icon and state
                // consistent.
                mIsFollowed = !mIsFollowed
                if (mIsFollowed) {
                    findViewById<ImageView>(R.id.mImgFollow).setImageResource(R.mipmap.follow_yes)
                } else {
                    findViewById<ImageView>(R.id.mImgFollow).setImageResource(R.mipmap.collection2)
                }
            }
        })
    }

    /**
     * Builds the quantity dialog for cart (type 0) or direct purchase (type 1). The quantity is
     * written into info.goodsQty, so it changes the passed detail object itself.
     */
    private fun showAddDialog(info: BrandSkuItem, type: Int) {
        mDialog = BottomDialog(this, true, true)
        val view = layoutInflater.inflate(R.layout.dialog_brand_add, null)
        mDialog?.setView(view)
        val imgGood = view.findViewById<ImageView>(R.id.img_good)
        val tvName = view.findViewById<TextView>(R.id.tv_name)
        val tvPrice = view.findViewById<TextView>(R.id.tv_price)
        val tvMin = view.findViewById<TextView>(R.id.tv_min_count)
        val imgClose = view.findViewById<ImageView>(R.id.img_close)
        val imgMinus = view.findViewById<ImageView>(R.id.img_minus) as ImageView
        val imgAdd = view.findViewById<ImageView>(R.id.img_add)
        val edtCount = view.findViewById<EditText>(R.id.etv_number)
        val tvTotal = view.findViewById<TextView>(R.id.tv_total_price)
        val tvConfirm = view.findViewById<TextView>(R.id.tv_confirm)
        // The picture falls back to the first gallery photo when goodsPic is empty.
        info.goodsQty = 0
        if (!TextUtils.isEmpty(info.goodsPic)) {
            Glide.with(this).load(info.goodsPic).into(imgGood)
        } else {
            Glide.with(this).load(info.photoList!![0]).into(imgGood)
        }
        tvName.text = info.skuText
        tvPrice.text = "¥" + NumberUtils.toString(info.goodsPrice, 2)
        tvMin.text = Html.fromHtml(info.buyLimitMinText)
        // Quantity starts at the minimum order amount, and the total is computed from it. For
        // example, price 12.5 and minimum 4 pass 50 to NumberUtils.toString with 2.
        info.goodsQty = info.buyLimitMin
        edtCount.setText("" + info.buyLimitMin)
        edtCount.setSelection(edtCount.text.toString().length)
        tvTotal.text = "¥" + NumberUtils.toString(info.goodsPrice * info.buyLimitMin, 2)
        imgClose.setOnClickListener { mDialog?.dismiss() }

        // Minus never goes below the minimum, and plus never goes above stock, so the buttons keep
        // the count within range; an empty field counts as 0.
        imgMinus.setOnClickListener {
            val content = edtCount.text.toString()
            val count = if (!TextUtils.isEmpty(content)) content.toInt() else 0
            if (count > info.buyLimitMin) {
                info.goodsQty = count - 1
                edtCount.setText("" + info.goodsQty)
                edtCount.setSelection(edtCount.text.toString().length)
                tvTotal.text = "¥" + NumberUtils.toString(info.goodsPrice * info.goodsQty, 2)
            }
        }
        // An empty field counts as 0, so plus then gives 1 even if that is under the minimum; the
        // delayed check and confirm catch it.
        imgAdd.setOnClickListener {
            val content = edtCount.text.toString()
            val count = if (!TextUtils.isEmpty(content)) content.toInt() else 0
            if (count < info.stock) {
                info.goodsQty = count + 1
                edtCount.setText("" + info.goodsQty)
                edtCount.setSelection(edtCount.text.toString().length)
                tvTotal.text = "¥" + NumberUtils.toString(info.goodsPrice * info.goodsQty, 2)
            }
        }
        // Each edit, including the setText calls made by the buttons and by this watcher, restarts
        // a 2000 ms delayed MyRunnable; only the last edit's check runs.
        edtCount.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val content = edtCount.text.toString()
                val count = if (!TextUtils.isEmpty(content)) content.toInt() else 0
                // Over-stock input is reverted at once to the last accepted goodsQty. With stock
                // 20, typing 25 restores the previous value, and that setText re-enters this
                // watcher and schedules a check.
                if (count > info.stock) {
                    ToastUtils.show("剩余库存" + info.stock)
                    edtCount.setText(info.goodsQty.toString() + "")
                    edtCount.setSelection(edtCount.text.toString().length)
                    return
                }
                // Cancelling the earlier task is what gives the debounce: typing 1 then 12 quickly
                // checks only 12.
                if (mRunnable != null) {
                    mHandler.removeCallbacks(mRunnable)
                }
                mRunnable = MyRunnable(edtCount, info, tvTotal)
                mHandler.postDelayed(mRunnable!!, 2000)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        // Validates again at confirm time, since the user can tap confirm before the 2-second
        // check runs.
        tvConfirm.setOnClickListener({
            val content = edtCount.text.toString()
            val count = if (!TextUtils.isEmpty(content)) content.toInt() else 0
            if (count < info.buyLimitMin) {
                ToastUtils.show("购买量不能低于起批量")
                return@setOnClickListener
            }
            if (count > info.stock) {
                ToastUtils.show("库存不足")
                return@setOnClickListener
            }
            info.goodsQty = count
            // Type 0 keeps the dialog open until the cart request succeeds. Type 1 closes it and
            // sends a one-item list to checkout, marked as not coming from the cart.
            if (type == 0) {
                addTocart(info.goodsQty)
            } else {
                mDialog?.dismiss()
                //跳转结算界面
                val intent = Intent(this, BrandCheckOrderActivity::class.java)
                intent.putExtra("is_from_cart", false)
                val item = CartItem()
                item.goodsPrice = info.goodsPrice
                item.goodsQty = info.goodsQty
                item.brandIcon = info.brandIcon
                item.brandName = info.brandName
                item.goodsPic = info.goodsPic
                item.skuText = info.skuText
                item.id = info.id
                item.sellBaseOnText = info.sellBaseOnText
                val listType = ArrayList<CartItem>()
                listType.add(item)
                // The checkout screen receives the list as a JSON string of CartItem objects under
                // good_list.
                intent.putExtra("good_list", Gson().toJson(listType))
                startActivity(intent)
            }
        })
        mDialog?.show()
    }

    /**
     * Sends the quantity as a string. On success it closes the dialog and asks any running
     * MainActivity to reload its cart with 2; API errors appear as a centred toast.
     */
    private fun addTocart(number: Int) {
        BrandService.addToCart(mSkuId, "" + number)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
           .subscribe(object : HttpObserver<Any>(){
               override fun onSucceed(t: Any?) {
                   mDialog?.dismiss()
                   // The activity is found by class name substring, and every match receives the
                   // call.
                   var activitys = CommonUtil.getAllActivitys()
                   for (activity in activitys) {
                       val currentActivity = activity.localClassName
                       if (currentActivity.contains("MainActivity")) {
                           (activity as MainActivity).getCartList(2)
                       }
                   }
               }

               // The server's message is shown centred on screen through a plain Toast rather than
               // ToastUtils.
               override fun onApiException(code: String, errMsg: String?, t: Any?) {
                   super.onApiException(code, errMsg, t)
                   val toast = Toast.makeText(this@BrandGoodDetailActivity, errMsg, Toast.LENGTH_SHORT)
                   toast.setGravity(Gravity.CENTER, 0, 0)
                   toast.show()
               }

               // Returns false from the base observer's showToast hook, while onApiException above
               // shows its own toast.
               override fun showToast(): Boolean {
                   return false
               }
           })
    }

    /**
     * The debounced quantity check posted by the dialog's text watcher. It holds the dialog's
     * field, the detail object and the total label, and writes the corrected quantity back into
     * the detail object.
     */
    class MyRunnable(etv: EditText, data: BrandSkuItem, tvPrice: TextView) : Runnable {
        var etvNumber: EditText = etv
        var info: BrandSkuItem = data
        var tvTotalPrice: TextView = tvPrice

        /**
         * Clamps the typed count when the delay ends, then recomputes the total from goodsQty.
         */
        override fun run() {
            val content = etvNumber.text.toString()
            val count = if (!TextUtils.isEmpty(content)) content.toInt() else 0
            // Below the minimum, including an empty field read as 0, the field is reset to the
            // minimum. With a minimum of 5, typing 3 becomes 5 after two seconds.
            if (count < info.buyLimitMin) {
                ToastUtils.show("最低起购量" + info.buyLimitMin)
                etvNumber.setText(info.buyLimitMin.toString() + "")
                info.goodsQty = info.buyLimitMin
            } else if (count > info.stock) {
                ToastUtils.show("剩余库存" + info.stock)
                etvNumber.setText(info.goodsQty.toString() + "")
                etvNumber.setSelection(etvNumber.text.toString().length)
            } else {
                info.goodsQty = count
            }
            tvTotalPrice.text = "¥" + NumberUtils.toString(info.goodsPrice * info.goodsQty, 2)
        }
    }

    /**
     * Loads the account's default address; success or failure both end in refreshAddress, so the
     * label is always filled.
     */
    private fun getDefaultAddress() {
        if (!mLoginFlag) {
            return
        }
        UserService.getDefaultAddress().compose(ResponseTransformer.transform()).compose(this.bindUntilDestroy()).subscribe(object : HttpObserver<DeliveryAddressItem>() {
            // A null body keeps whatever address was set before, and then falls back to the stored
            // city if there is none.
            override fun onSucceed(t: DeliveryAddressItem?) {
                if (t != null) {
                    mAddress = t
                }
                refreshAddress()
            }

            // Failure still refreshes, so the stored city label shows instead of an empty field.
            override fun onFailed(e: Throwable?, errMsg: String?) {
                refreshAddress()
            }
        })
    }
}
