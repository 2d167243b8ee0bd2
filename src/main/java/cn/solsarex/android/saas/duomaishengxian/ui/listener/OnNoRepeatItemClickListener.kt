/*
 * Wraps an item click listener so that a click arriving within 500 ms of the last accepted click
 * is dropped, and every other click is passed on to onNoRepeatItemClick.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.listener

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter

import java.util.Calendar

/**
 * 防止重复快速点击条目
 */
abstract class OnNoRepeatItemClickListener : BaseQuickAdapter.OnItemClickListener {

    companion object {
        /**快速点击的判断时间*/
        private var MIN_CLICK_DELAY_TIME = 500
    }

    /**
     * Held per listener instance and starting at 0, so the first click always passes.
     */
    private var lastClickTime: Long = 0

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        //当前时间
        val currentTime = Calendar.getInstance().timeInMillis
        // The test is strictly greater, so a click exactly 500 ms after the last one is ignored.
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime
            onNoRepeatItemClick(adapter, view, position)
        }
    }

    /**
     * 不重复的调用这个方法
     */
    abstract fun onNoRepeatItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int)
}
