/*
 * Decides where the app goes at launch. Once the storage and phone-state permissions are settled,
 * a first launch (the "is_first" preference still true) goes to GuideActivity after 2 seconds;
 * otherwise the splash ad list is fetched. A new ad image is downloaded on a background thread
 * into filesDir/advertise, and its path and link are saved through SpUtils only after the whole
 * body is written. MyHandler brings the download result back to the main thread as message 1,
 * where checkTime keeps the screen up for at least 2 seconds from the fetch start before check
 * picks MainActivity or SplashAdActivity. onDestroy drops pending runnables and message 1, and
 * unregisters the receiver added in registWx.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.Window
import android.view.WindowManager
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.SaasSalesApp
import cn.solsarex.android.saas.duomaishengxian.entity.AdItem
import cn.solsarex.android.saas.duomaishengxian.http.ResponseTransformer
import cn.solsarex.android.saas.duomaishengxian.permission.PermissionCallBack
import cn.solsarex.android.saas.duomaishengxian.permission.PermissionHelper
import cn.solsarex.android.saas.duomaishengxian.permission.PermissionResult
import cn.solsarex.android.saas.duomaishengxian.service.IndexService
import cn.solsarex.android.saas.duomaishengxian.util.HttpObserver
import cn.solsarex.android.saas.duomaishengxian.util.OkHttpUtils
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.lang.ref.WeakReference
import java.net.HttpURLConnection
import java.net.URL

class SplashActivity : FullScreenActivity() {

    /**
     * When true, navigateToGuideActivity returns without navigating.
     */
    private var isBacked: Boolean = false

    /**
     * Start time of the ad request, set in permissionOver; checkTime measures the 2-second minimum
     * from it.
     */
    private var mCurrentTimeStamp:Long = 0

    /**
     * Set to null in onDestroy, so later posts and sends through ?. do nothing instead of acting
     * on a finished activity.
     */
    private var mHandler:MyHandler? = null

    private var mOkHttpUtils:OkHttpUtils? = null

    /**
     * Ad whose image DownloadRunnable fetches; it is set just before that thread starts.
     */
    private var mSplashAd:AdItem? = null

    /**
     * Bundle received as "notify_bundle"; when present, check skips the ad and passes the bundle
     * on to MainActivity.
     */
    private var mNotifyBundle:Bundle? = null

    private var mMyApplication: SaasSalesApp? = null

    /**
     * In seconds. If the ad was shown 100 s ago, check compares 100000 ms with 180000 ms and goes
     * straight to MainActivity.
     */
    private val AD_OUT_TIME = 180 //广告过期时间

    /**
     * Permissions from mPermissions that are still denied; checkPermission rebuilds it on each
     * run.
     */
    private val mPermissionList = ArrayList<String>()

    private val mPermissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE)

    /**
     * Counts PermissionCallBack results; permissionOver runs once the index reaches the last
     * position of mPermissionList.
     */
    var mPermissionIndex = 0

    lateinit var api: IWXAPI

    /**
     * Calls registerApp again when the refresh broadcast arrives; stays null if onCreate returned
     * before registWx.
     */
    private var mReceiver: BroadcastReceiver? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //判断APP是否处于启动任务栈中
        if (!isTaskRoot) {
            finish()
            return
        }
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.activity_splash)

        mNotifyBundle = intent.getBundleExtra("notify_bundle")

        mHandler = MyHandler(this)
        mOkHttpUtils = OkHttpUtils()
        mMyApplication = application as SaasSalesApp

        // The navigation chain starts here; registWx runs right after, whatever the permission
        // outcome.
        checkPermission()

        registWx()
    }

    private fun registWx() {
        api = WXAPIFactory.createWXAPI(this, "WEIXIN_APP_ID", true)
        api.registerApp("WEIXIN_APP_ID")
        mReceiver = object :BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                api.registerApp("WEIXIN_APP_ID")
            }

        }
        registerReceiver(mReceiver, IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"))
    }

    override fun onDestroy() {
        if (mHandler != null) {
            // Removing the pending runnables and message 1 stops a delayed check or guide
            // navigation from starting an activity after this one is gone.
            mHandler!!.removeCallbacks(mRunnable2)
            mHandler!!.removeCallbacks(mRunnable3)
            mHandler!!.removeMessages(1)
            mHandler = null
        }
        // the receiver is not registered when onCreate finished early
        if (mReceiver != null) {
            unregisterReceiver(mReceiver)
        }

        super.onDestroy()
    }

    private fun checkPermission() {
        // Runtime permissions apply only from API 23; below that the flow continues directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mPermissionList.clear()
            for (perrmission in mPermissions) {
                if (ContextCompat.checkSelfPermission(this, perrmission) == PackageManager.PERMISSION_DENIED) {
                    mPermissionList.add(perrmission)
                }
            }

            if (mPermissionList.isEmpty()) {
                permissionOver()
            } else {
                mPermissionIndex = 0
                val array = mPermissionList.toTypedArray()
                // All denied permissions go in one request. The callback continues once its result
                // count reaches the list size, whether or not each was granted: with two denied
                // permissions, the first result moves the index from 0 to 1, and the second sees 1
                // == size - 1 and calls permissionOver.
                PermissionHelper.init(this).requestPermission(array, object : PermissionCallBack{
                    override fun onResult(result: PermissionResult?) {
                        if (mPermissionIndex == mPermissionList.size -1) {
                            permissionOver()
                        } else {
                            mPermissionIndex++
                        }

                    }
                })
            }
        } else {
            permissionOver()
        }
    }

    private fun permissionOver() {// 如果是第一次进入APP
        // The default is true, so a fresh install takes the guide path: GuideActivity after 2 s,
        // with no ad request.
        if (SpUtils.getBoolean("is_first", true)) {
            mHandler?.postDelayed(mRunnable3, 2000)
        } else {
            mCurrentTimeStamp = System.currentTimeMillis()
            getSPlashAd()
        }
    }

    private fun getSPlashAd() {
        IndexService.getSplashAd()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy<List<AdItem>>())
                .subscribe(object : HttpObserver<List<AdItem>>(){

                    override fun onSucceed(t: List<AdItem>?) {
                        // No ad, or the first ad has no image: the saved path is cleared and the
                        // cached file deleted, so check goes to MainActivity.
                        if (t == null || t.size == 0 || (t.size > 0 && TextUtils.isEmpty(t[0].imagePath))) {
                            SpUtils.put("splash_ad_image", "")
                            val file = File(filesDir, "advertise")
                            file.delete()
                            checkTime()
                        } else {
                            val oldImagePath = SpUtils.getString("splash_ad_image")
                            if (!TextUtils.isEmpty(oldImagePath)) {
                                // The same image is already cached, so no download is needed.
                                if (oldImagePath == t[0].imagePath) {
                                    checkTime()
                                } else {
                                    mSplashAd = t[0]
                                    // The download runs off the main thread and reports back
                                    // through MyHandler with message 1.
                                    Thread(DownloadRunnable()).start()
                                }
                            } else {
                                mSplashAd = t[0]
                                Thread(DownloadRunnable()).start()
                            }

                        }
                    }
                })
    }

    private fun navigateToMainActivity() {
        val intent = Intent(this@SplashActivity, MainActivity::class.java)
        if (mNotifyBundle != null) {
            // Forwards the notification bundle to MainActivity; finish removes the splash from the
            // back stack.
            intent.putExtra("notify_bundle", mNotifyBundle)
        }
        startActivity(intent)
        finish()
    }

    private fun navigateToAdActivity() {
        val intent = Intent(this@SplashActivity, SplashAdActivity::class.java)
        startActivity(intent)
        this.finish()
    }

    private fun navigateToGuideActivity() {
        if (isBacked) {
            return
        }
        val intent = Intent(this@SplashActivity, GuideActivity::class.java)
        startActivity(intent)
        this@SplashActivity.overridePendingTransition(0,0)
        this@SplashActivity.finish()
    }

    /**
     * Posted by checkTime to run check once the 2-second minimum has passed; removed in onDestroy.
     */
    internal var mRunnable2:Runnable = object : Runnable{
        override fun run() {
            check()
        }
    }

    /**
     * Posted by permissionOver on a first launch; removed in onDestroy.
     */
    internal var mRunnable3:Runnable = object :Runnable{
        override fun run() {
            navigateToGuideActivity()
        }

    }

    /**
     * Runs on its own thread and does not touch views; every outcome ends with message 1 to
     * MyHandler, which calls checkTime on the main thread.
     */
    inner class DownloadRunnable:Runnable {
        private var inputStream:InputStream? = null
        private var fos:FileOutputStream? = null

        override fun run() {
            try {
                val connection = URL(mSplashAd?.imagePath).openConnection() as HttpURLConnection
                connection.connectTimeout = 3000
                connection.readTimeout = 3000
                connection.connect()
                if (connection.responseCode == 200) {
                    val file = File(filesDir, "advertise")
                    inputStream = connection.inputStream
                    // The path is cleared before writing, so an interrupted download leaves it
                    // empty and check will not open the ad screen for a partly written file.
                    SpUtils.put("splash_ad_image", "")
                    fos = FileOutputStream(file)
                    val buffer = ByteArray(1024)
                    // read returns -1 at the end of the stream; a null stream is treated the same
                    // way and ends the loop.
                    var len = inputStream?.read(buffer) ?: -1
                    while (len != -1) {
                        fos?.write(buffer, 0, len)
                        len = inputStream?.read(buffer) ?: -1
                    }

                    SpUtils.put("splash_ad_image", mSplashAd?.imagePath)
                    SpUtils.put("splash_ad_link_url", mSplashAd?.url)

                    mHandler?.sendEmptyMessage(1)

                } else {
                    // A non-200 response still continues the flow, with the previously saved path
                    // and file left as they were.
                    mHandler?.sendEmptyMessage(1)
                }
            } catch (e:Exception) {
                // Any failure still continues the flow; after the path was cleared, it stays
                // empty.
                mHandler?.sendEmptyMessage(1)
            }finally {
                try {
                    // Both streams are closed on every path; if one was never opened, its null is
                    // skipped.
                    inputStream?.close()
                    fos?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }

            }
        }

    }

    /**
     * Holds the activity weakly, so a message queued by the download thread does not keep a
     * destroyed activity alive. Handler() binds to the looper of the thread that creates it, here
     * the main thread in onCreate.
     */
    private class MyHandler(activity: SplashActivity):Handler() {
        internal var mActivity:WeakReference<SplashActivity>? = null

        init {
            mActivity = WeakReference(activity)
        }

        override fun handleMessage(msg: Message) {
            // The activity is gone, so the message is dropped.
            if (mActivity == null || mActivity!!.get() == null) {
                return
            }

            if (msg.what == 1) {
                mActivity!!.get()?.checkTime()
            }

        }

    }

    /**
     * Waits out the rest of the 2 seconds since mCurrentTimeStamp: a fetch that ends after 800 ms
     * posts mRunnable2 with a 1200 ms delay. After 2 s or more, check runs at once.
     */
    private fun checkTime() {
        val currentTime = System.currentTimeMillis()
        if (currentTime - mCurrentTimeStamp < 2000) {
            if (mHandler != null) {
                mHandler!!.postDelayed(mRunnable2, 2000 - (currentTime - mCurrentTimeStamp))
            }
        } else {
            check()
        }
    }

    /**
     * Checks in order: a notification launch, then an ad shown recently, then whether an ad image
     * path is saved.
     */
    private fun check() {
        if (mNotifyBundle != null) {
            navigateToMainActivity()
            return
        }

        val lastShowADTime = SpUtils.getLong("show_ad_date")
        // A stored time of 0 counts as never shown.
        if (lastShowADTime != 0L && System.currentTimeMillis() - lastShowADTime <= AD_OUT_TIME * 1000) {
            navigateToMainActivity()
            return
        }

        // SplashAdActivity shows the file at filesDir/advertise when this path is non-empty.
        if (TextUtils.isEmpty(SpUtils.getString("splash_ad_image"))) {
            navigateToMainActivity()
        } else {
            navigateToAdActivity()
        }
    }

}
