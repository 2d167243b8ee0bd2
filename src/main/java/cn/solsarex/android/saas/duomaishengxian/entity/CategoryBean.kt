package cn.solsarex.android.saas.duomaishengxian.entity

import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean

/**
 * A goods category in the indexed category list, indexed by the category's name.
 */
class CategoryBean : BaseIndexPinyinBean() {

    var category: GoodsCategory? = null

    var city: GoodsCategory?
        get() = category
        set(value) {
            category = value
        }

    override fun getTarget(): String? {
        return category?.name
    }
}
