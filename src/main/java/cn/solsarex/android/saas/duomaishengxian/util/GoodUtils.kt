package cn.solsarex.android.saas.duomaishengxian.util

import cn.solsarex.android.saas.duomaishengxian.entity.NewGoodSpec
import cn.solsarex.android.saas.duomaishengxian.entity.SkuItem

object GoodUtils {

    /**
     * For each spec, an option stays enabled only if some SKU key has its id plus the picks of
     * every other spec among its "_"-separated parts. Returns false if any spec has no pick.
     */
    fun calculateSku(mSpecDatas: List<NewGoodSpec>, mSkuList: List<SkuItem>):Boolean {

        var enableToBuy = true

        for (i in 0 until mSpecDatas.size) {
            val newGoodSpecI = mSpecDatas[i]
            if (newGoodSpecI.selectIndex < 0)
                enableToBuy = false
            // Only the other specs' picks are gathered, so a spec's own pick never disables its
            // sibling options.
            val selectedSkuIds = mutableListOf<String>()
            for (j in 0 until mSpecDatas.size) {
                val newGoodSpecJ = mSpecDatas[j]
                if (j != i && newGoodSpecJ.selectIndex >= 0) {
                    selectedSkuIds.add("${newGoodSpecJ.itemChoices[newGoodSpecJ.selectIndex].id}")
                }
            }
            for (k in 0 until newGoodSpecI.itemChoices.size) {
                val itemChoiceK = newGoodSpecI.itemChoices[k]
                var selectAble = false

                for (sku in mSkuList) {
                    val skuStr = sku.sku

                    var hasSelectSkus = true
                    selectedSkuIds.forEach {
                        // Ids are matched against the "_"-separated parts of sku.sku. Every
                        // sku.sku must be non-null, or this throws.
                        if (!skuStr!!.split("_").contains(it)) {
                            hasSelectSkus = false
                        }
                    }
                    hasSelectSkus = hasSelectSkus and skuStr!!.split("_").contains("${itemChoiceK.id}")
                    if (hasSelectSkus) {
                        selectAble = true
                        break
                    }
                }
                itemChoiceK.enable = selectAble
            }
        }

        return enableToBuy
    }
}
