/*
 * Shows one buy order that is waiting to be taken and lets the user change or cancel it. onCreate
 * reads the order id from the intent and loads the order detail. refreshUi then fills the page,
 * starts a one-second elapsed-time ticker and requests a success rate for the current sku, price
 * and quantity. The modify dialog keeps quantity and price in mNumber and mPrice and re-queries
 * the rate as they change, while mSkuId must be set before any rate request. A successful adjust
 * or cancel posts OrderChange on EventBus.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module

import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AlertDialog
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.entity.OrderChange
import cn.solsarex.android.saas.duomaishengxian.entity.OrderItem
import cn.solsarex.android.saas.duomaishengxian.entity.SuccessRate
import cn.solsarex.android.saas.duomaishengxian.http.ResponseTransformer
import cn.solsarex.android.saas.duomaishengxian.service.GoodService
import cn.solsarex.android.saas.duomaishengxian.service.OrderService
import cn.solsarex.android.saas.duomaishengxian.util.HttpObserver

import java.text.SimpleDateFormat
import java.util.Date

import org.greenrobot.eventbus.EventBus

class WaitTakeActivity : FullScreenActivity() {

    /**
     * Debounce window for typed edits in the modify dialog: each keystroke restarts this 500 ms
     * wait, so only the last edit in a burst triggers a rate request.
     */
    private val SUCCESS_RATE_DELAY_MILLIS = 500

    /**
     * Latest order detail from loadData; null until the first successful response, so the modify
     * button does nothing before then.
     */
    private var mInfo: OrderItem? = null
    private var mModifyDialog: AlertDialog? = null
    /**
     * Working quantity and integer price shared by refreshUi, the dialog's watchers and buttons,
     * and both rate requests.
     */
    private var mNumber: Int = 0
    private var mPrice: Int = 0
    private var mSkuId: String? = null

    lateinit var mOrderId: String

    /**
     * Handler on the main thread that runs both the ticker and the debounced rate lookup;
     * onDestroy removes both so neither runs after the activity is gone.
     */
    private var mHandler = Handler()
    // Shows the time elapsed since the order was placed, refreshed every second
    private val mTimeRunnable = object : Runnable {
        override fun run() {
            // Parses orderTime as local "yyyy-MM-dd HH:mm:ss" and formats the elapsed whole
            // seconds. Example: ordered 10:00:00, now 11:05:09 gives 3909 s, so 1 h, 5 min, 9 s,
            // shown as "01:05:09". Under an hour the hour part is dropped, giving "05:09".
            val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val now = Date().time
            val outDate = format.parse(mInfo?.orderTime)
            val start = outDate.time
            val time = (now - start) / 1000
            val hour = time / 3600
            val minute = time % 3600 / 60
            val second = time % 60
            var text = ""
            if (hour > 0) {
                val str = if (hour > 9) "" else "0"
                text += str + hour + ":"
            }
            var str = if (minute > 9) "" else "0"
            text += str + minute + ":"
            str = if (second > 9) "" else "0"
            text += str + second
            findViewById<TextView>(R.id.mTvDate).text = text
            // Reposts itself, so it keeps ticking each second until onDestroy removes it.
            mHandler.postDelayed(this, 1000)
        }
    }
    /**
     * Rate label inside the modify dialog; it is only set once showModifyDialog has inflated the
     * dialog, and getSuccessRate writes to it.
     */
    private var mTvSuccessRate: TextView? = null
    /**
     * Posted with a delay by the dialog's text watchers, so the rate request runs only after
     * typing pauses.
     */
    internal var mRunnable: Runnable? = Runnable { getSuccessRate() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wait_take)
        calculateViewHeight(findViewById(R.id.mStatusView))

        // The caller must pass "order_id". It is lateinit, so every handler below relies on this
        // assignment happening before they run.
        mOrderId = intent.getStringExtra("order_id")
        initEvent()
        loadData()
    }

    override fun onDestroy() {
        mHandler.removeCallbacks(mTimeRunnable)
        mHandler.removeCallbacks(mRunnable)
        super.onDestroy()
    }

    private fun initEvent() {
        findViewById<RelativeLayout>(R.id.mViewBack).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.mTvModify).setOnClickListener {
            // Copies the sku before opening the dialog because getSuccessRate needs mSkuId.
            // Quantity, price and name must be non-null here.
            mInfo?.run {
                mSkuId = skuId
                showModifyDialog(orderId, goodsQty!!, goodsPrice!!, fullGoodsName!!)
            }
        }
        findViewById<LinearLayout>(R.id.mViewCancel).setOnClickListener {
            showCancelOrderDialog(mOrderId)
        }
        findViewById<LinearLayout>(R.id.mViewGoodName).setOnClickListener {
            OrderStandardInfoActivity.open(this, mOrderId)
        }
    }

    /**
     * Asks for confirmation first. Only the positive button cancels the order; the negative button
     * just closes the dialog.
     */
    private fun showCancelOrderDialog(mOrderId: String) {
        AlertDialog.Builder(this)
                .setTitle("取消订单")
                .setMessage("确定取消订单？")
                .setPositiveButton("确认") { _, _ ->
                    cancelOrder(mOrderId)
                }
                .setNegativeButton("放弃") { _, _ ->

                }
                .create().show()
    }

    /**
     * Fetches the order detail. A null result leaves the page unchanged. The same method runs
     * again after a successful modify to show the new values.
     */
    private fun loadData() {
        OrderService.buyOrderDetail(mOrderId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<OrderItem?>() {
                    override fun onSucceed(it: OrderItem?) {
                        if (null != it) {
                            mInfo = it
                            refreshUi()
                        }
                    }
                })
    }

    private fun refreshUi() {
        mInfo?.run {
            findViewById<TextView>(R.id.mTvStatusDetail).text = tradeStatusDetail
            findViewById<TextView>(R.id.mTvBusinessCount).text = waitDetail
            findViewById<TextView>(R.id.mTvGoodName).text = fullGoodsName
            // Shows quantity and unit price, such as "3件   |   ￥12.5/件".
            findViewById<TextView>(R.id.mTvPriceAndCount).text = "$goodsQty" + "件" + "   |   ￥" + goodsPrice + "/件"
            val logistics = logistics
            findViewById<TextView>(R.id.mTvAddress).text = "收货地址：" + logistics?.consigneeProvinceText + logistics?.consigneeCityText +
                    logistics?.consigneeAreaText + logistics?.consigneeAddress
            // Starts the elapsed-time ticker from the freshly loaded orderTime.
            mHandler.post(mTimeRunnable)

            mSkuId = skuId
            mNumber = goodsQty!!.toInt()
            // The price is kept as a whole number, so "12.5" becomes 12; the dialog's +/- buttons
            // step in units of 1.
            mPrice = goodsPrice!!.toDouble().toInt()
            // Rate for the page itself, based on the loaded order's sku, price, quantity and area.
            getSuccessRate2()
        }
    }

    private fun getSuccessRate2() {
        // Same service call as getSuccessRate, but it writes to the page's own rate label instead
        // of the dialog's label.
        GoodService.getSuccessRate2(mSkuId!!, "" + mPrice, "" + mNumber, mInfo?.areaId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<SuccessRate?>() {
                    override fun onSucceed(t: SuccessRate?) {
                        if (null != t) {
                            findViewById<TextView>(R.id.mTvSuccessRate2).text = "成功率：${t.successRate}%"
                        }
                    }

                })
    }

    /**
     * Seeds mNumber and mPrice from the order, builds the dialog and wires its fields and buttons,
     * then fetches an initial rate for the dialog. mModifyDialog is created before the listeners
     * so cancel and confirm can refer to it.
     */
    private fun showModifyDialog(orderId: String?, number: String, price: String, name: String) {
        mNumber = number.toInt()
        mPrice = price.toDouble().toInt()
        AlertDialog.Builder(this).apply {
            val view = LayoutInflater.from(this@WaitTakeActivity).inflate(R.layout.dialog_modify_price, null)
            setView(view)
            mModifyDialog = create()
            val tvGoodName = view.findViewById<TextView>(R.id.tv_good_name)
            val imgNumberMinus = view.findViewById<View>(R.id.img_number_minus)
            val imgNumberAdd = view.findViewById<View>(R.id.img_number_add)
            val imgPriceMinus = view.findViewById<View>(R.id.img_price_minus)
            val imgPriceAdd = view.findViewById<View>(R.id.img_price_add)
            val etvNumber = view.findViewById<EditText>(R.id.etv_number)
            val etvPrice = view.findViewById<EditText>(R.id.etv_price)
            val tvCancel = view.findViewById<View>(R.id.tv_cancel)
            val tvConfirm = view.findViewById<View>(R.id.tv_confirm)
            mTvSuccessRate = view.findViewById<TextView>(R.id.tv_success_rate)
            tvGoodName.text = name
            etvNumber.setText(mNumber.toString() + "")
            etvPrice.setText(mPrice.toString() + "")
            etvNumber.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable) {
                    val number = etvNumber.text.toString()
                    // An empty field counts as 0. A rate request is scheduled only when both
                    // quantity and price are positive, cancelling any earlier one still pending.
                    mNumber = if (TextUtils.isEmpty(number)) 0 else number.toInt()
                    if (mNumber > 0 && mPrice > 0 && mRunnable != null) {
                        mHandler.removeCallbacks(mRunnable)
                        mHandler.postDelayed(mRunnable, SUCCESS_RATE_DELAY_MILLIS.toLong())
                    }
                }

                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            })

            etvPrice.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable) {
                    val price = etvPrice.text.toString()
                    // Same debounce rule as the quantity field, applied to price.
                    mPrice = if (TextUtils.isEmpty(price)) 0 else price.toInt()
                    if (mNumber > 0 && mPrice > 0 && mRunnable != null) {
                        mHandler.removeCallbacks(mRunnable)
                        mHandler.postDelayed(mRunnable, SUCCESS_RATE_DELAY_MILLIS.toLong())
                    }
                }

                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            })
            imgNumberMinus.setOnClickListener {
                // Minus never goes below 1. Plus has no upper limit. Each step rewrites the field,
                // keeps the cursor at its end and asks for a new rate at once.
                if (mNumber > 1) {
                    --mNumber
                    etvNumber.setText(mNumber.toString() + "")
                    etvNumber.setSelection(mNumber.toString().length)
                    getSuccessRate()
                }
            }
            imgNumberAdd.setOnClickListener {
                ++mNumber
                etvNumber.setText(mNumber.toString() + "")
                etvNumber.setSelection(mNumber.toString().length)
                getSuccessRate()
            }
            imgPriceMinus.setOnClickListener {
                if (mPrice > 1) {
                    --mPrice
                    etvPrice.setText(mPrice.toString() + "")
                    etvPrice.setSelection(mPrice.toString().length)
                    getSuccessRate()
                }
            }
            imgPriceAdd.setOnClickListener {
                ++mPrice
                etvPrice.setText(mPrice.toString() + "")
                etvPrice.setSelection(mPrice.toString().length)
                getSuccessRate()
            }
            tvCancel.setOnClickListener { mModifyDialog!!.dismiss() }
            tvConfirm.setOnClickListener {
                // Zero means an empty field, so the user is told to enter a quantity or a price
                // instead of sending the change.
                if (mNumber == 0) {
                    return@setOnClickListener ToastUtils.show("请输入数量")
                }
                if (mPrice == 0) {
                    return@setOnClickListener ToastUtils.show("请输入价格")
                }
                // If the integer price is unchanged, the original price string is sent so any
                // decimals are kept. Example: original "12.50" shows as 12; leaving it at 12 sends
                // "12.50", and raising it to 13 sends "13".
                modifyPrice(orderId, mNumber.toString() + "", if (mPrice == price.toDouble().toInt()) price else mPrice.toString() + "")
            }
            getSuccessRate()
        }
        mModifyDialog!!.show()
    }

    /**
     * Requests the rate for the dialog's current price and quantity and shows it in the dialog. It
     * runs only after showModifyDialog has set mTvSuccessRate and mSkuId.
     */
    private fun getSuccessRate() {
        GoodService.getSuccessRate2(mSkuId!!, "" + mPrice, "" + mNumber, mInfo?.areaId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<SuccessRate?>() {
                    override fun onSucceed(t: SuccessRate?) {
                        if (null != t) {
                            mTvSuccessRate!!.text = "此单价成功率：${t.successRate}%"
                        }
                    }

                })
    }

    /**
     * Argument order to adjustOrder is price before quantity. On success it closes the dialog,
     * reloads the detail so the page and rate refresh, and tells EventBus listeners the order
     * changed.
     */
    private fun modifyPrice(orderId: String?, number: String, price: String) {
        OrderService.adjustOrder(orderId!!, price, number)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any?>() {
                    override fun onSucceed(t: Any?) {
                        mModifyDialog!!.dismiss()
                        ToastUtils.show("修改成功")
                        loadData()
                        EventBus.getDefault().post(OrderChange())
                    }
                })
    }

    private fun cancelOrder(orderId: String) {
        OrderService.cancelOrder(orderId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any?>() {
                    override fun onSucceed(t: Any?) {
                        // Notifies listeners before closing so they can refresh their order lists.
                        EventBus.getDefault().post(OrderChange())
                        finish()
                    }
                })
    }
}
