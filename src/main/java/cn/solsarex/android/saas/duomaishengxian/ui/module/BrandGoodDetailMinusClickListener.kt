/*
 * Lowers a SKU's quantity by one, but not below its minimum order quantity. It then writes the
 * count into the quantity field and refreshes the total price.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module

import android.view.View
import android.widget.EditText
import android.widget.TextView

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.duomaishengxian.entity.BrandSkuItem

import kotlin.jvm.internal.Ref

/**
 * The views are read through .element when a click happens, so the views held in the refs at that
 * moment are the ones updated.
 */
class BrandGoodDetailMinusClickListener(private val info: BrandSkuItem, private val etvNumber: Ref.ObjectRef<EditText>, private val tvTotalPrice: Ref.ObjectRef<TextView>) : View.OnClickListener {

    override fun onClick(v: View) {
        // For example, with buyLimitMin 5 and goodsQty 5, 4 < 5, so the toast shows and the
        // quantity stays 5.
        if (info.goodsQty - 1 < info.buyLimitMin) {
            ToastUtils.show("购买量不能低于起批量")
            return
        }
        info.goodsQty = info.goodsQty - 1
        etvNumber.element.setText("" + info.goodsQty)
        etvNumber.element.setSelection(etvNumber.element.text.toString().length)
        // The total is the unit price times the quantity, shown with two decimals after a yen
        // sign.
        tvTotalPrice.element.text = "\u00a5" + NumberUtils.toString(info.goodsPrice * info.goodsQty, 2)
    }
}
