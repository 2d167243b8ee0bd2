/*
 * Shows the amount due for one or more orders, an optional payment countdown and a pay button that
 * asks the server for prepay data and hands it to the WeChat Open SDK. The companion launchers
 * pack order numbers, amount, type, coupon ids and expiration time into the intent. onCreate reads
 * them into fields, copies type and amount onto the application object and starts the countdown.
 * pay() guards itself with mFlag, which onResume and request errors clear. The screen finishes
 * when an OrderChange event arrives on the EventBus, which PaySuccessActivity posts for type 0.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.SaasSalesApp
import cn.solsarex.android.saas.duomaishengxian.entity.OrderChange
import cn.solsarex.android.saas.duomaishengxian.entity.PayInfo
import cn.solsarex.android.saas.duomaishengxian.http.ResponseTransformer
import cn.solsarex.android.saas.duomaishengxian.service.OrderService
import cn.solsarex.android.saas.duomaishengxian.ui.view.TitleView
import cn.solsarex.android.saas.duomaishengxian.util.HttpObserver

import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 支付方式
 */

class PayModeActivity : FullScreenActivity() {

    /**
     * Payment type from the launcher. It is copied to the application object and sent with the pay
     * request, and for 0, 2 and 3 the order id is also recorded before paying.
     */
    private var mType = 0
    /**
     * When 1, both the title back button and system back open BrandOrderDetailActivity for
     * mOrderId instead of closing this screen. Any other value keeps normal back behaviour.
     */
    private var mBackType = 0
    //订单列表
    private var mOrderNumbers = ArrayList<String>()
    //订单ID
    private var mOrderId: String? = null
    //优惠券id
    private var mCouponId: String? = null
    //物流优惠券id
    private var mLogisticCouponId: String? = null
    /**
     * Guards against sending the pay request twice. pay() sets it; onResume or a failed request
     * clears it.
     */
    private var mFlag: Boolean = false
    /**
     * Expiration time from the intent. If it is null or empty, the countdown view is hidden and
     * mExpirationRunnable is never posted.
     */
    private var mExpirationTime: String? = null
    private var mAmount: String? = null

    lateinit var mWxApi: IWXAPI
    lateinit var mApplication: SaasSalesApp

    /**
     * Handler that drives the countdown ticks. onDestroy removes pending ticks so the runnable
     * stops with the activity.
     */
    private var mHandler = Handler()

    companion object {
        fun gotoPayModeActivity(
            context: Context,
            orderNumber: String,
            orderId: String,
            type: Int,
            amount: String
        ) {
            // Single-order form with no coupons and no expiration, so the countdown stays hidden.
            gotoPayModeActivity(context, orderNumber, orderId, type, amount, null, null, null)
        }

        fun gotoPayModeActivity(
            context: Context,
            orderNumber: String,
            orderId: String,
            type: Int,
            amount: String,
            couponId: String?,
            logisticCouponId: String?,
            expirationTime: String?
        ) {
            // onCreate reads these extras back under the same keys. The single order goes in as
            // order_number, not order_numbers.
            val intent = Intent(context, PayModeActivity::class.java)
            intent.putExtra("order_number", orderNumber)
            intent.putExtra("amount", amount)
            intent.putExtra("type", type)
            intent.putExtra("order_id", orderId)
            intent.putExtra("coupon_id", couponId)
            intent.putExtra("logistic_coupon_id", logisticCouponId)
            intent.putExtra("expiration_time", expirationTime)
            context.startActivity(intent)
        }

        // Multi-order launcher. The numbers go in the order_numbers array extra and no logistic
        // coupon is passed, so mLogisticCouponId stays null.
        fun gotoPayModeActivity2(
            context: Context,
            orderNumbers: Array<String>,
            orderId: String?,
            type: Int,
            amount: String,
            couponId: String?,
            expirationTime: String?,
            backType: Int
        ) {
            val intent = Intent(context, PayModeActivity::class.java)
            intent.putExtra("order_numbers", orderNumbers)
            intent.putExtra("amount", amount)
            intent.putExtra("type", type)
            intent.putExtra("back_type", backType)
            // A null id leaves order_id absent, so getStringExtra returns null and pay() records
            // "multi" for types 0, 2 and 3.
            if (orderId != null) {
                intent.putExtra("order_id", orderId)
            }
            intent.putExtra("coupon_id", couponId)
            intent.putExtra("expiration_time", expirationTime)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay_mode)
        calculateViewHeight(findViewById(R.id.mStatusView))
        EventBus.getDefault().register(this)
        // Both extras are merged into mOrderNumbers, so either launcher yields the same list. If
        // neither extra is present, an empty list is sent by pay().
        val orderNumber = intent.getStringExtra("order_number")
        if (orderNumber != null) {
            mOrderNumbers.add(orderNumber)
        }
        val orderNumbers = intent.getStringArrayExtra("order_numbers")
        if (orderNumbers != null) {
            mOrderNumbers.addAll(orderNumbers)
        }
        mAmount = intent.getStringExtra("amount")
        mType = intent.getIntExtra("type", 0)
        mBackType = intent.getIntExtra("back_type", 0)
        mOrderId = intent.getStringExtra("order_id")
        mCouponId = intent.getStringExtra("coupon_id")
        mLogisticCouponId = intent.getStringExtra("logistic_coupon_id")
        mExpirationTime = intent.getStringExtra("expiration_time")
        findViewById<TextView>(R.id.mTvMoney).text = "¥" + NumberUtils.toString(mAmount, 2)
        findViewById<TextView>(R.id.mTvPay).text = "微信支付 ¥" + NumberUtils.toString(mAmount, 2)
        mWxApi = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER")
        mApplication = application as SaasSalesApp
        // Type and amount are stored on the shared application object. A missing amount becomes an
        // empty string there.
        mApplication.mPayType = mType
        mApplication.mPayAmount = mAmount ?: ""

        findViewById<TextView>(R.id.mTvPay).setOnClickListener {
            pay()
        }


        // TextUtils.isEmpty covers both null and "", so the runnable only ever parses a non-empty
        // string.
        if (!TextUtils.isEmpty(mExpirationTime)) {
            findViewById<TextView>(R.id.mTvTime).visibility = View.VISIBLE
            mHandler.post(mExpirationRunnable)
        } else {
            findViewById<TextView>(R.id.mTvTime).visibility = View.GONE
        }

        findViewById<TitleView>(R.id.mTitleView).setOnBackClickListener {
            // Starts BrandOrderDetailActivity without finishing, so this screen stays beneath it
            // in the back stack.
            if (mBackType == 1) {
                val intent = Intent(this, BrandOrderDetailActivity::class.java)
                intent.putExtra("type", 1)
                intent.putExtra("order_id", mOrderId)
                startActivity(intent)
            } else {
                finish()
            }
        }
    }

