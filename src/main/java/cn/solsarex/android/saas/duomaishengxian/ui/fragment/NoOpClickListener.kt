/*
 * Click listener whose onClick ignores every click.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.fragment

import android.view.View

/** GoodDetailFragment 中不做任何处理的点击监听 */
object NoOpClickListener : View.OnClickListener {
    override fun onClick(view: View?) {}
}
