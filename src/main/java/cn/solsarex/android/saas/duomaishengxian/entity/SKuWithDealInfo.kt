/*
 * Carries the display fields of one SKU as nullable Strings.
 */
package cn.solsarex.android.saas.duomaishengxian.entity

class SKuWithDealInfo {
    var id: String? = null
    var categoryId:String? = null   // 分类id
    var skuText: String? = null
    var goodsPic: String? = null
    var fullGoodsName: String? = null
    var lastPriceText:String? = null
    var title: String? = null
    var priceRange:String? = null
    /**
     * Unlike the other fields, buyLimitMin is a non-null Int that defaults to 0.
     */
    var buyLimitMin:Int =0
    var goodsId: String? = null
}
