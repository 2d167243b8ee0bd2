/*
 * Mutable data holder for one brand order: identifiers, trade status, remark, SKU lines, money
 * fields and operation labels, mostly as nullable strings.
 */
package cn.solsarex.android.saas.duomaishengxian.entity

open class BrandOrderItem {
    /**
     * chooseLength starts at 2, type at 1 and tradeStatus at 0 until a caller or parser assigns
     * them.
     */
    var chooseLength = 2
    var type = 1
    var brandOrderItemCount: String? = null
    var brandOrderId: String? = null
    var brandOrderNumber: String? = null
    var brandOrderItems: List<BrandSkuItem>? = null
    var tradeStatus: Int = 0
    var tradeStatusText: String? = null
    var remark: String? = null
    var bestTimeText: String? = null
    var orderExpiration: String? = null

    var goodsTotalMoney: String? = null
    var goodsTotalMoneyText: String? = null
    var orderLogisticsDiscountMoney: String? = null
    var logisticsFee: String? = null
    var logisticsFeeText: String? = null
    var orderDiscountMoney: String? = null
    var orderOriginMoney: String? = null
    var orderTotalMoney: String? = null
    var operation: List<String>? = null
}
