package cn.solsarex.android.saas.duomaishengxian.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * The result is always 1, 2 or 3, so only three layouts need registering.
 */
class NewsMultilItem(val data: News) : MultiItemEntity {

    // Unknown types are shown with the layout of type 1
    override fun getItemType(): Int =
        if (data.type != 1 && data.type != 2 && data.type != 3) {
            1
        } else {
            data.type
        }
}
