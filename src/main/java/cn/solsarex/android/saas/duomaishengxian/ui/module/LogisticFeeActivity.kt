/*
 * Shows the logistics charges of one buy order. It reads the "order_id" extra, fetches the order
 * detail once in onCreate, and fills the fee, total, unit fee and quantity views from the reply.
 * Nothing is refreshed after that first load.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module

import android.os.Bundle

import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.entity.OrderItem
import cn.solsarex.android.saas.duomaishengxian.http.HttpObserver
import cn.solsarex.android.saas.duomaishengxian.http.ResponseTransformer
import cn.solsarex.android.saas.duomaishengxian.service.OrderService
import kotlinx.android.synthetic.main.activity_logistic_fee.*

class LogisticFeeActivity : FullScreenActivity() {

    private var mOrderId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_logistic_fee)
        calculateViewHeight(mStatusView)

        mOrderId = intent.getStringExtra("order_id")
        getInfo()
    }


    fun getInfo() {
        // The order id is asserted non-null, so a missing "order_id" extra throws here.
        OrderService.buyOrderDetail(mOrderId!!)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<OrderItem>() {
                    override fun onSucceed(info: OrderItem?) {
                        // A null reply leaves every view as laid out.
                        if (info != null) {
                            mTvFee.text = "¥" + info?.logistics?.logisticsFee
                            // The total shows the same logistics fee value as the fee line.
                            mTvTotal.text = "¥" + info?.logistics?.logisticsFee
                            mTvFeeUnit.text = "¥" + info?.logistics?.unitLogisticsFee
                            mTvNumber.text = info?.goodsQty
                        }
                    }
                })

    }


}
