/*
 * Holds name, head picture, satisfaction level, days and order quantity strings.
 */
package cn.solsarex.android.saas.duomaishengxian.entity

class BuyerInfo {
    var zmdName: String? = null
    var ZmdHeadpic: String? = null
    var satisfactionLevel: String? = null
    var days: String? = null
    var orderQty: String? = null
}
