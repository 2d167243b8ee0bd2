/*
 * Open, mutable holder for one goods SKU with brand, category, price, stock, minimum-purchase and
 * quantity fields, each numeric value paired with display texts, plus ladder price tiers,
 * attributes and photo lists.
 */
package cn.solsarex.android.saas.duomaishengxian.entity

open class BrandSkuItem {

    var brandIcon: String? = null
    var brandName: String? = null
    var collectionSelectFlag = false
    var titleIcon: String? = null
    var buyLimitMinText: String? = null
    var buyLimitMinMaText: String? = null
    var sellBaseOnText: String? = null
    var sellBaseOnMaText: String? = null
    /**
     * sellBaseOn defaults to 1, while goodsQty, stock, buyLimitMin and isLadderPrice default to 0.
     */
    var sellBaseOn = 1
    var goodsQty = 0
    var goodsQtyText: String? = null
    var baseOnText: String? = null
    var stockText: String? = null
    var categoryId: String? = null
    var categoryName: String? = null
    var id: String? = null
    var goodsId: String? = null
    var state: String? = null
    var goodsPrice = 0.0
    var goodsPriceText: String? = null
    var goodsPriceMaText: String? = null
    var goodsPic: String? = null
    /**
     * Kept as an Int, while the tier data itself sits in goodsSkuLadderPriceTextList.
     */
    var isLadderPrice = 0
    var is_collect: String? = null
    var skuText: String? = null
    var stock = 0
    var buyLimitMin = 0
    var volText: String? = null
    var bestTimeText: String? = null
    var priceUpdateTimeText: String? = null
    var goodsSkuLadderPriceTextList: List<LadderInfo>? = null
    var attrs: List<Attr>? = null
    /**
     * Both photo lists are mutable ArrayLists, unlike the read-only List fields above.
     */
    var photoList: ArrayList<String>? = null
    var detailPhotoList: ArrayList<String>? = null


    /**
     * goodsPrice : ￥100
     * minQty : 10
     * qtyTipText : 满10件后#100元/件
     */
    class LadderInfo {
        var goodsPrice: String? = null
        var minQty = 0
        var qtyTipText: String? = null
    }

    /**
     * title : 入炉尺寸(mm)
     * value : 2900*880
     */
    class Attr {
        var title: String? = null
        var value: String? = null
    }
}
