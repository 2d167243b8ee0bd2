/*
 * Holds area and goods identifiers and names plus a preformatted price text.
 */
package cn.solsarex.android.saas.duomaishengxian.entity

class BroadcastHotItem {
    var areaId: String? = null
    var areaName: String? = null
    var goodsId: String? = null
    var goodsName: String? = null
    var priceText: String? = null
}
