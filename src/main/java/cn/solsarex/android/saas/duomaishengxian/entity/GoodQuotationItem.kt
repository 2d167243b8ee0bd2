/*
 * Holds one goods SKU's quotation data: today's max, min and average prices, comparisons with
 * yesterday and the last three days, and the last order. It also keeps two lists of timed
 * QuotationItem rows, priceList and fullPriceList. Prices are nullable strings. The weight and
 * comparison deltas are numeric fields that default to zero.
 */
package cn.solsarex.android.saas.duomaishengxian.entity

class GoodQuotationItem {
    var goodsId: String? = null //   string goodsId
    var skuId: String? = null //   string skuId
    var skuText: String? = null //   string sku Label
    var title: String? = null //   string 商品名称
    var currentStandard: StandardItem? = null //   当前所选标准
    var skuWeight: Float = 0.0f
    var todayMaxPrice: String? = null
    var todayMinPrice: String? = null
    var todayAvgPrice: String? = null
    var yesterdayAvgPrice: String? = null
    var compareYesterdayPrice: Float = 0.0f
    /**
     * Numeric value kept alongside the string compareYesterdayPercentage; it defaults to 0.0 when
     * the key is absent.
     */
    var compareYesterdayPercentageVal: Double = 0.0
    var compareYesterdayPercentage: String? = null
    var lastOrderTime: String? = null
    var lastPrice: String? = null
    var compareYesterdayMaxPrice: Float = 0.0f
    var compareYesterdayMinPrice: Float = 0.0f
    var lastTreeDayAvgPrice: String? = null
    var lastTreeDayMaxPrice: String? = null
    var lastTreeDayMinPrice: String? = null
    var hotNum: String? = null //   热卖量
    var canBuy: String? = null //   是否可购买
    var priceList: List<QuotationItem>? = null //   报价列表
    var fullPriceList: List<QuotationItem>? = null //   报价列表
    var earliestTime:String ?= null

    // 报价详情项
    class QuotationItem{
        var timeText: String? = null //   string 报价时间
        /**
         * The date text kept beside timeText; both are plain nullable strings.
         */
        var dateText: String? =null
        var minPrice: String? = null //   string 报价
        var avgPrice: String? = null //   string 报价
        var maxPrice: String? = null //   string 报价
    }
}
