/*
 * Describes one SKU with nullable text fields and non-null numeric fields that default to zero.
 */
package cn.solsarex.android.saas.duomaishengxian.entity

class SkuItem {
    var id: String? = null
    var sku:String? = null
    var title:String? = null
    var skuText:String? = null
    var goodsPriceMin:Float = 0f
    var skuId:String? = null
    /**
     * is_collect is a nullable String, not a Boolean.
     */
    var is_collect:String? = null
    var buyLimitMin:Int = 0
    var buyLimitMax:Int = 0
    var weight:Float = 0f
    /**
     * buyPriceTip is a Double, while goodsPriceMin and weight are Floats.
     */
    var buyPriceTip:Double = 0.0
    var successRate:String? = null
    var measureBtns:List<Button>? = null
    var goodsId:String? = null
    var categoryId:String? = null
    var volText: String? = null
    var channelId: String? = null
    var priceRange: String? = null
    var priceUpdateTimeText: String? = null
}
