/*
 * Shows the record list for one order. onCreate reads the order id and type from the launching
 * intent, attaches an adapter to the list, then calls loadData. loadData chooses one of two
 * OrderService calls by type, and both return a BrandOrderRecord. The date label is then filled
 * from that response and the list is refilled from it. The adapter and the activity share one
 * list, so the list's contents are what the screen shows.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager

import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.entity.BrandOrderRecord
import cn.solsarex.android.saas.duomaishengxian.entity.OrderRecord
import cn.solsarex.android.saas.duomaishengxian.http.ResponseTransformer
import cn.solsarex.android.saas.duomaishengxian.service.OrderService
import cn.solsarex.android.saas.duomaishengxian.ui.widget.OrderRecordAdapter
import cn.solsarex.android.saas.duomaishengxian.util.HttpObserver

import kotlinx.android.synthetic.main.activity_order_record.*

class OrderRecordActivity : FullScreenActivity() {

    private var mOrderId: String? = null

    // A value of 0 (also the default when the extra is absent) loads order records; any other
    // value loads brand records.
    private var mOrderType = 0

    private var mDatas = arrayListOf<OrderRecord>()
    // The adapter keeps a reference to mDatas, so updates must change this same list in place;
    // assigning a new list would leave the adapter showing the old one.
    private var mAdapter = OrderRecordAdapter(mDatas)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_record)
        calculateViewHeight(mStatusView)
        mOrderId = intent.getStringExtra("order_id")
        mOrderType = intent.getIntExtra("order_type", 0)

        mRv.layoutManager = LinearLayoutManager(this)
        mRv.adapter = mAdapter

        loadData()
    }

    // Both branches go through ResponseTransformer.transform() and bindUntilDestroy() before
    // subscribing, so one observer type handles either source.
    private fun loadData() {
        (if (mOrderType == 0) OrderService.loadOrderRecordList(mOrderId!!).compose(ResponseTransformer.transform()) else OrderService.loadBrandRecordList(mOrderId!!).compose(ResponseTransformer.transform()))
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<BrandOrderRecord>() {

                    override fun onSucceed(t: BrandOrderRecord?) {
                        if (t != null) {
                            mTvDate.text = t.expectTimeText
                            // Clearing before adding makes each response replace the list instead
                            // of appending, and a null list leaves the screen empty.
                            mDatas.clear()
                            t.list?.let { mDatas.addAll(it) }
                            mAdapter.notifyDataSetChanged()
                        }
                    }
                })
    }
}
