/*
 * Click listener that passes the index given at construction to fragment.changeStandard2 on every
 * click, whatever view was clicked.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.fragment

import android.view.View
import kotlin.jvm.internal.Ref

class StandardSecondClickListener(
    private val index: Int,
    private val fragment: GoodDetailFragment,
    private val width: Ref.IntRef,
    private val height: Ref.IntRef,
    private val margin: Ref.IntRef
) : View.OnClickListener {
    override fun onClick(p0: View?) {
        fragment.changeStandard2(index)
    }
}
