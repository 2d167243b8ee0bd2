/*
 * Holds four counts for one purchase day, each defaulting to zero.
 */
package cn.solsarex.android.saas.duomaishengxian.entity

/**
 * @category 进货日的商品数据
 */
class DailyData {

    var areaQty: Int = 0
    var goodsQty: Int = 0
    var categoryQty: Int = 0
    var skuQty: Int = 0
}
