/*
 * Shows an order-taking record passed in the intent under "info", lets the user pick a coupon, and
 * confirms the order with a remark. onCreate fills the price views from that record. It then
 * starts two independent requests: getOrderDetail fills the consignee and goods name, and
 * loadCouponData decides whether coupons can be chosen. A coupon picked in SelectCouponActivity
 * comes back through onActivityResult, which recomputes the total. The confirm button calls
 * dealOrder with the coupon id held in mCouponId. mHasCoupon gates the coupon row, so that row
 * does nothing until the coupon request reports usable coupons.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.entity.CouponItem
import cn.solsarex.android.saas.duomaishengxian.entity.OrderChange
import cn.solsarex.android.saas.duomaishengxian.entity.OrderItem
import cn.solsarex.android.saas.duomaishengxian.entity.OrderTakingItem
import cn.solsarex.android.saas.duomaishengxian.event.CouponData
import cn.solsarex.android.saas.duomaishengxian.http.ResponseTransformer
import cn.solsarex.android.saas.duomaishengxian.service.OrderService
import cn.solsarex.android.saas.duomaishengxian.util.HttpObserver
import kotlinx.android.synthetic.main.activity_check_order.*

import org.greenrobot.eventbus.EventBus

/**
 * 操作订单
 */
class CheckOrderActivity : FullScreenActivity() {

