/*
 * Shows a total logistics fee and a per-item fee list in a RecyclerView that uses FeeAdapter. The
 * data comes from one of two sources. If "type" is 0, a FeeListData already in the intent is shown
 * straight away. Any other type loads the same kind of data by order id through getBrandFeeDetail.
 * Both paths set the same three things: the total text, the layout manager and the adapter.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module

import android.os.Bundle

import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.entity.FeeListData
import cn.solsarex.android.saas.duomaishengxian.http.ResponseTransformer
import cn.solsarex.android.saas.duomaishengxian.layoutmanager.MyLayoutManager
import cn.solsarex.android.saas.duomaishengxian.service.OrderService
import cn.solsarex.android.saas.duomaishengxian.ui.widget.FeeAdapter
import cn.solsarex.android.saas.duomaishengxian.util.HttpObserver
import kotlinx.android.synthetic.main.activity_fee_detail.*

class FeeDetailActivity : FullScreenActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fee_detail)
        calculateViewHeight(mStatusView)
        // A missing "type" extra defaults to 0, which means the caller must then supply "info".
        val type = intent.getIntExtra("type", 0)
        if (type == 0) {
            val info = intent.getSerializableExtra("info") as FeeListData
            mTvTotal.text = info.totalLogisticsFee
            mRv.layoutManager = MyLayoutManager(this)
            mRv.adapter = FeeAdapter(info.logisticsFeeList)
        } else {
            // If "order_id" is absent, nothing is loaded and the views keep their layout defaults.
            val orderId = intent.getStringExtra("order_id")
            orderId?.let { loadDetail(it) }
        }
    }

    private fun loadDetail(orderId: String) {
        OrderService.getBrandFeeDetail(orderId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<FeeListData>() {
                    override fun onSucceed(t: FeeListData?) {
                        // A null response leaves the total and the list empty; the layout manager
                        // is set only here on this path, together with the adapter.
                        t?.let {
                            mTvTotal.text = it.totalLogisticsFee
                            mRv.layoutManager = MyLayoutManager(this@FeeDetailActivity)
                            mRv.adapter = FeeAdapter(it.logisticsFeeList)
                        }
                    }
                })
    }

}
