/*
 * Raises a SKU's quantity by one unless that would exceed stock. It then updates the quantity
 * field, placing the cursor at the end, and sets the total to the unit price times the quantity.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module

import android.view.View
import android.widget.EditText
import android.widget.TextView

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.duomaishengxian.entity.BrandSkuItem

import kotlin.jvm.internal.Ref

class BrandGoodDetailPlusClickListener(private val info: BrandSkuItem, private val etvNumber: Ref.ObjectRef<EditText>, private val tvTotalPrice: Ref.ObjectRef<TextView>) : View.OnClickListener {

	override fun onClick(v: View) {
		// For example, with stock 10 and goodsQty 10, 11 > 10, so the out-of-stock toast shows and
		// the quantity stays 10.
		if (info.goodsQty + 1 > info.stock) {
			ToastUtils.show("库存不足")
			return
		}
		info.goodsQty = info.goodsQty + 1
		etvNumber.element.setText("" + info.goodsQty)
		etvNumber.element.setSelection(etvNumber.element.text.toString().length)
		tvTotalPrice.element.text = "\u00a5" + NumberUtils.toString(info.goodsPrice * info.goodsQty, 2)
	}
}
