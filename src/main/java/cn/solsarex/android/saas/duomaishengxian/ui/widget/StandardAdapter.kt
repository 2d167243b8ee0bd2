/*
 * Shows StandardItem rows, each with a title, loss and flaw percentages, a summary, a photo and a
 * check icon on the selected row. The selection lives in the public mSelectIndex. Tapping a row's
 * container sets it to that row's layout position and rebinds all rows, so only one check shows.
 * Callers can read mSelectIndex to learn the chosen item.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.widget

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.entity.StandardItem

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class StandardAdapter(datas: List<StandardItem>) : BaseQuickAdapter<StandardItem, BaseViewHolder>(R.layout.item_good_quality, datas) {

    /**
     * Public so callers can read or preset the selection. It starts at the first row.
     */
    var mSelectIndex = 0
    override fun convert(helper: BaseViewHolder, item: StandardItem) {
        val tvName = helper.getView<TextView>(R.id.tv_name)
        tvName.text = item.title

        val tvLoss = helper.getView<TextView>(R.id.tv_loss)
        // Rates are shown as given with a percent sign appended, so a lossRate of 5 shows as 5%.
        tvLoss.text = "损耗量: ${item.lossRate}%"

        val tvflow = helper.getView<TextView>(R.id.tv_flow)
        tvflow.text = "瑕疵量: ${item.flowRate}%"

        val intro = helper.getView<TextView>(R.id.tv_desc)
        intro.text = item.summary

        val imgPhoto = helper.getView<ImageView>(R.id.img_photo)

        // With no photos the null model is still loaded, which cancels any pending request and clears the recycled image.
        Glide.with(mContext).load(item.photos).into(imgPhoto)

        val imgSelect = helper.getView<ImageView>(R.id.img_select)
        if (mSelectIndex == helper.layoutPosition) {
            imgSelect.setImageResource(R.mipmap.select_yes)
        }else {
            imgSelect.setImageResource(R.mipmap.select_no)
        }

        // The listener reads helper.layoutPosition when the tap happens, not at bind time, so it
        // still matches the row after rows shift.
        helper.getView<View>(R.id.container).setOnClickListener {
            // Tapping the row that is already selected does nothing.
            if (mSelectIndex != helper.layoutPosition) {
                mSelectIndex = helper.layoutPosition
                notifyDataSetChanged()
            }

        }
    }

}
