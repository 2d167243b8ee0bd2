/*
 * Holds an expected-time text plus a nullable list of order records.
 */
package cn.solsarex.android.saas.duomaishengxian.entity

class BrandOrderRecord {

    var expectTimeText: String? = null

    var list: List<OrderRecord>? = null

}
