/*
 * Initializes the app process: it installs MultiDex, sets up the social-share, crash, analytics,
 * map and push SDKs, and exposes process-wide state through the companion object. Android calls
 * attachBaseContext first, then the companion's static init when the class loads, then onCreate.
 * So share keys and MultiDex are ready before any SDK setup runs. The companion holds the
 * application context and the one lifecycle-callback object that onCreate registers.
 */
package cn.solsarex.android.saas.duomaishengxian

import android.app.Application
import android.content.Context
import android.support.multidex.MultiDex

import cn.jpush.android.api.JPushInterface
import cn.solsarex.android.common.util.AppUtils
import cn.solsarex.android.common.util.CommonUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.duomaishengxian.util.CommonUtil
import cn.solsarex.android.saas.duomaishengxian.util.FloatLifecycle

import com.baidu.mapapi.CoordType
import com.baidu.mapapi.SDKInitializer
import com.blankj.utilcode.util.Utils
import com.bytedance.applog.AppLog
import com.bytedance.applog.InitConfig
import com.mob.MobSDK
import com.tencent.bugly.Bugly
import com.tencent.bugly.beta.Beta
import com.tencent.bugly.crashreport.CrashReport
import com.umeng.commonsdk.UMConfigure
import com.umeng.socialize.PlatformConfig

class SaasSalesApp : Application() {


    companion object {
        /**
         * Set in onCreate. Any read before that throws UninitializedPropertyAccessException.
         */
        lateinit var mContext: Context

        /**
         * The same instance is registered in onCreate and unregistered in onTerminate. Reassigning
         * it between those calls would leave the first instance registered.
         */
        var life = FloatLifecycle()

        var isHotRun = false

        /**
         * Runs once, when the class is first initialized, which is before onCreate.
         */
        init {
            PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY")
            PlatformConfig.setWeixin("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET")
        }
    }

    /**
     * These payment fields live on the Application object, so they last as long as the process.
     */
    var mPayType = 0

    var mOrderId = ""
    var mPayAmount = ""
    override fun onCreate() {
        super.onCreate()

        val context: Context = this
        MobSDK.init(this)

        mContext = this
        registerActivityLifecycleCallbacks(life)
        // Copies the version name into a static field for code that has no Context.
        Constants.APP_VERSION_NAME = CommonUtil.getVersionName(applicationContext)
        //注册工具类
        Utils.init(this)
        // Set before Bugly.init, so the upgrade check does not start on its own during init.
        Beta.autoCheckUpgrade = false

        CrashReport.setIsDevelopmentDevice(context, false)
        Bugly.init(context, "YOUR_BUGLY_APP_ID", false)

        UMConfigure.init(this, 1, null)

        //注册工具类
        CommonUtils.init(this)
        //注册SharePreference
        SpUtils.init(AppUtils.getName())

        // 在使用 SDK 各组间之前初始化 context 信息
        SDKInitializer.initialize(context)
        //设置使用的坐标类型为BD09LL
        SDKInitializer.setCoordType(CoordType.BD09LL)
        // The push SDK is initialized after the map SDK and before analytics. Each call here only
        // needs the context.
        JPushInterface.setDebugMode(true)
        JPushInterface.init(context)
        JPushInterface.getRegistrationID(context)

        // The channel comes from CommonUtil.getChannel, so each build channel reports under its
        // own label.
        var config = InitConfig("YOUR_APPLOG_APP_ID", CommonUtil.getChannel(context))
        config.setUriConfig(0)
        AppLog.setEnableLog(false)
        config.setEnablePlay(true)
        // Every setter on config runs before init receives it.
        AppLog.init(context, config)

    }

    override fun onTerminate() {

        unregisterActivityLifecycleCallbacks(life)
        super.onTerminate()
    }


    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Done here, not in onCreate, so classes in secondary dex files can load before onCreate
        // touches any SDK.
        MultiDex.install(base)
    }


}
