/*
 * Handles WeChat SDK callbacks for the app: onCreate and onNewIntent pass each incoming intent to
 * iwxapi.handleIntent, which dispatches to onResp or onReq. onResp stores a successful login code
 * in SpUtils and closes the activity. onReq reads a JSON payload from a message opened in WeChat
 * and routes it by its "type" code to one of the navigate methods. Each navigate method checks
 * isAppAlive: if the app is running it starts MainActivity with the target screen stacked on top,
 * and otherwise it starts the package's launch intent with a "notify_bundle" carrying the same
 * type code and payload.
 */
package cn.solsarex.android.saas.duomaishengxian.wxapi

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.entity.AddressItem
import cn.solsarex.android.saas.duomaishengxian.ui.module.BrandActivity
import cn.solsarex.android.saas.duomaishengxian.ui.module.BrandGoodDetailActivity
import cn.solsarex.android.saas.duomaishengxian.ui.module.MainActivity
import cn.solsarex.android.saas.duomaishengxian.ui.module.QuotationDetailActivity
import cn.solsarex.android.saas.duomaishengxian.ui.module.WebActivity
import com.blankj.utilcode.util.LogUtils
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.umeng.socialize.weixin.view.WXCallbackActivity
import org.json.JSONObject

class WXEntryActivity: WXCallbackActivity(), IWXAPIEventHandler {

    /**
     * Set in onCreate; onNewIntent reads it, so it relies on onCreate having run first.
     */
    lateinit var iwxapi: IWXAPI

    override fun onResp(resp: BaseResp?) {

        // A null response does nothing, so finish is not called in that case.
        resp?.run {
            // Any nonzero error code closes the activity without storing anything.
            if (errCode != 0){
                finish()
            } else {
                when (type){
                    // login (SendAuth) response
                    1 -> {
                        // Only auth responses are cast to SendAuth.Resp; every other type reaches
                        // the finish below without storing anything.
                        SpUtils.put("weixin_login_code", (resp as SendAuth.Resp).code)
                    }
                }
                finish()
            }
        }
    }

    override fun onReq(req: BaseReq?) {

        // only handle "show message from WeChat" requests
        if (req == null || req.type != 4 || req !is ShowMessageFromWX.Req) {
            return
        }
        try {
            // Parsing errors and missing keys throw here or in getString and fall through to
            // openApp; an unknown type code matches no branch and nothing is started.
            val jsonObject = JSONObject(req.message.messageExt)
            when(jsonObject.getString("type")) {
                "7" -> { //报价详情
                    // targetId is itself a JSON string, and navigateToQuotation parses it again.
                    navigateToQuotation(this, jsonObject.getString("targetId"))
                }
                "59" -> {
                    val skuId = jsonObject.getString("skuId")
                    // 单品
                    navigateToBrandDetail(this, skuId)
                }
                "60" -> {
                    // 品牌
                    navigateToBrandList(this)
                }
                "61" -> {
                    val url = jsonObject.getString("url")
                    navigateToWeb(this, url)
                }
            }
        } catch (e: Exception) {
            // Only failures thrown out of onReq reach here; navigateToQuotation and navigateToWeb
            // catch and log their own errors, so openApp does not run for those.
            openApp(this)
        }
    }

    private fun openApp(context: Context){
        if (isAppAlive(context)) {
            startActivity(Intent(context, MainActivity::class.java))
        } else {
            // The launch intent starts the app fresh, and the reset flag asks the system to clear
            // a stale task if one exists.
            val intent = context.packageManager.getLaunchIntentForPackage("cn.solsarex.android.saas.duomaishengxian")!!
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
            context.startActivity(intent)
        }
    }

    private fun navigateToBrandDetail(context: Context, skuId: String){
        if (isAppAlive(context)) {

            val intent0 = Intent(context, MainActivity::class.java)
            intent0.flags = Intent.FLAG_ACTIVITY_NEW_TASK

            val intent1 = Intent(context, BrandGoodDetailActivity::class.java)
            val bundle = Bundle()
            bundle.putString("sku_id", skuId)
            intent1.putExtras(bundle)

            // MainActivity is the first intent in the array, so the detail screen sits on top of
            // it and Back returns to MainActivity.
            context.startActivities(arrayOf(intent0, intent1))
        } else {
            val intent0 = context.packageManager.getLaunchIntentForPackage("cn.solsarex.android.saas.duomaishengxian")!!
            intent0.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED

            val bundle = Bundle()
            bundle.putString("type", "59")
            bundle.putString("sku_id", skuId)
            // On a cold start the launcher activity gets the type code "59" and the sku_id in
            // "notify_bundle" so it can route after startup.
            intent0.putExtra("notify_bundle", bundle)
            context.startActivity(intent0)
        }
    }

