/*
 * Shows one brand order's detail screen: the launching Intent supplies an order id and a type
 * flag, the detail is fetched from OrderService, and refreshUi draws status, countdown, address or
 * warehouse info, goods rows, money lines and action buttons. The action buttons come from
 * BrandOrderAdapter.createBtn and send their clicks back to onClick, which picks a dialog, another
 * screen or an adapter helper by view id. mOrderInfo is the shared state: each successful load
 * replaces it, and the click handlers read it. The EventBus registration lasts from onCreate to
 * onDestroy, so every BrandOrderChange event reloads the detail, including the ones this screen
 * posts after a cancel or delete.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module

import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.entity.BrandOrderChange
import cn.solsarex.android.saas.duomaishengxian.entity.BrandOrderDetail
import cn.solsarex.android.saas.duomaishengxian.entity.BrandOrderRecord
import cn.solsarex.android.saas.duomaishengxian.http.ResponseTransformer
import cn.solsarex.android.saas.duomaishengxian.service.OrderService
import cn.solsarex.android.saas.duomaishengxian.ui.dialog.CommonDialog
import cn.solsarex.android.saas.duomaishengxian.ui.view.TitleView
import cn.solsarex.android.saas.duomaishengxian.ui.widget.BrandOrderAdapter
import cn.solsarex.android.saas.duomaishengxian.util.ClipboardUtils
import cn.solsarex.android.saas.duomaishengxian.util.CommonUtil
import cn.solsarex.android.saas.duomaishengxian.util.DensityUtil
import cn.solsarex.android.saas.duomaishengxian.util.HttpObserver
import cn.solsarex.android.saas.duomaishengxian.util.NavigationUtils

import com.blankj.utilcode.util.TimeUtils
import com.bumptech.glide.Glide

import java.util.Calendar

import kotlinx.android.synthetic.main.activity_brand_order_detail.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BrandOrderDetailActivity : FullScreenActivity(), View.OnClickListener {

    /**
     * Read from the "type" extra, default 0. The title-bar back button returns to MainActivity for
     * any nonzero value, while system back does so only for 1.
     */
    private var mType: Int = 0

    /**
     * Taken from the "order_id" extra. Every service call here uses it, and it is passed on to the
     * record, fee and refund screens.
     */
    private var mOrderId: String = ""

    /**
     * Holds the last successful detail response. It is null until loadDetail succeeds, so the
     * handlers that read it do nothing before then.
     */
    private var mOrderInfo: BrandOrderDetail? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before any synthetic view reference such as mStatusView is
        // touched.
        setContentView(R.layout.activity_brand_order_detail)
        calculateViewHeight(mStatusView)
        // Registration happens before the first load, so a change posted while the request is in
        // flight still triggers a reload.
        EventBus.getDefault().register(this)
        mType = intent.getIntExtra("type", 0)
        mOrderId = intent.getStringExtra("order_id")
        // Both calls read mOrderId, so the extras must be read first.
        initEvent()
        loadDetail()
    }


    override fun onDestroy() {
        // Unregistering here pairs with the register call in onCreate, so no events reach a
        // destroyed activity.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Any BrandOrderChange posted anywhere re-fetches this order. The handler is delivered on the
     * main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBrandOrderChange(change: BrandOrderChange) {
        loadDetail()
    }

    /**
     * Wires the fixed views once. The dynamic action buttons are wired separately in refreshUi.
     */
    private fun initEvent() {
        mTitleView.setOnBackClickListener(object : TitleView.OnBackClickListener {
            override fun onBackClick() {
                if (mType == 0) {
                    finish()
                } else {
                    val intent = Intent(this@BrandOrderDetailActivity, MainActivity::class.java)
                    startActivity(intent)
                    finish()
                }
            }
        })
        // The record row only becomes visible through loadOrderRecord. Order type 1 is passed to
        // OrderRecordActivity.
        mViewRecord.setOnClickListener {
            val intent = Intent(this, OrderRecordActivity::class.java)
            intent.putExtra("order_id", mOrderId)
            intent.putExtra("order_type", 1)
            startActivity(intent)
        }
        // Uses the warehouse latitude and longitude strings from logistics, converted to Double.
        // Nothing happens while the detail or its logistics is null.
        mTbNav.setOnClickListener {
            mOrderInfo?.logistics?.let {
                NavigationUtils.startNavigation(this, it.dmcLatitude!!.toDouble(), it.dmcLongitude!!.toDouble())
            }
        }
        tv_copy.setOnClickListener {
            mOrderInfo?.let {
                // The toast is shown only when a detail has been loaded.
                ClipboardUtils.setClipboard(this, it.brandOrderNumber)
                ToastUtils.show("复制成功")
            }
        }
        mViewFee.setOnClickListener {
            val intent = Intent(this, FeeDetailActivity::class.java)
            intent.putExtra("order_id", mOrderId)
            intent.putExtra("type", 1)
            startActivity(intent)
        }
        mTvMobile.setOnClickListener {
            mOrderInfo?.let {
                it.logistics?.let {
                    // Dials the warehouse number held in logistics, not the consignee's.
                    CommonUtil.callPhone(this, it.dmcMobile)
                }
            }
        }
    }

    /**
     * Unlike the title-bar handler, this one checks for exactly 1. Any other value falls back to
     * the default back behaviour.
     */
    override fun onBackPressed() {
        if (mType == 1) {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        } else {
            super.onBackPressed()
        }
    }


    /**
     * ResponseTransformer unwraps the server response, and bindUntilDestroy ties the request to
     * this activity's lifetime. Each success replaces mOrderInfo and redraws the whole screen.
     */
    private fun loadDetail() {
        OrderService.brandOrderDetail(mOrderId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<BrandOrderDetail>() {
                    override fun onSucceed(t: BrandOrderDetail?) {
                        mOrderInfo = t
                        refreshUi()
                    }
                })
    }

    /**
     * Only the first entry of the record list is shown, as the summary line. A null or empty list
     * hides the row.
     */
    private fun loadOrderRecord() {
        OrderService.loadBrandRecordList(mOrderId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<BrandOrderRecord>() {
                    override fun onSucceed(t: BrandOrderRecord?) {
                        val list = t?.list
                        if (list == null || list.size < 1) {
                            mViewRecord.visibility = View.GONE
                        } else {
                            mViewRecord.visibility = View.VISIBLE
                            mTvRecordDesc.text = list[0].description
                            mTvRecordDate.text = list[0].occurrenceTime
                        }
                    }
                })
    }


    /**
     * Rebuilds every view from mOrderInfo. It can run repeatedly because the goods and button
     * containers are cleared before they are refilled.
     */
    private fun refreshUi() {
        mOrderInfo?.let {
            // The record row is fetched only for type 1 orders with tradeStatus above 0. It
            // arrives in a second request, so it can show up after the rest of the screen.
            if (it.type == 1) {
                if (it.tradeStatus > 0) {
                    loadOrderRecord()
                } else {
                    mViewRecord.visibility = View.GONE
                }
            } else {
                mViewRecord.visibility = View.GONE
            }
            tv_state.text = it.tradeStatusText
            // For tradeStatus 0, a countdown to orderExpiration is computed once per refresh. It
            // does not tick, so it changes only on the next reload.
            if (it.tradeStatus == 0) {
                val expir = TimeUtils.string2Millis(it.orderExpiration)
                val current = Calendar.getInstance().timeInMillis
                // Clamped at zero, so a past expiration reads 0小时0分 instead of a negative value.
                var ms = maxOf(expir - current, 0L)
                // remaining time split into days, hours and minutes
                val day = (ms / 86400000L).toInt()
                ms %= 86400000L
                val hour = (ms / 3600000L).toInt()
                ms %= 3600000L
                val minute = (ms / 60000L).toInt()
                // For example, ms = 90,060,000 gives day 1, remainder 3,660,000 gives hour 1, and
                // remainder 60,000 gives minute 1, producing "剩1天1小时1分自动关闭". Seconds are dropped,
                // and the day part is omitted when it is 0.
                var desc = "剩"
                if (day > 0) desc += "${day}天"
                desc += "${hour}小时${minute}分"
                desc += "自动关闭"
                tv_desc.text = desc
                mViewPredict.visibility = View.VISIBLE
                mTvPredictTime.text = it.bestTimeText
                // The header's bottom padding is 50dp while the predict row shows and 63dp
                // otherwise.
                mViewHeader.setPadding(0, 0, 0, DensityUtil.dip2px(this, 50f))
            } else {
                // The description line is hidden when tradeStatusDetail is null or empty.
                if (it.tradeStatusDetail.isNullOrEmpty()) {
                    tv_desc.visibility = View.GONE
                } else {
                    tv_desc.visibility = View.VISIBLE
                    tv_desc.text = it.tradeStatusDetail
                }
                mViewPredict.visibility = View.GONE
                mViewHeader.setPadding(0, 0, 0, DensityUtil.dip2px(this, 63f))
            }

            Glide.with(this).load(it.detailIcon).into(img_state)

            // Type 1 shows the consignee address and both fee rows. Every other type shows the
            // warehouse block, and its consignee name and phone go into mTvExtra.
            if (it.type == 1) {
                mViewAddress.visibility = View.VISIBLE
                mViewSelf.visibility = View.GONE
                mViewFee.visibility = View.VISIBLE
                mViewFee2.visibility = View.VISIBLE
                mTvFee.text = "¥${it.logisticsFee}"
                it.logistics?.let {
                    tv_address.text = it.consigneeFullAddress
                    tv_username.text = it.consigneeName
                    tv_user_phone.text = it.consigneeMobile
                }
            } else {
                mViewAddress.visibility = View.GONE
                mViewSelf.visibility = View.VISIBLE
                mViewFee.visibility = View.GONE
                mViewFee2.visibility = View.GONE
                it.logistics?.let {
                    tv_ware_name.text = it.dmcLabel
                    mTvWare.text = it.dmcFullAddress
                    mTvMobile.text = it.dmcMobile
                    mTvExtra.text = "${it.consigneeName}   ${it.consigneeMobile}"
                    // Business hours are shown as start-end, with the literal prefix 营业时间.
                    tv_ware_time.text = "营业时间:${it.dmcBusinessStartTime}-${it.dmcBusinessEndTime}"
                }
                mTvBestTime.text = it.bestTimeText
            }

            // Clearing first stops rows from repeating when a refresh follows an earlier one.
            mViewGoods.removeAllViews()
            it.brandOrderItems?.let {
                for (item in it) {
                    // Each order item gets its own inflated row. A null brandOrderItems list
                    // leaves the section empty.
                    val view = layoutInflater.inflate(R.layout.item_check_order, null)
                    val img_brand = view.findViewById<ImageView>(R.id.img_brand)
                    val tv_brand = view.findViewById<TextView>(R.id.tv_brand)
                    val img = view.findViewById<ImageView>(R.id.img)
                    val tv_name = view.findViewById<TextView>(R.id.tv_name)
                    val tv_price = view.findViewById<TextView>(R.id.tv_price)
                    val tv_spec = view.findViewById<TextView>(R.id.tv_spec)
                    val tv_number = view.findViewById<TextView>(R.id.tv_number)
                    Glide.with(this).load(item.brandIcon).into(img_brand)
                    tv_brand.text = item.brandName
                    Glide.with(this).load(item.goodsPic).into(img)
                    tv_name.text = item.skuText
                    // The price, spec and quantity strings are markup and are rendered with
                    // Html.fromHtml, not shown as raw text.
                    tv_price.text = Html.fromHtml(item.goodsPriceText)
                    tv_spec.text = Html.fromHtml(item.sellBaseOnText)
                    tv_number.text = Html.fromHtml(item.goodsQtyText)
                    mViewGoods.addView(view)
                }
            }

            if (it.remark.isNullOrEmpty()) {
                mViewRemark.visibility = View.GONE
            } else {
                mViewRemark.visibility = View.VISIBLE
                mTvRemark.text = it.remark
            }
            // The item count is set as text directly, and the money values get a ¥ prefix.
            tv_total_count.text = it.brandOrderItemCount
            tv_origin_price.text = "¥${it.orderOriginMoney}"
            tv_good_total_price.text = "¥${it.goodsTotalMoney}"
            tv_fee.text = "¥${it.logisticsFee}"
            // The order discount row is hidden when the amount is null, empty, "0" or "0.00". A
            // value such as "12.50" shows as "-¥12.50".
            if (!it.orderDiscountMoney.isNullOrEmpty() && it.orderDiscountMoney != "0" && it.orderDiscountMoney != "0.00") {
                mViewCoupon.visibility = View.VISIBLE
                tv_coupon.text = "-¥${it.orderDiscountMoney}"
            } else {
                mViewCoupon.visibility = View.GONE
            }
            // The logistics discount uses the same hiding rule as the order discount.
            if (!it.orderLogisticsDiscountMoney.isNullOrEmpty() && it.orderLogisticsDiscountMoney != "0" && it.orderLogisticsDiscountMoney != "0.00") {
                mViewLogisticCoupon.visibility = View.VISIBLE
                tv_logistic_coupon.text = "-¥${it.orderLogisticsDiscountMoney}"
            } else {
                mViewLogisticCoupon.visibility = View.GONE
            }
            tv_order_total_price.text = "¥${it.orderTotalMoney}"
            tv_order_number.text = it.brandOrderNumber
            // The payment number, pay time and finish time rows each show only when their string
            // is non-empty.
            if (it.outTradeNo.isNullOrEmpty()) {
                view_pay_number.visibility = View.GONE
            } else {
                view_pay_number.visibility = View.VISIBLE
                tv_pay_number.text = it.outTradeNo
            }
            tv_create_time.text = it.orderTime
            if (it.orderPayTime.isNullOrEmpty()) {
                view_pay_time.visibility = View.GONE
            } else {
                view_pay_time.visibility = View.VISIBLE
                tv_pay_time.text = it.orderPayTime
            }
            if (it.orderFinishTime.isNullOrEmpty()) {
                view_finish_time.visibility = View.GONE
            } else {
                view_finish_time.visibility = View.VISIBLE
                tv_finish_time.text = it.orderFinishTime
            }
            // Buttons are rebuilt from the operation strings on every refresh. createBtn may
            // return null, and those entries are skipped. Each button uses this activity as its
            // listener, so its id must match a branch in onClick.
            mViewContainer.removeAllViews()
           it.operation?.let {
               for (str in it) {
                   val btn = BrandOrderAdapter.createBtn(str, this)
                   btn?.let {
                       it.setOnClickListener(this)
                       mViewContainer.addView(it)
                   }
               }
           }
        }
    }

    /**
     * Routes a button click by view id. Ids with no branch are ignored.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_order_cancel -> showCancelOrderDialog(mOrderId)
            R.id.btn_order_delete -> showDeleteOrderDialog(mOrderId)
            R.id.btn_order_pay -> {
                mOrderInfo?.let {
                    // Runs only while a detail is loaded. Its brand order number becomes a
                    // single-element array for the payment screen.
                    PayModeActivity.gotoPayModeActivity2(this, arrayOf(it.brandOrderNumber!!), it.brandOrderId, 3, it.orderTotalMoney!!, "", it.orderExpiration, 0)
                }
            }
            R.id.btn_order_again -> {
                // This and the other adapter calls go through a new BrandOrderAdapter built on an
                // empty list, used only for its helper methods.
                BrandOrderAdapter(mutableListOf()).buyAgain(this,mOrderId)
            }
            R.id.btn_order_write_off ->{
                BrandOrderAdapter(mutableListOf()).showWriteOffDialog(this,mOrderId)
            }
            R.id.btn_buy_order_follow -> {
                mOrderInfo?.let {
                    val intent = Intent(this, OrderRecordActivity::class.java)
                    // Uses brandOrderId from the detail, while the record row above passes
                    // mOrderId.
                    intent.putExtra("order_id", it.brandOrderId)
                    intent.putExtra("order_type", 1)
                    startActivity(intent)
                }
            }
            R.id.btn_order_after_market ->{
                BrandOrderAdapter(mutableListOf()).showRefundDialog(this)
            }
            R.id.btn_order_deliver_remind ->{
                BrandOrderAdapter(mutableListOf()).remindSend(mOrderId)
            }
            R.id.btn_order_confirm ->{
                BrandOrderAdapter(mutableListOf()).showConfirmOrderDialog(this,mOrderId)
            }
            R.id.btn_order_deal_after_market ->{
                // Opens RefundDetailActivity with type 1 for this order id.
                val intent = Intent(this, RefundDetailActivity::class.java)
                intent.putExtra("order_id", mOrderId);
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        }
    }

    /**
     * The cancel request is attached through setNevagateListener. The order is cancelled only when
     * that listener fires.
     */
    private fun showCancelOrderDialog(orderId: String) {
        val dialog = CommonDialog(this)
        dialog.showDialog("提示", "取消订单,将停止此商品的采购\n确定取消订单?", "确定取消", "暂不取消")
        dialog.setNevagateListener(object : CommonDialog.OnclickListener {
            override fun onclick() {
                cancelOrder(orderId)
            }
        })
    }

    /**
     * This request is not bound to the lifecycle. On success it posts BrandOrderChange, which this
     * activity also receives, and it calls loadDetail directly, so the detail can be fetched
     * twice.
     */
    private fun cancelOrder(orderId: String) {
        OrderService.cancelBrandOrder(orderId)
                .compose(ResponseTransformer.transform())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(t: Any?) {
                        ToastUtils.show("取消成功")
                        EventBus.getDefault().post(BrandOrderChange())
                        loadDetail()
                    }
                })
    }

    private fun showDeleteOrderDialog(orderId: String) {
        val dialog = CommonDialog(this)
        dialog.showDialog("提示", "确定删除订单吗?", "取消", "确定")
        // Here the delete request is attached through setPositiveListener.
        dialog.setPositiveListener(object : CommonDialog.OnclickListener {
            override fun onclick() {
                deletelOrder(orderId)
            }
        })
    }

    /**
     * On success it broadcasts the change so other screens can refresh, then closes this screen
     * instead of reloading a deleted order.
     */
    private fun deletelOrder(orderId: String) {
        OrderService.deleteBrandOrder(orderId)
                .compose(ResponseTransformer.transform())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(t: Any?) {
                        ToastUtils.show("删除成功")
                        EventBus.getDefault().post(BrandOrderChange())
                        finish()
                    }
                })
    }

}
