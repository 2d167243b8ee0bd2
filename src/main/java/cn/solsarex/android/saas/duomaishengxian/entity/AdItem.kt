/*
 * Holds one advert's image path, SKU id and where a tap leads.
 */
package cn.solsarex.android.saas.duomaishengxian.entity

class AdItem {
    var imagePath: String? = null
    var skuId: String? = null
    /**
     * 跳转链接
     */
    var url: String? = null
    /**
     * 跳转方式
     */
    var skipWay: String = ""
}