    private fun navigateToBrandList(context: Context){
        if (isAppAlive(context)) {

            val intent0 = Intent(context, MainActivity::class.java)
            intent0.flags = Intent.FLAG_ACTIVITY_NEW_TASK

            val intent1 = Intent(context, BrandActivity::class.java)

            context.startActivities(arrayOf(intent0, intent1))
        } else {
            val intent = context.packageManager.getLaunchIntentForPackage("cn.solsarex.android.saas.duomaishengxian")!!
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED

            val bundle = Bundle()
            bundle.putString("type", "60")

            // Only the type code is sent, because the brand list takes no arguments.
            intent.putExtra("notify_bundle", bundle)
            context.startActivity(intent)
        }
    }

    private fun navigateToQuotation(context: Context, info: String){

        if (isAppAlive(context)) {

            val intent0 = Intent(context, MainActivity::class.java)
            intent0.flags = Intent.FLAG_ACTIVITY_NEW_TASK

            val intent1 = Intent(context, QuotationDetailActivity::class.java)
            try {
                // Every key is read with getString, so one missing key aborts the whole navigation
                // and the error is only logged.
                val jsonObject = JSONObject(info)
                val type = jsonObject.getString("type")
                val categoryId = jsonObject.getString("categoryId")
                val goodsId = jsonObject.getString("goodsId")
                val skuId = jsonObject.getString("skuId")
                val areaId = jsonObject.getString("areaId")
                val areaname = jsonObject.getString("areaname")

                var addressItem:AddressItem? = null
                // With an empty areaId, addressItem stays null and a null "address" extra is
                // stored.
                if (!TextUtils.isEmpty(areaId)){
                    addressItem = AddressItem()
                    addressItem.id = areaId
                    addressItem.name = areaname
                }
                val bundle = Bundle()
                bundle.putString("category_id", categoryId)
                bundle.putString("good_id", goodsId)
                bundle.putString("sku_id", skuId)
                // The incoming code is shifted down by one, so "2" becomes 1, and a non-numeric
                // type throws and is logged below.
                bundle.putInt("type", type.toInt() - 1) //整型value与tab不对应
                bundle.putBoolean("is_from_push", true)
                bundle.putSerializable("address", addressItem)
                intent1.putExtras(bundle)

                context.startActivities(arrayOf(intent0, intent1))
            } catch (e:Exception){
                LogUtils.d(e.toString())
            }
        } else {
            val intent = context.packageManager.getLaunchIntentForPackage("cn.solsarex.android.saas.duomaishengxian")!!
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED

            val bundle = Bundle()
            bundle.putString("type", "7")
            // The raw info string is passed on unparsed, so the launcher must parse it the same
            // way as the running-app branch.
            bundle.putString("info", info)
            intent.putExtra("notify_bundle", bundle)
            context.startActivity(intent)
        }
    }

    private fun navigateToWeb(context: Context, url: String){

        if (isAppAlive(context)) {

            val intent0 = Intent(context, MainActivity::class.java)
            intent0.flags = Intent.FLAG_ACTIVITY_NEW_TASK

            val intent1 = Intent(context, WebActivity::class.java)
            try {

                val bundle = Bundle()
                bundle.putString("url", url)
                intent1.putExtras(bundle)

                context.startActivities(arrayOf(intent0, intent1))
            } catch (e:Exception){
                LogUtils.d(e.toString())
            }
        } else {
            val intent = context.packageManager.getLaunchIntentForPackage("cn.solsarex.android.saas.duomaishengxian")!!
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED

            val bundle = Bundle()
            bundle.putString("type", "61")
            // Same handoff as the other cold-start paths, with type "61" and the url.
            bundle.putString("url", url)

            intent.putExtra("notify_bundle", bundle)
            context.startActivity(intent)
        }
    }

    /**
     * Treats the app as running when it owns the top or base activity of any of up to 100 tasks
     * returned by getRunningTasks.
     */
    private fun isAppAlive(context: Context): Boolean {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

        return activityManager.getRunningTasks(100).any { taskInfo ->
            taskInfo.topActivity.packageName == "cn.solsarex.android.saas.duomaishengxian" || taskInfo.baseActivity.packageName == "cn.solsarex.android.saas.duomaishengxian"
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wxentry)

        // handleIntent dispatches to onReq or onResp when the intent came from WeChat.
        iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID", false)
        iwxapi.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replaces the stored intent so later getIntent calls see this intent rather than the one
        // that first created the activity.
        setIntent(intent)
        iwxapi.handleIntent(intent, this)
    }
}
