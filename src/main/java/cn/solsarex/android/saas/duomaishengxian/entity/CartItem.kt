/*
 * Holds one cart purchase line as plain mutable properties with no behavior; the numeric quantity,
 * stock, limit and price fields default to zero, the selection flag defaults to false, and every
 * other field starts null.
 */
package cn.solsarex.android.saas.duomaishengxian.entity

/**
 * @category 购物车列表：采购商品
 */
class CartItem {

    var skuText: String? = null

    var buyLimitMin: Int = 0
    var id: String? = null

    var goodsPic: String? = null

    var tipText: String? = null

    var buyLimitMinMaText: String? = null

    var goodsQty: Int = 0

    var stockText: String? = null

    var categoryName: String? = null

    var state: String? = null

    var categoryId: String? = null

    var stock: Int = 0

    var brandIcon: String? = null

    var goodsPrice: Double = 0.toDouble()

    var goodsPriceText: String? = null

    var goodsQtyText: String? = null

    var buyLimitMinText: String? = null

    var sellBaseOnText: String? = null

    var isSelect: Boolean = false // 是否被勾选

    var brandName: String? = null
}
