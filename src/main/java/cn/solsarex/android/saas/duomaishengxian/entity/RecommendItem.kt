/*
 * One recommended goods entry; the price and buy limit fields are nullable strings, so comparing
 * them needs parsing first.
 */
package cn.solsarex.android.saas.duomaishengxian.entity

/**
 * 推荐品种.
 */
class RecommendItem {
    var id: String? = null
    var titleIcon: String? = null
    var title: String? = null
    var fullGoodsName: String? = null
    var goodsId: String? = null
    var goodsPic: String? = null
    var lastPrice: String? = null
    var priceRange: String? = null
    var buyLimitMinText: String? = null
    var buyLimitMin: String? = null
}
