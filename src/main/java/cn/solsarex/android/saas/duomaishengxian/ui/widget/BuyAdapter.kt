/*
 * Binds each OrderItem of a purchase-order list to the item_buy_request row layout, filling its
 * text fields and building one action button per entry in the item's operation list. convert asks
 * the companion's createBtn for a styled TextView per operation string, attaches a click handler
 * that passes the row's position to the Listener registered through setListener, and adds the
 * button to the row's view_container. Until a listener is set, taps on these buttons do nothing.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.widget

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.SaasSalesApp
import cn.solsarex.android.saas.duomaishengxian.entity.OrderItem
import cn.solsarex.android.saas.duomaishengxian.util.DensityUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * The list passed in is handed to BaseQuickAdapter as the adapter's data, and each row is inflated
 * from item_buy_request.
 */
class BuyAdapter(datas: List<OrderItem>) : BaseQuickAdapter<OrderItem, BaseViewHolder>(R.layout.item_buy_request, datas) {

    /**
     * Shared by every bound row; the click lambdas read it when tapped, not when bound, so a
     * listener set after binding still receives clicks.
     */
    private var mListener: Listener? = null

    override fun convert(helper: BaseViewHolder, item: OrderItem) {
        helper.apply {
            // Captured once per bind, so each handler reports the layout position the row had when
            // it was last bound.
            val pos = this.layoutPosition
            getView<TextView>(R.id.tv_publish_date).text = "发布时间: ${item.orderTime}"
            getView<TextView>(R.id.tv_type).text = item.tradeStatusText
            getView<TextView>(R.id.tv_name).text = item.fullGoodsName
            getView<TextView>(R.id.tv_number).text = "数量:${item.goodsQty}"
            getView<TextView>(R.id.tv_price).text = "¥${NumberUtils.toString(item.goodsPrice, 2)}/件"
            getView<LinearLayout>(R.id.view_container).apply {
                // Rows are recycled, so the buttons from a previous bind are removed first;
                // otherwise each rebind would append another set of buttons.
                removeAllViews()
                // If operation is null, this whole block is skipped after the container has been
                // emptied.
                item.operation?.let {
                    if (it.size > 0) {
                        visibility = View.VISIBLE
                        for (s in it) {
                            // createBtn returns null for any string other than the four known
                            // operations, and such entries are skipped without adding a view.
                            val view = createBtn(s, mContext) ?: continue
                            // No else branch is needed because only the four strings below ever
                            // reach this point.
                            when (s) {
                                "cancel" -> {
                                    view.setOnClickListener {
                                        mListener?.onCancelClick(pos)
                                    }
                                }
                                "pay" -> {
                                    view.setOnClickListener {
                                        mListener?.onPayClick(pos)
                                    }
                                }
                                "adjust" -> {
                                    view.setOnClickListener {
                                        mListener?.onAdjustClick(pos)
                                    }
                                }
                                "again" -> {
                                    view.setOnClickListener {
                                        mListener?.onAgainClick(pos)
                                    }
                                }
                            }
                            addView(view)
                        }
                    } else {
                        visibility = View.GONE
                    }
                }
            }
        }
    }

    fun setListener(listener: Listener) {
        mListener = listener
    }

    /**
     * Each callback receives the adapter position of the row whose button was tapped; the
     * implementer looks up the OrderItem itself.
     */
    interface Listener {
        fun onPayClick(pos: Int)
        fun onCancelClick(pos: Int)
        fun onAdjustClick(pos: Int)
        fun onAgainClick(pos: Int)
    }

    companion object {
        /** Builds the action button for an order operation, or null for an unknown operation. */
        fun createBtn(operation: String, context: Context): TextView? {
            val width = DensityUtil.dip2px(context, 70f)
            val height = DensityUtil.dip2px(context, 30f)
            val margin = DensityUtil.dip2px(context, 10f)
            return when {
                operation == "cancel" ->
                    getCancelBtn(width, height, margin, 12f)
                operation == "pay" ->
                    getPayBtn(width, height, margin, 12f)
                operation == "adjust" ->
                    getModifyBtn(width, height, margin, 12f)
                operation == "again" ->
                    getAgainBtn(width, height, margin, 12f)
                else -> null
            }
        }

        /**
         * All four builders follow the same steps and differ only in view id, label, text color
         * and background.
         */
        private fun getCancelBtn(width: Int, height: Int, margin: Int, textSize: Float): TextView {
            val view = TextView(SaasSalesApp.mContext)
            val cancelLayoutParams = LinearLayout.LayoutParams(width, height).apply {
                // Only the left margin is set, so buttons in the container are spaced apart from
                // each other and from the container's left edge.
                leftMargin = margin
            }
            // Each button kind gets a fixed id, so the same id appears in every row that shows
            // that kind of button.
            view.id = R.id.btn_buy_order_cancel
            view.layoutParams = cancelLayoutParams
            view.text = "取消采购"
            // TextView.setTextSize with a plain float reads the value as scaled pixels (sp).
            view.textSize = textSize
            view.gravity = Gravity.CENTER
            view.setTextColor(Color.parseColor("#666666"))
            view.setBackgroundResource(R.drawable.bg_buy_cancel)
            return view
        }

        private fun getPayBtn(width: Int, height: Int, margin: Int, textSize: Float): TextView {
            val view = TextView(SaasSalesApp.mContext)
            val payLayoutParams = LinearLayout.LayoutParams(width, height).apply {
                leftMargin = margin
            }
            view.id = R.id.btn_buy_order_pay
            view.layoutParams = payLayoutParams
            view.text = "付款"
            view.textSize = textSize
            view.gravity = Gravity.CENTER
            view.setTextColor(Color.parseColor("#ffffff"))
            view.setBackgroundResource(R.drawable.bg_buy_pay)
            return view
        }

        private fun getModifyBtn(width: Int, height: Int, margin: Int, textSize: Float): TextView {
            val view = TextView(SaasSalesApp.mContext)
            val modifyLayoutParams = LinearLayout.LayoutParams(width, height).apply {
                leftMargin = margin
            }
            view.id = R.id.btn_buy_order_adjust
            view.layoutParams = modifyLayoutParams
            view.text = "调整"
            view.textSize = textSize
            view.gravity = Gravity.CENTER
            view.setTextColor(Color.parseColor("#ffffff"))
            view.setBackgroundResource(R.drawable.bg_buy_modify)
            return view
        }

        private fun getAgainBtn(width: Int, height: Int, margin: Int, textSize: Float): TextView {
            val view = TextView(SaasSalesApp.mContext)
            val againLayoutParams = LinearLayout.LayoutParams(width, height).apply {
                leftMargin = margin
            }
            view.id = R.id.btn_buy_order_again
            view.layoutParams = againLayoutParams
            view.text = "再次采购"
            view.textSize = textSize
            view.gravity = Gravity.CENTER
            view.setTextColor(Color.parseColor("#4266ef"))
            // Uses the same background drawable as the cancel button but with blue text.
            view.setBackgroundResource(R.drawable.bg_buy_cancel)
            return view
        }
    }

}
