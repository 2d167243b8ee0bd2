/*
 * Shows an order awaiting payment, lets the buyer pick a goods coupon and a delivery-fee coupon,
 * and hands off to the payment screen. Every price shown comes from a server recalculation in
 * loadDetail, which sends the order id plus the currently chosen coupon ids. Picking a coupon in
 * SelectCouponActivity updates those ids in onActivityResult and triggers another recalculation.
 * The coupon lists are fetched only once, by loadCouponData, and kept in mCouponData for the
 * pickers. After each render, mRunnable ticks on mHandler every second to show the time left
 * before the order expires.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.entity.CouponItem
import cn.solsarex.android.saas.duomaishengxian.entity.OrderChange
import cn.solsarex.android.saas.duomaishengxian.entity.OrderItem
import cn.solsarex.android.saas.duomaishengxian.event.CouponData
import cn.solsarex.android.saas.duomaishengxian.http.ResponseTransformer
import cn.solsarex.android.saas.duomaishengxian.service.OrderService
import cn.solsarex.android.saas.duomaishengxian.ui.dialog.CancelCountDialog
import cn.solsarex.android.saas.duomaishengxian.ui.dialog.CommonDialog
import cn.solsarex.android.saas.duomaishengxian.util.CommonUtil
import cn.solsarex.android.saas.duomaishengxian.util.HttpObserver
import cn.solsarex.android.saas.duomaishengxian.util.NavigationUtils

import com.bumptech.glide.Glide
import com.google.gson.Gson

import java.text.SimpleDateFormat
import java.util.Date

import kotlinx.android.synthetic.main.activity_pay_order.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PayOrderActivity : FullScreenActivity() {

    /**
     * Read from the "order_id" extra in onCreate. Every server call substitutes an empty string
     * when it is null.
     */
    private var mOrderId: String? = null

    /**
     * Replaced by every loadDetail response. The phone and navigation buttons and the countdown
     * read from it, so before the first response it is null.
     */
    private var mOrderInfo: OrderItem? = null

    /**
     * Drives the once-a-second countdown. onDestroy removes its pending callbacks so the runnable
     * does not outlive the screen.
     */
    private var mHandler = Handler()


    /**
     * Request codes that tell onActivityResult which coupon slot the picker result belongs to.
     */
    private val CODE_COUPON_SELECT = 100
    private val CODE_LOGISTIC_COUPON_SELECT = 101


    /**
     * True only when the matching usable list in mCouponData is non-empty. The click listeners
     * open the picker only while it is set.
     */
    private var mHasCoupon = false
    private var mHasLogisticCoupon = false
    /**
     * Currently selected coupon ids, sent to orderCalCoupon and PayModeActivity. A null value
     * means no coupon is chosen, which is also the starting state.
     */
    private var mCouponId: String? = null
    private var mLogisticCouponId: String? = null

    /**
     * Raw result of getCoupon, kept so the pickers can be given the usable and unusable lists as
     * JSON.
     */
    private var mCouponData: CouponData? = null

    /**
     * Order total as last rendered by refreshUi. It is what the pay path passes on to
     * PayModeActivity.
     */
    private var mOrderTotalPrice: String? = null

    /**
     * Set only when the pay-time check finds a negative trade status, so onDestroy can broadcast
     * an OrderChange.
     */
    private var mStatusChange = false

    /**
     * Registers for OrderChange events before any request is made. It then starts the price
     * calculation and the coupon fetch in parallel. Since both coupon ids are still null, the
     * first calculation runs without coupons.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay_order)
        calculateViewHeight(mStatusView)
        EventBus.getDefault().register(this)
        mOrderId = intent.getStringExtra("order_id")
        initEvent()
        loadDetail(false)
        loadCouponData(mOrderId ?: "")
    }

    private fun initEvent() {
        mViewBack.setOnClickListener { finish() }

        // Opens the goods-coupon picker only if usable coupons exist and the coupon data has
        // arrived. The current mCouponId is passed so the picker knows the present choice, and the
        // lists travel as JSON strings.
        mViewCoupon.setOnClickListener {
            if (mHasCoupon) {
                mCouponData?.let {
                    val canUse = Gson().toJson(it.canUse)
                    val cannotUse = Gson().toJson(it.cannotUse)
                    val intent = Intent(this, SelectCouponActivity::class.java)
                    intent.putExtra("id", mCouponId)
                    intent.putExtra("type", 1)
                    intent.putExtra("canuse_data", canUse)
                    intent.putExtra("cannotuse_data", cannotUse)
                    startActivityForResult(intent, CODE_COUPON_SELECT)
                }
            }
        }

        // Same flow as the goods coupon, but with the logistics lists and the logistics request
        // code, so the result updates the delivery-fee slot.
        mViewLogisticCoupon.setOnClickListener {
            if (mHasLogisticCoupon) {
                mCouponData?.let {
                    val canUse = Gson().toJson(it.canUseLogistics)
                    val cannotUse = Gson().toJson(it.cannotUseLogistics)
                    val intent = Intent(this, SelectCouponActivity::class.java)
                    intent.putExtra("id", mLogisticCouponId)
                    intent.putExtra("type", 1)
                    intent.putExtra("canuse_data", canUse)
                    intent.putExtra("cannotuse_data", cannotUse)
                    startActivityForResult(intent, CODE_LOGISTIC_COUPON_SELECT)
                }
            }
        }


        // Paying first recalculates with the chosen coupons, so the trade status is rechecked on
        // the server before PayModeActivity is opened.
        mTvPay.setOnClickListener { loadDetail(true) }

        mViewBusiness.setOnClickListener { mOrderInfo?.let { BusinessCommentActivity.open(this, it.orderShopId) } }

        mViewGood.setOnClickListener { OrderStandardInfoActivity.open(this, mOrderId ?: "") }

        mViewCancel.setOnClickListener { showCancelOrderDialog(mOrderId ?: "") }

        mTvMobile.setOnClickListener {
            var mobile = mOrderInfo?.logistics?.dmcMobile
            CommonUtil.callPhone(this, mobile)
        }

        // Coordinates come from the last loaded order's logistics pickup point and are parsed from
        // strings to doubles.
        mTvNav.setOnClickListener {
            val lat = mOrderInfo?.logistics?.dmcLatitude
            val lon = mOrderInfo?.logistics?.dmcLongitude
            NavigationUtils.startNavigation(this, lat!!.toDouble(), lon!!.toDouble())
        }
    }


    private fun showCancelOrderDialog(orderId: String) {
        CancelCountDialog.showCancelOrderDialog(this, object : CancelCountDialog.ConfirmListener {
            override fun onConfirm() {
                cancelOrder(orderId)
            }
        })
    }

    /**
     * On success it broadcasts OrderChange so other screens refresh. It then replaces this screen
     * with the order detail for the same id.
     */
    private fun cancelOrder(orderId: String) {
        OrderService.cancelOrder(orderId).compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {

                    override fun onSucceed(data: Any?) {
                        EventBus.getDefault().post(OrderChange())
                        val intent = Intent(this@PayOrderActivity, BuyOrderDetail2Activity::class.java)
                        intent.putExtra("order_id", mOrderId)
                        startActivity(intent)
                        finish()
                    }

                })
    }

    /**
     * For customType "57" it shows a notice and moves to the order detail once the user confirms.
     * Any other OrderChange unregisters and simply closes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun OrderChangeEvent(order: OrderChange) {
        if ("57" == order.customType) {
            val dialog = CommonDialog(this@PayOrderActivity)
            dialog.showDialog("提示", "供应商取消了需求\n请重新发布需求", "", "我知道了")
            dialog.setPositiveListener(object : CommonDialog.OnclickListener {
                override fun onclick() {
                    val intent = Intent(this@PayOrderActivity, BuyOrderDetail2Activity::class.java)
                    intent.putExtra("order_id", mOrderId)
                    startActivity(intent)
                    finish()

                }

            })
        } else {
            EventBus.getDefault().unregister(this)
            finish()
        }

    }

    /**
     * The pending OrderChange is posted before unregistering. Callbacks are removed so the
     * countdown stops posting after destruction.
     */
    override fun onDestroy() {
        if (mStatusChange)
            EventBus.getDefault().post(OrderChange())
        EventBus.getDefault().unregister(this)
        mHandler.removeCallbacks(mRunnable)
        super.onDestroy()
    }

    /**
     * Canceled or failed picker results leave the previous selection untouched. A RESULT_OK
     * without a CouponItem means the user cleared the slot.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != RESULT_OK)
            return
        if (requestCode == CODE_COUPON_SELECT) {
            val item = data?.getSerializableExtra("data") as? CouponItem
            // Clearing resets the id to null and restores the label to the usable count, e.g.
            // "3张可用" when canUse has three entries.
            if (item == null) {
                mCouponId = null
                if (mHasCoupon) {
                    mTvCouponDesc.text = "" + mCouponData?.canUse?.size + "张可用"
                } else
                    mTvCouponDesc.text = "暂无可用"
            } else {
                mTvCouponDesc.text = item.name
                mCouponId = item.id
            }

            // Recalculates so totals and discounts reflect the new goods coupon.
            loadDetail(false)

        } else if (requestCode == CODE_LOGISTIC_COUPON_SELECT) {
            val item = data?.getSerializableExtra("data") as? CouponItem
            if (item == null) {
                mLogisticCouponId = null
                if (mHasLogisticCoupon) {
                    mTvLogisticCouponDesc.text = "" + mCouponData?.canUseLogistics?.size + "张可用"
                } else
                    mTvLogisticCouponDesc.text = "暂无可用"

            } else {
                mTvLogisticCouponDesc.text = item.name
                mLogisticCouponId = item.id
            }

            // Recalculates so the delivery-fee discount reflects the new choice.
            loadDetail(false)

        }
    }

    /**
     * Asks the server to price the order with the current coupon ids. With isPay true, a live
     * order goes to PayModeActivity, while a negative tradeStatus marks mStatusChange and shows a
     * notice before the detail screen. With isPay false, a live order is rendered, while a
     * negative tradeStatus jumps straight to the detail screen. A null response does nothing.
     */
    private fun loadDetail(isPay: Boolean) {

        OrderService.orderCalCoupon(mOrderId ?: "", mCouponId, mLogisticCouponId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<OrderItem>() {
                    override fun onSucceed(data: OrderItem?) {
                        mOrderInfo = data
                        mOrderInfo?.let {

                            if (isPay) {
                                if (it.tradeStatus < 0) {
                                    mStatusChange = true
                                    val dialog = CommonDialog(this@PayOrderActivity)
                                    dialog.showDialog("提示", "供应商取消了需求\n请重新发布需求", "", "我知道了")
                                    dialog.setPositiveListener(object : CommonDialog.OnclickListener {
                                        override fun onclick() {
                                            val intent = Intent(this@PayOrderActivity, BuyOrderDetail2Activity::class.java)
                                            intent.putExtra("order_id", mOrderId)
                                            startActivity(intent)
                                            finish()
                                        }

                                    })
                                } else {
                                    // The total passed is mOrderTotalPrice from the last
                                    // refreshUi, not orderTotalMoney from this response. Both
                                    // coupon ids and the expiration go along too.
                                    PayModeActivity.gotoPayModeActivity(this@PayOrderActivity, it.orderNumber ?: ""
                                            , mOrderId ?: "", 0, mOrderTotalPrice ?: "", mCouponId, mLogisticCouponId, it.orderExpiration)
                                }
                            } else {
                                if (it.tradeStatus < 0) {
                                    val intent = Intent(this@PayOrderActivity, BuyOrderDetail2Activity::class.java)
                                    intent.putExtra("order_id", mOrderId)
                                    startActivity(intent)
                                    finish()
                                } else
                                    refreshUi(it)
                            }

                        }
                    }
                })
    }

    /**
     * Restarting the countdown first removes any queued tick, so repeated refreshes keep a single
     * chain of once-a-second updates. It then fills the views from the order.
     */
    fun refreshUi(it: OrderItem) {
        mHandler.removeCallbacks(mRunnable)
        mHandler.postDelayed(mRunnable, 1000)

        mTvStatus.text = it.tradeStatusText
        mTvStatusDesc.text = it.tradeStatusDetail
        mTvArriveTime.text = it.bestTimeText

        // Type 1 is shown as a delivery order with consignee address, delivery fee and a logistics
        // coupon row. Every other type is shown as pickup, with the pickup point's details and the
        // fee rows hidden.
        if (it.type == 1) {
            mViewDelivery.visibility = View.VISIBLE
            mViewSelf.visibility = View.GONE
            mViewFee.visibility = View.VISIBLE
            mTvConsigneeName.text = it.logistics?.consigneeName
            mTvConsigneeMobile.text = it.logistics?.consigneeMobile
            mTvConsigneeAddress.text = "${it.logistics?.consigneeProvinceText}" +
                    "${it.logistics?.consigneeCityText}" +
                    "${it.logistics?.consigneeAreaText}" +
                    "${it.logistics?.consigneeAddress}"
            mTvFee.text = "¥${NumberUtils.toString(it.logistics?.logisticsFee, 2)}"
            mViewLogisticCoupon.visibility = View.VISIBLE
            mViewLogisticFee.visibility = View.VISIBLE
            mTvLogisticCoupon.text = "-¥${it.orderLogisticsDiscountMoney}"
        } else {
            mViewDelivery.visibility = View.GONE
            mViewSelf.visibility = View.VISIBLE
            mViewFee.visibility = View.GONE
            it.logistics?.let {
                mTvWareName.text = it.dmcLabel
                mTvWareTime.text = "营业时间:${it.dmcBusinessStartTime}-${it.dmcBusinessEndTime}"
                mTvAddressSelf.text = it.dmcFullAddress
                mTvMobile.text = it.dmcMobile
                mTvExtra.text = "${it.consigneeName}   ${it.consigneeMobile}"
            }
            mViewLogisticCoupon.visibility = View.GONE
            mViewLogisticFee.visibility = View.GONE
        }


        it.shopHeadpic?.let {
            Glide.with(this@PayOrderActivity)
                    .load(it)
                    .into(mImgBusinessAvatar)
        }
        mTvBusinessNo.text = "供应商编号:${it.supplierNo}"
        mTvLevel.text = it.satisfactionLevel
        // shopOrderQty is compared as a string. Only the exact text "0" shows the grey "none yet"
        // state and hides the unit.
        if (it.shopOrderQty == "0") {
            mTvTakingCount.setTextColor(Color.parseColor("#aaaaaa"))
            mTvTakingCount.text = "暂无接单"
            mTvTakingCountUnit.visibility = View.GONE
        } else {
            mTvTakingCount.setTextColor(Color.parseColor("#3256e1"))
            mTvTakingCount.text = it.shopOrderQty
            mTvTakingCountUnit.visibility = View.VISIBLE
        }

        it.goodsPic?.let {
            Glide.with(this@PayOrderActivity)
                    .load(it)
                    .into(mImgGood)
        }

        mTvGoodName.text = it.fullGoodsName
        mGoodNumber.text = "X${it.goodsQty}"
        mGoodPrice.text = "¥${NumberUtils.toString(it.goodsPrice, 2)}/件"
        mTvTotalNumber.text = "共${it.goodsQty}件 小计:"
        mTvCoupon.text = "-¥${it.orderDiscountMoney}"
        mTvGoodTotalPrice.text = "¥${NumberUtils.toString(it.goodsTotalMoney, 2)}"
        mTvGoodTotalPrice2.text = "¥${NumberUtils.toString(it.goodsTotalMoney, 2)}"
        mTvOrderTotalPrice.text = "¥${NumberUtils.toString(it.orderTotalMoney, 2)}"
        // Remembered for the pay path in loadDetail.
        mOrderTotalPrice = it.orderTotalMoney

    }

    /**
     * Each run redraws the remaining time and reschedules itself one second later. The chain stops
     * once formatExpireTime returns empty, which happens when the expiration is missing or already
     * passed.
     */
    var mRunnable = object : Runnable {
        override fun run() {
            var text = formatExpireTime(mOrderInfo?.orderExpiration ?: "")
            if (!TextUtils.isEmpty(text)) {
                val builder = SpannableString("${text}后自动关闭")
                // Only the time part, from index 0 to text.length, is coloured; the trailing fixed
                // suffix keeps the default colour.
                builder.setSpan(ForegroundColorSpan(Color.parseColor("#3256e1")), 0, text.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                mTvCountdown.text = builder
                mHandler.postDelayed(this, 1000)
            }
        }
    }


    /**
     * Returns the time left until expireTime as "HH:mm:ss", or "mm:ss" when under an hour, with
     * two-digit zero padding. It returns an empty string when there is nothing left. For example,
     * 3,725,000 ms left gives 3725 s, which is 1 h, 2 min and 5 s, shown as "01:02:05". 125 s left
     * gives "02:05", and 36,000 s gives "10:00:00".
     */
    private fun formatExpireTime(expireTime: String): String {
        val date = Date()
        val fmt = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        if (TextUtils.isEmpty(expireTime))
            return ""
        val expireDate = fmt.parse(expireTime)
        // The difference is in milliseconds. It is divided by 1000 only after the <= 0 check.
        val totalMillis = (expireDate.time - date.time)
        // Any positive remainder below one second still yields "00:00", so the countdown keeps
        // ticking until the difference reaches zero.
        if (totalMillis <= 0)
            return ""
        val totalSec = totalMillis / 1000
        val hours = totalSec / (60 * 60)
        val minutes = totalSec % (60 * 60) / 60
        val seconds = totalSec % (60 * 60) % 60
        var text = ""
        // Hours are omitted entirely rather than shown as "00". Values above 9 are written as they
        // are, so more than 99 hours gives three or more digits.
        if (hours > 0) {
            if (hours > 9)
                text += hours
            else
                text += "0" + hours
            text += ":"
        }
        text += if (minutes > 9)
            "$minutes"
        else
            "0$minutes"
        text += ":"
        text += if (seconds > 9)
            seconds
        else
            "0" + seconds
        return text
    }


    /**
     * Runs once from onCreate. The flags are reset before reading the result, so an empty list
     * leaves the slot disabled. When data is null, the flags stay false and the labels keep their
     * previous text.
     */
    private fun loadCouponData(orderId: String) {
        OrderService.getCoupon(orderId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<CouponData>() {
                    override fun onSucceed(data: CouponData?) {
                        mHasCoupon = false
                        mHasLogisticCoupon = false
                        mCouponData = data

                        mCouponData?.let {
                            it.canUse?.let {
                                if (it.size > 0)
                                    mHasCoupon = true
                            }

                            if (mHasCoupon) {
                                mTvCouponDesc.text = "" + it.canUse?.size + "张可用"
                            } else
                                mTvCouponDesc.text = "暂无可用"

                            it.canUseLogistics?.let {
                                if (it.size > 0)
                                    mHasLogisticCoupon = true
                            }
                            if (mHasLogisticCoupon)
                                mTvLogisticCouponDesc.text = "" + it.canUseLogistics?.size + "张可用"
                            else
                                mTvLogisticCouponDesc.text = "暂无可用"

                        }
                    }
                })


    }

    companion object {
        /**
         * Starts this screen with the "order_id" extra that onCreate reads back.
         */
        fun navigateToPay(context: Context, orderId: String) {
            val intent = Intent(context, PayOrderActivity::class.java)
            intent.putExtra("order_id", orderId)
            context.startActivity(intent)
        }

    }


}
