/*
 * Mutable holder for dashboard totals. The five Int counters default to zero, while the other
 * counts are nullable strings.
 */
package cn.solsarex.android.saas.duomaishengxian.entity

class IndexData {
    var totalToBeDeal = 0
    var totalToBePaid = 0
    var totalChoose = 0
    var todayCategory = 0
    var todayArea = 0
    var userQty: String? = null
    var shopQty: String? = null
    var totalDealOrder: String? = null
    var todayOrder: String? = null
    var todayDealOrder: String? = null
    /**
     * Null when absent, which is distinct from an empty list.
     */
    var orders: List<QuotationSaleItem>? = null
}
