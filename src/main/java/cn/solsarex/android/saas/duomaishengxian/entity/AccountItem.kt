/*
 * Holds one bill record as mutable fields, pairing display text such as billTimeText and
 * billMoneyText with raw values such as billTime and billMoney.
 */
package cn.solsarex.android.saas.duomaishengxian.entity

class AccountItem {
    /**
     * 账单id
     */
    var billId: String? = null
    /**
     * 账单类型
     */
    var billType: String? = null
    /**
     * 账单标题
     */
    var title: String? = null
    var orderNumber: String? = null
    var fullGoodsName: String? = null
    /**
     * hasRelate and current default to 0 when unset, while every String field here stays null
     * until assigned.
     */
    var hasRelate: Int = 0
    /**
     * 账单时间
     */
    var billTimeText: String? = null
    /**
     * 账单时间
     */
    var billTime: String? = null
    var transactionId: String? = null
    /**
     * 支付方式
     */
    var payModeText: String? = null
    var tradeStatusText: String? = null
    /**
     * 账单备注
     */
    var billDescribe: String? = null
    var current: Int = 0
    var billTitle: String? = null
    var billMoneyText: String? = null
    var billIcon: String? = null
    var billMoney: String? = null
}
