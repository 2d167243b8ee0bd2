/*
 * Click listener that forwards every click to fragment.changeStandard with the index given at
 * construction, regardless of the clicked view.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.fragment

import android.view.View
import kotlin.jvm.internal.Ref

class StandardClickListener(
    private val index: Int,
    private val fragment: GoodDetailFragment,
    private val width: Ref.IntRef,
    private val height: Ref.IntRef
) : View.OnClickListener {
    override fun onClick(p0: View?) {
        fragment.changeStandard(index)
    }
}
