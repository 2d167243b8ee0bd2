/*
 * Lists sort options and highlights the one at mSelectIndex in blue with a check image; the others
 * are grey with the image hidden.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.widget

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.solsarex.android.saas.duomaishengxian.R

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class SortAdapter(data: MutableList<String>): BaseQuickAdapter<String,BaseViewHolder>(R.layout.item_sort_select,data) {
    /**
     * Starts at 0, so the first option is highlighted. Callers that change it must refresh the
     * rows, since convert only compares it with each row's position.
     */
    var mSelectIndex = 0
    override fun convert(helper: BaseViewHolder, item: String) {
        var tvName = helper.getView<TextView>(R.id.tv_name)
        var img = helper.getView<ImageView>(R.id.img_select)
        tvName.text = item
        if (mSelectIndex == helper.layoutPosition){
            tvName.setTextColor(Color.parseColor("#3256e1"))
            img.visibility = View.VISIBLE
        }else{
            tvName.setTextColor(Color.parseColor("#363636"))
            img.visibility = View.GONE
        }
    }
}
