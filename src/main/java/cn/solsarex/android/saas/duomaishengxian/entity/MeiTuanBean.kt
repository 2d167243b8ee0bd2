package cn.solsarex.android.saas.duomaishengxian.entity

import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean

/**
 * A region in the indexed region list, indexed by the region's name.
 */
class MeiTuanBean : BaseIndexPinyinBean() {

    var city: AddressItem? = null

    override fun getTarget(): String? {
        return city?.name
    }
}