    /**
     * Record that drives every view and request here; it is read once in onCreate.
     */
    private var mInfo: OrderTakingItem? = null
    /**
     * Null until onActivityResult sets it; it is sent both to SelectCouponActivity and to
     * dealOrder.
     */
    private var mCouponId: String? = null
    private val CODE_COUPON_SELECT = 100
    /**
     * Stays false until a coupon response arrives with a non-empty canUse list.
     */
    private var mHasCoupon: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_check_order)
        calculateViewHeight(mStatusView)
        mInfo = intent.getSerializableExtra("info") as OrderTakingItem
        mInfo?.let {
            mTvShopname.text = "供应商编号:${it.supplierNo}"
            mTvGoodPrice.text = "¥${NumberUtils.toString(it.goodsPrice, 2)}/件"
            mTvGoodNumber.text = "数量: ${it.goodsQty}件"
            mTvTotal.text = "共${it.goodsQty}件,小计: "
            mTvGoodTotalPrice.text = "¥${NumberUtils.toString(it.goodsTotalMoney, 2)}"
            mTvGoodTotalPrice2.text = "¥${NumberUtils.toString(it.goodsTotalMoney, 2)}"
            mTvFee.text = "¥${NumberUtils.toString(it.logisticsFee, 2)}"
            // These two total views start with the server's orderTotalMoney; onActivityResult
            // later replaces them with a locally computed total.
            mTvOrderTotalPrice.text = "¥${NumberUtils.toString(it.orderTotalMoney, 2)}"
            mTvOrderPrice.text = "¥${NumberUtils.toString(it.orderTotalMoney, 2)}"

            // Both requests run at the same time and fill separate views, so the order in which
            // they finish does not matter.
            getOrderDetail(it.orderId.orEmpty())

            loadCouponData(it.orderTakingId.orEmpty())

            // TextUtils.isEmpty is true for both null and empty text, so either case hides the
            // whole best-time row.
            if (TextUtils.isEmpty(it.bestTimeText)) {
                mViewBestTime.visibility = View.GONE
            } else {
                mViewBestTime.visibility = View.VISIBLE
                mTvBestTime.text = it.bestTimeText
            }
        }

        // The remark is read at click time; a null orderTakingId makes the click do nothing.
        mTvConfirm.setOnClickListener {
            mInfo?.orderTakingId?.let {
                dealOrder(it, mEtvRemark.text.toString())
            }
        }

        // Clicks are ignored while mHasCoupon is false, including before the coupon request has
        // answered.
        mViewCoupon.setOnClickListener {
            if (mHasCoupon) {
                val intent = Intent(this, SelectCouponActivity::class.java)
                intent.putExtra("id", mCouponId)
                intent.putExtra("order_taking_id", mInfo?.orderTakingId)
                startActivityForResult(intent, CODE_COUPON_SELECT)
            }
        }

        mViewBusiness.setOnClickListener {
            val intent = Intent(this, BusinessCommentActivity::class.java)
            intent.putExtra("shop_id", mInfo?.shopId)
            startActivity(intent)
        }
    }

    private fun loadCouponData(orderTakingId: String) {
        OrderService.getCoupon(orderTakingId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<CouponData?>() {
                    override fun onSucceed(t: CouponData?) {
                        // The flag is reset first, so a null response or a null or empty canUse
                        // list leaves it false.
                        mHasCoupon = false
                        t?.let {
                            it.canUse?.let {
                                if (it.size > 0) {
                                    mHasCoupon = true
                                }
                            }
                        }
                        if (mHasCoupon) {
                            mTvCouponDesc.text = "点击选择优惠券"
                        } else {
                            mTvCouponDesc.text = "暂无优惠券"
                        }
                    }
                })
    }

    /**
     * Only an OK result for the coupon request code with non-null data changes anything;
     * cancelling keeps the previous coupon and totals.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) {
            return
        }

        if (requestCode == CODE_COUPON_SELECT && data != null) {
            val info = data.getSerializableExtra("data") as? CouponItem

            var couponPrice = 0.0

            // A null or non-CouponItem extra is treated as clearing the coupon, so the description
            // falls back to the mHasCoupon text.
            if (info != null) {
                mTvCouponDesc.text = info.name
                mCouponId = info.id
                couponPrice = info?.orderDiscountMoney?.toDouble() ?: 0.0
            } else {
                // This replaces the previous id, and dealOrder sends whatever value is here.
                mCouponId = ""
                if (mHasCoupon) {
                    mTvCouponDesc.text = "点击选择优惠券"
                } else {
                    mTvCouponDesc.text = "暂无优惠券"
                }
            }

            // If mInfo is null, the displayed total stays 0.0.
            var feeReal = 0.0

            mInfo?.let {
                var logisticsFee = it.logisticsFee?.toDouble() ?: 0.0
                // 优惠金额最多抵扣运费
                couponPrice = if (couponPrice > logisticsFee) logisticsFee else couponPrice
                feeReal = it.goodsTotalMoney?.toDouble() ?: 0.0
                feeReal += logisticsFee
                feeReal -= couponPrice
            }

            // This shows the capped discount, not the coupon's face value.
            mTvCoupon.text = "-¥${NumberUtils.toString(couponPrice, 2)}"
            mTvOrderTotalPrice.text = "¥${NumberUtils.toString(feeReal, 2)}"
            mTvOrderPrice.text = "¥${NumberUtils.toString(feeReal, 2)}"
        }
    }

    /**
     * Fills the consignee name, phone and goods name; a null response or null logistics leaves
     * those views as they are.
     */
    private fun getOrderDetail(orderId: String) {
        OrderService.orderDetail(orderId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<OrderItem?>() {
                    override fun onSucceed(info: OrderItem?) {
                        info?.let {
                            it.logistics?.let {
                                mTvName.text = it.consigneeName
                                mTvPhone.text = it.consigneeMobile
                                // The four address parts are joined with no separator.
                                mTvAddress.text = "${it.consigneeProvinceText}${it.consigneeCityText}${it.consigneeAreaText}${it.consigneeAddress}"
                            }

                            mTvGoodName.text = it.fullGoodsName
                        }
                    }
                })
    }

    /**
     * On success it posts OrderChange for any EventBus subscribers and opens the order detail
     * screen for mInfo's orderId. It then returns RESULT_OK to the caller and closes this screen.
     */
    private fun dealOrder(orderTkId: String, remark: String) {
        OrderService.dealOrder(orderTkId, remark, mCouponId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(o: Any?) {
                        EventBus.getDefault().post(OrderChange())

                        ToastUtils.show("操作成功")
                        val intent = Intent(this@CheckOrderActivity, BuyOrderDetail2Activity::class.java)
                        intent.putExtra("order_id", mInfo?.orderId)
                        startActivity(intent)
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                })
    }
}
