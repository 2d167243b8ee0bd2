/*
 * Handles the standard-list response for GoodDetailFragment. It replaces the fragment's mDatas
 * with the result, leaving it empty on null, sets mIsDataLoaded, then calls refreshUi.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.fragment

import android.widget.LinearLayout
import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.entity.StandardItem
import cn.solsarex.android.saas.duomaishengxian.util.HttpObserver

class StandardObserver(private val fragment: GoodDetailFragment) : HttpObserver<List<StandardItem>>() {
    override fun onSucceed(datas: List<StandardItem>?) {
        fragment.mDatas.clear()
        datas?.let { fragment.mDatas.addAll(it) }
        fragment.mIsDataLoaded = true
        // A width of 0 means mLlStandard has not been laid out yet. In that case refreshUi is
        // posted to run later on the UI thread, giving layout time to assign a width; otherwise
        // refreshUi runs at once.
        if (fragment.requireView().findViewById<LinearLayout>(R.id.mLlStandard).width == 0) {
            fragment.requireView().findViewById<LinearLayout>(R.id.mLlStandard).post { fragment.refreshUi() }
        } else {
            fragment.refreshUi()
        }
    }
}
