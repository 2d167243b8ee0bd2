/*
 * Hosts the app's four main tabs in one container and handles the work done once at launch. Tabs
 * are swapped by hiding every added fragment and then showing or adding the chosen one, with
 * mCurrentIndex as the shared record of which tab is shown. On creation it routes an optional push
 * bundle to a detail screen, and starts requests for the latest version, a popup ad, device
 * registration and system config. The update path runs getLastVersion, showVersionDialog,
 * checkPermission, downloadApp and then DownloadRunnable on a worker thread. That thread reports
 * back only through MyHandler messages, which update the progress dialog, report failure or close
 * the dialog on the main thread.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.support.v4.app.ActivityCompat
import android.support.v4.app.FragmentTransaction
import android.support.v4.content.ContextCompat
import android.support.v4.content.FileProvider
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.app.AlertDialog
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import cn.jpush.android.api.JPushInterface
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.duomaishengxian.BrandCartInfoManager
import cn.solsarex.android.saas.duomaishengxian.Constants
import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.entity.AdItem
import cn.solsarex.android.saas.duomaishengxian.entity.AddressItem
import cn.solsarex.android.saas.duomaishengxian.entity.AppVersion
import cn.solsarex.android.saas.duomaishengxian.entity.BrandCartChange
import cn.solsarex.android.saas.duomaishengxian.entity.CartItem
import cn.solsarex.android.saas.duomaishengxian.entity.CityOpenChange
import cn.solsarex.android.saas.duomaishengxian.entity.Config
import cn.solsarex.android.saas.duomaishengxian.entity.GoodsCategory
import cn.solsarex.android.saas.duomaishengxian.http.ResponseTransformer
import cn.solsarex.android.saas.duomaishengxian.jiguang.MyReceiver
import cn.solsarex.android.saas.duomaishengxian.service.BrandService
import cn.solsarex.android.saas.duomaishengxian.service.IndexService
import cn.solsarex.android.saas.duomaishengxian.service.UserService
import cn.solsarex.android.saas.duomaishengxian.ui.fragment.HomeFragment
import cn.solsarex.android.saas.duomaishengxian.ui.fragment.MeFragment
import cn.solsarex.android.saas.duomaishengxian.ui.fragment.NewsFragment
import cn.solsarex.android.saas.duomaishengxian.ui.fragment.QuotationFragment
import cn.solsarex.android.saas.duomaishengxian.util.AppShortCutUtil
import cn.solsarex.android.saas.duomaishengxian.util.CommonUtil
import cn.solsarex.android.saas.duomaishengxian.util.DensityUtil
import cn.solsarex.android.saas.duomaishengxian.util.HttpObserver

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

import com.google.gson.Gson

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.lang.ref.WeakReference
import java.net.HttpURLConnection
import java.net.URL

import kotlinx.android.synthetic.main.activity_main.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class MainActivity : FullScreenActivity() {
    /**
     * Starts true and is replaced in onCreate and again in each onResume, so coming back from the
     * login screen changes what the buy button does.
     */
    private var mLoginFlag: Boolean = true
    /**
     * These four download-dialog fields stay null until downloadApp builds the dialog, and only
     * main-thread handler callbacks write them after that.
     */
    private var mCountTv: TextView? = null
    private var mPercentTv: TextView? = null
    private var mDownloadDialog: Dialog? = null
    private var mPb: ProgressBar? = null
    /**
     * Tab index from 0 to 3. It is saved under "index" and read back by initFragment, and each tab
     * handler compares against it so that tapping the tab already shown does nothing.
     */
    private var mCurrentIndex: Int = 0
    /**
     * Each fragment is created once with the activity and then kept. Switching only hides and
     * shows them, and isAdded decides whether a fragment still needs to be added.
     */
    private var mHomeFragment: HomeFragment = HomeFragment()
    private var mQuotationFragment: QuotationFragment = QuotationFragment()
    private var mNewsFragment: NewsFragment = NewsFragment()
    private var mMeFragment: MeFragment = MeFragment()
    /**
     * Time of the last back press that showed the exit toast. Because it starts at 0, the first
     * press always shows the toast.
     */
    private var firstTime: Long = 0

    /**
     * Request code for the storage permission, matched in onRequestPermissionsResult.
     */
    private val REQUEST_CODE = 123

    /**
     * Request code passed with the package-installer intent started by the download thread.
     */
    private val REQ_CODE_INSTALL_APP = 200
    /**
     * Created in onCreate on the main thread, which is before any download can start.
     */
    private var mHandler: MyHandler? = null

    private var mVp: ViewPager? = null
    /**
     * Position of the highlighted indicator dot, reset to 0 each time an ad dialog opens.
     */
    private var mBannerIndex: Int = 0
    private var mIndicatorView: LinearLayout? = null
    /**
     * Set by the version response, and may be null. DownloadRunnable reads it for the file URL and
     * downloadFail reads it for the force flag.
     */
    private var mVersionInfo: AppVersion? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // Login is judged only by whether the stored auth string is non-empty. This must run
        // before the push bundle is handled, because nofityStartNav uses the flag.
        mLoginFlag = !TextUtils.isEmpty(SpUtils.getString(Constants.SP_AUTH))
        // Extras put in place when a notification opens this screen. Without them nothing is
        // routed.
        val bundle = intent.getBundleExtra("notify_bundle")
        bundle?.let {
            nofityStartNav(bundle)
        }

        // Must exist before the version dialog can start a download, because progress and failure
        // reach the UI only through this handler.
        mHandler = MyHandler(this)

        getLastVersion()
        getAd()

        // 初始化
        initFragment(savedInstanceState)
        // The click listeners rely on the tab index and fragments that initFragment has just set
        // up.
        initEvent()

        CommonUtil.checkNotification(this)

        // Subscribes openCityChange to CityOpenChange events on the main thread. The matching
        // unregister happens in onDestroy.
        EventBus.getDefault().register(this)

        setDeviceNo()

        loadSystemConfig()
    }

    private fun loadSystemConfig() {
        // Stores the config as JSON under "system_config". A null result leaves any earlier stored
        // value in place.
        UserService.getConfig()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Config>() {
                    override fun onSucceed(t: Config?) {
                        t?.let {
                            SpUtils.put("system_config", Gson().toJson(it))
                        }
                    }
                })
    }

    override fun onDestroy() {
        // Unregisters first, so no event is delivered once teardown begins.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun openCityChange(data: CityOpenChange) {
        // Shows or hides the buy button according to whether the posted city is open.
        if (data.isOpen) {
            view_buy.visibility = View.VISIBLE
        } else {
            view_buy.visibility = View.GONE
        }
    }

    override fun onResume() {
        super.onResume()

        // The receiver counts incoming notifications. Opening the screen resets that count and
        // sets the launcher badge back to 0 with one try; setCount may return false.
        if (MyReceiver.mCount != 0) {
            MyReceiver.mCount = 0
            AppShortCutUtil.setCount(0, this)
        }

        // Re-read on every resume, because the auth string may have been set or cleared by another
        // screen.
        val authKey = SpUtils.getString(Constants.SP_AUTH)
        mLoginFlag = !TextUtils.isEmpty(authKey)
    }

    private fun initFragment(savedInstanceState: Bundle?) {
        val transaction = supportFragmentManager.beginTransaction()
        // A saved index restores the tab shown before recreation. With no saved state the index
        // stays 0, which is the home tab.
        if (savedInstanceState != null) {
            mCurrentIndex = savedInstanceState.getInt("index")
        }

        // Only the selected fragment is added now. The others are added the first time their tab
        // is chosen. An index outside 0 to 3 adds nothing.
        hideAllFragment(transaction)
        if (mCurrentIndex == 0) {
            if (mHomeFragment.isAdded) {
                transaction.show(mHomeFragment)
            } else {
                transaction.add(R.id.fl_container, mHomeFragment)
            }
        } else if (mCurrentIndex == 1) {
            if (mQuotationFragment.isAdded) {
                transaction.show(mQuotationFragment)
            } else {
                transaction.add(R.id.fl_container, mQuotationFragment)
            }
        } else if (mCurrentIndex == 2) {
            if (mNewsFragment.isAdded) {
                transaction.show(mNewsFragment)
            } else {
                transaction.add(R.id.fl_container, mNewsFragment)
            }
        } else if (mCurrentIndex == 3) {
            if (mMeFragment.isAdded) {
                transaction.show(mMeFragment)
            } else {
                transaction.add(R.id.fl_container, mMeFragment)
            }
        }

        transaction.commit()
    }

    private fun initEvent() {
        ll_home.setOnClickListener {
            // Each tab handler follows the same order: set the index, swap the fragments, reset
            // every tab with normalTab, then highlight this tab. Highlighting before normalTab
            // would undo the highlight.
            if (mCurrentIndex != 0) {
                mCurrentIndex = 0
                setFragmentSelected(0)
                normalTab()
                tv_home.setTextColor(resources.getColor(R.color.color_home_selected))
                img_home.setImageResource(R.mipmap.main_home_selected)
            }
        }

        ll_category.setOnClickListener {
            if (mCurrentIndex != 1) {
                mCurrentIndex = 1
                setFragmentSelected(1)
                normalTab()
                tv_category.setTextColor(resources.getColor(R.color.color_home_selected))
                img_category.setImageResource(R.mipmap.main_category_selected)
            }
        }

        ll_order.setOnClickListener {
            if (mCurrentIndex != 2) {
                mCurrentIndex = 2
                setFragmentSelected(2)
                normalTab()
                tv_order.setTextColor(resources.getColor(R.color.color_home_selected))
                img_order.setImageResource(R.mipmap.main_news_selected)
            }
        }

        ll_me.setOnClickListener {
            if (mCurrentIndex != 3) {
                mCurrentIndex = 3
                setFragmentSelected(3)
                normalTab()
                tv_me.setTextColor(resources.getColor(R.color.color_home_selected))
                img_me.setImageResource(R.mipmap.main_me_selected)
            }
        }

        view_buy.setOnClickListener {
            // When not logged in, the button opens the login screen instead of the purchase
            // screen.
            if (mLoginFlag) {
                val intent = Intent(this, SelectGood3Activity::class.java)
                startActivity(intent)
            } else {
                navigateToLogin()
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        if (outState != null) {
            outState.putInt("index", mCurrentIndex)
            // Runs after super, so it replaces the fragment state the support library just saved
            // with null. On recreation the fragment manager then has nothing to restore, and
            // initFragment adds the instances held in the fields.
            outState.putParcelable("android:support:fragments", null)
        }
    }

    /**
     * Routes by the "type" string in the bundle. A type with no branch, such as "4", opens
     * nothing. When not logged in, only the login screen opens.
     */
    private fun nofityStartNav(bundle: Bundle) {
        if (!mLoginFlag) {
            navigateToLogin()
            return
        }
        val type = bundle.getString("type")
        when {
            "0" == type -> {
                // 消息系统
                val intent = Intent(this, MessageActivity::class.java)
                startActivity(intent)
            }
            "1" == type -> {
                // 买货单等待处理
                val orderId = bundle.getString("order_id")
                val intent = Intent(this, WaitDealActivity::class.java)
                intent.putExtra("order_id", orderId)
                intent.putExtra("is_from_push", true)
                startActivity(intent)
            }
            "2" == type -> {
                // 买货单有处理
                val orderId = bundle.getString("order_id")
                val intent = Intent(this, OrderDetailActivity::class.java)
                intent.putExtra("order_id", orderId)
                startActivity(intent)
            }
            "3" == type -> {
                val orderId = bundle.getString("order_id")
                val intent = Intent(this, RefundDetailActivity::class.java)
                intent.putExtra("order_id", orderId)
                startActivity(intent)
            }
            "5" == type -> {
                val intent = Intent(this, OrderListNewActivity::class.java)
                startActivity(intent)
            }
            "6" == type -> {
                val orderId = bundle.getString("order_id")
                val intent = Intent(this, BuyOrderDetail2Activity::class.java)
                intent.putExtra("order_id", orderId)
                intent.putExtra("is_from_push", true)
                startActivity(intent)

            }
            "7" == type -> {
                // 报价历史
                val json = JSONObject(bundle.getString("info"))
                // Every key read below must be present in the "info" JSON, because
                // JSONObject.getString throws JSONException for a missing key.
                val type = json.getString("type")
                val categoryId = json.getString("categoryId")
                val goodsId = json.getString("goodsId")
                val skuId = json.getString("skuId")
                val areaId = json.getString("areaId")
                val areaName = json.getString("areaname")
                var address: AddressItem? = null
                // The address extra is sent only when an area id is present; otherwise the extra
                // is null.
                if (!TextUtils.isEmpty(areaId)) {
                    address = AddressItem().apply {
                        id = areaId
                        name = areaName
                    }
                }
                val intent = Intent(this, QuotationDetailActivity::class.java)
                // The pushed type is one-based and the detail screen's type is zero-based. For
                // example, "2" becomes 1. A non-numeric value throws NumberFormatException.
                intent.putExtra("type", type.toInt() - 1)
                intent.putExtra("category_id", categoryId)
                intent.putExtra("good_id", goodsId)
                intent.putExtra("sku_id", skuId)
                intent.putExtra("is_from_push", true)
                intent.putExtra("address", address)
                startActivity(intent)
            }
            "8" == type -> {
                val json = JSONObject(bundle.getString("info"))
                // Type 8 takes the URL from inside the "info" JSON, while type 61 reads "url"
                // directly from the bundle.
                val url = json.getString("url")
                WebActivity.openWebActivity(this, url)
            }
            "59" == type -> {
                // 进入几款商品详情页
                val skuId = bundle.getString("sku_id")
                val intent = Intent(this, BrandGoodDetailActivity::class.java)
                intent.putExtra("sku_id", skuId)
                startActivity(intent)
            }
            "60" == type -> {
                val intent = Intent(this, BrandActivity::class.java)
                startActivity(intent)
            }
            "61" == type -> {
                val url = bundle.getString("url")
                WebActivity.openWebActivity(this, url)
            }
        }
    }

    private fun navigateToLogin() {
        val intent = Intent(this, LoginCodeActivity::class.java)
        startActivity(intent)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Two kinds of relaunch. One is from a quotation screen carrying filter data; the other
        // just asks for a tab by "index".
        if (intent?.getBooleanExtra("from_quotation", false) == true) {
            // Missing extras give type 0 and null city and category, because of the safe casts.
            val type = intent?.getIntExtra("type", 0) ?: 0
            val city = intent?.getSerializableExtra("city") as? AddressItem
            val category = intent?.getSerializableExtra("category") as? GoodsCategory

            // The index is set directly instead of through setFragmentSelected, because the
            // quotation fragment has to receive its data before it is shown.
            mCurrentIndex = 1

            val transaction = supportFragmentManager.beginTransaction()
            hideAllFragment(transaction)

            normalTab()
            tv_category.setTextColor(resources.getColor(R.color.color_home_selected))
            img_category.setImageResource(R.mipmap.main_category_selected)
            // A fragment that is already added gets the new filters through setData. One not yet
            // added gets them as arguments before it is added.
            if (mQuotationFragment.isAdded) {
                mQuotationFragment.setData(type, city, category)
                transaction.show(mQuotationFragment)
            } else {
                val bundle = Bundle().apply {
                    putInt("type", type)
                    putSerializable("city", city)
                    putSerializable("category", category)
                }
                mQuotationFragment.arguments = bundle
                transaction.add(R.id.fl_container, mQuotationFragment)
            }
            transaction.commit()
        } else {
            // A missing "index" extra gives 0, which selects the home tab. If the requested tab is
            // already current, or the index is outside 0 to 3, nothing changes.
            val index = intent?.getIntExtra("index", 0)
            if (index == 0 && mCurrentIndex != 0) {
                mCurrentIndex = 0
                setFragmentSelected(0)
                normalTab()
                tv_home.setTextColor(resources.getColor(R.color.color_home_selected))
                img_home.setImageResource(R.mipmap.main_home_selected)
            } else if (index == 1 && mCurrentIndex != 1) {
                mCurrentIndex = 1
                setFragmentSelected(1)
                normalTab()
                tv_category.setTextColor(resources.getColor(R.color.color_home_selected))
                img_category.setImageResource(R.mipmap.main_category_selected)
            } else if (index == 2 && mCurrentIndex != 2) {
                mCurrentIndex = 2
                setFragmentSelected(2)
                normalTab()
                tv_order.setTextColor(resources.getColor(R.color.color_home_selected))
                img_order.setImageResource(R.mipmap.main_news_selected)
            } else if (index == 3 && mCurrentIndex != 3) {
                mCurrentIndex = 3
                setFragmentSelected(3)
                normalTab()
                tv_me.setTextColor(resources.getColor(R.color.color_home_selected))
                img_me.setImageResource(R.mipmap.main_me_selected)
            }
        }
    }

    /**
     * 获取弹窗广告
     */
    private fun getAd() {
        // The dialog opens only for a non-empty list. A null or empty response shows nothing.
        IndexService.getDialogAd()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<AdItem>>() {
                    override fun onSucceed(t: List<AdItem>?) {
                        t?.let {
                            if (t.size > 0) {
                                showAdDialog(t)
                            }
                        }
                    }
                })
    }

    /**
     * 设置device id
     */
    private fun setDeviceNo() {
        // Sends the push registration id to the server. The response is ignored.
        var deviceNo = JPushInterface.getRegistrationID(this)
        UserService.setDeviceNo(deviceNo)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(t: Any?) {

                    }
                })
    }

    private fun showAdDialog(list: List<AdItem>) {
        // Each call builds a new dialog and repoints mVp and mIndicatorView at its views.
        val rootView = layoutInflater.inflate(R.layout.dialog_home_ad, null)
        val dialog = AlertDialog.Builder(this)
                .setView(rootView)
                .create()
        mVp = rootView.findViewById(R.id.vp)
        mIndicatorView = rootView.findViewById(R.id.ll_indicator)
        val closeView = rootView.findViewById<View>(R.id.close)

        val pagerAdapter = AdPagerAdapter(list, this)
        mBannerIndex = 0
        mVp?.adapter = pagerAdapter
        // Dots are drawn only when there are two or more ads: one 8dp square per ad, each with a
        // 5dp left margin. The first dot starts selected to match page 0.
        if (list.size >= 2) {
            mIndicatorView?.visibility = View.VISIBLE
            mIndicatorView?.removeAllViews()
            for (i in 0 until list.size) {
                val view = View(this)
                val size = DensityUtil.dip2px(this, 8f)
                val params = LinearLayout.LayoutParams(size, size)
                if (i == 0) {
                    view.setBackgroundResource(R.drawable.bg_banner_indicator_select)
                } else {
                    view.setBackgroundResource(R.drawable.bg_banner_indicator_normal)
                }
                params.leftMargin = DensityUtil.dip2px(this, 5f)
                mIndicatorView?.addView(view, params)
            }

            mVp?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                // Moves the highlight from the last page to the new one. For example, going from
                // page 0 to page 2 unhighlights child 0, highlights child 2 and stores 2.
                override fun onPageSelected(position: Int) {
                    mIndicatorView?.run {
                        val lastIndicator = getChildAt(mBannerIndex)
                        lastIndicator?.setBackgroundResource(R.drawable.bg_banner_indicator_normal)
                        val currentIndicator = getChildAt(position)
                        currentIndicator?.setBackgroundResource(R.drawable.bg_banner_indicator_select)
                        mBannerIndex = position
                    }
                }

                override fun onPageScrollStateChanged(position: Int) {
                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }

            })
        } else {
            mIndicatorView?.visibility = View.GONE
        }

        closeView.setOnClickListener {
            dialog.dismiss()
        }

        // A transparent window background, so only the layout's own shape shows.
        dialog.window.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.show()
    }

    /**
     * 获取应用最版
     */
    private fun getLastVersion() {
        IndexService.getLastVersion()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<AppVersion>() {

                    override fun onSucceed(t: AppVersion?) {
                        mVersionInfo = t
                        val version = CommonUtil.getVersionName(this@MainActivity)
                        t?.let {
                            // Compares the server's version string with the installed version name
                            // by plain inequality. Any difference shows the dialog: "1.2.1"
                            // against "1.2.0" does, and so does an older server value.
                            if (it.versionNumber != version) {
                                // show version dialog
                                showVersionDialog(it)
                            }
                        }
                    }
                })
    }

    /**
     * 展示应用最新版信息dialog
     */
    private fun showVersionDialog(info: AppVersion) {
        // The dialog cannot be dismissed by back or by an outside touch, so one of its two buttons
        // must close it.
        val builder = AlertDialog.Builder(this)
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_app_version, null)
        val versionTv = view.findViewById<TextView>(R.id.view_version_version)
        val dateTv = view.findViewById<TextView>(R.id.view_version_date)
        val infoTv = view.findViewById<TextView>(R.id.view_version_info)
        val cancelTv = view.findViewById<TextView>(R.id.view_version_cancel)
        val okTv = view.findViewById<TextView>(R.id.view_version_ok)

        versionTv.text = "V" + info.versionNumber
        dateTv.text = info.publishDate
        infoTv.text = info.updateNotes

        builder.setView(view)
        val dialog = builder.create()
        dialog.window.setBackgroundDrawable(ColorDrawable(0))

        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)

        cancelTv.setOnClickListener {
            // For a forced update ("1"), cancel only shows a toast and leaves the dialog open, so
            // the user can leave only by updating.
            if (info.isForce == "1") {
                showToast("该版本已停止使用，请在线更新")
            } else {
                dialog.dismiss()
            }
        }

        okTv.setOnClickListener {
            dialog.dismiss()
            // The dialog is closed before the permission check, and that check may open the system
            // permission prompt.
            checkPermission()
        }

        dialog.show()
    }

    private fun checkPermission() {
        // On API 23 and above, storage access must be granted at runtime. When it is missing, the
        // download starts later from onRequestPermissionsResult. Below 23 the download starts at
        // once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val check = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            if (check != PackageManager.PERMISSION_GRANTED) {
                val permission = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                ActivityCompat.requestPermissions(this, permission, REQUEST_CODE)
            } else {
                downloadApp()
            }
        } else {
            downloadApp()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        when (requestCode) {
            REQUEST_CODE -> {
                // Granting the permission starts the download. A denial with "don't ask again"
                // makes shouldShowRequestPermissionRationale return false, so showRationale is
                // called. A plain denial does nothing further.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    downloadApp()
                } else {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                        showRationale("获取存储空间", "我们需要获取存储空间，完成新版app下载；否则，你将无法升级app")
                    }
                }
            }
        }
    }

    private fun downloadApp() {
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_download, null)
        val builder = AlertDialog.Builder(this)
        builder.setView(view)
        mPercentTv = view.findViewById(R.id.view_download_percent)
        mCountTv = view.findViewById(R.id.view_download_tv)
        mPb = view.findViewById(R.id.view_download_pd)
        // The maximum of 100 matches the percentage computed in updateProgress.
        mPb?.max = 100

        mDownloadDialog = builder.create()
        mDownloadDialog?.window?.setBackgroundDrawable(ColorDrawable(0))

        mDownloadDialog?.setCanceledOnTouchOutside(false)
        // Not cancelable. It closes only through handler message 6, or message 3 for an update
        // that is not forced.
        mDownloadDialog?.setCancelable(false)

        mDownloadDialog?.show()

        // 开启子线程，下载
        Thread(DownloadRunnable()).start()

    }

    /**
     * Messages to mHandler report progress: 5 with "current/total" after each chunk, 3 for any
     * failure, and 6 once the file has been checked.
     */
    inner class DownloadRunnable : Runnable {

        private var inputStream: InputStream? = null
        private var fos: FileOutputStream? = null

        override fun run() {
            try {
                // A null or malformed fileHref makes this throw, and the catch below turns that
                // into message 3.
                val url = URL(mVersionInfo?.fileHref)
                val openConnection = url.openConnection() as HttpURLConnection
                // Both connecting and each read give up after 5000 ms, which also ends in message
                // 3.
                openConnection.connectTimeout = 5000
                openConnection.readTimeout = 5000
                openConnection.connect()

                // Only HTTP 200 is accepted. Any other status is reported as failure.
                if (openConnection.responseCode == 200) {
                    // 下载apk
                    val path = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
                    val file = File(path, "laochahui.apk")
                    inputStream = openConnection.inputStream
                    val totalCount = openConnection.contentLength
                    fos = FileOutputStream(file)
                    val buffer = ByteArray(1024)
                    var len = inputStream?.read(buffer) ?: -1
                    var currentCount = 0
                    while (len != -1) {
                        fos?.write(buffer, 0, len)
                        currentCount += len
                        // One message per read. With a 1024-byte buffer, a 2,097,152-byte file
                        // gives at least 2048 progress messages.
                        val message = mHandler?.obtainMessage()
                        message?.what = 5
                        message?.obj = currentCount.toString() + "/" + totalCount.toString()
                        mHandler?.sendMessage(message)
                        len = inputStream?.read(buffer) ?: -1
                    }
                    fos?.close()
                    // The file must pass the package and signature check before install. A
                    // mismatch is handled like a download failure.
                    if (!isSignedLikeThisApp(file)) {
                        mHandler?.sendEmptyMessage(3)
                        return
                    }
                    // Closes the progress dialog before the installer opens.
                    mHandler?.sendEmptyMessage(6)
                    val intent = Intent(Intent.ACTION_VIEW)
                    // android 7.0 以上
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        val uri = FileProvider.getUriForFile(this@MainActivity, "com.solsarex.duomaishengxian", file)
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        intent.setDataAndType(uri, "application/vnd.android.package-archive")
                    } else {
                        intent.addCategory("android.intent.category.DEFAULT")
                        intent.setDataAndType(Uri.parse("file:" + file.absolutePath), "application/vnd.android.package-archive")
                    }
                    startActivityForResult(intent, REQ_CODE_INSTALL_APP);

                } else {
                    mHandler?.sendEmptyMessage(3)
                }
            } catch (e: Exception) {
                // Any exception, whether network, file or URL, becomes message 3.
                mHandler?.sendEmptyMessage(3)
            } finally {
                // Closes the streams on every exit path, including the early return after a failed
                // signature check.
                try {
                    inputStream?.close()
                    fos?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }

    }

    /**
     * True only when the archive parses, its package name equals this app's, both signature arrays
     * are non-null, the archive's array is non-empty, and the two sets match.
     */
    private fun isSignedLikeThisApp(file: File): Boolean {
        val archiveInfo = packageManager.getPackageArchiveInfo(file.absolutePath, PackageManager.GET_SIGNATURES)
                ?: return false
        if (archiveInfo.packageName != packageName) {
            return false
        }
        val installedInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES)
        val archiveSignatures = archiveInfo.signatures ?: return false
        val installedSignatures = installedInfo.signatures ?: return false
        if (archiveSignatures.isEmpty()) {
            return false
        }
        // Set comparison ignores order and duplicates. An archive signed with {A} matches an
        // installed {A}, but not {A, B}.
        return archiveSignatures.toSet() == installedSignatures.toSet()
    }

    private fun downloadFail() {
        showToast("下载失败，请检查网络设置")
        // A failed forced update closes this screen. Otherwise only the progress dialog goes away.
        if (mVersionInfo?.isForce == "1") {
            finish()
        } else {
            mDownloadDialog?.dismiss()
        }
    }

    private fun updateProgress(count: String) {
        // Parses the "current/total" text. For example, "512/2048" gives 512 × 100 / 2048 = 25.0,
        // which shows "25%" and sets the bar to 25.
        val nums = count.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val progress = (nums[0].toLong() * 100).toFloat() / nums[1].toLong()
        mPercentTv?.text = progress.toInt().toString() + "%"
        mCountTv?.text = count
        mPb?.progress = progress.toInt()
    }

    /**
     * 主页Tab切换
     *
     * @param index 当前显示下标：0为首页，1分类，2消息，3我的
     */
    private fun setFragmentSelected(index: Int) {
        // The same hide-then-show-or-add steps as initFragment, used for switching while running.
        // Fragments added here stay added afterwards.
        val transaction = supportFragmentManager.beginTransaction()
        hideAllFragment(transaction)
        when (index) {
            0 -> if (mHomeFragment != null) {
                if (mHomeFragment.isAdded) {
                    transaction.show(mHomeFragment)
                } else {
                    transaction.add(R.id.fl_container, mHomeFragment)
                }
            }
            1 -> if (mQuotationFragment != null) {
                if (mQuotationFragment.isAdded) {
                    transaction.show(mQuotationFragment)
                } else {
                    transaction.add(R.id.fl_container, mQuotationFragment)
                }
            }
            2 -> if (mNewsFragment != null) {
                if (mNewsFragment.isAdded) {
                    transaction.show(mNewsFragment)
                } else {
                    transaction.add(R.id.fl_container, mNewsFragment)
                }
            }
            3 -> if (mMeFragment != null) {
                if (mMeFragment.isAdded) {
                    transaction.show(mMeFragment)
                } else {
                    transaction.add(R.id.fl_container, mMeFragment)
                }
            }
        }
        transaction.commit()
    }

    /**
     * Hides only fragments that have been added. Ones never added are skipped.
     */
    private fun hideAllFragment(transcation: FragmentTransaction) {
        if (mHomeFragment.isAdded) {
            transcation.hide(mHomeFragment)
        }
        if (mQuotationFragment.isAdded) {
            transcation.hide(mQuotationFragment)
        }
        if (mNewsFragment.isAdded) {
            transcation.hide(mNewsFragment)
        }
        if (mMeFragment.isAdded) {
            transcation.hide(mMeFragment)
        }
    }

    private fun normalTab() {
        // Resets all four tabs to their normal colour and icon. Callers then highlight one.
        tv_home.setTextColor(resources.getColor(R.color.color_home_selected_no))
        img_home.setImageResource(R.mipmap.main_home_normal)
        tv_category.setTextColor(resources.getColor(R.color.color_home_selected_no))
        img_category.setImageResource(R.mipmap.main_category_normal)
        tv_order.setTextColor(resources.getColor(R.color.color_home_selected_no))
        img_order.setImageResource(R.mipmap.main_news_normal)
        tv_me.setTextColor(resources.getColor(R.color.color_home_selected_no))
        img_me.setImageResource(R.mipmap.main_me_normal)
    }

    override fun onBackPressed() {
        val secondTime = System.currentTimeMillis()
        // Two presses within 2000 ms go to the home screen. For example, a press at 10000 ms shows
        // the toast; a press at 11500 ms is 1500 ms later, so it opens home.
        if (secondTime - firstTime > 2000) {
            ToastUtils.showShort("再按一次退出程序")
            firstTime = secondTime
        } else {
            // Sends the user to the launcher instead of finishing, so this activity stays in its
            // task.
            val intent = Intent()
            intent.action = Intent.ACTION_MAIN
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.addCategory(Intent.CATEGORY_HOME)
            startActivity(intent)
        }
    }

    fun getCartList(page: Int) {
        // Replaces the shared cart list's contents, then posts BrandCartChange carrying the
        // caller's page. A null response leaves the list alone and posts nothing.
        BrandService.getCartList()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<CartItem>>() {
                    override fun onSucceed(t: List<CartItem>?) {
                        t?.let {
                            BrandCartInfoManager.getInstance().getCartList().clear()
                            BrandCartInfoManager.getInstance().getCartList().addAll(it)
                            EventBus.getDefault().post(BrandCartChange(page))
                        }
                    }
                })
    }

    /**
     * The no-argument Handler binds to the looper of the creating thread, which is the main thread
     * since onCreate makes it. The weak reference means messages arriving after the activity is
     * collected are dropped.
     */
    private class MyHandler(activity: MainActivity) : Handler() {
        internal var mActivity: WeakReference<MainActivity>? = null

        init {
            this.mActivity = WeakReference(activity)
        }

        override fun handleMessage(msg: Message) {
            if (mActivity?.get() != null) {
                // 3 means failure, 5 means progress text in msg.obj, and 6 means close the
                // progress dialog. Other codes are ignored.
                when (msg.what) {
                    3 -> mActivity?.get()?.downloadFail()
                    5 -> mActivity?.get()?.apply {
                        updateProgress(msg.obj as String)
                    }
                    6 -> mActivity?.get()?.apply {
                        mDownloadDialog?.dismiss()
                    }
                }
            }
        }
    }

    /**
     * One ImageView per ad, stretched with FIT_XY and loaded through Glide with 8dp rounded
     * corners.
     */
    inner class AdPagerAdapter(data: List<AdItem>, context: Context) : PagerAdapter() {

        private var mList: List<AdItem> = data
        var mContext: Context = context

        override fun getCount(): Int {
            return mList.size
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val iv = ImageView(mContext)
            iv.scaleType = ImageView.ScaleType.FIT_XY
            val data = mList[position]
            val requestOptions = RequestOptions.bitmapTransform(RoundedCorners(DensityUtil.dip2px(this@MainActivity, 8f)))
            Glide.with(mContext)
                    .load(data.imagePath)
                    .apply(requestOptions)
                    .into(iv);

            iv.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // skipWay "1" with a URL opens the web page, and "2" with a sku id opens the
                    // goods detail. Any other case makes the tap do nothing.
                    if (data.skipWay == "1" && !TextUtils.isEmpty(data.url)) {
                        // h5
                        WebActivity.openWebActivity(mContext, data.url)
                    } else if (data.skipWay == "2" && !TextUtils.isEmpty(data.skuId)) {
                        // goods detail
                        val intent = Intent(mContext, BrandGoodDetailActivity::class.java)
                        intent.putExtra("sku_id", data.skuId)
                        startActivity(intent)
                    }
                }
            })
            container.addView(iv)
            return iv
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            // Removes the view that instantiateItem returned, which is also the object
            // isViewFromObject compares by identity.
            container.removeView(obj as View)
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view === obj
        }
    }
}
