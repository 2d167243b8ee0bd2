/*
 * Confirms a payment. On creation it posts a change event on the EventBus chosen by type, then
 * offers a home button and a detail button whose target depends on the order id and type.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module

import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.entity.BrandOrderChange
import cn.solsarex.android.saas.duomaishengxian.entity.OrderChange

import org.greenrobot.eventbus.EventBus

/**
 * 支付成功
 */

class PaySuccessActivity : FullScreenActivity() {

    private var mType = 0
    private var mOrderId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay_success)
        mOrderId = intent.getStringExtra("order_id")
        mType = intent.getIntExtra("type", 0)
        // Type 0 posts OrderChange, which also closes an open PayModeActivity. Type 3 posts
        // BrandOrderChange, and other types post nothing.
        if (mType == 0) {
            EventBus.getDefault().post(OrderChange())
        } else if (mType == 3) {
            EventBus.getDefault().post(BrandOrderChange())
        }
        findViewById<TextView>(R.id.mViewHome).setOnClickListener {
            val intent = Intent(this, MainActivity::class.java)
            startActivity(intent)
            finish()
        }
        findViewById<TextView>(R.id.mViewDetail).setOnClickListener {
            // "multi" marks several orders, so the order list opens instead, on tab 0 for type 0
            // and tab 1 otherwise. This screen is not finished.
            if (mOrderId == "multi") {
                val intent = Intent(this, OrderListNewActivity::class.java)
                intent.putExtra("tab_index", if (mType == 0) 0 else 1)
                intent.putExtra("type", 1)
                startActivity(intent)
            } else if (mType == 0) {
                val intent = Intent(this, OrderDetailActivity::class.java)
                intent.putExtra("order_id", mOrderId)
                intent.putExtra("type", 1)
                startActivity(intent)
                finish()
            } else {
                val intent = Intent(this, BrandOrderDetailActivity::class.java)
                intent.putExtra("order_id", mOrderId)
                intent.putExtra("type", 1)
                startActivity(intent)
                finish()
            }
        }
    }
}
