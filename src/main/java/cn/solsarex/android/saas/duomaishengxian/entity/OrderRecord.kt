/*
 * One log entry of an order, kept in OrderItem.orderLogs.
 */
package cn.solsarex.android.saas.duomaishengxian.entity

class OrderRecord {
    var occurrenceTime: String? = null
    var title: String? = null
    var description: String? = null
}
