/*
 * Mutable holder for one hot-selling goods entry: today's index figures are nullable strings, and
 * the lists hold the series data. All fields start as null.
 */
package cn.solsarex.android.saas.duomaishengxian.entity

class HotSaleItem {
    var goodsName: String? = null
    var goodsid: String? = null
    var goodsQs: String? = null
    var todayIndexMarket: String? = null
    var todayIndexTdlp: String? = null
    var todayIndexTdhp: String? = null
    var todayIndexTdap: String? = null
    var todayIndexTdnp: String? = null
    var todayHeatindex: String? = null
    //三天的最高价、最低价
    var TheHighestPriceInThreeDays: String? = null
    var TheLowestPriceInThreeDays: String? = null
    var indexTdap: List<String>? = null
    /**
     * Nested read-only lists, where each inner list is one row of strings.
     */
    var indexSectionList: List<List<String>>? = null
    var days: List<String>? = null
}
