/*
 * Shows the specification details of one order's goods. open() starts the screen with the order id
 * under "order_id", and onCreate reads it back and calls getInfo. On a successful response,
 * getInfo fills the name, quantity, price, image and summary views. It then rebuilds
 * mLlStandardInfo2 from scratch: a thin grey divider first, then one inflated title/value row for
 * each attribute, in the order they appear in attrs. All views are written from the single
 * onSucceed callback.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import android.widget.TextView

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.entity.OrderStandardInfo
import cn.solsarex.android.saas.duomaishengxian.http.ResponseTransformer
import cn.solsarex.android.saas.duomaishengxian.service.GoodService
import cn.solsarex.android.saas.duomaishengxian.util.DensityUtil
import cn.solsarex.android.saas.duomaishengxian.util.HttpObserver

import com.bumptech.glide.Glide

import kotlinx.android.synthetic.main.activity_order_standard_info.*

class OrderStandardInfoActivity : FullScreenActivity() {

    private var mOrderId: String? = null

    companion object {

        /**
         * The extra key must match the one onCreate reads.
         */
        fun open(context: Context, orderId: String) {
            val intent = Intent(context, OrderStandardInfoActivity::class.java)
            intent.putExtra("order_id", orderId)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_standard_info)
        calculateViewHeight(mStatusView)
        mOrderId = intent.getStringExtra("order_id")
        getInfo()
    }

    @SuppressLint("SetTextI18n")
    private fun getInfo() {
        // When no id was passed, an empty string is sent to the service instead of null.
        GoodService.getOrderStandardInfo(mOrderId ?: "").compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<OrderStandardInfo>() {
                    override fun onSucceed(t: OrderStandardInfo?) {
                        if (t != null) {
                            mTvGoodName.text = t.fullGoodsName
                            // For example, goodsQty 3 is shown as "X3件".
                            mTvGoodNumber.text = "X" + t.goodsQty + "件"
                            // The price passes through NumberUtils.toString with 2 and is wrapped
                            // as "¥…/件".
                            mTvGoodPrice.text = "¥" + NumberUtils.toString(t.goodsPrice, 2) + "/件"
                            // The image load is skipped when goodsPic is null, so mImgGood keeps
                            // its previous content.
                            t.goodsPic?.let { Glide.with(this@OrderStandardInfoActivity).load(it).into(mImgGood) }
                            mTvDesc.text = t.summary

                            // Clearing first stops a second response from stacking duplicate rows
                            // under the first.
                            mLlStandardInfo2.removeAllViews()
                            val view = View(this@OrderStandardInfoActivity)
                            view.setBackgroundColor(Color.parseColor("#cecece"))
                            // The divider is 0.3dp tall, converted to pixels for this device by
                            // DensityUtil.dip2px.
                            val lp = LinearLayout.LayoutParams(MATCH_PARENT, DensityUtil.dip2px(this@OrderStandardInfoActivity, 0.3f))
                            mLlStandardInfo2.addView(view, lp)

                            // When attrs is null, only the divider is added.
                            t.attrs?.forEach { standard ->
                                val standardView = LayoutInflater.from(this@OrderStandardInfoActivity).inflate(R.layout.item_standard_inner2, null)

                                // These locals shadow the activity's synthetic views of the same
                                // names, so the assignments below affect only this row.
                                val mTvName = standardView.findViewById<TextView>(R.id.name)
                                val mTvDesc = standardView.findViewById<TextView>(R.id.desc)

                                mTvName.text = standard.title
                                mTvDesc.text = standard.value
                                // This lp shadows the divider's params; each row is full width and
                                // sized to its content.
                                val lp = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
                                mLlStandardInfo2.addView(standardView, lp)
                            }
                        }
                    }
                })
    }
}