    override fun onResume() {
        // Clearing here lets the user pay again after coming back from another screen, such as the
        // payment app, because a sent request never clears the flag itself.
        mFlag = false
        super.onResume()
    }

    override fun onBackPressed() {
        if (mBackType == 1) {
            val intent = Intent(this, BrandOrderDetailActivity::class.java)
            intent.putExtra("type", 1)
            intent.putExtra("order_id", mOrderId)
            startActivity(intent)
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        // Stops further bus events and countdown ticks from reaching the activity after it is
        // destroyed.
        EventBus.getDefault().unregister(this)
        mHandler.removeCallbacks(mExpirationRunnable)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun OrderChangeEvent(order: OrderChange) {
        finish()
    }

    var mExpirationRunnable: Runnable = object : Runnable {
        override fun run() {
            // Expects "yyyy-MM-dd HH:mm:ss" in the device time zone. Once the time has passed it
            // shows zero remaining time and returns without rescheduling.
            val expirationDate = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(mExpirationTime)
            // Remaining milliseconds, which turn negative once the deadline has passed.
            val time = expirationDate.time - Date().time
            if (time < 0) {
                findViewById<TextView>(R.id.mTvTime).text = "剩余支付时间：00:00"
                return
            }
            // Whole seconds. For example, 3 725 000 ms gives 3725 s, so h=1, m=2 and s=5, which
            // shows as 01:02:05. 125 s gives h=0 and shows 02:05.
            var timeCount = time / 1000
            val h = timeCount / 3600
            val m = timeCount % 3600 / 60
            val s = timeCount % 60
            var result = ""
            // The hour part appears only while at least one hour remains. Values above 9 are
            // printed without padding.
            if (h > 0) {
                result += (if (h > 9) "" else "0") + h + ":"
            }
            result += (if (m > 9) "" else "0") + m + ":" + (if (s > 9) "" else "0") + s
            val mTvTime = findViewById<TextView>(R.id.mTvTime)
            mTvTime.text = "剩余支付时间：" + result
            // Reschedules itself one second later for as long as time remains.
            mHandler.postDelayed(this, 1000)
        }
    }

    private fun pay() {
        // Ignores taps while a request is in flight or after a pay request was sent, until
        // onResume or an error clears the flag.
        if (mFlag) {
            return
        }
        mFlag = true
        // Sends all collected order numbers with both coupon ids and the type. doOnError runs
        // before bindUntilDestroy, so an error passing through the chain clears the flag.
        OrderService.pay(mOrderNumbers, mCouponId, mLogisticCouponId, mType)
                .compose(ResponseTransformer.transform())
                .doOnError { mFlag = false }
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<PayInfo>() {
                    override fun onSucceed(t: PayInfo?) {
                        val thirdResult = t?.thirdResult
                        if (thirdResult != null) {
                            // For these types, the order id, or "multi" when the launch had none,
                            // goes on the application object. "multi" is the same marker
                            // PaySuccessActivity checks in its order_id extra.
                            if (mType == 0 || mType == 2 || mType == 3) {
                                (application as SaasSalesApp).mOrderId = mOrderId ?: "multi"
                            }
                            // Built from the server's thirdResult. When that is null nothing is
                            // sent and mFlag is cleared.
                            val req = PayReq()
                            req.appId = "WX_APP_ID_PLACEHOLDER"
                            req.partnerId = thirdResult.partnerId
                            req.prepayId = thirdResult.prepayId
                            req.packageValue = thirdResult.packageValue
                            req.nonceStr = thirdResult.nonceStr
                            req.timeStamp = thirdResult.timeStamp
                            req.sign = thirdResult.sign
                            // Registers the app id with the SDK right before sending. mFlag stays
                            // set afterwards, so repeated taps do nothing until onResume.
                            mWxApi.registerApp("WX_APP_ID_PLACEHOLDER")
                            mWxApi.sendReq(req)
                        } else {
                            mFlag = false
                        }
                    }
                })
    }

}
