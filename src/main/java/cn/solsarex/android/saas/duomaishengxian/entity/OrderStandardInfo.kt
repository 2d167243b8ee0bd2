/*
 * Describes one goods line: name, quantity, price, picture, a summary text and mutable attribute
 * entries.
 */
package cn.solsarex.android.saas.duomaishengxian.entity

class OrderStandardInfo {
    var fullGoodsName : String? = null // 全称
    var goodsQty : String? = null // 数量
    var goodsPrice : String? = null // 价格
    var goodsPic : String? = null // 商品图片


    var summary: String? = null
    var attrs: MutableList<StandardItem.Customer>? = null
}
